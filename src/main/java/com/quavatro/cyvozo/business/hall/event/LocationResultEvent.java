package com.quavatro.cyvozo.business.hall.event;

/**
 * 大厅-定位结果引导事件
 */
public class LocationResultEvent {
}
