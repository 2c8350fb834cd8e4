/*
 * Drives the free-gift feature of a live room: it fetches and caches the gift info, counts a
 * repeating one-second timer on a Handler, and sends gifts when the icon is clicked. When the
 * count reaches timerDurationMs, a gift-info request with source "timer" is made and its result
 * posted on EventBus as a FreeGiftInfoHolder. Each click sends a gift at once and also restarts a
 * 1.5-second SEND message, so a run of clicks shares one sendId and ends in one sendPolyChat call.
 * A live model and loaded gift info are needed before clicks do anything.
 */
package com.quavatro.cyvozo.business.room.freegift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftApi;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftInfoApi;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftSendApi;
import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftInfoHolder;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftInfoModel;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftSendModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftFreeClick;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

import de.greenrobot.event.EventBus;

/**
 * Desc 免费礼物逻辑管理
 */
public class FreeGiftManager {

    private static final int TIMER = 1000;
    private static final int SEND = 1001;

    /**
     * Tick limit, compared directly with the tick count; default 300000, replaced by
     * timer_duration whenever requestGiftInfo gets data.
     */
    private long timerDurationMs = 1000 * 60 * 5;
    /**
     * Number of TIMER ticks handled since the last reset; each tick is scheduled one second after
     * the previous.
     */
    private int elapsedSeconds = 0;
    private FreeGiftInfoModel.FreeGiftInfoEntity giftInfo;
    private LiveModel liveModel;
    private FreeGiftInfoApi provider;
    private String sendId;
    /**
     * -1 means no send batch is open; set to the click time when a batch starts and back to -1
     * once SEND fires.
     */
    private long lastSendTimeMs = -1;
    private boolean countDownEnabled;
    /**
     * Gates scheduleTick: while false, no tick is scheduled and a running timer stops at its next
     * tick.
     */
    private boolean iconShown;
    private String rankUrl;

    private FreeGiftAnimator animator;
    private CountDownListener listener;
    private GiftInfoListener infoListener;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER:
                    elapsedSeconds++;
                    if (listener != null) {
                        // Progress and remaining values come from the raw tick count against
                        // timerDurationMs, e.g. tick 60 with a limit of 300 gives 0.2 and 240;
                        // with countDownEnabled false the remaining value is -1.
                        float v = (elapsedSeconds * 1f / timerDurationMs);
                        long remainingTimeMs = timerDurationMs - elapsedSeconds;
                        if (countDownEnabled) {
                            listener.countDown(v, remainingTimeMs);
                        } else {
                            listener.countDown(v, -1);
                        }
                    }
                    // onTick runs after the listener so the listener sees the count before any
                    // reset.
                    onTick(elapsedSeconds);
                    break;
                case SEND:
                    // The batch is sent only if a live and gift info exist; toUid stays 0 when the
                    // live has no creator.
                    if (liveModel != null && giftInfo != null) {
                        int toUid = 0;
                        if (liveModel.creator != null) {
                            toUid = liveModel.creator.id;
                        }
                        FreeGiftApi.sendPolyChat(sendId, giftInfo.gift_id, liveModel.id, toUid).subscribe(res -> onSendResult(res));
                    }
                    // Closing the batch here makes the next click start a new sendId.
                    lastSendTimeMs = -1;
                    break;
                default:
                    break;

            }
        }

        private void onSendResult(HttpResponse2 res) {
        }
    };

    /**
     * Keeps ticking until the count reaches the limit, then zeroes the count and asks the server
     * with source "timer"; no further tick is scheduled on that path.
     */
    private void onTick(int time) {
        if (time < timerDurationMs) {
            scheduleTick();
        } else {
            elapsedSeconds = 0;
            requestGiftInfoBySource("timer", info -> postGiftEvent(info));
        }
    }

    /**
     * Wraps info, which may be null, in a holder marked hasInfo and posts it to the default
     * EventBus.
     */
    private static void postGiftEvent(FreeGiftInfoModel.FreeGiftInfoEntity info) {
        FreeGiftInfoHolder holder = new FreeGiftInfoHolder();
        holder.info = info;
        holder.hasInfo = true;
        EventBus.getDefault().post(holder);
    }

    public FreeGiftManager() {
        provider = new FreeGiftInfoProvider();
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setAnimationHost(FreeGiftAnimator.AnimationHost host) {
        // The animator is created on the first call and kept; later calls only rebind the host.
        if (animator == null) {
            animator = new FreeGiftAnimator();
        }
        this.animator.bindHost(host);
    }

    public void showBurstAt(View view) {
        // Does nothing until setAnimationHost has been called; the same holds for
        // showFloatingGifts.
        if (animator == null) {
            return;
        }
        animator.showBurst(view);
    }

    public void showFloatingGifts(Context context, int count) {
        if (animator == null) {
            return;
        }
        animator.showFloating(context, count);
    }

    public void setIconShown(boolean iconShown) {
        this.iconShown = iconShown;
    }

    /**
     * The listener that gets the gift info from now on; the info is fetched at once for it.
     */
    public void setInfoListener(GiftInfoListener listener) {
        this.infoListener = listener;
        requestGiftInfo(listener);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Schedules one TIMER message a second from now, unless the icon is hidden or a tick is
     * already pending, so repeated calls never stack ticks.
     */
    public void scheduleTick() {
        if (!iconShown) {
            return;
        }
        if (!uiHandler.hasMessages(TIMER)) {
            uiHandler.sendEmptyMessageDelayed(TIMER, 1000);
        }
    }

    public void start() {
        reset();
        scheduleTick();
    }

    public void stop() {
        // Removes every pending message, including a SEND waiting to close a click batch.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void resume() {
        // Continues from the current count, unlike start, which zeroes it first.
        scheduleTick();
    }


    public void reset() {
        uiHandler.removeCallbacksAndMessages(null);
        elapsedSeconds = 0;
    }

    public void pause() {
        // Same as reset: pending ticks and sends are dropped and the count goes back to zero.
        reset();
    }

    public void requestGiftInfo(final GiftInfoListener listener) {
        if (provider != null) {
            provider.loadFreeGiftInfo(new HttpCallback<FreeGiftInfoModel>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(FreeGiftInfoModel freeGiftInfoModel, int code) {
                    // A null model changes nothing; otherwise giftInfo is replaced, and when data
                    // is present the rank URL and timer limit are taken from it.
                    if (freeGiftInfoModel == null) {
                        return;
                    }
                    giftInfo = freeGiftInfoModel.data;
                    if (giftInfo != null) {
                        rankUrl = giftInfo.gift_rank_url;
                        if (listener != null) {
                            // The icon flag is updated only when a listener was passed; it is true
                            // only for icon_status 1.
                            iconShown = giftInfo.icon_status == 1;
                            listener.onGetGiftInfo(giftInfo);
                        }
                        timerDurationMs = giftInfo.timer_duration;
                    }
                }
            });
        }
    }


    public void requestGiftInfoBySource(String source, final GiftInfoListener listener) {
        if (provider != null) {
            provider.loadFreeGiftInfo(source, new HttpCallback<FreeGiftInfoModel>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(FreeGiftInfoModel model, int code) {
                    // Unlike requestGiftInfo, a null model or data clears giftInfo, which then
                    // blocks clicks until new info arrives.
                    giftInfo = model == null ? null : model.data;
                    if (giftInfo != null) {
                        if (!TextUtils.isEmpty(giftInfo.receive_tips)) {
                            ToastUtils.show(giftInfo.receive_tips);
                        }
                    }
                    // A null listener falls back to the one set by setInfoListener, which may also
                    // be null.
                    GiftInfoListener target = listener != null ? listener : infoListener;
                    if (target != null) {
                        target.onGetGiftInfo(giftInfo);
                    }
                }
            });
        }

    }

    public void onGiftClicked(final GiftSendListener listener, Activity activity) {
        if (liveModel == null || giftInfo == null) {
            return;
        }
        TrackGiftFreeClick click = new TrackGiftFreeClick();
        // With no gifts left, a click opens the rank page instead of sending and is tracked with
        // icon_status "2" when the server status is 0, else "0".
        if (giftInfo.num < 1) {
            if (activity != null) {
                // The gift's own rank URL wins and the cached rankUrl is the fallback; the creator
                // id is appended as pub_uid after "?" or "&" depending on whether the URL already
                // has a query.
                if ((!TextUtils.isEmpty(giftInfo.gift_rank_url) || !TextUtils.isEmpty(rankUrl)) && liveModel.creator != null) {
                    String url = giftInfo.gift_rank_url;
                    if (TextUtils.isEmpty(url)) {
                        url = rankUrl;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        url = url + (url.contains("?") ? "&" : "?") + "pub_uid=" + liveModel.creator.id;
                        WebKitDialogParam param = new WebKitDialogParam(url);
                        param.setAllCorner(true);
                        DMGT.showWebDialog(activity, param);
                    }
                }
            }
            click.icon_status = giftInfo.icon_status == 0 ? "2" : "0";
            RoomTracker.track(click);
            return;
        }
        // Scheduling comes before the send so sendId is set for this click's batch; each click is
        // still sent on its own and tracked with icon_status "1".
        scheduleSendAfterDelay();
        int toUid = 0;
        if (liveModel.creator != null) {
            toUid = liveModel.creator.id;
        }
        FreeGiftSendApi.sendFreeGift(toUid, giftInfo.gift_id, liveModel.id, sendId)
                .subscribe(response -> handleSendResponse(listener, (HttpResponse2) response));
        click.icon_status = "1";
        RoomTracker.track(click);
    }

    /**
     * On success the returned id, count and status overwrite giftInfo before the listener gets it;
     * otherwise any server error message is shown as a toast.
     */
    private void handleSendResponse(final GiftSendListener listener, HttpResponse2 response) {
        if (response.getResultEntity() != null && ((FreeGiftSendModel) response.getResultEntity()).data != null) {
            applySendEntity(((FreeGiftSendModel) response.getResultEntity()).data);
            if (listener != null) {
                listener.onGiftSend(giftInfo);
            }
        } else if (!TextUtils.isEmpty(response.getErrorMessage())) {
            ToastUtils.show(response.getErrorMessage());
        }
    }

    private void applySendEntity(FreeGiftSendModel.FreeGiftSendEntity data) {
        if (data == null) {
            return;
        }
        if (giftInfo == null) {
            // Creates the entity when giftInfo was cleared meanwhile, so the listener still gets a
            // non-null object.
            giftInfo = new FreeGiftInfoModel.FreeGiftInfoEntity();
        }
        giftInfo.gift_id = data.gift_id;
        giftInfo.num = data.num;
        giftInfo.icon_status = data.icon_status;
    }

    public void setCountDownEnabled(boolean enabled) {
        this.countDownEnabled = enabled;
    }

    /**
     * The first click of a batch stamps the time and a new sendId; every click restarts the
     * 1.5-second delay, so clicks at 0, 1000 and 2000 ms give one SEND at 3500 ms using the id
     * made at 0.
     */
    private synchronized void scheduleSendAfterDelay() {
        if (lastSendTimeMs == -1) {
            lastSendTimeMs = System.currentTimeMillis();
            generateSendId();
        }
        uiHandler.removeMessages(SEND);
        uiHandler.sendEmptyMessageDelayed(SEND, 1500);
    }

    private void generateSendId() {
        // The id is the current time in milliseconds as a decimal string.
        sendId = System.currentTimeMillis() + "";
    }

    public interface CountDownListener {
        void countDown(float fraction, long second);
    }

    public interface GiftInfoListener {
        void onGetGiftInfo(FreeGiftInfoModel.FreeGiftInfoEntity entity);
    }

    public interface GiftSendListener {
        void onGiftSend(FreeGiftInfoModel.FreeGiftInfoEntity entity);
    }

}
