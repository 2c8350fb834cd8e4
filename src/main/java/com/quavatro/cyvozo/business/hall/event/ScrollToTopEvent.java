package com.quavatro.cyvozo.business.hall.event;

/**
 * 点击tab滑动到顶部事件
 */
public class ScrollToTopEvent {
}
