package com.quavatro.cyvozo.business.room.link.presentation.list;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Fills the linked-users list from the link presenter, and again whenever an application is
 * answered.
 */
public class LinkListPresenter {

    private LinkListView view;
    private final LiveModel live;
    private final int maxLinkCount;
    private LinkMainContract.LinkPresenter linkPresenter;

    public LinkListPresenter(LinkListView view, LiveModel live, int maxLinkCount) {
        this.view = view;
        this.live = live;
        this.maxLinkCount = maxLinkCount;
    }

    public void setLinkPresenter(LinkMainContract.LinkPresenter linkPresenter) {
        this.linkPresenter = linkPresenter;
        refresh();
    }

    public LiveModel getLive() {
        return live;
    }

    public void onLinkApply(LinkApplyMessage msg) {
        refresh();
    }

    public void refresh() {
        if (view != null && linkPresenter != null) {
            view.showLinks(linkPresenter.getLinkedModelList(), maxLinkCount);
        }
    }

    public void release() {
        view = null;
        linkPresenter = null;
    }
}
