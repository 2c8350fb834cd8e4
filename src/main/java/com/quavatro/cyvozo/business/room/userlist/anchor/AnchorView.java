/*
 * Shows a live room's header strip with either the host (avatar, nick, numeric or good id,
 * fan-team entry) or the room itself (title, room id), plus a follow button and a heat count.
 * Callers push data in through setCreator, setRoomInfo, updateRoom and setLiveModel; these reset
 * the follow state and pick whether the heat row or the id row is visible. A follow tap goes to a
 * room-collect API when liveModel.isAudioClub() or isMulti4Video() is true, and to the user follow
 * service otherwise. The result, or a FollowStatusEvent from EventBus, drives setFollowShow, which
 * runs animators cached per type in a SparseArray. A weak-referenced listener routes their start
 * and end back into applyFollowStyle and onAnimationFinished, and every follow-state refresh and
 * every detach cancels them.
 */
package com.quavatro.cyvozo.business.room.userlist.anchor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userlist.event.FollowStatusEvent;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.increase.bubble.BubbleManager;
import com.quavatro.cyvozo.increase.push.event.PushGuideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.ChatterTypeEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.MarkerEvent;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansMy;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import androidx.core.content.ContextCompat;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Handles clicks for the follow text and the fan-team icon; setCreator may replace the fan-team
 * listener with its own for the viewer's own room.
 */
public class AnchorView extends CustomBaseViewLinear implements View.OnClickListener {

    private FrameLayout followContainer;
    private FrameLayout headLayout;

    private SimpleDraweeView headView;

    private TextView nameView;
    private TextView followView;
    private TextView inkeIdView;

    private View fansSpaceView;

    private ImageView vipView;
    private ImageView fanTeamView;

    private SVGAImageView followAnimView;
    private SimpleDraweeView certificateView;

    private UserModel creator;
    private LiveModel liveModel;

    /**
     * Set through setRecord; onClick only uses it to pick the tracking arguments, "2" when true
     * and "1" plus a live type when false.
     */
    private boolean recording;

    private String from;
    private String roomId;

    /**
     * Animator cache keyed by animType (1, 2 or 3), created lazily; cancelAnimators empties it so
     * the next request builds a new animator against the current view state.
     */
    private SparseArray<Animator> animators;

    /**
     * Computed once at class load from the application context; animType 2 shrinks the view by
     * this amount, e.g. 27 dp is 81 px at density 3.
     */
    private final static int collapseWidth = DensityUtils.dpToPx(AppContext.getContext(), 27.0F);



    private LinearLayout hotContainer;
    private TextView inkeTipView;
    private LinearLayout idContainer;
    private ImageView idIconView;

    private SimpleDraweeView hotIconView;
    private TextView hotNumView;

    public AnchorView(Context context) {
        super(context);
    }

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_anchor;
    }

    @Override
    protected void initViews() {
        headView = (SimpleDraweeView) findViewById(R.id.anchor_head);
        certificateView = (SimpleDraweeView) findViewById(R.id.anchor_certificate);

        vipView = (ImageView) findViewById(R.id.img_user_vip);

        nameView = (TextView) findViewById(R.id.anchor_name);
        followContainer = (FrameLayout) findViewById(R.id.fl_follow_container);
        followView = (TextView) findViewById(R.id.tv_follow);
        inkeIdView = (TextView) findViewById(R.id.inke_id);
        idIconView = (ImageView) findViewById(R.id.iv_id_icon);
        inkeTipView = (TextView) findViewById(R.id.inke_tip);
        fanTeamView = (ImageView) findViewById(R.id.img_fan_team);
        followAnimView = (SVGAImageView) findViewById(R.id.siv_anchor_follow);
        // Starts the "SVGA loaded" flag at false; toggleFollowAnim unboxes this tag as a boolean,
        // so it must never be left null.
        followAnimView.setTag(R.id.siv_anchor_follow, false);

        followView.setOnClickListener(this);
        fanTeamView.setOnClickListener(this);

        fansSpaceView = findViewById(R.id.space_fans);
        headLayout = (FrameLayout) findViewById(R.id.anchor_head_layout);

        setBackgroundResource(R.drawable.shape_bg_room_anchor);

        hotIconView = findViewById(R.id.hot_icon);
        ImageLoader2.loadResource(hotIconView, R.drawable.noble_hot, true);
        hotNumView = findViewById(R.id.hot_num);

        idContainer = (LinearLayout) findViewById(R.id.id_container);
        hotContainer = (LinearLayout) findViewById(R.id.hot_container);
    }

    /**
     * The null check covers calls made before initViews has bound the views.
     */
    public void setHotNum(int num) {
        if (null == hotNumView) {
            return;
        }
        String psNum = AppUtils2.formatCount(num);
        // Only touches the TextView when the formatted text changes, so frequent heat updates with
        // the same value cause no redraw.
        if (!psNum.equals(hotNumView.getText().toString())) {
            hotNumView.setText(psNum);
            // INVISIBLE rather than GONE, so the icon keeps its place in the row when the
            // formatted count is empty.
            hotNumView.setVisibility(TextUtils.isEmpty(psNum) ? View.INVISIBLE : View.VISIBLE);
        }


    }

    /**
     * 创建并缓存动画
     *
     * @param view     目标View
     * @param animType 动画类型
     * 1: 淡入后缩小消失
     * 2: 收起主播信息宽度
     * 3: 缩放呼吸动画
     * @return Animator，无需动画时返回 null
     */
    private Animator createAnimator(final View view, int animType) {
        if (null == animators) {
            animators = new SparseArray<>();
        }
        // A cached animator is reused as is, so a second request for the same type returns the
        // same object, possibly still running.
        Animator animator = animators.get(animType);
        if (null == animator) {
            switch (animType) {
                case 1:
                    AnimatorSet set = new AnimatorSet();
                    animator = set;
                    //淡入
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0, 1});
                    alpha.setDuration(300);
                    //停留
                    ObjectAnimator hide = ObjectAnimator.ofFloat(view, "alpha", new float[]{1, 1});
                    hide.setDuration(1000);
                    //缩小
                    ObjectAnimator scaleXout = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1, 0});
                    scaleXout.setDuration(300);
                    ObjectAnimator scaleYout = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1, 0});
                    scaleYout.setDuration(300);
                    //动画组装
                    set.play(scaleXout).with(scaleYout).after(hide).after(alpha);
                    // Start clears the follow text and swaps its background; end hides the
                    // container and shows the fan-team entry.
                    set.addListener(new AnchorAnimatorListener(this, animType));
                    break;
                case 2:
                    // Width comes from this AnchorView, while params come from the passed view;
                    // updateWidth writes them back onto this view on each frame.
                    final ViewGroup.LayoutParams params = view.getLayoutParams();
                    final int width = getWidth();
                    final int distance = width - collapseWidth;
                    // On the early-return path onAnimationFinished(2) has no branch for type 2,
                    // and nothing is put in the cache, so the next call checks the width again.
                    if (width <= distance) {
                        //宽度小于收起之后的宽度
                        //立即回调状态刷新
                        onAnimationFinished(animType);
                        return null;
                    }
                    // The static ofInt builds a plain ValueAnimator with no target; the update
                    // listener applies each value. E.g. 300 px wide with an 81 px collapse
                    // animates 300 to 219 over 1000 ms.
                    ValueAnimator widthAnimator = ObjectAnimator.ofInt(new int[]{width, distance});
                    animator = widthAnimator;
                    widthAnimator.setDuration(1000);
                    widthAnimator.addListener(new AnchorAnimatorListener(this, animType));
                    widthAnimator.addUpdateListener((ValueAnimator animation) -> {
                        updateWidth(params, animation);
                    });
                    break;
                case 3:
                    //缩放呼吸动画
                    PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 0.8f, 1.1f, 0.95f, 1.0f);
                    PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 0.8f, 1.1f, 0.95f, 1.0f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{holderX, holderY});
                    objectAnimator.setDuration(1600);
                    objectAnimator.setStartDelay(2000);
                    objectAnimator.addListener(new AnchorAnimatorListener(this, animType));
                    animator = objectAnimator;
                    break;
            }
            // Only reached when an animator was built or the type had no case, in which case null
            // is stored.
            animators.append(animType, animator);
        }
        return animator;
    }

    /**
     * 动态调整 View 的宽度
     *
     * @param params    LayoutParams
     * @param animation ValueAnimator
     */
    private void updateWidth(ViewGroup.LayoutParams params, ValueAnimator animation) {
        if (null == params) {
            return;
        }
        // The cast holds because type 2 animates with ofInt; setLayoutParams requests the new
        // layout.
        params.width = (Integer) animation.getAnimatedValue();
        setLayoutParams(params);
    }

    /**
     * Host mode: fills id, nick, 30 dp avatar and rank badge, resets the follow state and preloads
     * the follow effect. A null user still overwrites the stored creator before returning.
     */
    public void setCreator(UserModel user) {
        creator = user;
        if (null == creator) {
            return;
        }
        inkeTipView.setVisibility(View.GONE);
        // Numeric id by default; replaced below when the user has a good id.
        inkeIdView.setText(String.valueOf(creator.id));
        nameView.setText(creator.nick);

        int pxHeadview = (int) AndroidUnit.DP.toPx(30.0F);
        ImageLoader2.loadImage(creator.portrait, headView, R.drawable.roundrect_head, pxHeadview, pxHeadview);

        ServiceLocator.getInstance().getService(RankService.class).bindIcon(certificateView, creator.rank_veri);
        refreshFollowState();

        if (TextUtils.isEmpty(user.good_id)) {
            idIconView.setBackgroundResource(R.drawable.zz);
        } else {
            idIconView.setBackgroundResource(R.drawable.good_number_icon);
            inkeIdView.setText(user.good_id);
        }


        // When the viewer is the host, the fan-team icon is shown and its click opens the guard
        // card directly, replacing the onClick routing set in initViews.
        int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (user.id == currentUserId){
            setFansShow(true);
            fanTeamView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FansGuardCardDialog fansGuardCardDialog = new FansGuardCardDialog(getContext());
                    fansGuardCardDialog.setAnchorInfo(creator.id,roomId);
                    RoomTracker.track(new TrackFansMy());
                    fansGuardCardDialog.setPageType(2);
                    fansGuardCardDialog.show();
                }
            });
        }
        // Preloads the SVGA with no callback, so a later breathing animation can play the effect
        // without another decode.
        playFollowAnimation(null);
    }

    /**
     * Room mode: the creator is taken from the LiveModel, and the avatar and id icon are hidden in
     * favour of room title and room id.
     */
    public void setRoomInfo(LiveModel liveModel) {
        if (null == liveModel) {
            return;
        }
        this.liveModel = liveModel;
        creator = liveModel.creator;

        if (null == creator || null == liveModel.room) {
            return;
        }

        updateContainerVisibility();
        inkeTipView.setVisibility(View.GONE);

        // A show_room_id of zero or below means no special id, so the plain room id is shown;
        // otherwise the special id text is grey, with characters at index 1 and 2 (span end 3 is
        // exclusive) in a fixed red.
        if (liveModel.room.show_room_id <= 0) {
            inkeIdView.setText(AppContext.getString(R.string.room_id, String.valueOf(liveModel.room.id)));
        } else {
            inkeIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_ft_color_38));
            SpannableString spannableString = new SpannableString(AppContext.getString(R.string.room_good_id, String.valueOf(liveModel.room.show_room_id)));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D58")), 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            inkeIdView.setText(spannableString);
        }
        nameView.setMaxEms(6);
        // Falls back to a default derived from the creator id when the room title is empty.
        String title = UserListUtils.getNickOrDefault(this.liveModel.room.title, this.liveModel.creator.id);
        nameView.setText(title);

        headLayout.setVisibility(View.GONE);
        refreshFollowState();

        idIconView.setVisibility(View.GONE);
    }

    /**
     * Lighter refresh than setRoomInfo: only the heat/id row and the title change, and the follow
     * state is left as is.
     */
    public void updateRoom(LiveModel model) {
        if (null == model || null == model.room) {
            return;
        }
        liveModel = model;
        updateContainerVisibility();
        nameView.setText(model.room.title);
    }

    /**
     * 加载关注动画
     *
     * @param callback 动画加载成功后的回调
     */
    private void playFollowAnimation(final Action1<SVGAImageView> callback) {
        // Decodes the asset on each call; on success the tag flips to true so toggleFollowAnim can
        // replay the loaded drawable. A decode error is ignored and the tag stays false, so the
        // next play tries to decode again.
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets("anchor_view_follow_anim.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                followAnimView.setTag(R.id.siv_anchor_follow, true);
                followAnimView.setImageDrawable(drawable);
                if (null != callback) {
                    callback.call(followAnimView);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        updateContainerVisibility();
    }

    /**
     * @param record 是否回播
     */
    public void setRecord(boolean record) {
        recording = record;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public ImageView getVipView() {
        return vipView;
    }

    /**
     * @param isShow 是否显示关注按钮 不显示时需要显示粉丝团
     */
    public void setFollowShow(boolean isShow) {
        // Returns early when the container already has the requested visibility, so repeated
        // follow events do not restart animations.
        int visibility = isShow ? VISIBLE : GONE;
        if (visibility == followContainer.getVisibility()) {
            return;
        }
        // Showing runs the delayed breathing animation (3); hiding runs fade-hold-shrink (1),
        // whose end callback hides the container.
        int animType = isShow ? 3 : 1;
        Animator animator = createAnimator(followContainer, animType);
        if (animator != null) {
            // If that animator is already running, the call is dropped, including the visibility
            // changes below.
            if (animator.isStarted()) {
                return;
            }
            animator.start();
        }
        // Only the show case changes visibility here; when hiding, the container stays visible
        // until type 1 ends.
        if (isShow) {
            followContainer.setVisibility(VISIBLE);
            followView.setEnabled(true);
            setFansShow(false);
            fansSpaceView.setVisibility(View.GONE);
        }
    }

    /*
    音扑场次没有粉丝团和守护
     */
    public void setFansShow(boolean isShow) {
        // For rooms where isAudioClub() or isMulti4Video() is true, the fan-team icon is always
        // hidden and the spacer shown, whatever isShow says.
        if (null != liveModel && null != liveModel.room && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
            fanTeamView.setVisibility(View.GONE);
            fansSpaceView.setVisibility(View.VISIBLE);
        } else {
            fanTeamView.setVisibility(isShow ? VISIBLE : GONE);
            fansSpaceView.setVisibility(isShow ? GONE : VISIBLE);
        }
    }

    public void showRemindDialog(int num) {
        // Needs a non-null creator; it is only reached from the follow flow, which already
        // returned on a null creator.
        new UserPushRemindDialog(getContext(), creator.nick, creator.id, 0, num).show();
    }

    /**
     * Only type 1 has a style; it runs when the fade starts, so the button turns into the followed
     * look before it shrinks away.
     */
    private void applyFollowStyle(int animType) {
        switch (animType) {
            case 1:
                followView.setText("");
                followView.setBackgroundResource(R.drawable.follow_up_new);
                break;
        }
    }

    /**
     * Type 2 has no action here.
     */
    private void onAnimationFinished(int animType) {
        switch (animType) {
            case 1:
                followContainer.setVisibility(GONE);
                setFansShow(true);
                break;
            case 3:
                toggleFollowAnim();
                break;
        }
    }

    /**
     * 播放关注特效，未加载时先加载再播放
     */
    private void toggleFollowAnim() {
        // True only after a successful decode; otherwise it decodes first and starts playback in
        // the callback.
        if ((boolean) followAnimView.getTag(R.id.siv_anchor_follow)) {
            followAnimView.startAnimation();
        } else {
            playFollowAnimation(SVGAImageView::startAnimation);
        }
    }

    /**
     * 初始化状态 关注 取关
     */
    private void refreshFollowState() {
        // Cancels first so a running hide animation cannot fire its end callback and undo the
        // reset below.
        cancelAnimators();

        if (null!=liveModel&&(liveModel.isAudioClub()||liveModel.isMulti4Video())){
            followView.setText(AppContext.getString(R.string.room_collect));
        }else {
            followView.setText(AppContext.getString(R.string.follow));
        }

        followView.setBackgroundResource(R.drawable.shape_anchor_follow_bg);
        // The cast assumes a LinearLayout parent; width goes back to WRAP_CONTENT, undoing any
        // type-2 collapse.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
        // The follow button stays hidden after a reset until setFollowShow(true) is called, e.g.
        // by a FollowStatusEvent with following false.
        followContainer.setVisibility(GONE);
        fansSpaceView.setVisibility(View.VISIBLE);
        fanTeamView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Follow taps pass three guards in order: login, a known creator, then the fast-click
        // filter.
        if (viewId == R.id.tv_follow) {
            if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                return;
            }
            if (null == creator) {
                return;
            }
            if (ClickUtils.isFastClick(followView)) {
                return;
            }
            if (null != liveModel && null != liveModel.room && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
                // Disabled until the request answers; every result path below enables it again.
                followView.setEnabled(false);
                RelationApi.followRoomRelation(new UserRelationListener() {
                    @Override
                    public void onRelationLoaded(UserRelationModel model) {
                        // A null model or a non-zero dm_error counts as failure: the button is
                        // enabled again and nothing else changes.
                        if (null == model || model.dm_error != 0) {
                            followView.setEnabled(true);
                            return;
                        }
                        setFollowShow(false);
                        followView.setEnabled(true);
                        if (RoomManager.ins().creator != null) {
                            RoomManager.ins().creator.relation = model.relation;
                            RoomManager.ins().creator.isFollowing = true;
                        }
                        if (liveModel != null) {
                            ServiceLocator.getInstance().postEvent("event_followstatus_change", true, liveModel.creator);
                        }
                        // hasCollectdHost on RoomManager ensures the entry-source message is sent
                        // at most once while that flag stays set.
                        if (!RoomManager.ins().hasCollectdHost) {
                            RoomMessages.sendFriendRoomEntrySource();
                            RoomManager.ins().hasCollectdHost = true;
                        }
                    }

                    @Override
                    public void onRelationError(int errorCode, String moreInfo) {
                        followView.setEnabled(true);
                    }
                }, liveModel.room.id);
            } else {
                IKLog.verbose("AnchorView mTvFollow  setEnabled: false");
                followView.setEnabled(false);
                // The button is enabled again from onFollowStatus or onFail; the returned
                // Observable is subscribed here with a DefaultSubscriber.
                ServiceLocator.getInstance().getService(UserInfoService.class).follow(creator, new FollowStatusListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFollowStatus(boolean status) {
                        IKLog.verbose("AnchorView onFollowStatus true mTvFollow  setEnabled: true");
                        followView.setEnabled(true);
                        // The push guide is only posted after a successful follow and when
                        // PushGuideManager allows it.
                        if (status && PushGuideManager.shouldShowPushGuide()) {
                            EventBus.getDefault().post(new PushGuideEvent());
                        }
                    }

                    @Override
                    public void onFail() {
                        IKLog.verbose("AnchorView  onFail mTvFollow  setEnabled: true");
                        followView.setEnabled(true);
                        // 其他onFail情况下也需要置为可用
                    }


                    @Override
                    public void onFollowNum(int num) {
                        // Receives a follow count, posts a MarkerEvent and opens the remind dialog
                        // with that count.
                        EventBus.getDefault().post(new MarkerEvent());
                        showRemindDialog(num);
                    }
                }).subscribe(new DefaultSubscriber("unfollowUser error"));
                // Runs right after the request starts, without waiting for its result, as does the
                // tracking below.
                BubbleManager.removeBubble(creator.id);
                if (recording) {
                    LegacyTrackers.sendFollowAction(creator.id, from, "1", roomId, "2", "liver", "1");
                } else {
                    String liveType;
                    if (liveModel != null) {
                        liveType = liveModel.live_type;
                    } else {
                        // Falls back to "live" when no LiveModel has been set.
                        liveType = "live";
                    }
                    LegacyTrackers.sendFollowAction(creator.id, from, "1", roomId, "1", "liver", "1", liveType);
                }
            }
        } else if (viewId == R.id.img_fan_team) {
            showFansGuardCard("1");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same subscriber registers twice, so re-attaching without a
        // detach is guarded.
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
        // Stops running animators so their callbacks do not touch a detached view.
        cancelAnimators();
    }

    private void cancelAnimators() {
        if (null != animators) {
            Animator animator;
            for (int i = 0; i < animators.size(); i++) {
                animator = animators.valueAt(i);
                if (animator.isStarted()) {
                    // Listeners are removed first because cancel() also delivers onAnimationEnd,
                    // which would run onAnimationFinished and hide the container.
                    animator.removeAllListeners();
                    animator.cancel();
                }
            }
            // Clears the cache, including idle animators, so each type is rebuilt on next use.
            animators.clear();
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread; the event type becomes the
     * dialog's open source.
     */
    public void onEventMainThread(ChatterTypeEvent chatterTypeEvent){
        showFansGuardCard(chatterTypeEvent.getType());
    }

    public void onEventMainThread(FollowStatusEvent event){
        // following true hides the follow button with the type 1 animation, and false shows it
        // with type 3.
        setFollowShow(!event.getFollowing());
    }

    private void showFansGuardCard(final String openType){
        FansGuardCardDialog fansGuardCardDialog = new FansGuardCardDialog(getContext());
        // Uses the room's current creator id from RoomManager when no creator is set or its id is
        // not positive.
        fansGuardCardDialog.setAnchorInfo(creator!=null&&creator.id>0? creator.id: RoomManager.ins().getCurrentCreatorId(),roomId);
        fansGuardCardDialog.setPageType(2);
        fansGuardCardDialog.show();
        fansGuardCardDialog.setOpenSource(GuardTrackHelper.getLiveTypeName(liveModel),openType);
    }

    public void updateContainerVisibility() {
        if (null == hotContainer || null == idContainer) {
            return;
        }
        // The heat row shows only when a LiveModel is set, the room is main type 1, main type 2
        // with sub type 1, or isPublic(), and record_url is empty. E.g. main 2 / sub 1 with an
        // empty record_url shows heat; the same room with a record_url shows the id row.
        if (liveModel != null && (liveModel.getLiveRoomNewType().liveRoomMainType == 1
                || ((liveModel.getLiveRoomNewType().liveRoomMainType == 2
                && liveModel.getLiveRoomNewType().liveRoomSubType == 1)) || liveModel.isPublic())&& TextUtils.isEmpty(liveModel.record_url)) {
            hotContainer.setVisibility(View.VISIBLE);
            idContainer.setVisibility(View.GONE);
        } else {
            hotContainer.setVisibility(View.GONE);
            idContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the view weakly so cached animators do not keep it alive; after collection the
     * callbacks do nothing.
     */
    private static class AnchorAnimatorListener implements Animator.AnimatorListener {

        private WeakReference<AnchorView> viewRef;
        private int animType;

        AnchorAnimatorListener(AnchorView anchorView, int animType) {
            viewRef = new WeakReference<>(anchorView);
            this.animType = animType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            AnchorView anchorView = viewRef.get();
            if (null == anchorView) {
                return;
            }
            anchorView.applyFollowStyle(animType);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            AnchorView anchorView = viewRef.get();
            if (null == anchorView) {
                return;
            }
            anchorView.onAnimationFinished(animType);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
