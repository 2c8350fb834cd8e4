/*
 * Shows the first of a sorted queue of live-room red packets, with sender portrait, a count badge
 * and a countdown until the packet opens, and opens a web dialog to grab it on tap. Lists come in
 * through pushRedPacket, which merges new entries by bonus_id, or through showResult, which
 * replaces the whole list; both sort and call refreshNowShow, which hands the head entry to
 * showRedPacketOrShowTime. That method derives two second counters from the server times n_t, s_t
 * and e_t and starts one countdown subscription that ticks both. When the open counter reaches
 * zero the image shakes; when the expiry counter reaches zero the timer stops and the presenter is
 * asked to reload. Reloads need both setPresenter and setLiveModel to have been called, and every
 * visibility change goes through setVisibilityWithNotify.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.helper.LiveRoleUtils;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.proxy.toc.RedPacketContract;
import com.quavatro.cyvozo.business.room.proxy.toc.model.IntHolder;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketModel;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.business.room.roompk.PkCountdown;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRedbagLiveRecv;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import rx.Subscription;

/**
 * TOC直播间红包层模块，承载头部、时间显示和红包图片显示。
 */
public class ToCRedPacketView extends CustomBaseViewRelative implements View.OnClickListener, RedPacketContract.RedPacketView {
    private static final String TAG = "ToCRedPacketView";
    private SimpleDraweeView headImage, redPacketImage;
    private TextView timeView, countView;
    private Subscription countDownSubscription;
    /**
     * showCountTime is the seconds until the packet opens (s_t - n_t) and refreshCountTime the
     * seconds until it expires (e_t - n_t); both drop by one on each countdown tick.
     */
    private int showCountTime, refreshCountTime;
    private RedPacketContract.RedPacketPresenter presenter;
    private ObjectAnimator shakeAnimator;
    private InKeWebDialog webDialog;
    private LiveModel liveModel;
    /**
     * Kept sorted after every merge or reload; index 0 is the entry on display.
     */
    private ArrayList<TocRedPacketModel> redPacketList = new ArrayList<>();
    private VisibilityListener visibilityListener;
    /**
     * Entry currently on display; refreshNowShow compares its bonus_id with the list head to
     * decide whether to restart the display.
     */
    private TocRedPacketModel nowShowModel;
    private SimpleDateFormat dateFormat;
    /**
     * While true, pushRedPacket ignores incoming lists; it is cleared when the dialog is
     * dismissed.
     */
    private boolean webDialogShowing = false;
    /**
     * Set true by refreshNowShow when the list has entries, and false when the list or a loaded
     * response is empty.
     */
    private boolean available = false;

    public ToCRedPacketView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_toc_red_packet;
    }

    @Override
    protected void initViews() {
        // The layer starts hidden and only appears once refreshNowShow finds packets.
        hideView();
        timeView = (TextView) findViewById(R.id.toc_red_packet_time);
        redPacketImage = (SimpleDraweeView) findViewById(R.id.toc_red_packet_image);
        countView = (TextView) findViewById(R.id.red_count);
        headImage = (SimpleDraweeView) findViewById(R.id.toc_red_packet_head);
        redPacketImage.setOnClickListener(this);
        dateFormat = new SimpleDateFormat("", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(""));
        initShakeAnimator();
    }

    private void initShakeAnimator() {
        // Each cycle swings the image through 10, 0, -10 and 0 degrees in 150 ms;
        // playShakeAnimation overwrites the repeat count before every start.
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(redPacketImage, PropertyValuesHolder.ofFloat(ROTATION, 10, 0, -10, 0));
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        shakeAnimator.setRepeatCount(5);
        shakeAnimator.setDuration(150);
    }

    public void refreshNowShow() {
        logDebug("toCredpacket refreshNowShow");
        // With nothing queued the layer is hidden, marked unavailable, and any running timer is
        // cancelled.
        if (this.redPacketList == null || this.redPacketList.size() == 0) {
            hideView();
            setAvail(false);
            stopCountDown();
            logDebug("toCredpacket refreshNowShow list.size == 0");
            return;
        }
        for (int i = 0; i < redPacketList.size(); i++) {
            TocRedPacketModel temp = this.redPacketList.get(i);
            if (temp != null) {
                logDebug("toCredpacket size:" + redPacketList.size() + "" + i + "\t show:" + (temp.s_t - temp.n_t) + "\t refresh:" + (temp.e_t - temp.n_t));
            }
        }
        setAvail(true);
        setVisibilityWithNotify(VISIBLE);
        // The sorted head is the candidate to show.
        TocRedPacketModel refreshModel = this.redPacketList.get(0);
        showRedCount();
        // The display restarts only when nothing is shown yet, the head has a different bonus_id,
        // or the current timer has run out. Re-pushing the same head while its countdown is still
        // running leaves the countdown untouched instead of resetting it.
        if (nowShowModel == null || refreshModel == null || !(nowShowModel.bonus_id.equals(refreshModel.bonus_id)) || refreshCountTime <= 0) {
            nowShowModel = refreshModel;
            showRedPacketOrShowTime(nowShowModel);
        } else {
            logDebug("toCredpacket refreshNowShow nowShowModel.bonus_id== %s " + nowShowModel.bonus_id);
            logDebug("toCredpacket refreshNowShow nowShowModel refreshCountTime :" + refreshCountTime);
        }
    }

    public void showRedPacketOrShowTime(TocRedPacketModel repacket) {
        logDebug("toCredpacket showRedPacketOrShowTime");
        if (repacket == null) {
            hideView();
            stopCountDown();
            logDebug("toCredpacket showRedPacketOrShowTime model is null ");
            return;
        }
        // Falls back to the local closed-packet drawable unless the icon is a URL beginning with
        // "http".
        if (TextUtils.isEmpty(repacket.bonus_icon_v2) || !repacket.bonus_icon_v2.startsWith("http")) {
            ImageLoader2.loadResource(redPacketImage, R.drawable.toc_red_packet_close_bg, false);
        } else {
            ImageLoader2.loadImage(repacket.bonus_icon_v2, redPacketImage, R.drawable.toc_red_packet_close_bg, 41, 50);
        }
        if (repacket.sender_info != null && !TextUtils.isEmpty(repacket.sender_info.portrait)) {
            headImage.setVisibility(VISIBLE);
            logDebug("toCredpacket show ICON:" + repacket.sender_info.portrait);
            ImageLoader2.loadImage(repacket.sender_info.portrait, headImage, -1, 22, 22);
        } else {
            logDebug("toCredpacket hide icon");
            headImage.setVisibility(GONE);
        }
        // Example: n_t=100, s_t=130, e_t=400 gives showCountTime 30 and refreshCountTime 300.
        refreshCountTime = repacket.e_t - repacket.n_t;
        showCountTime = repacket.s_t - repacket.n_t;
        logDebug("toCredpacket:refreshCountTime:" + refreshCountTime + "\tshowcountTime:" + showCountTime);
        // Wall-clock second at which the packet opens; onTick uses it to correct drift. The only
        // caller shown sets nowShowModel to repacket first, so this writes to the same object.
        nowShowModel.localStartTime = (int) (System.currentTimeMillis() / 1000) + showCountTime;
        // An already expired entry is dropped. The layer hides if nothing else is left, and a
        // fresh list is requested.
        if (refreshCountTime <= 0) {
            redPacketList.remove(repacket);
            if (CollectionUtils.isEmpty(redPacketList)) {
                hideView();
            }
            stopCountDown();
            logDebug("toCredpacket showRedPacketOrShowTime redpacket is timeout ");
            if (liveModel != null) {
                requestRedPacketList(liveModel.id);
            }
            return;
        }
        // If the packet is already open, the time text is hidden and the shake plays immediately.
        if (showCountTime <= 0) {
            timeView.setText("");
            timeView.setVisibility(GONE);
            countTimeOver();
        } else {
            timeView.setText(formatCountDown(showCountTime));
            timeView.setVisibility(VISIBLE);
        }
        // The timer runs for the packet's whole lifetime up to expiry, not just until it opens.
        startCountDown(refreshCountTime);
    }

    public void countTimeOver() {
        logDebug("toCredpacket countTimeOver");
        timeView.setText("");
        timeView.setVisibility(GONE);
        playShakeAnimation();
    }

    private void playShakeAnimation() {
        if (shakeAnimator == null) {
            return;
        }
        // Exactly zero means the countdown has just reached the opening moment, so the image plays
        // 6 cycles (900 ms). A negative count means it was already open when shown, so it plays 2
        // cycles (300 ms).
        if (showCountTime == 0) {
            shakeAnimator.setRepeatCount(5);
            IKLog.verbose(shakeAnimator.getRepeatCount() + "");
        } else {
            shakeAnimator.setRepeatCount(1);
            IKLog.verbose(shakeAnimator.getRepeatCount() + "");
        }
        shakeAnimator.start();
    }

    private void hideView() {
        setVisibilityWithNotify(GONE);
    }

    private void setVisibilityWithNotify(int toBeChanged) {
        int oldVisiblity = getVisibility();
        setVisibility(toBeChanged);
        // Listeners are told only about real changes; the EventBus IntHolder carries 0 for GONE
        // and 1 for any other state.
        if (toBeChanged != oldVisiblity) {
            EventBus.getDefault().post(new IntHolder(toBeChanged == GONE ? 0 : 1));
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(toBeChanged);
            }
        }
    }

    private void requestRedPacketList(String liveId) {
        logDebug("toCredpacket getRedPacketListFormNet");
        if (presenter != null) {
            presenter.loadRedPackets(liveId);
        }
    }

    private void startCountDown(int timeSecond) {
        logDebug("toCredpacket startCountDown timeSecond:" + timeSecond);
        // Cancels any earlier subscription, so only one timer decrements the counters.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
        countDownSubscription = PkCountdown.countdownWithTick(timeSecond, new PkCountdown.CountdownListener() {
            @Override
            public void onTick(Integer tick) {
                refreshCountTime--;
                //2次纠正时间
                showCountTime--;
                // When the ones digit of the remaining count is 3 or 7, the count is re-derived
                // from localStartTime. For example, a count of 13 when the clock says 11 seconds
                // remain is set to 11. Negative counts give negative remainders and never match,
                // so no correction runs after opening.
                if (showCountTime % 10 == 3 || showCountTime % 10 == 7) {
                    int nowTime = (int) (System.currentTimeMillis() / 1000);
                    int setTime = nowShowModel.localStartTime - nowTime;
                    //强制与缓存比较
                    if (setTime >= 0) {
                        showCountTime = setTime;
                    }
                }
                if (refreshCountTime <= 0) {
                    stopCountDown();
                    //隐藏前检查缓存
                    if (CollectionUtils.isEmpty(redPacketList) || redPacketList.size() == 1) {
                        hideView();
                    }
                    logDebug("toCredpacket startCountDown refreshCountTime <= 0");
                    requestRedPacketList(liveModel.id);
                    return;
                }
                // Zero fires the opening shake exactly once; negative counts skip the text update,
                // so the label stays hidden.
                if (showCountTime == 0) {
                    logDebug("toCredpacket startCountDown showcountTime == 0");
                    countTimeOver();
                } else if (showCountTime > 0) {
                    timeView.setVisibility(VISIBLE);
                    timeView.setText(formatCountDown(showCountTime));
                }
            }
        });
    }

    private void stopCountDown() {
        logDebug("toCredpacket stopCountDown");
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        countDownSubscription = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toc_red_packet_image) {
            if (!Network.isNetworkAvailable(getContext())) {
                ToastUtils.show("");
                return;
            }
            // Wider-than-tall metrics are treated as landscape, where grabbing is refused.
            if (AppContext.getDisplayMetrics().widthPixels > AppContext.getDisplayMetrics().heightPixels) {
                ToastUtils.show("横屏模式下不支持该操作！");
                return;
            }
            if (nowShowModel == null) {
                return;
            }
            // The grab page URL comes from the displayed entry and is given query parameters in
            // showWebDialog.
            showWebDialog(nowShowModel.grab_url);
        }
        // Reached only when none of the checks above returned; the receive event is tracked for
        // audio rooms only.
        if (LiveTypeUtils.isAudioRoom(liveModel)) {
            TrackRedbagLiveRecv tracker = new TrackRedbagLiveRecv();
            tracker.live_id = liveModel.id;
            tracker.live_uid = liveModel.creator != null ? String.valueOf(liveModel.creator.id) : "";
            tracker.role = LiveRoleUtils.getAdminRole(liveModel);
            RoomTracker.track(tracker);
        }
    }

    public String formatCountDown(long time) {
        // Seconds are turned into milliseconds for the formatter, and the absolute value is taken
        // so a negative count formats like a positive one.
        return dateFormat.format(Math.abs(time) * 1000);
    }

    public void setAvail(boolean avail) {
        available = avail;
    }

    /**
     * 显示web对话框
     */
    private void showWebDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A second tap while the dialog is up does not open another one.
        if (null != webDialog && webDialog.isShowing()) {
            return;
        }
        if (liveModel != null && liveModel.creator != null && nowShowModel != null) {
            // Parameters are joined with "&" when the URL already has a query and with "?"
            // otherwise. For example, "x?a=1" becomes "x?a=1&liveid=…". The countdown parameter
            // passes the current showCountTime.
            boolean found = url.contains("?");
            if (LiveTypeUtils.isAudioRoom(liveModel)) {
                url = url + (found ? "&" : "?") + "liveid=" + liveModel.id + "&publisher=" + liveModel.creator.id + "&bonus_source=" + 1700 + "&rpid=" + nowShowModel.bonus_id + "&countdown=" + showCountTime;
            } else {
                url = url + (found ? "&" : "?") + "liveid=" + liveModel.id + "&publisher=" + liveModel.creator.id + "&rpid=" + nowShowModel.bonus_id + "&countdown=" + showCountTime;
            }
        }
        WebKitDialogParam param = new WebKitDialogParam(url);
        param.setCanceledOnTouchOutside(true);
        param.setFullScreen(true);
        param.setGravity(Gravity.CENTER);
        param.setTitleCloseShow(false);
        webDialog = new InKeWebDialog(getContext(), param);
        final String tempUrl = url;
        webDialog.setOnShowListener(dialog -> trackLivePopShow(tempUrl, dialog));
        webDialog.setOnDismissListener(this::onWebDialogDismiss);
        // The layer is hidden while the dialog is open; dismissal requests a reload, which shows
        // it again if packets remain.
        hideView();
        webDialog.show();
        // Set after show so that pushRedPacket drops incoming lists while the user is in the grab
        // page.
        webDialogShowing = true;
    }

    /**
     * web对话框曝光统计
     */
    private static void trackLivePopShow(String url, DialogInterface dialog) {
        // Reads the room from RoomManager rather than the liveModel field, and skips tracking when
        // there is no live or creator.
        RoomManager roomManager = RoomManager.ins();
        if (roomManager.currentLive == null || roomManager.currentLive.creator == null) {
            return;
        }

        TrackLivePopView tracker = new TrackLivePopView();
        tracker.live_id = roomManager.currentLive.id;
        tracker.live_uid = String.valueOf(roomManager.currentLive.creator.id);
        tracker.id = url;
        RoomTracker.track(tracker);
    }

    private void onWebDialogDismiss(DialogInterface dialog) {
        // Reloads the list after the grab page closes, because the packet may have been taken or
        // expired meanwhile.
        if (liveModel != null) {
            requestRedPacketList(liveModel.id);
        }
        webDialogShowing = false;
    }

    /**
     * 设置Presenter
     */
    public void setPresenter(RedPacketContract.RedPacketPresenter iPresenter) {
        this.presenter = iPresenter;
    }

    public void pushRedPacket(ArrayList<TocRedPacketModel> redPacketArrayList) {
        logDebug("toCreddata pushRedPacket");
        // Incoming lists are dropped while the grab dialog is open or when they are empty.
        if (webDialogShowing || redPacketArrayList.size() == 0) {
            logDebug("toCredpacket list.size() == 0");
            return;
        }
        if (redPacketList == null) {
            redPacketList = new ArrayList<>();
        }
        // Entries whose bonus_id is already queued are skipped. The map is not updated inside the
        // loop, so repeats within the same incoming batch are all added.
        Map<String, Boolean> tempMap = new HashMap<>();
        for (TocRedPacketModel redPacketModel : redPacketList) {
            tempMap.put(redPacketModel.bonus_id, true);
        }
        for (TocRedPacketModel redPacketModel : redPacketArrayList) {
            Boolean has = tempMap.get(redPacketModel.bonus_id);
            if (has == null) {
                redPacketList.add(redPacketModel);
            }
        }
        // Sorting uses the model's own ordering, so the head may change and refreshNowShow decides
        // whether to restart the display.
        Collections.sort(redPacketList);
        refreshNowShow();
    }

    public void setLiveModel(LiveModel liveModel) {
        // A null model or one without a creator is ignored, and the previous model is kept.
        if (liveModel != null && liveModel.creator != null) {
            this.liveModel = liveModel;
        }
    }

    @Override
    public void showError() {
        // Also used by showResult and onStop to empty the queue before it is replaced or torn
        // down.
        if (redPacketList != null) {
            redPacketList.clear();
        }
    }

    @Override
    public void showResult(BaseModel model) {
        logDebug("toCreddata refreshData：" + (model == null ? "empty" : model.toString()));
        // Clears the old list first, so a loaded response replaces the queue instead of merging
        // with it.
        TocRedPacketRequstModel toCRedpacketBase = (TocRedPacketRequstModel) model;
        showError();
        // An empty or malformed response hides the layer and stops the timer.
        if (toCRedpacketBase == null || toCRedpacketBase.data == null || toCRedpacketBase.data.bonus_list == null || toCRedpacketBase.data.bonus_list.size() == 0) {
            logDebug("toCredpacket refreshData not avail");
            setAvail(false);
            hideView();
            stopCountDown();
            return;
        }
        redPacketList.addAll(toCRedpacketBase.data.bonus_list);
        Collections.sort(redPacketList);
        refreshNowShow();
    }

    private void showRedCount() {
        logDebug("toCredpacket showRedCount");
        if (countView == null) {
            logDebug("toCredpacket showRedCount null");
            return;
        }
        if (CollectionUtils.isEmpty(redPacketList)) {
            logDebug("toCredpacket showRedCount empty");
            countView.setVisibility(GONE);
            return;
        }
        int size = redPacketList.size();
        // Counts only non-null entries that have not expired by server time. For example, with 3
        // entries and one whose e_t <= n_t, the size is 2.
        for (int i = 0; i < redPacketList.size(); i++) {
            TocRedPacketModel tempModel = redPacketList.get(i);
            if (tempModel == null || (redPacketList.get(i).e_t - tempModel.n_t <= 0)) {
                logDebug("toCredpacket showRedCount 失效 i:" + i);
                size--;
            }
        }
        logDebug("toCredpacket showRedCount size:" + size);
        // The badge is hidden for zero or one live entry, and shows "···" above 99.
        if (size <= 1) {
            countView.setVisibility(GONE);
        } else if (size > 99) {
            countView.setVisibility(VISIBLE);
            countView.setText("···");
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(size + "");
        }
    }

    public void hideLoading() {
    }

    public void onPause() {
    }

    public void onStop() {
        // Stops the timer, empties the queue and hides the layer. Dismissing the dialog fires
        // onWebDialogDismiss, which clears webDialogShowing and may request a reload. Any
        // exception from dismiss is swallowed.
        stopCountDown();
        showError();
        hideView();
        if (webDialog != null) {
            try {
                webDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void onResume() {
    }

    /**
     * 设置可见性变化监听
     */
    public void setVisibleChange(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Receives VISIBLE or GONE from setVisibilityWithNotify, and only when visibility actually
     * changed.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visible);
    }

    private void logDebug(String msg) {
        // Messages go out at verbose level in debug builds and at info level otherwise.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose(msg);
        } else {
            IKLog.info(msg);
        }
    }
}
