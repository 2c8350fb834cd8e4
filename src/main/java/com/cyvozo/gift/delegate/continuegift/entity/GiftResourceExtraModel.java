/*
 * Parses the optional extra JSON of a gift resource into a type code, a webp address and an md5.
 * The gift view uses type 2 with a URL to show an animated picture.
 */
package com.cyvozo.gift.delegate.continuegift.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GiftResourceExtraModel extends BaseModel {
    public int type;//2:webp动图
    public String webp_url;//动态图片地址
    public String md5;// md5

    /**
     * Returns null only for a null object. Absent or JSON-null strings stay null, and an absent
     * type stays 0, which the gift view treats as no animation.
     */
    public static GiftResourceExtraModel parseEffectModel(JsonObject json) {
        if (json == null) {
            return null;
        }

        GiftResourceExtraModel model = new GiftResourceExtraModel();

        JsonElement j = null;

        j = json.get("type");
        if (j != null) {
            model.type = j.getAsInt();
        }

        j = json.get("webp_url");
        if (j != null && !j.isJsonNull()) {
            model.webp_url = j.getAsString();
        }

        j = json.get("md5");
        if (j != null && !j.isJsonNull()) {
            model.md5 = j.getAsString();
        }


        return model;
    }

}
