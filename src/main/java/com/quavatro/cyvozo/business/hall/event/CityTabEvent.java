package com.quavatro.cyvozo.business.hall.event;

/**
 * 处理同城tab
 */
public class CityTabEvent {
}
