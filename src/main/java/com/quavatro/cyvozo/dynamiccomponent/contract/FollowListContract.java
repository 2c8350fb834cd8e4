/*
 * Declares the follow-list page: Fetcher loads a UserFollowingOrFanListModel for a user id, page
 * and type as an RxJava 1 Observable, FollowListView takes an ArrayList of ItemData through
 * addData or setData, and FollowItemListener reports inserted and removed ranges as an index and a
 * count.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;

import java.util.ArrayList;

/**
 * 关注列表页 MVP 约定
 */
public interface FollowListContract {

    /** 接口：拉取关注列表 */
    interface Fetcher {
        rx.Observable<UserFollowingOrFanListModel> fetchFollowList(int userId, int page, int type);
    }

    interface FollowItemListener {
        void onItemInserted(int index, int count);

        void onItemRemoved(int index, int count);
    }

    /** 列表 UI 接口 */
    interface FollowListView {
        void addData(ArrayList<ItemData> itemDataList);

        void setData(ArrayList<ItemData> itemDataList);
    }
}
