package com.quavatro.cyvozo.business.audio.castpic.presentation.card.model;

/**
 * 图片信息
 */

public class CastPicPhotoInfo {
    // 图片名称
    public String name;

    // 图片路径
    public String path;

}
