/*
 * Coordinates the choice of gift recipient in a link room. It keeps the room's live and link
 * models in a GiftParamStoreImpl and feeds seat and link events into that store. The chosen
 * recipient goes to the attached GiftView for display and to the store as parameters. A
 * MultiLinkViewCallback, when set, is told of selections and closed once no link models remain.
 * setLiveView must come before attachView for the gift view to be bound into the live view.
 * release drops both views and clears the store.
 */
package com.quavatro.cyvozo.business.room.link.presentation.gift;

import android.view.View;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkMemberInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * 送礼控制器
 */
public class GiftPresenter {

    private GiftParamStore store = new GiftParamStoreImpl();
    private GiftView view; // 发送礼物的视图
    private MultiLinkViewCallback liveView; // live view

    public GiftPresenter setLiveView(MultiLinkViewCallback view) {
        this.liveView = view;
        return this;
    }

    /**
     * Once true, later initGiftData calls are ignored even with other models, and release does not
     * reset it.
     */
    private boolean hasSent = false;

    /**
     * 初始化送礼数据，只执行一次
     */
    public void initGiftData(final LiveModel liveModel, final List<LiveLinkModel> linkModels) {
        if (hasSent) return;
        if (liveModel == null) return;
        // 保存连麦者信息或者话聊者信息
        store.setLiveAndLinks(liveModel, linkModels);
        hasSent = true;
    }

    /**
     * 用户选择某个送礼对象后，更新发送礼物参数
     *
     * @param isHost   是否主播
     * @param linkId   连麦id
     * @param id       送礼给了谁
     * @param number   麦位
     * @param dis_slot 是否被禁麦
     */
    public void updateParams(boolean isHost, String linkId, long id, int number, int dis_slot) {
        getStore().setLinkParams(isHost, linkId, id, number, dis_slot);

        // The live view is notified only after the store already holds the new selection.
        if (liveView != null) liveView.onLinkStarted();
    }

    /**
     * 新增一个连麦者
     */
    public void onUserLinked(CommonLinkUsersMessage.LinkedUser linkModel) {
        LiveLinkModel model = new LiveLinkModel(linkModel);
        store.addLinkModel(model);
    }

    /**
     * 保存一个话聊者的信息
     */
    public void onSeatInfo(LinkMemberInfo info) {
        // Seat members are stored as link models: the avatar becomes addr and friendRandId becomes
        // the link id.
        LiveLinkModel model = new LiveLinkModel();
        model.user = info.user;
        model.slot = info.slot;
        model.addr = info.avatar;
        model.link_id = info.friendRandId;
        store.addLinkModel(model);
    }

    /**
     * 删除一个连麦者
     */
    public void onSlotChanged(int slot) {
        // The live view closes when either the slot list or the by-user-id index is empty after
        // the removal.
        store.removeLinkModel(slot);
        if (liveView == null) return;
        if (store.getLinkModels() == null || store.getLinkModels().size() == 0) {
            liveView.onClosed();
            return;
        }
        if (store.getLinkModelsByUserId() == null || store.getLinkModelsByUserId().size() == 0) {
            liveView.onClosed();
            return;
        }
    }

    public GiftPresenter attachView(GiftView view) {
        if (view != null) {
            view.setPresenter(this);
            this.view = view;
        }
        if (liveView != null && this.view != null) {
            // The cast requires the GiftView to also be an Android View, as SendGiftSelectView is.
            liveView.bindView((View) this.view);
        }
        return this;
    }

    public GiftView getView() {
        return view;
    }

    public void refreshLive() {
        if (liveView != null) {
            liveView.onMicMuted();
        }
    }

    /**
     * 选择送礼对象后，更新视图和送礼参数
     */
    public void dispatchParams(ReqExtraParam param, boolean selected) {
        if (param == null) return;
        GiftView view = getView();
        if (view != null) {
            if (selected) {
                // When selected is true, the whole target list is shown. Otherwise one guest card
                // is bound: an empty link model for the host, or the stored model whose user id
                // matches param.rcv.
                view.showGiftTargets(param, getStore().getLiveModel(), store.getLinkModels());
            } else {
                if (param.isHost) {
                    view.bindGuest(store.createEmptyLinkModel());
                } else {
                    LiveLinkModel model = store.findLinkModelByUserId(param.rcv);
                    view.bindGuest(model);
                }
            }
        }

        if (liveView != null) {
            // The selection is written to the store here only when a live view is attached.
            getStore().setLinkParams(param.isHost, param.link_id, param.rcv, param.link_num, param.link_dis_slt);
            liveView.onLinkEnded();
        }
    }

    public GiftParamStore getStore() {
        return store;
    }

    public void release() {
        view = null;
        liveView = null;
        store.clear();
    }

    public ReqExtraParam buildParamFromLink(LiveLinkModel model) {
        ReqExtraParam param = new ReqExtraParam(1);
        param.link_dis_slt = model.dis_slt;
        param.link_num = model.slot;
        param.link_id = model.link_id;
        // model.user must be non-null, and the result always targets a guest, never the host.
        param.rcv = model.user.id;
        param.isHost = false;
        return param;
    }

    public ReqExtraParam buildParamFromAudio(MicSlotEntity model) {
        ReqExtraParam param = new ReqExtraParam(1);
        param.link_dis_slt = model.state;
        param.link_num = model.slot;
        param.rcv = model.user.id;
        // For audio seats the room id fills link_id and the seat state becomes link_dis_slt.
        param.link_id = model.roomId;
        param.isHost = false;
        return param;
    }
}
