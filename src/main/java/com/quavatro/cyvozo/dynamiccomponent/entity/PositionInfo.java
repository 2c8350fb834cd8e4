package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

/** A place picked for a post: a point of interest found by the location search, or the type 1 "no place" entry. */
public class PositionInfo implements Serializable {
    public int type;
    public String name;
    public String address;
    public String adCode;
    public String cityCode;
    /** The row picked in the place list. */
    public boolean selected;
}
