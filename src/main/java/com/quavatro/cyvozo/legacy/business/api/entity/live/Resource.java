/*
 * Serializable pair of an id and an icon string; Gson fills both fields from the JSON keys of the
 * same names.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "id")
    public int id;
    @SerializedName(value = "icon")
    public String icon;
}
