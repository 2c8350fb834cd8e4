package com.quavatro.cyvozo.business.audio.castpic.presentation.card.model;

/**
 * 关闭图片展示事件
 */
public class CastPicCloseEvent {
}
