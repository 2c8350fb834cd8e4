/*
 * Serializable stream definition entry whose fields Gson fills from JSON keys that match each
 * field name.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefinitionModel implements Serializable {
    /**
     * Values that the quality field can be compared against.
     */
    public static final int HIGH_QUALITY = 1;
    public static final int STANDARD_QUALITY = 2;
    @SerializedName("id")
    public String id;
    @SerializedName("link")
    public int link;
    @SerializedName("multi")
    public int multi;
    @SerializedName("optimal")
    public int optimal;
    @SerializedName("quality")
    public int quality;
    @SerializedName("rotate")
    public int rotate;
    /**
     * select carries no SerializedName annotation and starts false; it is the only field with an
     * initializer.
     */
    public boolean select = false;
    @SerializedName("sharpness")
    public String sharpness;
    @SerializedName("stream_addr")
    public String stream_addr;
}
