/*
 * Pairs a gift's name with its local resource.
 */
package com.cyvozo.gift.delegate.model;

import com.cyvozo.gift.bitmap.GiftMessage;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 礼物消息
 */
public class GiftItem {
    public String name;
    public GiftMessage resource;

    public GiftItem(String name, GiftMessage resource) {
        this.name = name;
        this.resource = resource;
    }

    @Override
    public String toString() {
        // Serializes the public fields to JSON with JsonUtils, so the resource appears in the
        // output too.
        return JsonUtils.toJson(this);
    }

}
