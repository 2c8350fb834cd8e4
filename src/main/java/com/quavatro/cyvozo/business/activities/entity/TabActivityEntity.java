/*
 * Serializable payload holding the web address a tab should display.
 */
package com.quavatro.cyvozo.business.activities.entity;

import java.io.Serializable;

public class TabActivityEntity implements Serializable {

    public String contentLink;
}
