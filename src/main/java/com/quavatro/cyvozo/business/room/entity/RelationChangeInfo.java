/*
 * Plain holder for a relation change, filled by RelationChangeEvent from JSON.
 */
package com.quavatro.cyvozo.business.room.entity;

import java.io.Serializable;

public class RelationChangeInfo implements Serializable{
    /**
     * Holds "followed"; nothing in this class compares relation against it.
     */
    public static final String SUBSCRIBE = "followed";

    public String tp;
    public String relation;
    public int uid;
    public int auid;

    public int priority;
}
