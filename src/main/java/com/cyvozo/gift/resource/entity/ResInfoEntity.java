/*
 * One resource item parsed from JSON: size, value, md5, type and field.
 */
package com.cyvozo.gift.resource.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ResInfoEntity implements ProguardKeep {
    public long size;
    public String value;
    public String md5;
    public int type;
    public String field;
}
