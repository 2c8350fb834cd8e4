package com.quavatro.cyvozo.business.main.channel.view.tab;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;

/**
 * Tab view for a home channel; the city presenter drives it through setDataList for full refreshes
 * and updateDataRange for group refreshes.
 */
public interface ChannelTabView {

    String getTabTitle();

    /**
     * 全量刷新后设置数据
     * @param data  数据模型
     */
    void setDataList(ArrayList<HomeRecCard> data);


    /**
     * 局部刷新接口
     * @param data  全部数据
     * @param start 刷新范围起点
     * @param end   刷新范围终点
     */
    void updateDataRange(ArrayList<HomeRecCard> data, int start, int end);

    void onPageShow();

    void onPageHide();
}
