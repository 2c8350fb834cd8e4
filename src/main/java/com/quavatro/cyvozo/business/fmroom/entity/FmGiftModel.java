/*
 * Extends the gift wall's GiftModel with an animation URL, an icon and a title string.
 */
package com.quavatro.cyvozo.business.fmroom.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

public class FmGiftModel extends GiftModel {
    public String gift_anim_url;
    public String gift_icon;
    public String title;
}
