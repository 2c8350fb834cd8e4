/*
 * Draws the FM room header: the host id in an LED typeface, the avatar with a breathing light, the
 * name or live time, online and fan counts, a follow button, a scrolling room name and the linked
 * users. setData binds the live model and asks AudienceInfoPresenter to load live info and the fan
 * count. The presenter answers through the FmRoomContract methods (showLiveUsers, showToast,
 * setVisible, setFansNumView, runDelayed). EventBus events, received only while the view is
 * attached, update the counts and the follow state. A successful follow runs a chained animation
 * that shrinks the relation area away. Once a video manager or player is set, VolumeUpdater polls
 * voice power every 500 ms until release removes it on detach.
 */
package com.quavatro.cyvozo.business.fmroom.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.base.user.AudioRoomLinkUsersView;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.fmroom.contract.FmRoomContract;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.view.FMUserInfoDialog;
import com.quavatro.cyvozo.business.fmroom.event.FmCodeEvent;
import com.quavatro.cyvozo.business.fmroom.event.FmValueEvent;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.panel.MakeFriendLinkHostHeadBreathLightView;
import com.quavatro.cyvozo.business.fmroom.presenter.AudienceInfoPresenter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.private_fm.view.MarqueeView;
import com.quavatro.cyvozo.business.user.follow.model.FollowUserState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class FmAudienceInfoView extends CustomBaseViewRelative
        implements View.OnClickListener, FmRoomContract.FmRoomView {

    private TextView liveIdView, userNameView, liveTimeView, onlineCountView, subscribeButton, fansNumView;
    private SimpleDraweeView headView;
    private ImageView closeView;
    private LiveModel liveModel;
    /**
     * Creator of the bound live model. It stays null until setData, and the click, follow and
     * event paths guard on it.
     */
    private UserModel host;
    private View onlineLayout, networkErrorView;
    private View relationLayout;
    private AudienceInfoPresenter presenter;
    private MarqueeView marqueeView;
    /**
     * Animators cached by type and built on first use. A later call with the same type returns the
     * cached instance, whatever view is passed.
     */
    private SparseArray<Animator> animators;
    private MakeFriendLinkHostHeadBreathLightView breathLightView;
    private AudioRoomLinkUsersView linkUsersView;
    private VideoManager videoManager = null;
    private VideoPlayer  videoPlayer  = null;
    /**
     * Holds this view only weakly, so pending posts of it do not keep a detached view alive.
     */
    private final VolumeUpdater volumeUpdater = new VolumeUpdater(this);


    public FmAudienceInfoView(Context context) {
        super(context);
    }

    public FmAudienceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fm_audience_info;
    }

    @Override
    protected void initViews() {
        liveIdView = (TextView) findViewById(R.id.tv_live_id);
        headView = (SimpleDraweeView) findViewById(R.id.iv_head);
        headView.setOnClickListener(this);
        breathLightView = (MakeFriendLinkHostHeadBreathLightView) findViewById(R.id.svga_head_voice);
        // The LED typeface is loaded from the app assets and used only for the id label.
        Typeface tf = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(),"fm_live_id_UnidreamLED.ttf");
        liveIdView.setTypeface(tf);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        closeView = (ImageView) findViewById(R.id.iv_close);
        onlineCountView = (TextView) findViewById(R.id.tv_online);
        relationLayout = findViewById(R.id.fl_relation);
        subscribeButton = (TextView) findViewById(R.id.tv_subscribe);
        fansNumView = (TextView) findViewById(R.id.tv_fans_num);
        subscribeButton.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        linkUsersView = (AudioRoomLinkUsersView) findViewById(R.id.link_users_view);
        // The presenter receives this view as its contract, and setData relies on it existing, so
        // initViews must run first.
        presenter = new AudienceInfoPresenter(this);
        marqueeView = (MarqueeView) this.findViewById(R.id.marquee_view);
        marqueeView.setDividerWidthDp(15);
        onlineLayout = findViewById(R.id.ly_online);
        networkErrorView = findViewById(R.id.ly_network_error);
    }

    public AudioRoomLinkUsersView getLinkUsersView() {
        return linkUsersView;
    }

    public void setOnClick(OnClickListener onClick) {
        closeView.setOnClickListener(onClick);
    }

    public void setData(LiveModel liveModel) {
        // A null model or a model without a creator is ignored, and any earlier binding stays on
        // screen.
        if (liveModel == null||liveModel.creator==null) return;
        // Assigned before setHeadInfo, which reads liveModel.cover and liveModel.name.
        this.liveModel = liveModel;
        host = liveModel.creator;
        setHeadInfo(host);
        presenter.loadLiveInfo(liveModel.id);
        presenter.loadFansNum(host.id);
        linkUsersView.setLiveModel(liveModel);
    }

    /**
     * Reads host.id, so setData must have bound a host first. Visibility changes only when it
     * differs, and the live-time label is toggled only in the user's own room.
     */
    public void setNetWorkChange(boolean isConnection) {
        int myid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (isConnection) {
            if (onlineLayout.getVisibility() != VISIBLE) {
                onlineLayout.setVisibility(VISIBLE);
            }
            if (networkErrorView.getVisibility() != GONE) {
                networkErrorView.setVisibility(GONE);
            }
            if (host.id == myid && liveTimeView.getVisibility() != View.VISIBLE) {

                liveTimeView.setVisibility(View.VISIBLE);
            }

        } else {
            if (onlineLayout.getVisibility() != GONE) {
                onlineLayout.setVisibility(GONE);
            }
            if (networkErrorView.getVisibility() != VISIBLE) {
                networkErrorView.setVisibility(VISIBLE);
            }
            if (host.id == myid && liveTimeView.getVisibility() != View.GONE) {

                liveTimeView.setVisibility(View.GONE);
            }
        }
    }

    private void setHeadInfo(UserModel host) {
        liveIdView.setText(host.id + "");
        // The live cover is preferred over the host portrait.
        ImageLoader2.loadImage(TextUtils.isEmpty(liveModel.cover)?host.portrait:liveModel.cover, headView, R.drawable.default_head, 140, 140);
        int myid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // In their own room the user sees the live time, not a name or follow area. For other
        // hosts, the follow state is checked through the presenter.
        if (host.id == myid) {
            userNameView.setVisibility(GONE);
            relationLayout.setVisibility(GONE);
            liveTimeView.setVisibility(VISIBLE);
        } else {
            userNameView.setVisibility(VISIBLE);
            liveTimeView.setVisibility(View.GONE);
            userNameView.setText(host.nick);
            presenter.checkFollowState(host.id);

        }
        marqueeView.setMarqueeView(liveModel.name);
    }

    public void loadUserInfo(long HostId) {
        if (presenter != null) presenter.checkFollowState(HostId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach. The onEventMainThread methods are greenrobot EventBus
        // handlers, delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        release();
    }

    @Override
    public void showLiveUsers(LiveUsersResultModel liveUsersResultModel) {
        setCountView(liveUsersResultModel.total);

    }

    @Override
    public void showToast(String s) {
        // Puts s after a fixed prefix in the live-time label.
        liveTimeView.setText("开播中 " + s);
    }

    @Override
    public void setVisible(boolean b) {
        // true hides both the follow button and the relation area; false shows both.
        if (b) {
            subscribeButton.setVisibility(GONE);
            relationLayout.setVisibility(GONE);
        } else {
            subscribeButton.setVisibility(VISIBLE);
            relationLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void runDelayed(Runnable runnable, long l) {
        // A negative delay is clamped, so -200 posts with 0 ms. The runnable goes on this view's
        // queue, which release clears.
        postDelayed(runnable, l < 0 ? 0 : l);
    }


    public void onEventMainThread(FmValueEvent event) {
        setCountView(event.value);
    }

    public void onEventMainThread(FmCodeEvent event) {
        setFansNumView(event.code);

    }

    private void setCountView(int count) {
        // Counts pass through formatCountOrZero into the str_online format string.
        onlineCountView.setText(getResources().getString(R.string.str_online, AppUtils2.formatCountOrZero(count)));
    }

    @Override
    public void setFansNumView(int count) {
        fansNumView.setText(getResources().getString(R.string.str_subscription, AppUtils2.formatCountOrZero(count)));
    }

    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        // Starts the volume polling; setVideoPlayer does the same.
        scheduleVolumeUpdate();
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        scheduleVolumeUpdate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_name || v.getId() == R.id.iv_head) {
            // The dialog uses RoomManager's current live rather than the bound liveModel and opens
            // only when both that and host exist.
            LiveModel liveModel = RoomManager.ins().currentLive;
            if (liveModel == null || host == null) return;
            FMUserInfoDialog userInfoDialog = new FMUserInfoDialog(getContext());
            userInfoDialog.setUserData(host, liveModel, false, null, 1);
            userInfoDialog.show();
        } else if (v.getId() == R.id.tv_subscribe) {
            if (ClickUtils.isFastClick(v)) return;
            if (host == null) return;
            followUser();
        }
    }

    private void followUser() {
        // Sends a room message and records a follow tracking event before the request. The uid and
        // object id are filled only when host and liveModel are set.
        RoomMessages.sendFriendListRoom();
        TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
        trackFollowUserAction.action = String.valueOf(1);
        if (host != null) {
            trackFollowUserAction.follow_uid = String.valueOf(host.id);
        }
        if (liveModel != null) {
            trackFollowUserAction.obj_id = String.valueOf(liveModel.id);
        }
        trackFollowUserAction.role = "liver";
        trackFollowUserAction.obj_type = "audiolive";
        trackFollowUserAction.pos = "follow";
        trackFollowUserAction.token = "";


        RoomTracker.track(trackFollowUserAction);
        // A true follow status shows the subscribed state, a failure shows a toast, and
        // onFollowNum passes the remind type on to the push-remind dialog.
        ServiceLocator.getInstance().getService(UserInfoService.class).follow(host, new FollowStatusListener() {
            @Override public void onStart() {
            }

            @Override public void onFollowStatus(boolean b) {
                if (b) showSubscribed();
            }

            @Override public void onFail() {
                ToastUtils.show(AppContext.getString(R.string.follow_fail));
            }

            @Override public void onFollowNum(int remindType) {
                FmAudienceInfoView.this.showPushRemind(remindType);
            }
        }).subscribe(new DefaultSubscriber("unfollowUser error"));
    }
    public void showPushRemind(int remindType)
    {
        // Needs a bound host for the nickname and id shown in the dialog.
        if(host==null) return;
        UserPushRemindDialog pushRemindDialog = new UserPushRemindDialog(getContext(), host.nick, host.id, 0,remindType);
        pushRemindDialog.show();
    }

    private void showSubscribed() {
        subscribeButton.setText("");
        subscribeButton.setBackgroundResource(R.drawable.fm_anchor_subscribe_already);
        // Both calls get the same cached type-1 animator, so the 500 ms delay applies to the one
        // that is started.
        getAnimator(relationLayout, 1).setStartDelay(500);
        getAnimator(relationLayout, 1).start();
    }

    // type 1 scales the view down, type 2 shrinks its width to zero
    private Animator getAnimator(final View view, final int type) {
        // View and type matter only on first creation. Any other type caches a bare ObjectAnimator
        // with no target.
        if (animators == null) animators = new SparseArray<>();
        Animator animator = animators.get(type);
        if (animator == null) {
            switch (type) {
                case 1:
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
                    objectAnimator.addListener(new AnimationEndListener(this, 1));
                    animator = objectAnimator;
                    break;
                case 2:
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Animates from the current layout width down to 0 over 1000 ms: a width of
                    // 240 px steps down to 0, and each frame writes the integer back. Type 1 keeps
                    // the default duration.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.width, 0);
                    animator = valueAnimator;
                    valueAnimator.setDuration(1000);
                    valueAnimator.addListener(new AnimationEndListener(this, 2));
                    valueAnimator.addUpdateListener(animation -> applyAnimatedWidth(layoutParams, view, animation));
                    break;

                default:
                    animator = new ObjectAnimator();
            }
            animators.append(type, animator);
        }
        return animator;
    }

    private static void applyAnimatedWidth(ViewGroup.LayoutParams layoutParams, View view, ValueAnimator animation) {
        layoutParams.width = (Integer) animation.getAnimatedValue();
        // Setting the layout params again triggers a relayout; changing the field alone would not.
        view.setLayoutParams(layoutParams);
    }

    private void onAnimationFinished(int type) {
        // Chains the hide: after the 500 ms delay the area scales down (type 1), then its width
        // shrinks (type 2), then it is set GONE.
        switch (type) {
            case 1:
                getAnimator(relationLayout, 2).start();
                break;
            case 2:
                relationLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Holds the view weakly so a cached animator cannot keep it alive. Android also calls
     * onAnimationEnd after a cancel, so a cancelled stage still moves the chain on.
     */
    private static class AnimationEndListener implements Animator.AnimatorListener {
        private WeakReference<FmAudienceInfoView> viewRef;
        private int animType;

        AnimationEndListener(FmAudienceInfoView view, int type) {
            viewRef = new WeakReference<>(view);
            animType = type;
        }

        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
            FmAudienceInfoView view = viewRef.get();
            if (view == null) return;
            view.onAnimationFinished(animType);

        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
    }

    public void onEventMainThread(FollowUserState state) {

        // Only a selected state for the bound host shows the subscribed look; other users or
        // deselection change nothing here.
        if(host==null||state.getUser()==null) return;
        if (state.isSelected() && host.id == state.getUser().id) {
            showSubscribed();
        }
    }

    /**
     * Called on detach. It clears the marquee, drops the video references, removes the presenter's
     * liveTimeRunnable from this view's queue before destroying the presenter, resets the light
     * and stops volume polling.
     */
    public void release() {
        if (marqueeView != null) marqueeView.clear();
        if (videoManager != null) {
            videoManager = null;
        }
        if (videoPlayer != null) {
            videoPlayer  = null;
        }
        if (presenter != null) {
            this.removeCallbacks(presenter.liveTimeRunnable);
            presenter.destroy();
        }
        breathLightView.reset();
        MainThreadHandler.removeCallbacks(this.volumeUpdater);
    }
    private void scheduleVolumeUpdate() {
        // Each run re-posts itself with this fixed 500 ms interval.
        final long updateDelay = 500;
        MainThreadHandler.postDelayed(volumeUpdater, updateDelay);
    }

    public void updateVolumeBars() {
        // While the host link state is nonzero, the breathing light stays off and voice power is
        // not read.
        final boolean anchorLinked = (AudioHostLink.getInstance().getLinkState() != 0);
        if (anchorLinked) {
            this.breathLightView.stopBreath();
            return;
        }
        int voicePower = 0;
        // The video manager takes priority over the player, and the power stays 0 when neither is
        // set.
        if (this.videoManager != null) {
            voicePower = this.videoManager.getVoicePower();
        } else if (this.videoPlayer != null) {
            voicePower = this.videoPlayer.getVoicePower();
        }
        // The light breathes only above 50: 51 starts it and 50 stops it.
        if (voicePower> 50) {
            this.breathLightView.startBreath();
        } else {
            this.breathLightView.stopBreath();
        }
    }
    /**
     * Runs on the main thread through MainThreadHandler and re-posts itself after every run. Once
     * the view has been collected, the chain ends.
     */
    private static class VolumeUpdater implements Runnable {
        private final WeakReference<FmAudienceInfoView> viewRef;

        VolumeUpdater(FmAudienceInfoView liveView) {
            this.viewRef = new WeakReference<>(liveView);
        }

        @Override public void run() {
            FmAudienceInfoView liveView = this.viewRef.get();
            if (liveView != null) {
                // Any exception from the update is swallowed so that polling keeps going.
                try {
                    liveView.updateVolumeBars();
                } catch (Exception e) {
                }
                liveView.scheduleVolumeUpdate();
            }
        }
    }

}
