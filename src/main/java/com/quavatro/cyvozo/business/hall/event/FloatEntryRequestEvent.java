package com.quavatro.cyvozo.business.hall.event;

/**
 * 请求接口
 */
public class FloatEntryRequestEvent {
}
