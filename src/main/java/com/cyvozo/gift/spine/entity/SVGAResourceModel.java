/*
 * Describes a gift resource whose type is fixed at 6 and whose extra JSON is read lazily into an
 * SVGAResourceExtraModel. getExtraModel parses the inherited extra object on its first call and
 * returns the cached result on later calls.
 */
package com.cyvozo.gift.spine.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;

public class SVGAResourceModel extends GiftResourceModel<SVGAResourceExtraModel> {

    /**
     * Cached parse result, volatile so the double-checked lock in getExtraModel never hands
     * another thread a half-built model.
     */
    private volatile SVGAResourceExtraModel model = null;

    @Override
    public SVGAResourceExtraModel getExtraModel() {
        if (model == null) {
            synchronized (this) {
                if (model == null) {
                    model = parseEffectModel(extra);
                }
            }
        }
        return model;
    }

    /**
     * A null extra yields null and leaves the cache empty, so the next call parses again; absent
     * keys leave type at 0 and zip_url and md5 null.
     */
    private SVGAResourceExtraModel parseEffectModel(JsonObject extra) {
        if (extra == null) {
            return null;
        }
        SVGAResourceExtraModel model = new SVGAResourceExtraModel();
        JsonElement typeElem = extra.get("type");
        if (null != typeElem) {
            model.type = typeElem.getAsInt();
        }
        JsonElement zipUrlElem = extra.get("zip_url");
        if (null != zipUrlElem && !zipUrlElem.isJsonNull()) {
            model.zip_url = zipUrlElem.getAsString();
        }
        JsonElement md5Elem = extra.get("md5");
        if (null != md5Elem && !md5Elem.isJsonNull()) {
            model.md5 = md5Elem.getAsString();
        }
        return model;
    }

    @Override
    public int type() {
        return getCategoryType();
    }

    private int getCategoryType() {

        final int ani_svga = 6;


        return ani_svga;
    }

    @Override
    public String toString() {
        return "SVGAResourceModel{" +
                "animation_id=" + animation_id +
                ", extra=" + extra +
                ", pic='" + pic + '\'' +
                ", gif='" + gif + '\'' +
                ", link='" + link + '\'' +
                ", aid=" + aid +
                ", id=" + id +
                '}';
    }
}
