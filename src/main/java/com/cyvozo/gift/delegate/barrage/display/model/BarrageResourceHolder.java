/*
 * Mutable holder for one local gift resource; the field starts null.
 */
package com.cyvozo.gift.delegate.barrage.display.model;

import com.cyvozo.gift.bitmap.GiftMessage;

/**
 * 弹幕本地资源
 */
public class BarrageResourceHolder {
    public GiftMessage resource;
}
