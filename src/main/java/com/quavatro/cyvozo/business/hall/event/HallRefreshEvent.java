package com.quavatro.cyvozo.business.hall.event;

/**
 * 大厅页面刷新事件
 */
public class HallRefreshEvent {
}
