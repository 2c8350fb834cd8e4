package com.quavatro.cyvozo.h5container.ui.webkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One platform's share data sent by a web page: the page's share entity keeps a list of them
 * (ShareEntity.infos), and the share view picks the one whose type names its platform.
 */
public class InkeJsShareDataModel {
    public static final String SHARE_TYPE_WECHAT = "wechat";
    public static final String SHARE_TYPE_MOMENTS = "moments";

    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("msg")
    public String msg;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    /** The platforms the page offers (keys as ShareEntity.platform holds them). */
    @SerializedName("platform")
    public ArrayList<String> platform;
    @SerializedName("subtitle")
    public String subtitle;
    /** Per-platform share data, each naming its platform in type. */
    @SerializedName("infos")
    public List<InkeJsShareDataModel> infos;
}
