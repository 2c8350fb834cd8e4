/*
 * Marks one mention in posted text: a user id and name plus two start and end offset pairs.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class IssueAtModel implements Serializable {
    public int b_end;
    public int b_start;
    public int end;
    public int id;
    public String name;
    public int start;
}
