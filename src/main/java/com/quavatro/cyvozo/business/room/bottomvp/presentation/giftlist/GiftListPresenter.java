/*
 * Keeps newest-first gift entries in a GiftItemList, caps them with a running count, and signals
 * the attached view after each addition. setView must run before addGift, because refreshView
 * calls the view without checking it.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.giftlist;

import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorEntry;

import java.util.LinkedList;

public class GiftListPresenter implements GiftListContract.Presenter {

    private GiftItemList giftItems;
    private int count;
    private GiftListContract.View2 view;

    public GiftListPresenter() {
        giftItems = new GiftItemList();
        count = 0;
    }

    @Override
    public void addGift(ContributorEntry entry) {
        // 超过200条时先移除最旧的一条
        if (count > 200) {
            giftItems.removeOldest();
            count--;
        }
        count++;
        giftItems.addFirst(entry);
        refreshView();
    }

    public void refreshView() {
        view.refresh();
    }

    @Override
    public LinkedList getList() {
        return giftItems.getItems();
    }

    @Override
    public void setView(GiftListContract.View2 view2) {
        view = view2;
    }

    @Override
    public boolean isEmpty() {
        if (giftItems != null) {
            return giftItems.isEmpty();
        } else {
            return true;
        }
    }
}
