/*
 * Describes a Spine gift resource whose extra JSON is read lazily into a BaseGiftExtraModel and
 * whose type comes from its aid. getExtraModel parses the inherited extra object once under a
 * double-checked lock and returns the cached model afterwards; type delegates to getCategoryType.
 */
package com.cyvozo.gift.spine.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;

public class SpineResourcesModel extends GiftResourceModel<BaseGiftExtraModel> {

    /**
     * Volatile so the double-checked lock never exposes a half-built model to another thread.
     */
    private volatile BaseGiftExtraModel model = null;

    @Override
    public BaseGiftExtraModel getExtraModel() {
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
     * A null extra yields null and leaves the cache empty, so parsing is retried on the next call;
     * missing keys keep type 0 and null zip_url and md5.
     */
    private BaseGiftExtraModel parseEffectModel(JsonObject extra) {
        if (extra == null) {
            return null;
        }
        BaseGiftExtraModel model = new BaseGiftExtraModel();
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

    // Maps the category aid to the gift type: 102 gives 3, anything else gives 1.
    private int getCategoryType() {

        final int ani = 1;

        int _type = ani;
        // Examples: aid 101 and any unlisted aid such as 205 both give 1, since the 101 case
        // matches the default; aid 102 gives 3.
        switch (aid) {
            case 101:
                _type = 1;
                break;
            case 102:
                _type = 3;
                break;
            default:
                _type = ani;
                break;
        }

        return _type;
    }

    @Override
    public String toString() {
        return "SpineResourcesModel{" +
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
