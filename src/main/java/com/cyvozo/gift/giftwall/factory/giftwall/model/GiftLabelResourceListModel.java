/*
 * Gson response model for gift label resources: a version string read from "version" and the label
 * entries read from "icon_info". When the key is absent, icon_info stays null.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.model;

import com.google.gson.annotations.SerializedName;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftLabelResourceModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GiftLabelResourceListModel extends BaseModel {

    /**
     * 当前标签版本号
     */
    @SerializedName("version")
    public String version;
    /**
     * 标签携带信息
     */
    @SerializedName("icon_info")
    public ArrayList<GiftLabelResourceModel> icon_info;

    private static final long serialVersionUID = 1L;
}
