/*
 * Callbacks a card presenter uses to drive a list view: ending a pull refresh, showing the loading
 * image, replacing the whole card list, or redrawing the cards between two indexes.
 */
package com.quavatro.cyvozo.business.main.city.view;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;

public  interface CityCardListener {
    /**
     * 刷新列表完成
     */
   void completeRefresh();
    /**
     * 显示缓冲图
     */
   void showLoading();
    /**
     * 设置列表数据
     */
    void setDataList(final ArrayList<HomeRecCard> cards);

    /**
     * 刷新区间
     * @param cards
     * @param start
     * @param end
     */
    void refreshCardRange(final ArrayList<HomeRecCard> cards, int start, int end);
}
