package com.quavatro.cyvozo.business.hall.event;

/**
 * 大厅活动入口事件
 */
public class ActivityEntryEvent {
}
