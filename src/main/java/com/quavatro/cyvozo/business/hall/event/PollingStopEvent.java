package com.quavatro.cyvozo.business.hall.event;

/**
 * 停止轮询
 */
public class PollingStopEvent {
}
