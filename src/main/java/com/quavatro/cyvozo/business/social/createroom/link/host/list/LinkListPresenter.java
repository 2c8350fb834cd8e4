package com.quavatro.cyvozo.business.social.createroom.link.host.list;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkApplyMessage;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Fills the linked-users list from the link presenter, again whenever an application arrives or
 * the cost of a link changes.
 */
public class LinkListPresenter {

    private LinkListView view;
    private final LiveModel live;
    private final int seatType;
    private int cost;
    private LinkContract.LinkPresenter linkPresenter;

    public LinkListPresenter(LinkListView view, LiveModel live, int seatType) {
        this.view = view;
        this.live = live;
        this.seatType = seatType;
    }

    public void setLinkPresenter(LinkContract.LinkPresenter linkPresenter) {
        this.linkPresenter = linkPresenter;
        refresh();
    }

    public void onApplyMessage(SocialLinkApplyMessage msg) {
        refresh();
    }

    public void setCost(int cost) {
        this.cost = cost;
        refresh();
    }

    private void refresh() {
        if (view != null && linkPresenter != null) {
            view.showLinks(linkPresenter.getLinkedList(), cost);
        }
    }

    /** Closes the list and lets go of the view and the link presenter. */
    public void clear() {
        if (view != null) {
            view.dismiss();
        }
        view = null;
        linkPresenter = null;
    }
}
