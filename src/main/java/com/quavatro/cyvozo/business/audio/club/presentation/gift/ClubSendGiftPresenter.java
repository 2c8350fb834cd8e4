/*
 * Coordinates which club-room users a gift goes to: the host, one mic-linked guest, or a set of
 * linked users. It owns a ClubSendGiftStore as its model, an attached GiftSelectView and an
 * optional MultiLinkViewCallback. It registers itself on EventBus when built, and link-list
 * changes and clicks on linked users arrive as main-thread events. Selections from the view pass
 * through updateSelection into the store, and getGiftParams reads the resulting request back. Call
 * setMultiLiveController before attachView so the controller can bind the view, and call release
 * to unregister and drop both references.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.event.ClubClickLinkedUserEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.event.ClubLinkModelChangeEvent;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 礼物选择连麦用户Presenter
 */
public class ClubSendGiftPresenter {

    /**
     * Set by attachView and cleared by release, so it is null before attaching and after
     * releasing; every use checks it first.
     */
    private GiftSelectView view;

    private MultiLinkViewCallback multiLiveController;

    private GiftSendView model;

    /**
     * Set true only when onGiftTargetChanged gets true, and cleared only by clearHostFlag;
     * refreshHostGift redraws the list only while both flags are true.
     */
    private boolean hostSelected = false;
    /**
     * Holds whatever flag the last onGiftTargetChanged call received, so a single-target pick
     * (false) turns off list refreshes until a list pick happens again.
     */
    private boolean linkSelected = false;

    public ClubSendGiftPresenter(LiveModel liveModel) {
        model = new ClubSendGiftStore();
        // Starts with the live model and no links; the link list is filled in later by
        // ClubLinkModelChangeEvent.
        model.setLiveAndLinks(liveModel, null);
        // The isRegistered guard stops a second register call from throwing if this instance is
        // already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        // Unregistering first means no event handler can run after the view and controller are
        // nulled below.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (view != null) {
            // resetSelection detaches the view from its parent before the reference is dropped.
            view.resetSelection();
        }
        view = null;
        multiLiveController = null;
        model.clear();
    }

    public ClubSendGiftPresenter setMultiLiveController(MultiLinkViewCallback multiLiveController) {
        this.multiLiveController = multiLiveController;
        return this;
    }

    /**
     * Replaces the stored send request with one built from the given links, then notifies the
     * controller. Both the adapter callback and updateLink call this.
     */
    public void updateSelection(boolean selectAll, List<LiveLinkModel> link) {
        getModel().showSendResult(selectAll, buildParams(link));
        if (multiLiveController != null) {
            multiLiveController.onLinkStarted();
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread, so the store and
     * view updates here run on the UI thread.
     */
    public void onEventMainThread(ClubLinkModelChangeEvent event) {
        applyLinkModels(event.models);
    }

    private void applyLinkModels(List<LiveLinkModel> models) {
        model.setLinkModels(models);
        refreshHostGift();
    }

    public ClubSendGiftPresenter attachView(GiftSelectView giftSelectView) {
        if (giftSelectView == null) {
            return this;
        }
        giftSelectView.setPresenter(this);
        view = giftSelectView;
        if (multiLiveController != null) {
            multiLiveController.bindView(view.getView());
        }
        return this;
    }

    public GiftSelectView getView() {
        return view;
    }

    public void hideRoom() {
        if (multiLiveController != null) {
            multiLiveController.onMicMuted();
        }
    }

    /**
     * With hostSelected true, it shows the full link list (firstLoad true resets select-all). With
     * false, it shows one target: an empty link model for a host param, or the link whose user id
     * matches rcv. The controller is told the link ended even when no view is attached, but not
     * when param is null.
     */
    public void onGiftTargetChanged(ReqExtraParam param, boolean hostSelected) {
        if (param == null) {
            return;
        }
        this.linkSelected = hostSelected;
        GiftSelectView view = getView();
        if (view != null) {
            if (hostSelected) {
                this.hostSelected = true;
                view.setLinks(getModel().getLiveModel(), getModel().getLinkModels(), true);
            } else {
                if (param.isHost) {
                    LiveLinkModel model = this.model.createEmptyLinkModel();
                    // updateLink ignores a null link or a link without a user, so a missing match
                    // leaves the view unchanged.
                    view.updateLink(model);
                } else {
                    LiveLinkModel model = this.model.findLinkModelByUserId(param.rcv);
                    view.updateLink(model);
                }

            }
        }
        if (multiLiveController != null) {
            multiLiveController.onLinkEnded();
        }
    }

    public void clearHostFlag() {
        hostSelected = false;
    }

    /**
     * Passes firstLoad false, so the view keeps its current select-all state while the adapter
     * gets fresh data.
     */
    private void refreshHostGift() {
        GiftSelectView view = getView();
        if (hostSelected && view != null && linkSelected) {
            view.setLinks(getModel().getLiveModel(), getModel().getLinkModels(), false);
        }
    }

    public GiftSendView getModel() {
        return model;
    }

    /**
     * Copies the slot's state, slot number and user id into the request, so slot.user must be
     * non-null.
     */
    private ReqExtraParam buildSlotParam(MicSlotEntity slot) {
        ReqExtraParam param = new ReqExtraParam(1);
        param.link_dis_slt = slot.state;
        param.link_num = slot.slot;
        param.rcv = slot.user.id;
        param.isHost = false;
        return param;
    }

    public ReqExtraParam buildHostParam(UserModel user) {
        ReqExtraParam param = new ReqExtraParam(1);
        // The -1 slot values and isHost true mark a host target; onGiftTargetChanged then takes
        // the empty-link-model branch instead of looking up rcv.
        param.link_dis_slt = -1;
        param.link_num = -1;
        param.rcv = user.id;
        param.isHost = true;
        return param;
    }

    /**
     * Returns an empty list, never null, for null or empty input. Entries with a null item or null
     * user are skipped. For example, three links where one has no user give two receiver params.
     */
    private ArrayList<ClubSendGiftUserParams> buildParams(List<LiveLinkModel> link) {
        ArrayList<ClubSendGiftUserParams> params = new ArrayList<>();

        if (CollectionUtils.isEmpty(link)) {
            return params;
        }
        for (int index = 0, size = link.size(); index < size; index++) {
            LiveLinkModel item = link.get(index);
            if (item != null && item.user != null) {
                params.add(new ClubSendGiftUserParams(item.user.id, item.link_id, item.slot));
            }
        }

        return params;
    }

    public void onEventMainThread(ClubClickLinkedUserEvent event) {
        onSlotSelected(event.info);
    }

    public void onSlotSelected(MicSlotEntity slot) {
        ReqExtraParam param = buildSlotParam(slot);
        onGiftTargetChanged(param, false);
    }

    public ClubSendGiftParams getGiftParams() {
        return getModel().getSendParams();
    }

    /**
     * The store sets its params to null here, so getGiftParams returns null until the next
     * updateSelection.
     */
    public void resetGiftParams() {
        getModel().resetSend();
    }

}
