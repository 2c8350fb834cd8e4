package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelLiveModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelPlayModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.generialrank.event.BooleanHolder;
import com.quavatro.cyvozo.business.room.ui.adapter.ChannelPlayListAdapter;
import com.quavatro.cyvozo.business.room.ui.event.StateEvent;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.model.ContentItem;
import com.quavatro.cyvozo.mechanism.model.LiveUpdate;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import de.greenrobot.event.EventBus;
import rx.Observable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The view is its own click listener for the header rows, banners and follow button registered in
 * initViews.
 */
public class ChannelPlayMenuView extends CustomBaseViewLinear implements View.OnClickListener {
    private RelativeLayout nameContainer;
    private TextView channelNameView;
    private TextView subscribeView;
    private TextView unsubscribeView;
    private LinearLayout statusContainer;
    /**
     * Receives channel info in notifyChannelInfo; it is only set through setup, so nothing is
     * reported before setup runs.
     */
    private ChannelPlayMenuView.Callback2 callback;
    /**
     * Id of the live being watched; applyChannelPlay and RefreshPlayCallback compare it with the
     * first list entry to mark that entry as playing or to decide whether to publish a LiveUpdate.
     */
    private String liveId;
    private TextView playStatusView;
    private ImageView collapseIcon;
    /**
     * Shared by collapseView and expandView, so a running expand blocks a new collapse and the
     * reverse, and the two never drive the container height at the same time.
     */
    private ValueAnimator heightAnimator;
    private TranslateAnimation rightInAnimation;
    private TranslateAnimation leftOutAnimation;
    private RecyclerView playList;
    private ChannelPlayListAdapter adapter;
    /**
     * Stays null until setup creates it; the response callbacks clear and refill this same
     * instance, and the adapter receives it through setData.
     */
    private List<ChannelLiveModel> liveList = null;
    private View countdownLeftOut;
    private View countdownRightIn;
    private FrameLayout playListContainer;
    private TextView finishTitle;
    private RelativeLayout finishContainer;
    private TextView finishValue;
    /**
     * Remaining countdown value, seeded from ContentItem.roomId in startCountdown and decremented
     * once per tick after it is shown.
     */
    private int countdown;
    /**
     * Set by any manual toggle of the list and cleared by setup; while true, collapseListIfIdle
     * leaves the list open.
     */
    private boolean playListToggled = false;
    /**
     * Gate for the event handlers: they only make the view visible again while this is true. It
     * starts true and applyChannelPlay sets it true again.
     */
    private boolean currentState = true;
    private ChannelInfo channelInfo;
    private UserModel accountInfo;
    private RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener;

    /**
     * Sent as channel_id in requestChannelPlay and in LiveUpdate; applyChannelPlay overwrites it
     * with the id from the response.
     */
    private int channelId;
    /**
     * One fixed instance so scheduleHide and cancelScheduledHide can remove exactly this pending
     * callback before posting it again.
     */
    private final Runnable hideListRunnable;
    /**
     * Remembers the last StateEvent value so applyChannelPlay does not show the view while an
     * event has hidden it.
     */
    private boolean hiddenByStateEvent;
    /**
     * Same role as hiddenByStateEvent, for the last BooleanHolder event.
     */
    private boolean hiddenByRankEvent;
    private FrameLayout countdownContainer;
    /**
     * Non-null only while a countdown is running; every path that stops it cancels it and sets it
     * back to null.
     */
    private DelayedTaskScheduler timer;
    private TextView tvTimeCount,tvTimeCountTip;

    public ChannelPlayMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.hideListRunnable = () -> {
            ChannelPlayMenuView.this.collapseListIfIdle();
        };
        this.hiddenByStateEvent = false;
        this.hiddenByRankEvent = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_play_menu;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the list is open, the parent is told not to intercept touches, so vertical drags
        // scroll the list instead of being taken by the parent.
        if (this.playListContainer.getVisibility() == View.VISIBLE) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initViews() {
        nameContainer = findViewById(R.id.channel_play_name_container);
        channelNameView = findViewById(R.id.channel_name);
        channelNameView.setOnClickListener(this);
        subscribeView = findViewById(R.id.subscribe);
        subscribeView.setOnClickListener(this);
        unsubscribeView = findViewById(R.id.unsubscribe);
        unsubscribeView.setOnClickListener(this);
        statusContainer = findViewById(R.id.channel_play_status_container);
        statusContainer.setOnClickListener(this);
        playStatusView = findViewById(R.id.play_status);
        collapseIcon = findViewById(R.id.collapse_fold_play_list);
        collapseIcon.setOnClickListener(this);
        countdownContainer = this.findViewById(R.id.countdown_container);
        countdownContainer.setOnClickListener(this);
        tvTimeCount = this.findViewById(R.id.countdown_time);
        tvTimeCountTip = this.findViewById(R.id.countdown_tip);
        playList = this.findViewById(R.id.play_list);
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, which
        // holds here because the container height is set by the animator and not by the content.
        playList.setHasFixedSize(true);
        SafeLinearLayoutManager llmReputation = new SafeLinearLayoutManager(this.getContext());
        playList.setLayoutManager(llmReputation);
        playListContainer = this.findViewById(R.id.play_list_container);

        finishTitle = findViewById(R.id.countdown_for_finish_title);
        finishTitle.setOnClickListener(this);

        finishContainer = findViewById(R.id.countdown_for_finish_container);
        finishContainer.setOnClickListener(this);
        finishValue = findViewById(R.id.countdown_for_finish_value);

        countdownLeftOut = findViewById(R.id.countdown_container_left_out);
        countdownRightIn = findViewById(R.id.countdown_container_right_in);
        // Both banner animations slide by the same 110 dp, so the piece leaving on the left and
        // the piece entering from the right stay in step.
        int width = DensityUtils.dpToPx(this.context, 110F);
        // Slides from 110 dp to the right back to 0 over 5 s at constant speed and repeats without
        // end; showCountdownForNext starts it together with leftOutAnimation.
        this.rightInAnimation = new TranslateAnimation((float)width, 0.0F, 0.0F, 0.0F);
        this.rightInAnimation.setRepeatMode(Animation.RESTART);
        this.rightInAnimation.setRepeatCount(Animation.INFINITE);
        this.rightInAnimation.setDuration(5000L);
        this.rightInAnimation.setInterpolator(new LinearInterpolator());
        // Mirror of rightInAnimation: slides from 0 to 110 dp to the left, with the same 5 s
        // linear infinite loop.
        this.leftOutAnimation = new TranslateAnimation(0.0F, (float)(-width), 0.0F, 0.0F);
        this.leftOutAnimation.setRepeatMode(Animation.RESTART);
        this.leftOutAnimation.setRepeatCount(Animation.INFINITE);
        this.leftOutAnimation.setDuration(5000L);
        this.leftOutAnimation.setInterpolator(new LinearInterpolator());
        this.playList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the user stops scrolling, the 5 s auto-collapse timer starts again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ChannelPlayMenuView.this.scheduleHide();
                }

            }
        });
    }

    private void hideUnsubscribeButton() {
        unsubscribeView.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The name, status row, both countdown banners and the finish title all toggle the list;
        // only the subscribe view gets its own action below.
        if (id != R.id.countdown_for_finish_container && id != R.id.channel_name
                && id != R.id.channel_play_status_container && id != R.id.countdown_for_finish_title
                && id != R.id.countdown_container) {
            if (id == R.id.subscribe) {
                // Fires the relation call through UserInfoService, then updates the buttons at
                // once without waiting for the result.
                ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(this.accountInfo).subscribe(new DefaultSubscriber("unfollowUser error"));
                // Tracking falls back to -1 as the target id when no account info has been loaded
                // yet.
                int targetId = this.accountInfo != null ? this.accountInfo.id : -1;
                LegacyTrackers.sendFollowActionNew(targetId, "1", this.liveId, "live", "liver", "");
                this.subscribeView.setVisibility(GONE);
                this.unsubscribeView.setVisibility(VISIBLE);
                // The unsubscribe view appears as the followed state for 3 s; HideUnsubscribeTask
                // then makes it INVISIBLE, so the row keeps its space.
                this.postDelayed(new ChannelPlayMenuView.HideUnsubscribeTask(this), 3000L);
            }
        } else {
            if (this.playListContainer.getVisibility() == GONE) {
                this.expandView(this.playListContainer);
            } else {
                this.collapseView(this.playListContainer);
            }

            // Any manual toggle turns off the automatic collapse done by collapseListIfIdle, until
            // setup resets the flag.
            this.playListToggled = true;
        }

    }

    /**
     * Public collapse that does nothing if the list is already GONE; collapseView itself ignores
     * the call while another height animation runs.
     */
    public void collapsePlayList() {
        if (this.playListContainer.getVisibility() == VISIBLE) {
            this.collapseView(this.playListContainer);
        }

    }
    /**
     * Order matters: timers are stopped and the header reset before loading, and liveList and the
     * adapter must exist before loadChannelPlay, because the response callbacks write into both.
     * The private chat listener reaches the adapter only here, so setPrivateChatListener has to be
     * called before setup.
     */
    public void setup(ChannelPlayMenuView.Callback2 callback2, String liveId, int inChannelId) {
        this.callback = callback2;
        this.liveId = liveId;
        this.channelId = inChannelId;
        this.playListToggled = false;
        this.resetState();
        this.liveList = new ArrayList<>();
        this.adapter = new ChannelPlayListAdapter(this.getContext());
        this.adapter.setUserInfoListener(this.privateChatListener);
        this.loadChannelPlay();
    }

    /**
     * Builds the list request from the current channelId, the logged-in uid and the "room" source;
     * the annotation on RequestChannelPlayParam supplies the URL key and session. Both callers
     * subscribe to the returned Observable and give their own callback.
     */
    public Observable<HttpResponse2<ChannelPlayModel>> requestChannelPlay(HttpCallback<HttpResponse2<ChannelPlayModel>> callback) {
        ChannelPlayMenuView.RequestChannelPlayParam param = new ChannelPlayMenuView.RequestChannelPlayParam();
        param.channel_id = channelId;
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.query_from = "room";
        return
             HttpRequester.requestGet(param, new HttpResponse2(ChannelPlayModel.class), callback, (byte)0);
    }

    /**
     * Does nothing without channel info or with an empty list. Example: waiting_count 3, a
     * three-entry list whose first entry has live_status 1 shows 2, because the live on air is
     * counted in waiting_count; with waiting_count 1 and one playing entry the remainder is 0 and
     * the playing text is shown. Any other mix shows waiting_count as it is.
     */
    private void updatePlayStatus(ChannelInfo channelInfo) {
        if (channelInfo != null && !CollectionUtils.isEmpty(this.liveList)) {
            if (channelInfo.waiting_count == 0) {
                this.playStatusView.setText(AppContext.getString(R.string.channel_live_playing));
            } else {
                boolean firstIsPlaying = this.liveList.get(0).live_status == 1;
                if (firstIsPlaying && this.liveList.size() == channelInfo.waiting_count) {
                    int remaining = channelInfo.waiting_count - 1;
                    if (remaining == 0) {
                        this.playStatusView.setText(AppContext.getString(R.string.channel_live_playing));
                    } else {
                        this.playStatusView.setText(AppContext.getString(R.string.channel_play_status, new Object[]{remaining}));
                    }
                } else {
                    this.playStatusView.setText(AppContext.getString(R.string.channel_play_status, new Object[]{channelInfo.waiting_count}));
                }

            }
        }
    }

    /**
     * Full apply of a list response: the channel part updates name, status, follow buttons and
     * theme; the list part replaces the list, refines the status, shows the view and may switch
     * the room to another live.
     */
    private void applyChannelPlay(ChannelPlayModel channelPlayModel) {
        if (channelPlayModel.channel != null) {
            ChannelInfo channelInfo = channelPlayModel.channel;
            this.channelInfo = channelInfo;
            this.channelId = channelInfo.channel_id;
            this.channelNameView.setText(channelInfo.name);
            // Provisional status text from waiting_count alone; updatePlayStatus below corrects it
            // once the list is known.
            if (channelInfo.waiting_count == 0) {
                this.playStatusView.setText(AppContext.getString(R.string.channel_live_playing));
            } else {
                this.playStatusView.setText(AppContext.getString(R.string.channel_play_status, new Object[]{channelInfo.waiting_count}));
            }

            this.accountInfo = channelInfo.account_info;
            if (this.accountInfo != null) {
                // Follow buttons are only resolved when the channel carries an account;
                // relationCallback then picks which button is shown.
                this.getRelationWithChannel();
            }

            this.applyThemeBackground(channelInfo.bg_image);
            this.adapter.setTheme(channelInfo.bg_image);
        }

        if (!CollectionUtils.isEmpty(channelPlayModel.live_list)) {
            // The list is cleared and refilled in place, so the adapter and this view keep working
            // on the same list object.
            this.liveList.clear();
            this.liveList.addAll(channelPlayModel.live_list);
            ChannelLiveModel channelLiveModel = this.liveList.get(0);
            // Marks the first entry as playing when it is the live being watched, which
            // updatePlayStatus relies on to drop it from the waiting count.
            if (channelLiveModel != null && TextUtils.equals(channelLiveModel.id, this.liveId)) {
                channelLiveModel.live_status = 1;
            }

            this.adapter.setData(this.liveList);
            // setAdapter runs after setData on every response, so the RecyclerView rebinds with
            // the new entries.
            this.playList.setAdapter(this.adapter);
            if (channelPlayModel.channel != null) {
                this.updatePlayStatus(channelPlayModel.channel);
            }

            // Shown only when neither event has asked to hide the view; otherwise it stays hidden
            // until an event clears its flag.
            if ( !this.hiddenByStateEvent &&  !this.hiddenByRankEvent) {
                this.setVisibility(VISIBLE);
            }

            this.setCurrentState(true);
            // After 10 s, HideListTask collapses the list unless the user has toggled it or the
            // header is in a countdown mode.
            this.postDelayed(new ChannelPlayMenuView.HideListTask(this), 10000L);
            channelLiveModel = this.liveList.get(0);
            // When the channel's first live is not the one being watched, a LiveUpdate tells other
            // subscribers to move to it.
            if (!TextUtils.equals(this.liveId, channelLiveModel.id)) {
                this.publishLiveEvent(channelLiveModel);
            }
        } else {
            // An empty list means the channel has nothing to play, so the callback gets the
            // channel name and time range instead.
            this.notifyChannelInfo();
        }

    }

    private void collapseListIfIdle() {
        // The name row is GONE while either countdown banner is shown, so auto-collapse is skipped
        // during countdowns as well as after a manual toggle.
        if (!this.playListToggled && this.nameContainer.getVisibility() == VISIBLE) {
            this.collapseView(this.playListContainer);
        }

    }

    /**
     * Light refresh: RefreshPlayCallback only updates the list and status text and leaves name,
     * theme, visibility and live switching alone.
     */
    public void refreshChannelPlayStatus() {
        this.requestChannelPlay(new RefreshPlayCallback()).subscribe(new DefaultSubscriber("ChannelPlayMenuView doRefreshChannelPlayRequest"));
    }

    /**
     * Full reload whose response goes through applyChannelPlay.
     */
    public void loadChannelPlay() {
        this.requestChannelPlay(new PlayDataCallback()).subscribe(new DefaultSubscriber("ChannelPlayMenuView doRefreshChannelPlayRequest"));
    }

    private void publishLiveEvent(LiveModel liveModel) {
        if (liveModel != null) {
            // The model is marked public before it is posted, and this changes the entry stored in
            // liveList as well.
            liveModel.live_type = "public";
            EventBus.getDefault().post(new LiveUpdate(channelId, liveModel));
        }

    }

    /**
     * Shows the next-start banner and restores the name and status rows 10 s later through
     * ShowChannelInfoTask.
     */
    private void startNextCountdown() {
        this.showCountdownForNext();
        this.postDelayed(new ChannelPlayMenuView.ShowChannelInfoTask(this), 10000L);
    }

    /**
     * Runs on the UI thread via CountdownTick. The value is shown before it is decremented, so a
     * start of 3 displays 3, 2, 1, 0; on the 0 tick the timer is stopped, the header restored and
     * the channel reloaded or reported.
     */
    private void onCountdownTick(String title) {
        this.showCountdownForFinish(title, this.countdown);
        if (this.countdown <= 0) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            this.showChannelInfo();
            this.refreshOrFinish();
        }

        --this.countdown;
    }

        /**
         * Refreshes the list and opens it, then runs a countdown whose start value is
         * contentItem.roomId. Example: userId 3000 gives Math.random() times 3000, truncated to a
         * delay from 0 to 2999; userId 0 gives a delay of 0. The previous timer is cancelled
         * first, so two schedulers never decrement the same counter.
         */
        private void startCountdown(ContentItem contentItem) {
        this.refreshChannelPlayStatus();
        if (this.playListContainer.getVisibility() == GONE) {
            this.expandView(this.playListContainer);
        }

        this.countdown = contentItem.roomId;
        // start after a random delay below contentItem.userId
        int delay = (int)(Math.random() * (double)contentItem.userId);
        String title = contentItem.title;
        this.cancelCountdown();
        this.timer = new DelayedTaskScheduler();
        // The first run comes after the random delay, and then the task repeats with a period of
        // 1000, once per counter step.
        this.timer.schedule(new ChannelPlayMenuView.CountdownTask(this, title), delay, 1000L);
    }

    public void handleRoomStatus(ContentItem contentItem) {
        // A roomId of exactly 90 takes the next-start banner path; any other value is used as the
        // countdown start.
        if (contentItem.roomId == 90) {
            this.startNextCountdown();
        } else {
            this.startCountdown(contentItem);
        }

    }

    /**
     * At the end of a countdown, a channel with no lives reports its info through the callback,
     * and otherwise the list is fetched again in full.
     */
    private void refreshOrFinish() {
        if (CollectionUtils.isEmpty(this.liveList)) {
            this.notifyChannelInfo();
        } else {
            this.loadChannelPlay();
        }

    }

    /**
     * Next-start mode: the countdown banner with its tip replaces the name and status rows, and
     * both halves of the banner start their sliding loops.
     */
    private void showCountdownForNext() {
        countdownContainer.setVisibility(VISIBLE);
        tvTimeCountTip.setVisibility(VISIBLE);
        tvTimeCount.setText(AppContext.getString(R.string.channel_live_next_start));
        tvTimeCountTip.setText(AppContext.getString(R.string.channel_live_will_play));
        nameContainer.setVisibility(GONE);
        statusContainer.setVisibility(GONE);
        countdownLeftOut.startAnimation(this.leftOutAnimation);
        countdownRightIn.startAnimation(this.rightInAnimation);
    }

    /**
     * Finish-countdown mode: only the finish title and value are visible, and the value shows the
     * number passed in.
     */
    private void showCountdownForFinish(String title, int countdown) {
        countdownContainer.setVisibility(GONE);
        tvTimeCountTip.setVisibility(GONE);
        nameContainer.setVisibility(GONE);
        statusContainer.setVisibility(GONE);
        this.finishValue.setText(String.valueOf(countdown));
        finishTitle.setVisibility(VISIBLE);
        finishContainer.setVisibility(VISIBLE);

    }

    /**
     * Normal mode: hides both banners and brings back the name and status rows; resetState and the
     * countdown end return here.
     */
    private void showChannelInfo() {
        finishTitle.setVisibility(GONE);
        finishContainer.setVisibility(GONE);
        countdownContainer.setVisibility(GONE);
        nameContainer.setVisibility(VISIBLE);
        statusContainer.setVisibility(VISIBLE);
    }

    /**
     * Each frame writes the animated int into the view's layout height and sets the params again,
     * which triggers a new layout. No duration is set, so ValueAnimator's default applies.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{start, end});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Animates from the current measured height down to 0 and only then sets GONE and swaps the
     * icon. A call made while any height animation runs is dropped.
     */
    private void collapseView(final View view) {
        int height = view.getHeight();
        if (this.heightAnimator != null && this.heightAnimator.isRunning()) {
            return;
        }

        this.heightAnimator = this.createHeightAnimator(view, height, 0);
        this.heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(GONE);
                ChannelPlayMenuView.this.collapseIcon.setImageResource(R.drawable.zz);
            }
        });
        this.heightAnimator.start();
    }

    /**
     * The container top is read before the view is made visible, and the target height is computed
     * from it. Visibility is set even when another animation is running, but a new animation
     * starts only when none is.
     */
    private void expandView(final View view) {
        int playListContainerTop = this.playListContainer.getTop();
        view.setVisibility(VISIBLE);
        if (this.heightAnimator == null || !this.heightAnimator.isRunning()) {
            this.heightAnimator = this.createHeightAnimator(view, 0, this.computePlayListHeight(playListContainerTop));
            this.heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ChannelPlayMenuView.this.collapseIcon.setImageResource(R.drawable.open_play_list_icon);
                    // Once fully open, the list gets the 5 s auto-collapse timer.
                    ChannelPlayMenuView.this.scheduleHide();
                }
            });
            this.heightAnimator.start();
        }
    }

    /**
     * Height left for the list: screen height minus 89 dp, minus 79 dp, minus the container's top.
     * Example at 3x density on a 2000 px screen with top 300: 2000 − 267 − 237 − 300 = 1196 px.
     */
    private int computePlayListHeight(int playListContainerTop) {
        int spaceHeight = DensityUtils.dpToPx(AppContext.getContext(), 89.0F);
        int footerContainerHeight = DensityUtils.dpToPx(AppContext.getContext(), 79.0F);
        DisplayMetrics displayMetrics = AppContext.getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        return screenHeight - spaceHeight - footerContainerHeight - playListContainerTop;
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener dialogListener) {
        this.privateChatListener = dialogListener;
    }

    /**
     * Requires accountInfo to be non-null; applyChannelPlay checks this before calling. The result
     * is handled by relationCallback.
     */
    void getRelationWithChannel() {
        ChannelPlayMenuView.GetUserRelationParam param = new ChannelPlayMenuView.GetUserRelationParam();
        param.id = String.valueOf(this.accountInfo.id);
        HttpResponse2 response = new HttpResponse2<>(UserRelationModel.class);
        HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, this.relationCallback, (byte)0).subscribe();
    }

    /**
     * Takes seconds, converts to milliseconds and formats as 24-hour HH:mm in the device's default
     * time zone; Locale.US keeps the digits ASCII. Example: 3600 becomes 3600000 ms, shown as
     * 01:00 in UTC.
     */
    public static String formatTime(long ms) {
        ms *= 1000L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return simpleDateFormat.format(new Date(ms));
    }

    /**
     * Sends the name, a range such as 20:00-22:00 built from start_at and end_at, and the channel
     * id as text. Without a callback or channel info nothing is sent.
     */
    private void notifyChannelInfo() {
        if (this.callback != null && this.channelInfo != null) {
            this.callback.onChannelInfo(this.channelInfo.name, formatTime(channelInfo.start_at) + "-" + formatTime(channelInfo.end_at), String.valueOf(this.channelInfo.channel_id));
        }

    }

    /**
     * Picks the header backgrounds by theme name: red, green, purple and blue each have a branch,
     * and any other value, including null, takes the last one. The same name goes to the adapter
     * in applyChannelPlay.
     */
    private void applyThemeBackground(String themeName) {
        if (TextUtils.equals(themeName, "red")) {
            nameContainer.setBackgroundResource(R.drawable.zz);
            statusContainer.setBackgroundResource(R.drawable.zz);
            countdownContainer.setBackgroundResource(R.drawable.zz);
            finishTitle.setBackgroundResource(R.drawable.zz);
            finishContainer.setBackgroundResource(R.drawable.zz);
        } else if (TextUtils.equals(themeName, "green")) {
            nameContainer.setBackgroundResource(R.drawable.zz);
            statusContainer.setBackgroundResource(R.drawable.zz);
            countdownContainer.setBackgroundResource(R.drawable.zz);
            finishTitle.setBackgroundResource(R.drawable.zz);
            finishContainer.setBackgroundResource(R.drawable.zz);
        } else if (TextUtils.equals(themeName, "purple")) {
            nameContainer.setBackgroundResource(R.drawable.zz);
            statusContainer.setBackgroundResource(R.drawable.zz);
            countdownContainer.setBackgroundResource(R.drawable.zz);
            finishTitle.setBackgroundResource(R.drawable.zz);
            finishContainer.setBackgroundResource(R.drawable.zz);
        } else if (TextUtils.equals(themeName, "blue")) {
            nameContainer.setBackgroundResource(R.drawable.zz);
            statusContainer.setBackgroundResource(R.drawable.zz);
            countdownContainer.setBackgroundResource(R.drawable.zz);
            finishTitle.setBackgroundResource(R.drawable.zz);
            finishContainer.setBackgroundResource(R.drawable.zz);
        } else {
            nameContainer.setBackgroundResource(R.drawable.zz);
            statusContainer.setBackgroundResource(R.drawable.zz);
            countdownContainer.setBackgroundResource(R.drawable.zz);
            finishTitle.setBackgroundResource(R.drawable.zz);
            finishContainer.setBackgroundResource(R.drawable.zz);
        }

    }

    /**
     * Stops any running countdown and returns the header to normal mode; setup calls this before
     * each load.
     */
    private void resetState() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.showChannelInfo();
    }

    public void cancelCountdown() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    /**
     * Removing before posting keeps at most one pending hide, and each call restarts the full 5 s
     * wait, as happens on every idle scroll.
     */
    public void scheduleHide() {
        this.cancelScheduledHide();
        this.postDelayed(this.hideListRunnable, 5000L);
    }

    public void cancelScheduledHide() {
        // Errors while removing the callback are logged and not passed on.
        try {
            this.removeCallbacks(this.hideListRunnable);
        } catch (Throwable t) {
            IKLog.error(t.getMessage());
        }

    }


    public void setCurrentState(boolean currentState) {
        this.currentState = currentState;
    }

    //region events

    public void onEventMainThread(StateEvent stateevent) {

        // The flag is stored first so applyChannelPlay also respects it. true hides a visible
        // view; false brings back a GONE view only while currentState is true.
        this.hiddenByStateEvent = stateevent.state;
        if (this.getVisibility() == View.VISIBLE && stateevent.state) {
            this.setVisibility(View.GONE);
        }

        if (this.currentState && this.getVisibility() == View.GONE && !stateevent.state) {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(BooleanHolder booleanholder) {
        // Same rule as the StateEvent handler, driven by the BooleanHolder value and its own flag.
        this.hiddenByRankEvent = booleanholder.value;
        if (this.getVisibility() == View.VISIBLE && this.hiddenByRankEvent) {
            this.setVisibility(View.GONE);
        }

        if (this.currentState && this.getVisibility() == View.GONE && !this.hiddenByRankEvent) {
            this.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws when a subscriber registers twice, and re-attaching the view
        // would otherwise do that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown scheduler so it does not keep posting ticks to a detached view, then
        // stops event delivery.
        this.cancelCountdown();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    //endregion

    private class PlayDataCallback implements HttpCallback<HttpResponse2<ChannelPlayModel>> {
        private PlayDataCallback() {
        }

        @Override
        public void onSuccess(HttpResponse2<ChannelPlayModel> responseData) {
            if (responseData.getResultEntity() == null) {
                ChannelPlayMenuView.this.notifyChannelInfo();
                return;
            }
            ChannelPlayModel channelPlayModel = responseData.getResultEntity();
            if (channelPlayModel != null) {
                ChannelPlayMenuView.this.applyChannelPlay(channelPlayModel);
            }
        }

        @Override
        public void onFail(int retCode, String errorMessage) {
        }
    }

    private class RefreshPlayCallback implements HttpCallback<HttpResponse2<ChannelPlayModel>> {
        private RefreshPlayCallback() {
        }

        @Override
        public void onSuccess(HttpResponse2<ChannelPlayModel> responseData) {
            try {
                ChannelPlayModel channelPlayModel = responseData.getResultEntity();
                if (channelPlayModel != null) {
                    ChannelInfo channelInfo = channelPlayModel.channel;
                    if (!CollectionUtils.isEmpty(channelPlayModel.live_list)) {
                        ChannelPlayMenuView.this.liveList.clear();
                        ChannelPlayMenuView.this.liveList.addAll(channelPlayModel.live_list);
                        ChannelLiveModel channelLiveModel = ChannelPlayMenuView.this.liveList.get(0);
                        if (channelLiveModel != null && TextUtils.equals(channelLiveModel.id, ChannelPlayMenuView.this.liveId)) {
                            channelLiveModel.live_status = 1;
                        }

                        ChannelPlayMenuView.this.adapter.setData(ChannelPlayMenuView.this.liveList);
                        ChannelPlayMenuView.this.playList.setAdapter(ChannelPlayMenuView.this.adapter);
                        if (channelInfo != null) {
                            ChannelPlayMenuView.this.updatePlayStatus(channelInfo);
                        }
                    }
                }
            } catch (Exception exception) {
                // The exception is logged with its stack trace and thrown again, so the caller's
                // error handling still sees it.
                IKLog.error("ChannelPlayMenuView.RefreshPlayDataCallback exception:%s", new Object[]{Log.getStackTraceString(exception)});
                throw exception;
            }

        }

        @Override
        public void onFail(int retCode, String errorMessage) {
        }
    }

    /**
     * Posted runnables hold the view weakly, so a pending delay does not keep a discarded view
     * alive; a cleared reference makes the run a no-op.
     */
    private static class HideListTask implements Runnable {
        WeakReference<ChannelPlayMenuView> viewRef;

        HideListTask(ChannelPlayMenuView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ChannelPlayMenuView view = this.viewRef.get();
            if (view != null) {
                view.collapseListIfIdle();
            }

        }
    }

    /**
     * Carries the banner title to onCountdownTick on the UI thread; CountdownTask creates a new
     * one on each scheduler run.
     */
    private static class CountdownTick implements Runnable {
        WeakReference<ChannelPlayMenuView> viewRef;
        String title;

        CountdownTick(ChannelPlayMenuView view, String title) {
            this.viewRef = new WeakReference<>(view);
            this.title = title;
        }

        @Override
        public void run() {
            ChannelPlayMenuView view = this.viewRef.get();
            if (view != null) {
                view.onCountdownTick(this.title);
            }

        }
    }

    private static class ShowChannelInfoTask implements Runnable {
        WeakReference<ChannelPlayMenuView> viewRef;
        ShowChannelInfoTask(ChannelPlayMenuView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ChannelPlayMenuView view = this.viewRef.get();
            if (view != null) {
                view.showChannelInfo();
            }

        }
    }

    /**
     * Run by DelayedTaskScheduler; it never touches views itself and hands each tick to the view
     * through CountdownTick.
     */
    private static class CountdownTask extends ScheduledTask {
        WeakReference<ChannelPlayMenuView> viewRef;
        String countdownText;

        CountdownTask(ChannelPlayMenuView view, String title) {
            this.viewRef = new WeakReference<>(view);
            this.countdownText = title;
        }

        @Override
        public void run() {
            ChannelPlayMenuView view = this.viewRef.get();
            if (view != null) {
                // hand the tick over to the UI thread
                view.post(new ChannelPlayMenuView.CountdownTick(view, this.countdownText));
            }

        }
    }

    /**
     * Ends the 3 s period after a follow click in which the unsubscribe view is shown.
     */
    private static class HideUnsubscribeTask implements  Runnable {
        WeakReference<ChannelPlayMenuView> viewRef;
        HideUnsubscribeTask(ChannelPlayMenuView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ChannelPlayMenuView view = this.viewRef.get();
            if (view != null) {
                view.hideUnsubscribeButton();
            }
        }
    }

    /**
     * The annotation selects the list endpoint by URL key and sends it with the session;
     * requestChannelPlay fills the three public fields.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PUBLIC_LIVE_LIVE_LIST", withSession = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class RequestChannelPlayParam extends ParamEntity {
        public int channel_id;
        public int uid;
        public String query_from;

        private RequestChannelPlayParam() {  }
    }

    /**
     * Request for the follow relation with the channel account, keyed by the account id as a
     * string.
     */
    @ApiAnnotations.RequestSpec(
            urlKey = "USER_RELATION_RELATION",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class GetUserRelationParam extends ParamEntity {
        public String id;

        private GetUserRelationParam() {
            super();
        }
    }

    /**
     * A relation of "null" as text or "befollow" shows the subscribe button; any other value hides
     * subscribe and leaves unsubscribe INVISIBLE so its space stays. A null entity changes
     * nothing.
     */
    HttpCallback<HttpResponse2<UserRelationModel>> relationCallback =
            new HttpCallback<HttpResponse2<UserRelationModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserRelationModel> response) {
            UserRelationModel userRelationModel = response.getResultEntity();
            if (userRelationModel != null) {
                if ("null".equals(userRelationModel.relation) || "befollow".equals(userRelationModel.relation)) {
                    ChannelPlayMenuView.this.subscribeView.setVisibility(View.VISIBLE);
                    ChannelPlayMenuView.this.unsubscribeView.setVisibility(View.GONE);
                } else {
                    ChannelPlayMenuView.this.unsubscribeView.setVisibility(View.INVISIBLE);
                    ChannelPlayMenuView.this.subscribeView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFail(int retCode, String errorMessage) {
        }
    };

    /** The room behind a channel's finish page: its back button refreshes the room or leaves it. */
    public interface RoomCallback {
        void refreshOrFinish();
    }

    /**
     * Implemented by the room; notifyChannelInfo calls onChannelInfo with the channel name, the
     * HH:mm-HH:mm range and the channel id.
     */
    public interface Callback2 {
        void onChannelPlayEnd();
        void onChannelInfo(String title, String channelTime, String channelId);
    }
}
