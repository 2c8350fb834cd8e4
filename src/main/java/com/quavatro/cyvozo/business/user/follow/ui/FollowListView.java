/*
 * Callbacks FollowListPresenter uses to drive the list, loading states and paging.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

public interface FollowListView {

    void showList();

    void finishLoadMore(boolean hasMore);

    void showLoading();

    void showEmpty();

    void showError();

    void hideLoading();

}
