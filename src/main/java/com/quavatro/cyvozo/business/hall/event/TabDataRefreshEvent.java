package com.quavatro.cyvozo.business.hall.event;

/**
 * 数据刷新事件
 */
public class TabDataRefreshEvent {
}
