/*
 * Extends a display page config with a type, link, image URL and nested SingleCardModel.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.DisplayPageConfigModel;

public class BeckonAnchorModel extends DisplayPageConfigModel {
    public String type;
    // 链接
    public String link;
    public String img_url;

    public SingleCardModel recommend_card;
}
