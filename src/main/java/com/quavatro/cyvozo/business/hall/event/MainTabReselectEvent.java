package com.quavatro.cyvozo.business.hall.event;

/**
 * 主页tab再次点击
 */
public class MainTabReselectEvent {
}
