package com.quavatro.cyvozo.business.room.entity;

/**
 * vr免费播放事件
 * 
 */
public class VrOpenEvent {
}
