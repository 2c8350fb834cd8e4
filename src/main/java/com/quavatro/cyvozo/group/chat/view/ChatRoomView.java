package com.quavatro.cyvozo.group.chat.view;

import com.quavatro.cyvozo.common.util.adapter.CementAdapter;

/**
 * A page that lists a chat room's (or family's) members: the presenter hands it the list adapter and
 * tells it how loading went.
 */
public interface ChatRoomView {

    void bindAdapter(CementAdapter adapter);

    void showRefreshComplete();

    void showLoadMoreComplete();

    void showEmptyView(String msg);

    void hideEmptyView();

    void showRefreshFailed();

    void showLoadMoreFailed();

    /** The page's own data (the user's role) is ready. Pages that wait for nothing do nothing. */
    default void onPrepareComplete() {
    }
}
