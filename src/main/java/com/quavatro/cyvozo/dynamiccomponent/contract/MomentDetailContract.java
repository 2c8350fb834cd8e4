/*
 * Ties moment detail onto the comment contract. MomentPresenter extends
 * CommentActionContract.CommentCallback, so it also receives sent comments, likes and replies, and
 * MomentView extends CommentEvents, so it also takes comment updates, like changes and deletions.
 * MomentModel loads moments as an Observable.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.List;

/**
 * 动态详情
 */
public interface MomentDetailContract {

    interface MomentModel {
        rx.Observable<List<ItemData>> loadMoments();
        void postMoment(String dataJson, String content);
        boolean hasMore();
    }

    interface MomentPresenter extends CommentActionContract.CommentCallback {
        void saveDraft(String dataJson, String draft);
        /** 设置刷新/加载中状态 */
        void setRefreshing(boolean refreshing);
        /** 获取当前刷新/加载状态 */
        boolean isRefreshing();
    }

    interface MomentView extends CommentActionContract.CommentEvents {
        void showMoments(boolean append, List<ItemData> list);
    }
}
