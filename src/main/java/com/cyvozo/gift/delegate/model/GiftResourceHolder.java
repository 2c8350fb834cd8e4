/*
 * Mutable holder for the local resource of one gift message; starts null.
 */
package com.cyvozo.gift.delegate.model;

import com.cyvozo.gift.bitmap.GiftMessage;

/**
 * 礼物消息的本地资源
 */
public class GiftResourceHolder {
    public GiftMessage resource;
}
