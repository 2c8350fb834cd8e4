/*
 * Handles a listener's request to join an audio mic link. It sends "ask" and "cancel" commands
 * through LinkCommandSender, using the url given to setUrl and the live id and update time held by
 * the AudioUserLinkPresenter singleton. Replies come back through onApplyMessage, and slot changes
 * come back through onSlotStateChanged. Both update linkState and drive ApplyView, and both do
 * nothing while no view is set. The cancelSent flag tells onApplyMessage whether a reply answers a
 * cancel or an ask. The class also fetches the room's income ratio over HTTP and stores it in
 * incomeRatio.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.apply;

import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkIncomeRatioModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import rx.Observable;

public class AudioUserLinkApplyPresenter implements AudioUserLinkPresenter.SlotStateListener {
    /**
     * cancelApply sets this flag to true, and applyLink and reset set it back to false.
     * onApplyMessage uses it to decide which view callbacks a reply triggers.
     */
    private boolean cancelSent = false;
    // 0 = idle, 1 = applying, 2 = linked
    private int linkState = 0;
    private String url;
    private LinkApplyMessage applyMessage;
    private ApplyView view;
    /**
     * Stays 0 until a successful requestDefaultIncomeRatio response stores its divide value.
     */
    private int incomeRatio;

    /**
     * Clearing the view makes later onApplyMessage and onSlotStateChanged calls do nothing.
     * applyMessage and cancelSent keep their values.
     */
    public void release() {
        this.url = null;
        this.linkState = 0;
        this.view = null;
    }

    public void reset() {
        // After a reset, commands sent before the next setUrl pass a null url.
        this.url = null;
        this.linkState = 0;
        this.cancelSent = false;
    }

    public boolean isCancelSent() {
        return this.cancelSent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setView(ApplyView view) {
        this.view = view;
    }

    public int getApplyNumber() {
        // Returns 0 until an apply message has been received.
        return this.applyMessage != null ? this.applyMessage.n : 0;
    }

    public int getLinkState() {
        return this.linkState;
    }

    public boolean isApplying() {
        return this.linkState == 1;
    }

    public int getIncomeRatio() {
        return this.incomeRatio;
    }

    /**
     * Despite its name, ratio is the new apply count, and it is written into applyMessage.n.
     * Nothing happens before the first apply message arrives.
     */
    public void updateApplyNumber(int ratio) {
        if (this.applyMessage != null) {
            this.applyMessage.n = ratio;
            // The stored number is kept even if the view has been released.
            if (this.view != null) {
                this.view.updateApplyNumber(ratio);
            }
        }
    }

    public void applyLink(String reason) {
        LinkCommandSender.getInstance().sendUrlMessage(this.url, "ask", AudioUserLinkPresenter.getInstance().getLiveId(), AudioUserLinkPresenter.getInstance().getLastUpdateTime(), reason);
        // The flag is cleared, so the next reply is read as the result of this ask.
        this.cancelSent = false;
    }

    public void cancelApply() {
        // A cancel carries an empty reason. Setting the flag makes the next reply count as the
        // cancel result.
        LinkCommandSender.getInstance().sendUrlMessage(this.url, "cancel", AudioUserLinkPresenter.getInstance().getLiveId(), AudioUserLinkPresenter.getInstance().getLastUpdateTime(), "");
        this.cancelSent = true;
    }

    public void requestNewDisSlot() {
        // Releases the slot that AudioUserLinkPresenter currently holds, stamped with its last
        // update time.
        LinkCommandSender.getInstance().sendSlotRelease(AudioUserLinkPresenter.getInstance().getSlot(), AudioUserLinkPresenter.getInstance().getLastUpdateTime());
    }

    public void onApplyMessage(LinkApplyMessage msg) {
        // Without a view the message is dropped and not even stored. After a cancel, success sets
        // state 0 and failure calls only onCancelFailed. After an ask, failure passes the reply
        // text (or null when there is no reply), and success moves the state to 1.
        if (this.view != null) {
            this.applyMessage = msg;
            if (this.cancelSent) {
                if (msg == null || !msg.isSuccess()) {
                    this.view.onCancelFailed();
                } else {
                    this.view.showIdleState();
                    this.linkState = 0;
                }
            } else if (msg == null || !msg.isSuccess()) {
                this.view.onApplyFailed(msg == null ? null : msg.msg);
            } else {
                // applyMessage was just set to msg, so n is the count from this reply.
                this.view.onApplySuccess(this.applyMessage.n);
                this.linkState = 1;
                this.view.onApplying();
            }
        }
    }

    @Override
    public void onSlotStateChanged(int oldState, int newState) {
        // Equal states, or a missing view, change nothing. Values other than 0, 1 and 2 are stored
        // but update no view. For example, going from 2 to 0 calls showIdleState and then
        // onLinkFinished.
        if (oldState != newState && this.view != null) {
            this.linkState = newState;
            if (this.linkState == 2) {
                this.view.showLinkingState();
                this.view.onLinking();
            } else if (this.linkState == 0) {
                this.view.showIdleState();
            } else if (this.linkState == 1) {
                this.view.showApplyingState();
                this.view.onApplying();
            }
            if (oldState == 2 && newState == 0) {
                this.view.onLinkFinished();
            }
        }
    }

    public void sendMuteState(int slot, int state) {
        LinkCommandSender.getInstance().sendMuteState(slot, state, "self");
    }

    public Observable<HttpResponse2<MultiLinkIncomeRatioModel>> requestIncomeRatio(int anchorId, int liveId, HttpCallback<HttpResponse2<MultiLinkIncomeRatioModel>> httpCallback) {
        ReqMultiIncomeRatioParam param = new ReqMultiIncomeRatioParam();
        param.creator = anchorId;
        param.room_id = liveId;
        // The AUDIO_DIVIDE request spec on ReqMultiIncomeRatioParam supplies the url, and anchorId
        // and liveId fill its fields.
        return HttpRequester.requestGet(param, new HttpResponse2(MultiLinkIncomeRatioModel.class), httpCallback, (byte) 0);
    }

    /**
     * Asks for the current room's income ratio and keeps it for the apply dialog.
     */
    public void requestDefaultIncomeRatio() {
        LiveModel live = AudioUserLinkPresenter.getInstance().getLiveModel();
        // With no live model or creator, nothing is requested and incomeRatio keeps its previous
        // value.
        if (live == null || live.creator == null) {
            return;
        }
        int liveId;
        try {
            // live.id is a String, so an id such as "abc" skips the request.
            liveId = Integer.parseInt(live.id);
        } catch (NumberFormatException e) {
            return;
        }
        requestIncomeRatio(live.creator.id, liveId, new HttpCallback<HttpResponse2<MultiLinkIncomeRatioModel>>() {
            @Override
            public void onSuccess(HttpResponse2<MultiLinkIncomeRatioModel> result) {
                MultiLinkIncomeRatioModel model = result == null ? null : result.getResultEntity();
                // Only a response that has data replaces incomeRatio. Failures keep the old value.
                if (model != null && model.data != null) {
                    incomeRatio = model.data.divide;
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }).subscribe(response -> {
        }, error -> {
        });
    }

    public void resetSlotState() {
        // An old state of -1 never equals the new state, so the view is reset to idle even when
        // linkState is already 0. onLinkFinished is not fired, because the old state is not 2.
        onSlotStateChanged(-1, 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "AUDIO_DIVIDE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqMultiIncomeRatioParam extends ParamEntity {
        int creator;
        int room_id;
    }
}
