/*
 * Implements EdenLinkHandler for one room. It hosts an EdenDoubleLinkView in the given container,
 * loads room users and remaining time over HTTP when constructed, and turns pushed link, time,
 * mute and cost messages into view updates by posting them to the main looper. Posted updates
 * change the shared state: linked users, on-mic flag, price and remaining time. Renewal goes
 * through a reminder dialog or a stored auto-renew preference. A no-money signal opens the charge
 * page, and renewal resumes when a GiftWallTextEvent arrives over EventBus. release must be called
 * to unregister.
 */
package com.quavatro.cyvozo.business.audio.eden.room.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.eden.room.Net.EdenNetManager;
import com.quavatro.cyvozo.business.audio.eden.room.dialog.EdenRenewTipDialog;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomUsersModel;
import com.quavatro.cyvozo.business.audio.eden.room.message.EdenLinkMessageSender;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHoneyRenew;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EdenLinkManager implements EdenLinkHandler {
    private FrameLayout container;
    private LiveModel liveModel;
    private Context context;
    /**
     * Receives user clicks and idle, price and user-list updates, and also supplies the room id
     * and renew cost, so most actions return early when it is null.
     */
    private EdenLinkView viewCallback;
    private EdenDoubleLinkView linkView;

    /**
     * True only while the last applied link model lists a user whose isMine() holds; it is rebuilt
     * from scratch on each update.
     */
    private boolean onMic = false;
    private int price = 0;
    /**
     * Pushed messages are handled through this handler, so their view work runs on the main thread
     * whatever thread delivered them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy of the latest link_users list, used by endMic to find the current user's entry.
     */
    private List<EdenLinkModel.LinkedUser> linkedUsers = new ArrayList<>();
    /**
     * Set when the charge page opens for lack of funds; the next GiftWallTextEvent clears it and
     * retries renewal once.
     */
    private boolean waitingCharge = false;
    /**
     * Last known remaining time, set from the room-users response or by updateRemainTime.
     */
    private long remainTime = 0;

    /**
     * The view is attached before the HTTP request starts, so the response has a linkView to bind
     * users to; registering with EventBus last means charge events arrive until release.
     */
    public EdenLinkManager(FrameLayout container, Context context, LiveModel liveModel, EdenLinkView viewCallback) {
        this.container = container;
        this.context = context;
        this.liveModel = liveModel;
        this.viewCallback = viewCallback;
        setupView();
        requestRemainTime();
        EventBus.getDefault().register(this);
    }


    private void setupView() {
        // Without a context or container no view is created, and later view calls are skipped on
        // the null linkView.
        if (context == null || container == null) return;

        // Clears anything already in the container so the link view is its only child.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if (linkView == null) {
            linkView = new EdenDoubleLinkView(context);
        }
        container.addView(linkView);
        // Clicks on a user in the link view are forwarded to viewCallback when one is set.
        linkView.setCallBack(new EdenDoubleLinkView.OnUserClickListener() {
            @Override
            public void onUserClick(UserModel userModel) {
                if (viewCallback != null) {
                    viewCallback.onUserClick(userModel);
                }
            }
        });
        linkView.setLiveModel(liveModel);
    }

    /**
     * 获取房间用户
     */
    private void requestRemainTime() {
        // Needs both a live id and a non-empty room id from viewCallback; otherwise no request is
        // made.
        if (liveModel == null || TextUtils.isEmpty(liveModel.id) || viewCallback == null || TextUtils.isEmpty(viewCallback.getRoomId()))
            return;
        // The room-users response carries both the users to bind and remain_time.
        EdenNetManager.getRoomUsers(viewCallback.getRoomId(), liveModel.id,
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The generic response is cast to the typed HttpResponse2 form used for
                        // this endpoint.
                        handleSuccess((HttpResponse2<EdenRoomUsersModel>) response);
                    }

                    public void handleSuccess(HttpResponse2<EdenRoomUsersModel> result) {
                        // A null result, entity or data skips every update below.
                        if (result != null && result.getResultEntity() != null && result.getResultEntity().data != null) {
                            IKLog.verbose("EdenDoubleEdenLinkMicManager", result.getResultEntity().data.remain_time);
                            if (linkView != null) {
                                linkView.bindUsers(result.getResultEntity().data);
                            }
                            updateRemainTime(result.getResultEntity().data.remain_time);
                            remainTime = result.getResultEntity().data.remain_time;
                            if (viewCallback != null && result.getResultEntity().data.gold_master != null) {
                                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                                int currentUserId = loginService != null ? loginService.getUid() : 0;

                                // viewCallback is told when gold_master is the logged-in user;
                                // with no login service the uid is 0, so only a gold_master id of
                                // 0 would match.
                                if (result.getResultEntity().data.gold_master.id == currentUserId) {
                                    viewCallback.onMasterMatched();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        ClubLogger.log("EdenDoubleEdenLinkMicManager", error);
                    }
                }
        ).subscribe(new DefaultSubscriber("EdenDoubleEdenLinkMicManagererror getEdenRemainTime"));
    }


    @Override
    public void agree() {
        // No viewCallback means no room id, so nothing is sent.
        if (viewCallback == null) return;

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int currentUserId = loginService != null ? loginService.getUid() : 0;
        // Sends an agree acknowledgement for the current user, using uid 0 if no login service is
        // registered and a null live id when liveModel is missing.
        EdenLinkMessageSender.sendUserAckMic("agree",
                viewCallback.getRoomId(),
                0,
                liveModel != null ? liveModel.id : null,
                currentUserId,
                1,
                "self");
    }

    /**
     * 充值成功
     * 继续续费
     */
    public void onEventMainThread(GiftWallTextEvent giftWallTextEvent) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("chargeSuccessListener:充值成功");
        }
        // Only a charge started by gotoCharge leads to renewal; the flag is cleared first, so
        // repeated events renew at most once per charge.
        if (waitingCharge) {
            waitingCharge = false;
            gotoRenew();
        }
    }


    @Override
    public void onCostRemind(SocialLinkCostRemindMessage message) {
        if (mainHandler != null) {
            // The message contents are not read; the reminder goes straight to showRenewTips on
            // the main thread.
            mainHandler.post(() -> handleCostRemind());
        }
    }

    @Override
    public void onLinkUpdate(EdenLinkModel model) {
        // Null models are dropped before posting.
        if (mainHandler == null || model == null) return;
        mainHandler.post(() -> applyLinkModel(model));
    }

    private void applyLinkModel(EdenLinkModel model) {
        // State is rebuilt from scratch, so users who left and a lost mic slot are not carried
        // over.
        linkedUsers.clear();
        onMic = false;

        if (viewCallback != null) {
            // The list is passed on as received, which may be null.
            viewCallback.updateLinkedUsers(model.link_users);
        }

        if (model.link_users != null) {
            linkedUsers.addAll(model.link_users);
            // onMic is set when any listed user isMine(); the first match ends the scan.
            for (EdenLinkModel.LinkedUser user : model.link_users) {
                if (user.isMine()) {
                    onMic = true;
                    break;
                }
            }
        }

        // A user not on the mic sees the idle state; otherwise the model is bound and the current
        // price re-sent. Example: link_users holding two other users gives showIdle, and adding
        // the current user gives bindLinkModel and updatePrice(price).
        if (viewCallback != null && !onMic) {
            viewCallback.showIdle();
        } else {
            if (linkView != null) {
                linkView.bindLinkModel(model);
            }
            if (viewCallback != null) {
                viewCallback.updatePrice(price);
            }
        }
    }

    @Override
    public void onRemainTime(SocialLinkRemainTimeMessage message) {
        if (mainHandler != null) {
            mainHandler.post(() -> applyRemainTime(message));
        }
    }

    private void applyRemainTime(SocialLinkRemainTimeMessage message) {
        // A null message or a remain_time of zero or less leaves the countdown unchanged.
        if (message != null && message.remain_time > 0) {
            updateRemainTime(message.remain_time);
        }
    }

    @Override
    public boolean isOnMic() {
        return onMic;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public void onMute(SocialMuteMessage message) {
        // Null mute messages are ignored before logging.
        if (message == null) return;
        IKLog.verbose("EdenDoubleEdenLinkMicManager", "onMuteResult" + message.mute);
        if (mainHandler != null) {
            mainHandler.post(() -> applyMute(message));
        }
    }

    private void applyMute(SocialMuteMessage message) {
        if (linkView != null) {
            // The mute state is applied to the left slot of the link view.
            linkView.setLeftMute(message.mute);
        }
    }

    @Override
    public void endMic() {
        // Uses the list from the last applied link model; an empty or null list sends nothing.
        if (CollectionUtils.isEmpty(linkedUsers)) return;
        for (EdenLinkModel.LinkedUser user : linkedUsers) {
            // Only the first entry for the current user is answered, passing that entry's slt
            // along with the live id and uid.
            if (user != null && user.isMine()) {
                IKLog.info("EdenDoubleEdenLinkMicManager", "下麦 onEndMic");
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                int currentUserId = loginService != null ? loginService.getUid() : 0;
                EdenLinkMessageSender.sendAgreeReply(user.slt, liveModel.id, currentUserId);
                break;
            }
        }
    }

    @Override
    public void setPrice(int price) {
        // The stored price is re-sent by applyLinkModel whenever the user is on the mic.
        this.price = price;

        if (viewCallback != null) {
            viewCallback.updatePrice(price);
        }
        if (linkView!=null){
            // The link view receives the price through setRightMute.
            linkView.setRightMute(price);
        }
    }

    @Override
    public void onNoMoney() {
        if (mainHandler != null) {
            mainHandler.post(() -> gotoCharge());
        }
    }

    private void gotoCharge() {
        // Set before routing, so the GiftWallTextEvent that follows a successful charge triggers
        // gotoRenew.
        waitingCharge = true;
        ChargeRouter.gotoChargeCard(context, "mlive", "no_money");
    }


    /**
     * 更新剩余时间
     */
    private void updateRemainTime(long remainTime) {
        // Without a linkView, neither the countdown nor the stored remainTime changes.
        if (linkView != null) {
            linkView.setCountDownTime(remainTime);
            this.remainTime = remainTime;
        }
    }


    private void handleCostRemind() {
        showRenewTips();
    }


    /**
     * 显示续费提示弹窗
     */
    private void showRenewTips() {
        if (context == null || viewCallback == null) return;
        // A stored true means the dialog is not wanted, so renewal is sent at once; the flag
        // defaults to false.
        boolean notShowAgain = PreferenceStore.of("SP_KEY_EDEN_AUTO_RENEW_STATE", false).get();
        if (notShowAgain) {
            IKLog.verbose("EdenDoubleEdenLinkMicManager", "showCostRemindTips do not need show dialog");
            gotoRenew();
            return;
        }

        EdenRenewTipDialog dialog = new EdenRenewTipDialog(context);
        dialog.setTitleText(context.getResources().getString(R.string.str_it_is_time));
        dialog.setCheckBoxChecked(false);
        // The tip text is filled with the renew cost from viewCallback and formatted with
        // Locale.US.
        dialog.setContentText(String.format(Locale.US, context.getResources().getString(R.string.str_eden_renew_tips), String.valueOf(viewCallback.getRenewCost())));
        dialog.setOnBtnClickListener(new EdenRenewTipDialog.ButtonClickListener() {
            @Override
            public void onCancel(EdenRenewTipDialog dialog) {
                // Cancelling only dismisses the dialog; no renewal is sent and nothing is stored.
                ClubWidgetHelper.dismissDialog(dialog);
            }

            @Override
            public void onConfirm(EdenRenewTipDialog dialog, boolean isChecked) {
                IKLog.verbose("EdenDoubleEdenLinkMicManager", "showCostRemindTips isChecked" + isChecked);
                // The checkbox state is saved, so checking it makes later reminders skip the
                // dialog and renew directly.
                PreferenceStore.of("SP_KEY_EDEN_AUTO_RENEW_STATE", false).set(isChecked);
                ClubWidgetHelper.dismissDialog(dialog);
                gotoRenew();
                // Tracking records the checkbox choice as on or off.
                trackRenew(isChecked);

            }
        });
        ClubWidgetHelper.showDialog(dialog);
    }


    /**
     * 续费
     */
    private void gotoRenew() {
        IKLog.info("EdenDoubleEdenLinkMicManager", "gotoRenew");
        // Sends the accept-cost message for the current user with the renew cost from
        // viewCallback; the uid falls back to 0 without a login service.
        if (liveModel == null || viewCallback == null) return;
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int currentUserId = loginService != null ? loginService.getUid() : 0;
        EdenLinkMessageSender.sendAcceptCost(viewCallback.getRoomId(), liveModel.id,
                currentUserId, viewCallback.getRenewCost());
    }


    /**
     * 尝试续费
     */
    @Override
    public void tryGoToRenew() {
        if (linkView != null) {
            IKLog.info("EdenDoubleEdenLinkMicManager", "tryGoToRenew" + linkView.getCurrentTime());
            // Renewal is sent only when the link view's current time is under 60 * 1000 = 60000;
            // for example 45000 renews and 60000 does not. Without a linkView nothing happens.
            if (linkView.getCurrentTime() < 60 * 1000) {
                gotoRenew();

            }
        }
    }

    private void trackRenew(boolean isChecked) {
        if (liveModel == null) return;
        TrackHoneyRenew trackHoneyRenew = new TrackHoneyRenew();
        trackHoneyRenew.live_id = liveModel.id;
        if (isChecked) {
            trackHoneyRenew.renew = "on";
        } else {
            trackHoneyRenew.renew = "off";
        }
        // Nothing is sent if no TrackDispatcher is registered.
        TrackDispatcher track = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (track != null) {
            track.sendTrackData(trackHoneyRenew);
        }
    }


    @Override
    public void release() {
        // View links are released and any pending charge is dropped, so a late charge event cannot
        // renew; unregister runs only while registered.
        if (linkView != null) {
            linkView.releaseLinks();
        }
        waitingCharge = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
