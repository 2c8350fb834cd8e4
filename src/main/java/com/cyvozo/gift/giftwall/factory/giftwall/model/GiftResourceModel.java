/*
 * Abstract base for a gift's resource description: image, gif and link strings, several ids, a
 * necessary flag and a raw JSON extra. Each subclass reports its effect kind through type(), using
 * one of the constants below, and parses extra into its own model through getExtraModel(). The
 * codes are not consecutive: no constant uses 4.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * resouces对应的资源model
 */

public abstract class GiftResourceModel<T> implements Serializable {

    /**
     * 礼物无特效
     */
    public final static int NOM_GIFT_RESOURCE = 0;
    /**
     * 礼物为Spine特效
     */
    public final static int SPINE_GIFT_RESOURCE = 1;

    /**
     * 礼物为静态WebP
     */
    public final static int WEBP_GIFT_RESOURCE = 2;

    /**
     * 礼物为人脸特效
     */
    public final static int FACE_GIFT_RESOURCE = 3;

    /**
     * 礼物为SenseFace
     */
    public final static int SENSE_TIME_FACE_RESOURCE = 5;

    /**
     * 礼物为SPINE_3D
     */
    public final static int SPINE_3D_RESOURCE = 7;

    /**
     * 礼物为SVGA
     */
    public final static int SVGA_RESOURCE = 6;

    public String pic;
    public String gif;
    // 触发动画
    public String link;
    public int animation_id;
    public int id;
    public int aid;
    public int necessary;
    public JsonObject extra;

    public abstract int type();

    public abstract T getExtraModel();
}
