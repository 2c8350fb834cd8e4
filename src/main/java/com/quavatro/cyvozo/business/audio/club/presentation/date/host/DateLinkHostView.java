/*
 * Shows the date room's host seat inside a panel with a title line, an SVGA hat animation beside
 * the avatar and a tap target that opens the rules page. bindLinkInfo stores the host's mic slot
 * and drives DateHostHeadView; speaking, mute and link value updates then read and change that
 * stored slot. A countdown started with startCountdown and stopped by pauseCountdown rewrites the
 * title every second. At zero, an online host sends a pass-position message. Detaching from the
 * window stops the countdown, the animation and the config subscription.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.host;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubPermissionManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.config.ConfigLoader;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBlindInfo;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DateLinkHostView extends CustomBaseViewFrameLayout implements View.OnClickListener, UnionLinkViewCallback {

    /**
     * The host's current mic slot. bindLinkInfo sets it, and setLinkValueText and setMuteState
     * edit it in place. Those methods and setStatus dereference it, so bindLinkInfo with a
     * non-null slot must come first.
     */
    private MicSlotEntity linkInfo;
    private LiveModel liveModel;
    private TextView titleText;
    private View titleLayout;

    // 约会房主播信息栏
    private DateHostHeadView hostHeadView;

    private SVGAImageView hatAnimView;
    private SVGADrawable hatDrawable;
    private AudioClubCallbacks.LinkSlotListener clickListener;

    /**
     * Holds the config subscription from loadHeartbeatUrl so that release can cancel it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private View heartClickView;

    private int countdown;
    /**
     * Animation URL cached from config; once it is non-empty, later loadHeartbeatUrl calls skip
     * the config lookup.
     */
    private String heartbeatUrl = "";
    /**
     * Set by pauseCountdown and cleared by countdownStarter; while it is set, countdownTask
     * returns without reposting.
     */
    private boolean paused = false;

    /**
     * Runs once, 2 seconds after startCountdown. It clears the pause flag, takes one second off
     * and hands over to countdownTask, which takes off another before the first title is drawn.
     */
    private final Runnable countdownStarter = new Runnable() {
        @Override
        public void run() {
            paused = false;
            countdown--;
            post(countdownTask);
        }
    };


    /**
     * 心动选择倒计时
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            // Each run subtracts a second before formatting. With 75 left, the next run shows 74
            // as minute 1, second 14, i.e. 心动选择01:14, and reposts itself after 1000ms. At 0 or
            // below, the title is fixed at 00:00, the exposure report runs and the loop ends.
            countdown--;
            if (countdown <= 0) {
                String text = "心动选择 00:00";
                setTitle(text, false);
                reportBlindDateExposure();
                return;
            }
            int minute = countdown / 60;
            int second = countdown % 60;
            String secondText;
            if (second < 10) {
                secondText = "0" + second;
            } else {
                secondText = "" + second;
            }
            String text;
            // Minutes below 10 get a leading zero so the clock keeps two digits; seconds were
            // padded the same way above.
            if (minute >= 10) {
                text = "心动选择" + minute + ":" + secondText;
            } else {
                text = "心动选择0" + minute + ":" + secondText;
            }
            setTitle(text, false);
            postDelayed(this, 1000);
        }
    };

    public DateLinkHostView(Context context) {
        super(context);
    }

    public DateLinkHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_link_host_view;
    }

    @Override
    protected void initViews() {
        hostHeadView = (DateHostHeadView) findViewById(R.id.host_head_view);
        // The avatar click reports the slot through onLinkSlotChanged with 0 as its second
        // argument, and the info bar click reports it through onLinkSlotSelected. Both pass the
        // stored linkInfo, which stays null until bindLinkInfo runs.
        hostHeadView.setUserClickListener(new AudioClubCallbacks.ActionListener() {
            @Override
            public void onShow() {
                if (clickListener != null) {
                    clickListener.onLinkSlotChanged(linkInfo, 0);
                }
            }

            @Override
            public void onHide() {
                if (clickListener != null) {
                    clickListener.onLinkSlotSelected(linkInfo);
                }
            }
        });

        hatAnimView = (SVGAImageView) findViewById(R.id.host_head_right_view);
        titleText = (TextView) findViewById(R.id.head_title);
        heartClickView = findViewById(R.id.hert_click_view);
        heartClickView.setOnClickListener(this);
        titleLayout = findViewById(R.id.title_layout);
    }

    public void setiClickLinkUserView(AudioClubCallbacks.LinkSlotListener iClickLinkUserView) {
        this.clickListener = iClickLinkUserView;
    }

    public void loadHeartbeatUrl() {

        // Plays one loop only; the finish callback in playHatAnimation then parks the view on
        // frame 1.
        hatAnimView.setLoops(1);

        // A URL already fetched is replayed directly. Otherwise it comes from the bdate_heartbeat
        // config entry, and an empty value plays nothing.
        if (!TextUtils.isEmpty(heartbeatUrl)) {
            playHatAnimation(heartbeatUrl);
            return;
        }

        Subscription subscription = ConfigLoader.loadConfigString("bdate_heartbeat").subscribe(s -> handleHeartbeat(s));
        subscriptions.add(subscription);
    }

    private void handleHeartbeat(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        heartbeatUrl = s;
        playHatAnimation(heartbeatUrl);
    }

    private void playHatAnimation(String hatUrl) {
        // After the single loop, the view is stepped to frame 1 without playing, so it rests there
        // rather than on its last frame.
        hatAnimView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                hatAnimView.stepToFrame(1, false);
            }
        });

        // The decoded drawable is cached, so the URL is fetched and parsed only the first time, or
        // again after release clears the cache.
        if (hatDrawable == null) {
            final SVGAParser parser = new SVGAParser(getContext());
            try {
                parser.decodeFromURL(new URL(hatUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (hatAnimView == null) {
                            return;
                        }
                        hatDrawable = new SVGADrawable(videoItem);
                        hatAnimView.setImageDrawable(hatDrawable);
                        hatAnimView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        ClubLogger.log("DateLinkHostView", "showHatAnimation Error");
                    }
                });
            } catch (Exception e) {
                ClubLogger.log("DateLinkHostView", "playAnimation Exception");
            }
        } else {
            hatAnimView.setImageDrawable(hatDrawable);
            hatAnimView.startAnimation();
        }
    }

    /**
     * Stops and clears the hat animation, drops the cached drawable so the next play decodes
     * again, and cancels the config subscription.
     */
    public void release() {
        if (hatAnimView != null) {
            this.hatAnimView.stopAnimation();
            this.hatAnimView.clearAnimation();
        }
        if (hatDrawable != null) {
            hatDrawable = null;
        }

        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void setTitle(final String text, boolean animation) {
        // With animation, the title layout fades and shrinks to nothing over 200ms, the text is
        // swapped while hidden, then it fades and grows back over another 200ms. Without
        // animation, the text changes at once.
        if (animation) {
            PropertyValuesHolder pvhAlphaOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
            final ObjectAnimator animatorAlphaOut = ObjectAnimator.ofPropertyValuesHolder(titleLayout, pvhAlphaOut);
            animatorAlphaOut.setDuration(200);

            PropertyValuesHolder scaleXOut = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0);
            final ObjectAnimator animatorScaleXOut = ObjectAnimator.ofPropertyValuesHolder(titleLayout, scaleXOut);
            animatorScaleXOut.setDuration(200);

            PropertyValuesHolder scaleYOut = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0);
            final ObjectAnimator animatorScaleYOut = ObjectAnimator.ofPropertyValuesHolder(titleLayout, scaleYOut);
            animatorScaleYOut.setDuration(200);


            PropertyValuesHolder pvhAlphaIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
            final ObjectAnimator animatorAlphaIn = ObjectAnimator.ofPropertyValuesHolder(titleLayout, pvhAlphaIn);
            animatorAlphaIn.setDuration(200);

            PropertyValuesHolder scaleXIn = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
            final ObjectAnimator animatorScaleXIn = ObjectAnimator.ofPropertyValuesHolder(titleLayout, scaleXIn);
            animatorScaleXIn.setDuration(200);

            PropertyValuesHolder scaleYIn = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
            final ObjectAnimator animatorScaleYIn = ObjectAnimator.ofPropertyValuesHolder(titleLayout, scaleYIn);
            animatorScaleYIn.setDuration(200);

            final AnimatorSet outSet = new AnimatorSet();
            final AnimatorSet inSet = new AnimatorSet();
            outSet.play(animatorAlphaOut).with(animatorScaleXOut).with(animatorScaleYOut);
            inSet.play(animatorAlphaIn).with(animatorScaleXIn).with(animatorScaleYIn);
            outSet.start();
            // The swap is posted 200ms later to match the out animation's duration, so the new
            // text appears only once the layout has shrunk away.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleText.setText(text);
                    inSet.start();
                }
            }, 200);
        } else {
            titleText.setText(text);
        }
    }

    public void startCountdown(int second) {
        // Clears any earlier countdown's pending runnables before scheduling, so ticks from a
        // previous countdown stop. The first tick comes 2 seconds later.
        this.countdown = second;
        pauseCountdown();

        postDelayed(countdownStarter, 2000);
    }

    public void pauseCountdown() {
        // Besides removing queued runnables, the flag makes countdownTask return at once if it
        // runs before countdownStarter clears the flag again.
        paused = true;
        removeCallbacks(countdownStarter);
        removeCallbacks(countdownTask);
    }

    private void reportBlindDateExposure() {
        // Only an online host sends the pass-position message, with the room type taken from
        // liveModel and the fixed values 1 and 2.
        if (ClubPermissionManager.isOnlineHost()) {
            ClubLinkSender.sendPassPosition(ClubWidgetHelper.getRoomType(liveModel), 1, 2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hert_click_view) {
            openRules();
        }
    }

    private void openRules() {
        // Opens the rules page titled 规则说明 in the in-app web view. It then tracks the tap with the
        // room's live id, or an empty id when no LiveModel was set.
        final WebKitParam getParams = new WebKitParam("https://rules.example/innerapp/blind-date/index.html#/rules", "规则说明");
        DMGT.gotoWebKit(getContext(), getParams);

        final TrackLiveBlindInfo trackLiveBlindInfo = new TrackLiveBlindInfo();
        trackLiveBlindInfo.live_id = Optional.ofNullable(liveModel).map(DateLinkHostView::getLiveId).orElse("");
        RoomTracker.track(trackLiveBlindInfo);
    }

    private static String getLiveId(LiveModel liveModel) {
        return liveModel.id;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void bindLinkInfo(MicSlotEntity linkSlotEntity) {
        this.linkInfo = linkSlotEntity;
        // A slot without a user counts as vacant and shows the placeholder; the slot is stored
        // either way, even when it is null.
        if (linkSlotEntity != null && linkSlotEntity.user != null) {
            hostHeadView.setLinkInfo(linkSlotEntity);
        } else {
            hostHeadView.showDefaultLayout();
        }
    }

    /**
     * 设置值主播的热度值
     *
     * @param value 热度值
     */
    @Override
    public void setLinkValueText(int value) {
        // Writes the new value into the stored slot as well as the view, so later reads through
        // getLinkInfo see it.
        MicSlotEntity linkInfo = this.linkInfo;
        linkInfo.level = value;
        if (hostHeadView != null) {
            hostHeadView.setLinkValueText(linkInfo.level);
        }
    }

    /**
     * 设置头像当前正在说话状态
     *
     * @param isSpeaking 是否正在说话
     */
    @Override
    public void setStatus(boolean isSpeaking) {
        if (isSpeaking) {
            hostHeadView.setHeadState(linkInfo.user.gender);
        } else {
            hostHeadView.clearHead();
        }
    }

    /**
     * 设置头像的静麦状态
     *
     * @param muteState 静麦状态
     */
    @Override
    public void setMuteState(int muteState) {
        // The mute state is kept in the slot's position field; a value of 1 shows the avatar as
        // muted.
        linkInfo.position = muteState;
        hostHeadView.setMuteState(linkInfo.position == 1);
    }

    /**
     * 获取当前约会房主播信息数据
     * @return MicSlotEntity
     */
    @Override
    public MicSlotEntity getLinkInfo() {
        return linkInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown before releasing, so no posted tick runs against the detached view.
        pauseCountdown();
        release();
    }
}
