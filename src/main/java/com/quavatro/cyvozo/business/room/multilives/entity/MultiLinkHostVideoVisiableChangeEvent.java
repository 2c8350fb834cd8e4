/*
 * Event that carries the host video's visibility as a single boolean.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

/**
 * 主播视频显示隐藏变化
 *
 */
public class MultiLinkHostVideoVisiableChangeEvent {

    public boolean isVideoVisiable;

}
