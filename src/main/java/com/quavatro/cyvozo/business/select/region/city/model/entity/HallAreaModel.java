/*
 * Gson-mapped entry for one selectable area: name, num and zip come from the JSON keys, first_char
 * drives the alphabet grouping, and isChoice is a local flag that starts false.
 */
package com.quavatro.cyvozo.business.select.region.city.model.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class HallAreaModel implements ProguardKeep {
    public static final int CHOICE_AREA_LOCK = 1;    //锁定
    public static final int CHOICE_AREA_UNLOCK = 0;   //未锁定
    public String first_char;  //pinyin首拼音
    public boolean isChoice = false;

    @SerializedName("name")
    public String name;

    @SerializedName("num")
    public int num;

    @SerializedName("zip")
    public String zip;
}
