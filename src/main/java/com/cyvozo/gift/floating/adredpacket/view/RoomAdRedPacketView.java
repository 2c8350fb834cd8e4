/*
 * Shows a floating red-packet overlay in a live room, driven by RoomAdRedPacketPushEvent messages
 * that EventBus delivers on the main thread while the view is attached. Event type 1 shows a hint,
 * but only when needInfo is set; type 2 shows a claim prompt; type 3 updates the hint text.
 * lastTid and showing keep a packet from being shown twice or on top of another one. Tapping the
 * hint either opens a confirm dialog or asks the presenter for the packet. The
 * AdRedPacketResultListener methods, which this view hands to its presenter, either start a
 * countdown or slide up the result card. Timers posted on one main-looper handler end the display
 * through resetState, and all of them are cleared when the card is dismissed or the view detaches.
 */
package com.cyvozo.gift.floating.adredpacket.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.floating.FloatingDispatcher;
import com.cyvozo.gift.floating.adredpacket.callback.ActionCallback;
import com.cyvozo.gift.floating.adredpacket.presenter.RoomAdRedPacketPresenter;
import com.cyvozo.gift.floating.adredpacket.domain.RoomAdRedPacketPushEvent;
import com.cyvozo.gift.floating.adredpacket.entity.AdRedPacketResultModel;
import com.cyvozo.gift.floating.adredpacket.entity.RoomAdRedPacketPushModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 广告红包浮层View
 */

public class RoomAdRedPacketView extends CustomBaseViewRelative implements View.OnClickListener, FloatingDispatcher.FloatingListener, AdRedPacketResultListener {

    /**
     * Root layout; it only becomes a tap target for closing the card after showContainer sets its
     * click listener.
     */
    private RelativeLayout container;
    private RelativeLayout adHintContainer;
    private RelativeLayout getAdRedPacketContainer;
    private SimpleDraweeView imgAdRedPacket;
    private SimpleDraweeView imgAdRedPacketGo;
    private TextView hintText;
    private TextView getText;
    private TextView getNum;

    /**
     * Read once in initViews and used as the off-screen start and end of the card's slide
     * animation.
     */
    private int screenHeight;

    public final static String TAG = "RoomAdRedPacketView";
    private RoomAdRedPacketPresenter presenter;
    private RoomAdRedPacketPushModel pushModel;
    private LiveModel liveModel;
    /**
     * When true, the push hint and the confirm dialog are used; when false, tapping the hint
     * requests the packet directly. Set through setNeedInfo.
     */
    private boolean needInfo = false;

    /**
     * Bound to the main looper so every posted runnable may touch views; the hide, countdown and
     * dismiss runnables share it, so removeCallbacksAndMessages(null) cancels them together.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private SimpleDateFormat timeFormat;

    /**
     * Seconds left, written by onPushResult and decremented once per second by countdownRunnable.
     */
    private long countdownSeconds;

    /**
     * True from the moment a type-1 or type-2 event is handled until resetState; while it is true,
     * a type-2 event with a new tid is ignored.
     */
    private boolean showing = false;

    private ActionCallback listener;

    /**
     * Total display time in seconds, taken from the first type-3 update. It is set only while 0,
     * and no method here sets it back, so later updates do not restart the long hide timer.
     */
    private long totalDuration = 0;

    /**
     * tid of the last packet handled; an event that repeats it is dropped. Cleared only by reset.
     */
    private String lastTid;

    public RoomAdRedPacketView(Context context) {
        super(context);
    }

    public RoomAdRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_red_packet;
    }

    @Override
    protected void initViews() {
        container = (RelativeLayout) findViewById(R.id.container);

        adHintContainer = (RelativeLayout) findViewById(R.id.ad_hint_container);
        adHintContainer.setOnClickListener(this);

        getAdRedPacketContainer = (RelativeLayout) findViewById(R.id.get_ad_red_packet_container);
        getAdRedPacketContainer.setOnClickListener(this);

        imgAdRedPacket = (SimpleDraweeView) findViewById(R.id.img_ad_red_packet);
        imgAdRedPacketGo = (SimpleDraweeView) findViewById(R.id.img_ad_red_packet_go);
        imgAdRedPacketGo.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_test_a);

        getText = (TextView) findViewById(R.id.img_ad_red_packet_get_text);
        getNum = (TextView) findViewById(R.id.img_ad_red_packet_get_num);

        // The presenter is given this view, which implements AdRedPacketResultListener.
        presenter = new RoomAdRedPacketPresenter(this);
        // Formats durations as minutes and seconds only. A whole-hour zone offset leaves mm:ss
        // unchanged, and anything of an hour or more wraps: 3725 seconds shows as 02:05.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
        screenHeight = AppContext.getScreenSize().getHeight();
    }


    /**
     * 主播广告红包文案
     */
    public void showPushPacket(RoomAdRedPacketPushModel item) {
        if (item == null) {
            return;
        }
        // pushModel is stored even when needInfo is false, so a later tap can still send its tid.
        pushModel = item;
        if (!needInfo) return;
        String content = !StringUtils.isBlank(item.c) ? item.c : getResources().getString(R.string.ad_red_packet_creator_hint);
        hintText.setText(content);
        // Display time in seconds is taken as |et - st|. For example, st = 100 and et = 160 posts
        // hideRunnable 60,000 ms later; a zero span posts no timer.
        long duration = Math.abs((item.et - item.st));
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration * 1000);
        }
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
        FloatingDispatcher.getInstance().dispatch(this, true);
    }

    /**
     * 观众侧领取广告红包文案
     */
    public void showGetPacket(RoomAdRedPacketPushModel item) {
        if (item == null) return;
        pushModel = item;
        String content = !StringUtils.isBlank(item.pre_c) ? item.pre_c : getResources().getString(R.string.ad_red_packet_get);
        hintText.setText(content);
        long duration = Math.abs((item.et - item.st));
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration * 1000);
        }
        FloatingDispatcher.getInstance().dispatch(this, true);
        if (!TextUtils.isEmpty(pushModel.button))
            ImageLoader2.loadImage(pushModel.button, imgAdRedPacketGo, 0, 160, 40);
        if (!TextUtils.isEmpty(pushModel.image))
            ImageLoader2.loadImage(pushModel.image, imgAdRedPacket, 0, 280, 400);
    }

    /**
     * Handles type-3 events: stops the countdown, starts the long hide timer at most once, and
     * shows the state text carried by the event.
     */
    private void updatePacketState(RoomAdRedPacketPushModel item) {
        if (item == null) {
            return;
        }
        pushModel = item;
        handler.removeCallbacks(countdownRunnable);
        if (totalDuration == 0) {
            totalDuration = Math.abs(item.et - item.st);
            handler.postDelayed(hideRunnable, totalDuration * 1000);
        }
        // finish 0 just shows the new text; finish 1 with text shortens the remaining display to
        // 10 seconds from now; other values change nothing.
        switch (item.finish) {
            case 0:
                hintText.setText(item.c);
                break;
            case 1:
                if (!TextUtils.isEmpty(item.c)) {
                    hintText.setText(item.c);
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, 10 * 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown only when needInfo is set.
     */
    private void showConfirmDialog() {
        if (needInfo) {
            // Without content text there is nothing to confirm, so no dialog opens.
            if (pushModel == null || TextUtils.isEmpty(pushModel.c)) return;
            InkeDialogTwoButton mDialog = new InkeDialogTwoButton(this.getContext());
            mDialog.setTitle(pushModel.pop_t);
            mDialog.setContent(pushModel.pop_c);
            mDialog.setLeftBtnText(getContext().getString(R.string.ad_red_packet_dialog_left_content));
            mDialog.setRightBtnText(getContext().getString(R.string.ad_red_packet_dialog_right_content));
            // Not cancelable, so the dialog is only left through one of its two buttons.
            mDialog.setCancelable(false);
            mDialog.setRightBtnTextColor(context.getResources().getColor(R.color.inke_color_1));
            mDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton instance) {
                    // Cancel sends 0 and frees the overlay at once; confirm sends 1 and leaves
                    // showing and the hint as they are.
                    if (liveModel != null && pushModel != null)
                        presenter.agreePushRedPacket(liveModel.id, pushModel.tid, 0);
                    resetState();
                    instance.dismiss();
                }

                @Override
                public void onConfirm(InkeDialogTwoButton instance) {
                    if (liveModel != null && pushModel != null)
                        presenter.agreePushRedPacket(liveModel.id, pushModel.tid, 1);
                    instance.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Needs both the room id and the packet tid; without either, the tap does nothing.
     */
    private void requestPacket() {
        if (liveModel != null && pushModel != null)
            presenter.getPushRedPacket(liveModel.id, pushModel.tid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach ties event delivery to the window lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        FloatingDispatcher.getInstance().dispatch(this, false);
        // Drops every pending hide, countdown and dismiss runnable, so none of them runs against a
        // detached view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * greenrobot EventBus delivers this on the main thread because of the onEventMainThread name.
     */
    public void onEventMainThread(RoomAdRedPacketPushEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 1:
                // A repeated tid is dropped before anything else happens.
                if (event.pushModel == null || event.pushModel.tid.equals(lastTid)) return;
                lastTid = event.pushModel.tid;
                // showing is set even when another packet is already up, and the listener is told
                // only when the hint is actually shown.
                if (event.pushModel != null && !showing) {
                    showPushPacket(event.pushModel);
                    if (listener != null && liveModel != null)
                        listener.onAction(liveModel.id, event.pushModel.tid);
                }
                showing = true;
                break;
            case 2:
                if (event.pushModel != null) {
                    // A new tid is ignored while another packet is showing, and the same tid is
                    // always ignored.
                    if (!event.pushModel.tid.equals(lastTid)) {
                        if (showing) {
                            return;
                        }
                    } else return;
                    showing = true;
                    lastTid = event.pushModel.tid;
                    showGetPacket(event.pushModel);
                }
                break;
            case 3:
                if (event.pushModel != null) {
                    // Type 3 is handled regardless of showing or lastTid.
                    updatePacketState(event.pushModel);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ad_hint_container) {
            // Tapping the hint cancels its auto-hide timer.
            handler.removeCallbacks(hideRunnable);
            if (needInfo)
                showConfirmDialog();
            else
                requestPacket();
        }

        if (vId == R.id.get_ad_red_packet_container || vId == R.id.img_ad_red_packet_go) {
            if (pushModel != null && !TextUtils.isEmpty(pushModel.url)) {
                // An empty h5_t falls back to the built-in title.
                String title = TextUtils.isEmpty(pushModel.h5_t) ? "红包" : pushModel.h5_t;
                WebKitParam param = new WebKitParam(pushModel.url, title, "room");
                ServiceLocator.getInstance().buildRoute(getContext(), "inke://pname=web_view_activity")
                        .withParam("WebKitParam", param).navigate();
            }
            // The card is hidden whether or not a page was opened.
            hideContainer();
        }
        // container only reaches this point after showContainer has registered the listener.
        if (vId == R.id.container) {
            hideContainer();
        }
    }

    /**
     * A null liveModel keeps the one already set.
     */
    public void setNeedInfo(boolean needInfo, LiveModel liveModel) {
        this.needInfo = needInfo;
        if (liveModel != null)
            this.liveModel = liveModel;
    }

    @Override
    public void onPushResult(AdRedPacketResultModel result) {
        // Hint taps stay disabled until resetState turns them back on.
        adHintContainer.setClickable(false);
        if (result == null) {
            resetState();
            return;
        }
        if (result.overtime == 1) {
            ToastUtils.show(result.c);
            resetState();
            return;
        }
        // Countdown length in seconds. Spans of two minutes or more lose 2 seconds: et - st = 180
        // gives 178, shown as 02:58, while 119 stays 119.
        countdownSeconds = (result.et - result.st);

        if (countdownSeconds >= 2 * 60) {
            countdownSeconds = countdownSeconds - 2;
        }

        // A missing start time, a missing end time or a negative span frees the overlay instead of
        // counting down.
        if (result.et == 0 || result.st == 0 || countdownSeconds < 0) {
            resetState();
            return;
        }
        hintText.setVisibility(View.VISIBLE);
        adHintContainer.setVisibility(VISIBLE);
        adHintContainer.setAlpha(1f);
        hintText.setText(formatCountdown(countdownSeconds));
        // The first tick runs as soon as the looper reaches it, and later ticks follow every 1000
        // ms.
        handler.post(countdownRunnable);
    }

    @Override
    public void onGetResult(AdRedPacketResultModel result) {

        adHintContainer.setClickable(false);

        if (result == null) {
            resetState();
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getText.getLayoutParams();
        // success 0 shows the failure text f_c with no amount; success 1 with ext type 1 shows s_c
        // and the diamond amount; every other case hides the amount.
        switch (result.success) {
            case 0:
                getNum.setVisibility(View.GONE);
                // Adding 0.5 before the int cast rounds a non-negative pixel value to the nearest
                // whole pixel.
                layoutParams.bottomMargin = (int) (AndroidUnit.DP.toPx(82) + 0.5f);
                getText.setLayoutParams(layoutParams);
                if (pushModel != null)
                    getText.setText(pushModel.f_c);
                break;
            case 1:
                if (result.ext != null && result.ext.type == 1) {
                    if (pushModel != null)
                        getText.setText(pushModel.s_c);
                    String diamond = getContext().getResources().getString(R.string.diamond);
                    getNum.setText(String.format(Locale.US, diamond, Integer.toString(result.ext.num)));
                    getNum.setVisibility(View.VISIBLE);
                    // A larger bottom margin, 91dp against 82dp, raises the text while the amount
                    // is visible.
                    layoutParams.bottomMargin = (int) (AndroidUnit.DP.toPx(91) + 0.5f);
                    getText.setLayoutParams(layoutParams);
                } else {
                    getNum.setVisibility(View.GONE);
                    layoutParams.bottomMargin = (int) (AndroidUnit.DP.toPx(82) + 0.5f);
                    getText.setLayoutParams(layoutParams);

                }
                break;
            default:
                getNum.setVisibility(View.GONE);
                layoutParams.bottomMargin = (int) (AndroidUnit.DP.toPx(82) + 0.5f);
                getText.setLayoutParams(layoutParams);
                break;
        }

        getAdRedPacketContainer.setVisibility(View.VISIBLE);
        showContainer();
    }

    /**
     * Clears the gate so the next type-1 or type-2 event can show, and makes the hint tappable
     * again.
     */
    private void resetState() {
        showing = false;
        adHintContainer.setClickable(true);
        FloatingDispatcher.getInstance().dispatch(this, false);
    }


    /**
     * Posted by the show and update methods to end the display after its duration; removed when
     * the hint is tapped.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            resetState();
        }
    };


    /**
     * Runs 500 ms after hideContainer starts, once both 300 ms animations have ended. It hides the
     * whole view and cancels every pending runnable.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            getAdRedPacketContainer.setVisibility(GONE);
            handler.removeCallbacksAndMessages(null);
            resetState();
            showing = false;
        }
    };

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements first, so the text shows the time left after this tick; at 0, the push
            // string replaces the clock and no further tick is posted.
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                handler.removeCallbacks(countdownRunnable);
                hintText.setText(R.string.ad_red_packet_push);
            } else {
                hintText.setText(formatCountdown(countdownSeconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public String formatCountdown(long seconds) {
        // Negative input is shown as its absolute value. For example, 125 becomes 125,000 ms,
        // formatted as 02:05.
        long milliseconds = Math.abs(seconds) * 1000;
        return timeFormat.format(milliseconds);
    }

    public void setListener(ActionCallback listener) {
        // A null listener is ignored, so the previous one is kept.
        if (listener != null)
            this.listener = listener;
    }

    public void showContainer() {
        // The root is made tappable here so that a tap outside the card can close it.
        container.setOnClickListener(this);
        getAdRedPacketContainer.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
        // Slides the card from screenHeight up to screenHeight / 2 minus 320dp over 300 ms, while
        // it fades in over the first 100 ms. With a 1920 px height and 320dp at 800 px, the card
        // ends at 160 px.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getAdRedPacketContainer, View.TRANSLATION_Y, screenHeight, screenHeight / 2 - (int) (AndroidUnit.DP.toPx(320) + 0.5f));
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(300);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(getAdRedPacketContainer, View.ALPHA, 0, 1f);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(100);

        objectAnimator.start();
        alpha.start();
    }

    public void hideContainer() {
        // Reverses the path of showContainer; the fade starts at 200 ms and ends together with the
        // slide at 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getAdRedPacketContainer, View.TRANSLATION_Y, screenHeight / 2 - (int) (AndroidUnit.DP.toPx(320) + 0.5f), screenHeight);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(300);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(getAdRedPacketContainer, View.ALPHA, 1f, 0);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(200);
        alpha.setDuration(100);
        alpha.start();
        objectAnimator.start();

        // The 500 ms delay lets both animations finish before the view is hidden.
        handler.postDelayed(dismissRunnable,500);
    }

    /**
     * Forgets the last tid, both models and the gate, and makes both parts transparent; pending
     * timers are not cancelled here.
     */
    public void reset() {
        lastTid = null;
        showing = false;
        adHintContainer.setAlpha(0f);
        getAdRedPacketContainer.setAlpha(0f);
        pushModel = null;
        liveModel = null;
    }

    /**
     * onActive and onInactive are the FloatingDispatcher.FloatingListener callbacks; they show or
     * hide only the hint, not the result card.
     */
    @Override
    public void onActive() {
        adHintContainer.setAlpha(1f);
        adHintContainer.setVisibility(VISIBLE);
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onInactive() {
        adHintContainer.setVisibility(GONE);
        adHintContainer.setAlpha(0f);
    }
}
