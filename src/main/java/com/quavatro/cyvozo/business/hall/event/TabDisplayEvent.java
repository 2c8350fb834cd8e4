package com.quavatro.cyvozo.business.hall.event;

/**
 * 列表可见事件
 */
public class TabDisplayEvent {
}
