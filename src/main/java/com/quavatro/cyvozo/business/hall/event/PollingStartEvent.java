package com.quavatro.cyvozo.business.hall.event;

/**
 * 开启轮询
 */
public class PollingStartEvent {
}
