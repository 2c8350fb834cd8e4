package com.quavatro.cyvozo.business.hall.event;

/**
 * 点击活动事件
 */
public class FloatEntryClickEvent {
}
