/*
 * Runs the live room's real-time ranking panel: it slides in from the right edge, counts down,
 * shows an expandable song-and-person list, then shows a top-three result and slides back out. A
 * greenrobot EventBus ranking event calls setData and showPanel. When the countdown ends, the
 * presenter is called with action 3. The overridden setData(RealTimeEntity) then runs
 * dismissCountDown, then showResult, then hidePanel. The expanded, pendingShow and
 * autoCollapseEnabled flags carry state between these animation callbacks. One Handler carries the
 * countdown ticks and the delayed collapse and hide runnables, and one expandAnimator keeps list
 * height animations from overlapping.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.presenter.RecentVisitorPresenter;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.adapter.RoomRealTimeRankingAdapter;
import com.quavatro.cyvozo.business.room.ui.bean.RealTimeEntity;
import com.quavatro.cyvozo.business.room.ui.RealTimeContract.RealTimeActionHandler;
import com.quavatro.cyvozo.business.room.ui.RealTimeContract.RealTimeDataListener;
import com.quavatro.cyvozo.business.room.ui.event.StateEvent;
import com.quavatro.cyvozo.business.room.generialrank.event.BooleanHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.RoomRealTimeRankingEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveHourCountdown;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间实时榜
 */
public class RoomRealTimeRankingView extends CustomBaseViewRelative implements Handler.Callback, View.OnClickListener, RealTimeDataListener {

    /**
     * Header row; clicking it toggles the list. showResult disables it while the result is shown
     * and showPanel enables it again.
     */
    private View topContainer;

    /**
     * Its background switches to the bottom or top arrow drawable when a collapse or expand
     * animation ends.
     */
    private View arrowView;
    //列表展开收起动画
    private ValueAnimator expandAnimator;
    //面板是否显示中
    private boolean expanded = false;
    //脉冲控件
    private View waveView;
    //计时控件
    private TextView countDownText;

    /**
     * A click here collapses the list and tracks action 2.
     */
    private View packUpContainer;


    /**
     * Built in initViews with this view as callback. It carries countdown message 1001 and the
     * delayed auto-collapse and hide runnables, all of which are dropped on detach.
     */
    private Handler handler;
    //等待时间
    private int remainingSeconds = -1;
    /**
     * dismissCountDown moves this view up 15.5dp and fades it out; restoreCountDown moves it back.
     */
    private View realTimeCountDownView;
    /**
     * Moves up together with the countdown view, starting 300ms later.
     */
    private View topThreeView;
    //每次出现只自动收起一次列表
    private boolean autoCollapseEnabled = true;
    //收起展开列表
    private RecyclerView playList;
    //列表容器，方便控制
    private FrameLayout playListContainer;
    //适配器
    private RoomRealTimeRankingAdapter rankingAdapter;
    //榜单和歌曲数据
    private List<RoomRealTimeRankingEvent.PersonInfo> personList = new ArrayList<>();
    //直播间默认数据
    private RoomRealTimeRankingEvent rankingEvent;

    /**
     * Null until setLiveModel is called; auto-collapse and tracking do nothing while it or its
     * creator is null.
     */
    private LiveModel liveModel;
    /* 实时榜结果容器 */
    private View resultContainer;
    /* 歌曲名*/
    private TextView trackTitleText;
    /**
     * Parallel to portraitViews: index i in both refers to the same top-three slot, added in the
     * order 1, 2, 3.
     */
    private ArrayList<View> portraitContainers;
    private ArrayList<SimpleDraweeView> portraitViews;

    /**
     * Gets action 3 with the event's tabKey when the countdown runs out.
     */
    private RealTimeActionHandler presenter;
    /**
     * 是否被综合榜隐藏
     */
    private boolean hiddenByGeneralRank = false;

    /**
     * Set once dismissCountDown starts, so that a later showPanel moves the count-down and
     * top-three views back from their shifted, faded state.
     */
    private boolean pendingShow = false;

    public RoomRealTimeRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Supplies every view id that initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.room_real_time_ranking;
    }

    @Override
    protected void initViews() {

        // Views are looked up once here; every later method assumes they are non-null.
        topContainer = findViewById(R.id.top_container);
        topContainer.setOnClickListener(this);
        arrowView = findViewById(R.id.view_arrow);
        arrowView.setOnClickListener(this);
        waveView = findViewById(R.id.view_wave);
        countDownText = findViewById(R.id.tv_count_down);
        packUpContainer = findViewById(R.id.pack_up_container);
        packUpContainer.setOnClickListener(this);
        realTimeCountDownView = findViewById(R.id.view_real_time_count_down);
        topThreeView = findViewById(R.id.view_real_time_top_three);
        resultContainer = findViewById(R.id.result_container);
        trackTitleText = findViewById(R.id.tv_track_title);
        portraitContainers = new ArrayList<>();
        portraitViews = new ArrayList<>();
        View containerOne = findViewById(R.id.portrait_container1);
        View containerTwo = findViewById(R.id.portrait_container2);
        View containerThree = findViewById(R.id.portrait_container3);
        portraitContainers.add(containerOne);
        portraitContainers.add(containerTwo);
        portraitContainers.add(containerThree);
        SimpleDraweeView portraitOne = findViewById(R.id.user_portrait1);
        SimpleDraweeView portraitTwo = findViewById(R.id.user_portrait2);
        SimpleDraweeView portraitThree = findViewById(R.id.user_portrait3);
        portraitViews.add(portraitOne);
        portraitViews.add(portraitTwo);
        portraitViews.add(portraitThree);
        resultContainer.setVisibility(View.INVISIBLE);
        playList = findViewById(R.id.play_list);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        playList.setLayoutManager(layoutManager);
        playListContainer = findViewById(R.id.play_list_container);
        // The adapter is handed this same list instance, so the clear and add calls in setData
        // change what the adapter shows.
        personList = new ArrayList<>();
        rankingAdapter = new RoomRealTimeRankingAdapter(getContext());
        rankingAdapter.setData(personList);
        playList.setAdapter(rankingAdapter);
        // This view is passed in as the listener that receives the presenter's results.
        presenter = new RecentVisitorPresenter(this);
        handler = new Handler(this);
        // Starts the list closed. Before layout the height is 0, so the animation runs from 0 to 0
        // and then marks the container GONE, which is the state that onClick checks.
        collapseView(playListContainer);
    }


    /**
     * Also passes the model to the adapter. It must be set before an expand finishes, or the host
     * check and auto-collapse are skipped.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        rankingAdapter.setLiveModel(this.liveModel);
    }

    /**
     * 生成改变控件高度的动画
     */
    private ValueAnimator animateHeight(View container, int startHeight, int expandHeight) {
        // On every frame the animated int is written into the container's height. No duration is
        // set here, so the platform default applies, and the caller adds listeners and starts the
        // animator.
        ValueAnimator translation = ValueAnimator.ofInt(startHeight, expandHeight);
        translation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = height;
                // Setting the params again makes the view lay out at the new height.
                container.setLayoutParams(layoutParams);
            }
        });
        return translation;
    }

    /**
     * Starts from whatever height the container has now. If any height animation is running, the
     * call is dropped, so a collapse during an expand is lost.
     */
    private void collapseView(final View container) {
        int startHeight = container.getHeight();
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        expandAnimator = animateHeight(container, startHeight, 0);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                arrowView.setBackgroundResource(R.drawable.room_real_time_arrow_bottom);
                // GONE, rather than height 0, is what onClick and dispatchTouchEvent treat as
                // closed.
                container.setVisibility(View.GONE);
            }
        });
        expandAnimator.start();
    }


    /**
     * Always grows from 0. The container becomes VISIBLE before the running-animation check, so an
     * expand that is dropped still leaves it visible.
     */
    private void expandView(final View container) {
        int startHeight = 0;
        int expandHeight = 0;
        playListContainer.getTop();
        container.setVisibility(View.VISIBLE);
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        // The target height is taken from the list as it is now, so call this after personList has
        // been filled.
        expandHeight = getExpandHeight();
        expandAnimator = animateHeight(container, startHeight, expandHeight);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                arrowView.setBackgroundResource(R.drawable.room_real_time_arrow_top);
                if (liveModel == null || liveModel.creator == null) {
                    return;
                }
                // The current user's id is compared with the room creator. Only viewers who are
                // not the host get the single auto-collapse 5 seconds after an expand.
                // autoCollapseEnabled stays false after that until showResult sets it true again.
                int mLoginId =  ServiceLocator.getInstance().getService(LoginService.class).getUid();
                //主播自己不收起
                if (liveModel.creator.id != mLoginId && autoCollapseEnabled) {
                    // Posted on the shared handler so that detaching cancels it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoCollapseEnabled = false;
                            collapseView(playListContainer);
                        }
                    }, 5 * 1000);
                }
            }
        });
        expandAnimator.start();
    }

    /**
     * 获得列表展开高度
     */
    private int getExpandHeight() {
        // The first entry is the song header at 22dp and each person row adds 45dp. For example, 4
        // entries give 22 + 3×45 = 157dp and 6 entries give 247dp. An empty list, or more than 6
        // entries, uses a fixed 272dp and the list scrolls.
        if ((personList.size() > 0 && personList.size() <= 6)) {
            return DensityUtils.dpToPx(getContext(), (float) 22.0) + (personList.size() - 1) * DensityUtils.dpToPx(getContext(), (float) 45.0);
        }
        return DensityUtils.dpToPx(getContext(), (float) 272.0);
    }

    /**
     * The result slides in from 150dp to the right over one second. When it starts, the countdown
     * and pulse are hidden, the list collapses, the header is disabled and auto-collapse is armed
     * again. When it ends, the panel hides after waitSeconds, so a value of 5 gives a 5000ms
     * delay.
     */
    public void showResult(final int waitSeconds) {
        ObjectAnimator slideInx = ObjectAnimator.ofFloat(resultContainer, View.TRANSLATION_X, new float[]{DensityUtils.dpToPx(getContext(), (float) 150.0), 0}).setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideInx);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                resultContainer.setVisibility(VISIBLE);
                countDownText.setVisibility(GONE);
                waveView.setVisibility(GONE);
                collapseView(playListContainer);
                topContainer.setEnabled(false);
                autoCollapseEnabled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePanel();
                    }
                }, waitSeconds * 1000);

            }
        });
        animatorSet.start();
    }

    /**
     * 消失等待框
     */
    public void dismissCountDown(final int ms) {

        //等待框向上移动
        //等待框透明渐变
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(realTimeCountDownView, View.TRANSLATION_Y, 0, -DensityUtils.dpToPx(getContext(), (float) 15.5)).setDuration(300);
        // Fades out over the same 300ms as the upward move. Together with the delayed top-three
        // move, about 600ms pass before showResult runs.
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofFloat(realTimeCountDownView, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        //top3移动
        ObjectAnimator moveTopThreeUp = ObjectAnimator.ofFloat(topThreeView, View.TRANSLATION_Y, 0, -DensityUtils.dpToPx(getContext(), (float) 15.5)).setDuration(300);
        // The top three start moving only after the count-down has finished fading.
        moveTopThreeUp.setStartDelay(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveUp, alphaOutAnim, moveTopThreeUp);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marked at the start so that showPanel can undo this shift even if the panel is
                // shown again before the animation ends.
                pendingShow = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 结果展示
                showResult(ms);
            }
        });
        animatorSet.start();
    }

    /**
     * 恢复等待条
     */
    public void restoreCountDown() {
        //等待框移回原位
        //等待框透明度恢复
        ObjectAnimator moveTopThreeUp = ObjectAnimator.ofFloat(realTimeCountDownView, View.TRANSLATION_Y, -DensityUtils.dpToPx(getContext(), (float) 15.5), 0).setDuration(50);
        // Reverses dismissCountDown in 50ms. It assumes the views sit at -15.5dp with alpha 0, and
        // its start values snap them there even when they do not.
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofFloat(realTimeCountDownView, View.ALPHA, 0.0f, 1.0f).setDuration(50);
        //top3移回原位
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(topThreeView, View.TRANSLATION_Y, -DensityUtils.dpToPx(getContext(), (float) 15.5), 0).setDuration(50);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveTopThreeUp, alphaOutAnim, moveUp);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animatorSet.start();
    }


    public void showPanel() {
        // The whole view moves left by 162dp, from its resting offset 0 into the visible area,
        // over 400ms.
        ObjectAnimator slideInx = ObjectAnimator.ofFloat(RoomRealTimeRankingView.this, View.TRANSLATION_X, new float[]{0, DensityUtils.dpToPx(getContext(), (float) -162.0)}).setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideInx);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set at the start, so events that arrive during the slide neither restart the
                // countdown nor call showPanel again.
                expanded = true;
                setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
                topContainer.setEnabled(true);
                if (pendingShow) {
                    restoreCountDown();
                }
                // Posted when sliding in starts; hidePanel posts false only after sliding out has
                // finished.
                EventBus.getDefault().post(new StateEvent(true));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list opens only after the panel is fully in place.
                expandView(playListContainer);
            }
        });
        animatorSet.start();
    }

    /**
     * 收起
     */
    public void hidePanel() {
        // Moves back from -162dp to 0 over 600ms. expanded is cleared at the start, and the view
        // becomes INVISIBLE only at the end.
        ObjectAnimator slideInx = ObjectAnimator.ofFloat(RoomRealTimeRankingView.this, View.TRANSLATION_X, new float[]{DensityUtils.dpToPx(getContext(), (float) -162.0), 0}).setDuration(600);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideInx);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                expanded = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new StateEvent(false));
            }
        });
        animatorSet.start();
    }

    /**
     * IM下发默认数据设置
     */
    public void setData(RoomRealTimeRankingEvent event) {
        // A null event changes nothing.
        if (event == null) {
            return;
        }
        this.rankingEvent = event;
        if (event.count > 0 && !expanded) {
            // The countdown starts only while the panel is not showing. scheduleCountDown(0) makes
            // the first tick run right away.
            remainingSeconds = event.count;
            scheduleCountDown(0);
        }
        // If the event has no people, the previous list and its height are kept.
        if (!CollectionUtils.isEmpty(event.personList)) {
            personList.clear();
            // The header entry carries only the track name; people follow from index 1.
            RoomRealTimeRankingEvent.PersonInfo songInfo = new RoomRealTimeRankingEvent.PersonInfo();
            songInfo.track_name = rankingEvent.trackName;
            personList.add(songInfo);
            personList.addAll(event.personList);
            // Building the params from the base type copies only width and height, so the BELOW
            // rule has to be added again.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(playListContainer.getLayoutParams());
            params.height = getExpandHeight();
            params.addRule(RelativeLayout.BELOW, R.id.top_container);
            playListContainer.setLayoutParams(params);
            rankingAdapter.setData(personList);
            rankingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 接受IM首次进入直播间下发默认数据
     */
    public void onEventMainThread(RoomRealTimeRankingEvent event) {
        // greenrobot EventBus calls this on the main thread because of its name. Events are
        // ignored while the general ranking hides this view.
        if (hiddenByGeneralRank) {
            return;
        }
        setData(event);
        if (!expanded) {
            showPanel();
        }
    }

    /**
     * true hides the view. false only clears the flag and does not show the view again; the next
     * ranking event does that through showPanel.
     */
    public void onEventMainThread(BooleanHolder holder) {
        hiddenByGeneralRank = holder.value;
        if (hiddenByGeneralRank) {
            setVisibility(View.GONE);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents a second registration when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Drops any pending tick, hidePanel or auto-collapse, so none of them run on a
            // detached view.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the list is open, the parent is told not to intercept the touch, so the list gets
        // the scroll gesture.
        if (playListContainer.getVisibility() == View.VISIBLE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The two id checks are independent; a single view matches at most one of them.
        if (v.getId() == R.id.pack_up_container) {
            collapseView(playListContainer);
            trackAction(2);
        }
        if (v.getId() == R.id.top_container) {
            if (playListContainer.getVisibility() == View.GONE) {
                expandView(playListContainer);
                //点击打开
                trackAction(1);
            } else {
                collapseView(playListContainer);
                //点击关闭
                trackAction(2);
            }
        }
    }

    /**
     * 用户操作神策统计
     */
    private void trackAction(int acition) {
        // Action 1 means the list was opened by a click and 2 means it was closed. Nothing is
        // tracked until the live model and its creator are known.
        if (liveModel == null) {
            return;
        }
        if (liveModel.creator == null) {
            return;
        }
        TrackLiveHourCountdown hour = new TrackLiveHourCountdown();
        hour.live_id = liveModel.id;
        hour.live_uid = String.valueOf(liveModel.creator.id);
        hour.action = String.valueOf(acition);
        RoomTracker.track(hour);
    }

    @Override
    public void setData(RealTimeEntity entity) {
        // All three slots are hidden first, so slots left over from an earlier result do not stay
        // visible.
        for (View view : portraitContainers) {
            view.setVisibility(GONE);
        }
        if (entity != null && entity.data != null &&
                !TextUtils.isEmpty(entity.data.track_name)) {
            trackTitleText.setText(entity.data.track_name);
        }
        if (entity != null && entity.data != null &&
                !CollectionUtils.isEmpty(entity.data.person_info)) {

            // At most 3 slots are shown: with 5 people slots 0 to 2 show, and with 2 people only
            // the first two do.
            for (int i = 0; i < (entity.data.person_info.size() > 3 ? 3 : entity.data.person_info.size()); i++) {
                portraitContainers.get(i).setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(entity.data.person_info.get(i).portrait)) {
                    ImageLoader2.loadImage(entity.data.person_info.get(i).portrait, portraitViews.get(i), R.drawable.room_public_live_default_head,
                            DensityUtils.dpToPx(getContext(), (float) 22.0),
                            DensityUtils.dpToPx(getContext(), (float) 22.0));
                }
            }
            // stay_time becomes the number of seconds showResult waits; with no people the default
            // is 5.
            dismissCountDown(entity.data.stay_time);
        } else {//2:等待展示态
            dismissCountDown(5);
        }
    }

    /**
     * Collapses only when the list is open, so a closed list is not animated again.
     */
    public void collapseIfExpanded() {
        if (playListContainer.getVisibility() == View.VISIBLE) {
            collapseView(playListContainer);
        }
    }

    private void scheduleCountDown(long countDown) {
        // A negative delay is ignored. Removing pending messages first keeps at most one tick
        // queued.
        if (countDown < 0) {
            return;
        }
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, countDown * 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1001) {
            countDownText.setVisibility(VISIBLE);
            waveView.setVisibility(VISIBLE);
            // The post-decrement shows the current value and then counts down. From 3, the ticks
            // show 3, 2, 1 and 0 one second apart, then remainingSeconds becomes -1 and the
            // presenter is called.
            countDownText.setText(AppUtils2.formatClock((long) (remainingSeconds-- * 1000)));
            if (remainingSeconds >= 0) {
                scheduleCountDown(1);
            } else {
                presenter.handleAction(rankingEvent.tabKey, 3);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; for a plain Handler
        // that does nothing.
        return false;
    }
}
