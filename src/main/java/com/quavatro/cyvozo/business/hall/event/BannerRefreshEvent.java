package com.quavatro.cyvozo.business.hall.event;

/**
 * 顶部banner刷新
 */
public class BannerRefreshEvent {
}
