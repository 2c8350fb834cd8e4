package com.quavatro.cyvozo.business.hall.event;

/**
 * 大厅页面可见事件
 */
public class HallVisibleEvent {
}
