package com.quavatro.cyvozo.business.audio.castpic.presentation.card.model;

/**
 * 图片uri变更事件
 */
public class CastPicUriEvent {
    //图片的url
    public String uri;
    // 图片标题
    public String title;
}
