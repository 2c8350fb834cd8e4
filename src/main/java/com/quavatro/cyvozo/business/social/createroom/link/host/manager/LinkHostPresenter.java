/*
 * Coordinates the host side of a multi-seat link. It owns a LinkHostModel that holds the room, the
 * seat list and the working link parameter. Changes go out to two listeners: a LinkHostView, which
 * draws either all links or a single seat, and a MultiLinkViewCallback, which hears when links
 * start, end or close. Set the callback before the view so that the view can be bound to it.
 * destroy drops both listeners and clears the model.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manager;

import android.view.View;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public class LinkHostPresenter {
    private LinkHostModel model = new LinkHostModelImpl();
    private LinkHostView linkView;
    private MultiLinkViewCallback multiLivesView;
    private boolean initialized = false;

    public LinkHostPresenter setMultiLivesCallback(MultiLinkViewCallback multiLivesView) {
        this.multiLivesView = multiLivesView;
        return this;
    }

    /**
     * Runs at most once, and a second call is ignored. A null liveModel returns before the flag is
     * set, so a later call with a real room still loads the data.
     */
    public void init(LiveModel liveModel, List<SocialLiveLinkModel> linkList) {
        if (initialized) {
            return;
        }
        if (liveModel == null) {
            return;
        }
        model.setData(liveModel, linkList);
        initialized = true;
    }

    public void updateLinkState(boolean isHost, String link_id, long rcv, int link_num, int link_dis_slt) {
        getModel().setLinkParam(isHost, link_id, rcv, link_num, link_dis_slt);
        if (multiLivesView != null) {
            multiLivesView.onLinkStarted();
        }
    }

    public void addLinkUser(SocialCommonLinkUsersMessage.LinkedUser linkUser) {
        model.putLink(new SocialLiveLinkModel(linkUser));
    }

    /**
     * Removes the seat first. The callback hears onClosed only when the list or the slot map is
     * null or empty; while both still hold entries, nothing is reported.
     */
    public void removeSlot(int slot) {
        model.removeBySlot(slot);
        if (multiLivesView == null) {
            return;
        }
        if (model.getList() != null && model.getList().size() != 0 && model.getSlotMap() != null && model.getSlotMap().size() != 0) {
            return;
        }
        multiLivesView.onClosed();
    }

    /**
     * A null view keeps the previous one. Binding happens only if setMultiLivesCallback ran
     * earlier. In that case the view must also be an android View, because it is cast for
     * bindView.
     */
    public LinkHostPresenter setMultiLivesView(LinkHostView linkView) {
        if (linkView != null) {
            linkView.setPresenter(this);
            this.linkView = linkView;
        }
        if (multiLivesView != null && this.linkView != null) {
            multiLivesView.bindView((View) this.linkView);
        }
        return this;
    }

    public LinkHostView getView() {
        return linkView;
    }

    public void notifyReady() {
        if (multiLivesView != null) {
            multiLivesView.onMicMuted();
        }
    }

    /**
     * When isSelf is set, the whole seat list is shown. Otherwise a host param shows the host seat
     * and any other param looks up its seat by rcv. If a callback is set, the param then becomes
     * the working link parameter and onLinkEnded fires, even when no view is attached.
     */
    public void dispatchParam(ReqExtraParam param, boolean isSelf) {
        if (param == null) {
            return;
        }
        LinkHostView view = getView();
        if (view != null) {
            if (isSelf) {
                if (view != null) {
                    view.showLinks(param, getModel().getLiveModel(), model.getList());
                }
            } else {
                if (param.isHost) {
                    view.showUser(model.getHostModel());
                } else {
                    SocialLiveLinkModel liveLinkModel = model.getByUserId(param.rcv);
                    if (view != null) {
                        view.showUser(liveLinkModel);
                    }
                }
            }
        }

        if (multiLivesView != null) {
            getModel().setLinkParam(param.isHost, param.link_id, param.rcv, param.link_num, param.link_dis_slt);
            multiLivesView.onLinkEnded();
        }
    }


    public LinkHostModel getModel() {
        return this.model;
    }


    public void destroy() {
        linkView = null;
        multiLivesView = null;
        model.clear();
    }

    /**
     * Maps a seat to a request param: slot becomes link_num and the user id becomes rcv. Both
     * userLink and its user must be non-null.
     */
    public ReqExtraParam toReqParam(SocialLiveLinkModel userLink) {
        ReqExtraParam reqExtraParam = new ReqExtraParam(1);
        reqExtraParam.link_dis_slt = userLink.dis_slt;
        reqExtraParam.link_num = userLink.slot;
        reqExtraParam.link_id = userLink.link_id;
        reqExtraParam.rcv = userLink.user.id;
        reqExtraParam.isHost = false;
        return reqExtraParam;
    }

    /**
     * The host param uses fixed markers: rcv 0, link_id "-1" and link_num -1. link_dis_slt keeps
     * its constructor default.
     */
    public ReqExtraParam buildHostParam() {
        ReqExtraParam reqExtraParam = new ReqExtraParam(1);
        reqExtraParam.isHost = true;
        reqExtraParam.rcv = 0;
        reqExtraParam.link_id = "-1";
        reqExtraParam.link_num = -1;
        return reqExtraParam;
    }
}
