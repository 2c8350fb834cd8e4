/*
 * Shows one feed item on a full-screen detail page: either a swipeable image pager with optional
 * background music and auto-scroll, or a shared BrowseVideoView, together with the author,
 * counters, follow button, a rotating comment ticker and like animations. Callers first run
 * initView, then setFeedData, which goes through bindEntity and bindFeedInfo and then takes the
 * image or video branch. When the page becomes current they call attachVideoView, then onPause,
 * onResume and onViewRecycled during its life, and resetView before the view is reused. Two
 * presenters, created in initView, report results back through the MomentView and MessageView
 * callbacks. Most methods share the fields entity, isImage, isMulitiImage, mVideoData and the
 * animation fields, and EventBus registration follows window attach and detach.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.base.ui.photodraweeview.PhotoViewAttacher;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.indicator.LinePagerTransIndicator;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.debuglive.DebugLiveManager;
import com.quavatro.cyvozo.business.room.debuglive.widget.DebugRateView;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.AggregatePageActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageContract;
import com.quavatro.cyvozo.dynamiccomponent.contract.MomentDetailContract;
import com.quavatro.cyvozo.dynamiccomponent.dialog.DynamicCommentDialog;
import com.quavatro.cyvozo.dynamiccomponent.dialog.FeedActionMenu;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicMusicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicVideoTraceEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.FollowRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.event.UserFollowState;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicAudioPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedDefaultPicHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedEnterRoomTracker;
import com.quavatro.cyvozo.dynamiccomponent.manager.MusicResLoader;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.net.NotifyNetManager;
import com.quavatro.cyvozo.dynamiccomponent.presenter.DynamicDetailPresenter;
import com.quavatro.cyvozo.dynamiccomponent.presenter.FeedBrowsePresenter;
import com.quavatro.cyvozo.dynamiccomponent.share.DynamicShareManager;
import com.quavatro.cyvozo.dynamiccomponent.share.ShareIconLoader;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageBundle;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.DynamicVideoUtil;
import com.quavatro.cyvozo.dynamiccomponent.utils.WebViewLauncher;
import com.quavatro.cyvozo.dynamiccomponent.utils.watermark.WatermarkSaver;
import com.quavatro.cyvozo.dynamiccomponent.view.show.BrowseVideoView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.ClickTextView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.TouchViewPager;
import com.quavatro.cyvozo.dynamiccomponent.widget.DummyPagerTitleView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.ServerAddressManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.permission.PermissionConfig;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedFollow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedImageDownload;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoStop;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedMerge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewCommButtton;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRelated;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVideo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Serves as click listener for every view wired with this in initView, and as the view side of
 * both presenter contracts; callbacks such as showMoments, setRefreshing and showError arrive from
 * FeedBrowsePresenter or DynamicDetailPresenter.
 */
public class DynamicAdapterDetailPrettyView extends CyvoZoBaseView
        implements View.OnClickListener, MomentDetailContract.MomentView, DynamicMessageContract.MessageView {

    private TouchViewPager viewPager;
    private ImagePagerAdapter mImagePagerAdapter;
    private MagicIndicator image_indicator;
    /**
     * Built once with the view's context; setupNavigator swaps in a new adapter on every image
     * bind while this same navigator is kept.
     */
    final CommonNavigator commonNavigator = new CommonNavigator(getContext());
    private View image_space_line;

    private TextView showDebugView;
    private TextView tv_like;
    private TextView tv_comment;
    private View tv_share;
    private TextView tv_share_text;

    private ImageView tv_share_image;
    private TextView tv_name;
    private TextView tv_follow_record;
    private TextView tv_follow;
    //关注动画
    private LottieAnimationView tv_follow_anim;
    private ClickTextView tv_description;
    private TextView tv_location;

    private SimpleDraweeView portraits;
    private SimpleDraweeView iv_head;
    private LottieAnimationView iv_anim;
    private ImageView iv_like;
    private FrameLayout fl_like_container;
    private FrameLayout like_container;

    private ProgressBar video_progress;

    private View clear_view;

    /**
     * Holds finished repeat-like SVGA views so later double taps reuse them; setupLikeEffectView's
     * onFinished adds to it, and playLikeEffect polls from it.
     */
    private LinkedList<SVGAImageView> svgaImageViewsPool = new LinkedList<>();
    /**
     * Defaults from the application context; updateScreenMetrics overwrites both sizes with real
     * display metrics on API 17 and above.
     */
    private int screenWidth = DensityUtils.getScreenWidth(AppContext.getApplication());
    private int screenHeight = DensityUtils.getScreenHeight(AppContext.getApplication());
    private int topBarHeight = WindowUtils.getStatusBarHeight(AppContext.getContext());
    /**
     * Side length in pixels of the square like-effect views; half of it is subtracted from the
     * touch point to centre an effect on the finger.
     */
    private int likeRadius = DensityUtils.dpToPx(AppContext.getContext(), 140.0F);

    /**
     * Time of the last tap seen by doubleTapListener; a confirmed single tap within 500 ms of it
     * is treated as a double tap.
     */
    private long lastClickTime = 0L;
    private FeedActionMenu operationContent;
    /**
     * True when the page was opened with from equal to "user_feed"; it changes the portrait click
     * and the bundle key used after a delete.
     */
    private boolean isHome = false;
    /**
     * Counts single taps on an image; showLikeHint uses its parity to decide whether clear_view
     * fades in or out.
     */
    private int likeCount = 0;

    /**
     * True from the start of the first-like SVGA until finishLikeAnimation; while set, like clicks
     * are ignored and double taps play pooled effects instead.
     */
    private boolean isAnimation = false;
    private FrameLayout video_container;
    //沙漏提示动画
    private LottieAnimationView loading_lottie_view;

    private FrameLayout preview_video_layout;

    //底部动画
    private LottieAnimationView diffuse_lottie_view;
    private TextView tv_rec_reason;

    /*获取当前 item position，用于显示*/
    private int curPosition;
    /**
     * Tab key taken from the extras; it is passed along with curPosition to reports and the
     * comment dialog.
     */
    private String curTab;

    private DebugRateView debugRateView;


    public DynamicAdapterDetailPrettyView(Context context) {
        super(context);
    }

    public DynamicAdapterDetailPrettyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LinearLayout mFLBottomContainer;
    private DynamicMessageEntity entity;

    private DynamicAttachmentDataEntity mVideoData;
    private BrowseVideoView mVideoView;
    private MomentDetailContract.MomentPresenter mMomentPresenter;
    private String from;
    private SimpleDraweeView sd_veri;
    /**
     * isImage and isMulitiImage together encode the bind mode: both true for the attachment pager,
     * only isImage true for the default-picture fallback, and both false for video.
     */
    private boolean isImage;
    private boolean isMulitiImage;
    /**
     * True when the real screen is taller than 16:9; updateScreenMetrics uses it to reserve a
     * bottom margin for the menu.
     */
    private boolean isScreenPortrait = false;
    private ViewFlipper vf_notice_comment;
    private DynamicMessageContract.MessageActionListener mDynamicMessagePresenter;
    /**
     * Ticker comments gathered by showMoments; only resetView clears them.
     */
    private ArrayList<DynamicCommentEntity> mDynamicCommentEntity = new ArrayList<>();
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; pauseAudioAndScroll removes pending
     * posts but leaves it set, so resumeAudioAndScroll can restart.
     */
    private boolean mAutoScroll = false;
    private boolean isRoom = false;
    /**
     * 实名认证弹窗的字号参数
     */
    private int normalSize = 16, currentSize = 15;

    /**
     * The handler is created lazily by startAutoScroll, so it may still be null here.
     */
    private void stopAutoScroll() {
        mAutoScroll = false;
        if (mAutoScrollHandler != null) {
            mAutoScrollHandler.removeCallbacks(mScrollRunnable);
        }
    }

    /**
     * Keeps the description's expanded state on the entity, so a later bind passes it back through
     * setNewTitleText.
     */
    private void setExpandState(boolean isExpand) {
        if (entity != null) {
            entity.expand = isExpand;
        }
    }

    @Override
    public void initView() {
        // Every view must be looked up before the listeners and presenters below are set up, since
        // those steps dereference these fields.
        setContentView(R.layout.component_view_dynamic_detail_adapter_layout);
        showDebugView = (TextView) findViewById(R.id.showDebugView);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_share = findViewById(R.id.tv_share);
        tv_share_text = (TextView) findViewById(R.id.tv_share_text);
        tv_share_image = (ImageView) findViewById(R.id.tv_share_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_follow_record = (TextView) findViewById(R.id.tv_follow_record);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_follow_anim = (LottieAnimationView) findViewById(R.id.tv_follow_anim);
        tv_description = (ClickTextView) findViewById(R.id.tv_description);
        tv_location = (TextView) findViewById(R.id.tv_location);

        portraits = (SimpleDraweeView) findViewById(R.id.portraits);
        iv_head = (SimpleDraweeView) findViewById(R.id.video_bg);
        iv_anim = (LottieAnimationView) findViewById(R.id.lottie_like);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        fl_like_container = (FrameLayout) findViewById(R.id.fl_like_container);
        like_container = (FrameLayout) findViewById(R.id.like_container);
        video_progress = (ProgressBar) findViewById(R.id.video_progress);
        clear_view = findViewById(R.id.clear_view);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        diffuse_lottie_view = (LottieAnimationView) findViewById(R.id.diffuse_lottie_view);
        btn_manage = (Button) findViewById(R.id.btn_manage);
        loading_lottie_view = (LottieAnimationView) findViewById(R.id.loading_lottie_view);
        preview_video_layout = (FrameLayout) findViewById(R.id.preview_video_layout);
        image_indicator = (MagicIndicator) findViewById(R.id.image_indicator);
        image_indicator.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        image_space_line = findViewById(R.id.image_space_line);
        sd_veri = (SimpleDraweeView) findViewById(R.id.sd_veri);
        tv_rec_reason = (TextView) findViewById(R.id.tv_rec_reason);
        blur_video_bg = (SimpleDraweeView) findViewById(R.id.blur_video_bg);
        showDebugView.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_follow_record.setOnClickListener(this);
        // The manage, comment and portrait buttons use their own handlers; the remaining clickable
        // views go through onClick.
        btn_manage.setOnClickListener(v -> onManageClick(v));
        tv_comment.setOnClickListener(v -> onCommentClick(v));
        tv_share.setOnClickListener(this);
        portraits.setOnClickListener(v -> onPortraitClick(v));
        tv_name.setOnClickListener(this::onNameClick);
        // Hides the follow animation again when it ends; followAuthor resets its progress and
        // shows it on success.
        tv_follow_anim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_follow_anim.setVisibility(View.GONE);
            }
        });
        vf_notice_comment = (ViewFlipper) findViewById(R.id.vf_notice_comment);
        // The ticker swaps lines every 2000 ms with bottom-to-top animations, but only once
        // showMoments calls startFlipping.
        vf_notice_comment.setInAnimation(getContext(), R.anim.in_bottomtop);
        vf_notice_comment.setOutAnimation(getContext(), R.anim.out_bottomtop);
        vf_notice_comment.setFlipInterval(2000);
        mFLBottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        tv_follow.setOnClickListener(this);
        tv_description.setOnContentExpandStatusChangeListener(this::setExpandState);
        fl_like_container.setOnClickListener(this);
        viewPager = (TouchViewPager) findViewById(R.id.view_pager);
        // Any drag on the pager turns auto-scroll off for the rest of this bind.
        viewPager.setOnViewPagerTouchMoveEventListener(new TouchViewPager.OnViewPagerTouchMoveEventListener() {
            @Override
            public void onTouchMove(MotionEvent event) {
                if (mAutoScroll) {
                    stopAutoScroll();
                }
            }
        });
        // The manage button is only made visible when an address is already cached at inflate
        // time.
        showManageButtonIfConfigured();
        // Both presenters get this view and call back into it; they are created before any bind,
        // because bindFeedInfo uses both.
        mDynamicMessagePresenter = new FeedBrowsePresenter(this);
        mMomentPresenter = new DynamicDetailPresenter(this);
        ViewParam viewParam = getViewParam();
        // Extras are read only when a ViewParam exists, and mMainHandler is only created inside
        // this block; attachVideoView and onViewRecycled both use that handler.
        if (viewParam != null && viewParam.extras != null) {
            from = viewParam.extras.getString("from");
            curTab = viewParam.extras.getString("TAB_KEY");
            isHome = TextUtils.equals("user_feed", from);
            updateScreenMetrics();

            View bottomMask = findViewById(R.id.bottom_mask);
            ViewGroup.LayoutParams bottomMaskLP = bottomMask.getLayoutParams();
            // The bottom gradient mask covers 40 percent of the screen height; for example, a 2400
            // px screen gives a 960 px mask.
            bottomMaskLP.height = (int) (DensityUtils.getScreenHeight(getContext()) * 0.4f);
            bottomMask.setLayoutParams(bottomMaskLP);

            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 更新屏幕尺寸
     */
    private void updateScreenMetrics() {
        // The DensityUtils values are the fallback; on API 17 and above getRealMetrics replaces
        // them with the full display size.
        screenWidth = DensityUtils.getScreenWidth(AppContext.getApplication());
        screenHeight = DensityUtils.getScreenHeight(AppContext.getApplication());

        // API 17 及以上使用 Display.getRealMetrics 获取屏幕真实尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = AppContext.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }

        // 屏幕高宽比是否大于 16:9
        isScreenPortrait = screenHeight * 1.0f / screenWidth - 16.0f / 9 > 0;

        // 高屏时调整 marginBottom, 为底部菜单让出空间
        int menuHeight = DensityUtils.dpToPx(getContext(), 49.0F);
        // The cast requires preview_video_layout to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preview_video_layout.getLayoutParams();
        layoutParams.bottomMargin = isScreenPortrait ? menuHeight : 0;
        preview_video_layout.setLayoutParams(layoutParams);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenMetrics();
        if (mVideoData != null) {
            DynamicVideoUtil.layoutVideoView(iv_head, mVideoData.w, mVideoData.h, screenWidth);
        }
        //更新视频封面
        DynamicVideoUtil.loadCoverImage(blur_video_bg, mVideoData);
    }

    private Button btn_manage;


    /**
     * Reads the cached address only once; if it is empty here, the button stays hidden for this
     * view.
     */
    private void showManageButtonIfConfigured() {
        if (!TextUtils.isEmpty(ServerAddressManager.getInstance().address)) {
            btn_manage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no cached address, a click only starts fetching one and returns, so the user has to tap
     * again after it arrives. Otherwise it opens a web page with the feed id and token as
     * parameters.
     */
    private void onManageClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (TextUtils.isEmpty(ServerAddressManager.getInstance().address)) {
            ServerAddressManager.getInstance().fetchAddress();
            return;
        }
        RequestParams params = new RequestParams(ServerAddressManager.getInstance().address);
        params.addParam("feedId", entity.feed_id);
        params.addParam("token", entity.token);

        WebViewLauncher.open(getContext(),
                new WebKitParam(AppContext.getString(R.string.global_manage), params));
    }


    /**
     * Hides the bottom bar and pauses any video before leaving. A feed with a room id opens that
     * room and is tracked with its tab and 1-based position. Without a room, a page opened from
     * "user_feed" finishes its Activity, and other pages open the author's home.
     */
    private void onPortraitClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        hideBottomContainer();
        pauseVideo();
        // The room branch reads entity.user.id for tracking, so it needs a user whenever room_id
        // is set.
        if (entity != null && !TextUtils.isEmpty(entity.room_id)) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), entity.room_id, "user_feed", 0, null);
            FeedEnterRoomTracker.trackEnterRoomWithTab(entity.feed_id, entity.user.id, entity.token, curTab, curPosition);
        } else {
            if (isHome) {
                //会去到主播Home页面，不能再从Home页面进入：
                ((Activity) getContext()).finish();
            } else if (entity != null && entity.user != null) {
                ServiceLocator.getInstance().getService(UserNavigator.class)
                        .openOtherHomeWithEnter(getContext(), entity.user.id, "feed_detail_protrait", "2", false, false);
            }
        }
    }

    /**
     * Public so callers can invoke it without a view; a null view skips the fast-click check.
     */
    public void onNameClick(View v) {
        if (v != null && ClickUtils.isFastClick(v)) {
            return;
        }

        hideBottomContainer();
        pauseVideo();
        if (entity != null && entity.user != null) {
            ServiceLocator.getInstance().getService(UserNavigator.class)
                    .openOtherHomeWithEnter(getContext(), entity.user.id, "feed_detail_protrait", "2", false, false);
        }
    }

    /**
     * Opens the comment dialog without the keyboard, then reports the button click.
     */
    private void onCommentClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        showCommentDialog(false);
        trackCommentClick();
    }

    /**
     * Reports nothing when the feed or its author is missing.
     */
    private void trackCommentClick() {
        if (entity == null || entity.user == null) {
            return;
        }
        TrackFeedNewCommButtton event = new TrackFeedNewCommButtton();
        event.feed_id = entity.feed_id;
        event.feed_uid = String.valueOf(entity.user.id);
        event.token = entity.token;
        EventTracker.track(event);
    }

    /**
     * Returns every widget to its empty state before another feed is bound. It also stops the
     * ticker, drops gathered comments, removes like effect views, hides the loaders and releases
     * any debug rate view.
     */
    public void resetView() {
        image_indicator.setVisibility(GONE);
        image_space_line.setVisibility(GONE);
        tv_follow_record.setVisibility(GONE);
        tv_like.setText(null);
        tv_comment.setText(null);
        tv_share_text.setText(null);
        tv_name.setText(null);
        tv_follow.setVisibility(GONE);
        tv_description.setText(null);
        tv_location.setText(null);
        portraits.setTag(null);
        String icon_default = "res://com.quavatro.cyvozo" + "/" + R.drawable.default_head;
        portraits.setImageURI(Uri.parse(icon_default));
        iv_head.setVisibility(GONE);
        iv_anim.setVisibility(GONE);
        iv_anim.cancelAnimation();
        iv_like.setSelected(false);
        iv_like.setVisibility(View.VISIBLE);
        sd_veri.setVisibility(View.VISIBLE);
        sd_veri.setImageResource(R.drawable.dynamic_at);
        like_container.removeAllViews();
        video_progress.setVisibility(View.GONE);
        loading_lottie_view.setVisibility(GONE);
        clear_view.setVisibility(View.VISIBLE);
        video_container.setVisibility(GONE);
        video_container.removeAllViews();
        diffuse_lottie_view.setVisibility(GONE);
        vf_notice_comment.stopFlipping();
        vf_notice_comment.removeAllViews();
        vf_notice_comment.setVisibility(GONE);
        mDynamicCommentEntity.clear();
        viewPager.removeAllViews();
        tv_rec_reason.setVisibility(GONE);
        hideDiffuse();
        hideLoading();
        showDebugView.setVisibility(GONE);
        if (debugRateView != null) {
            releaseDebugRateView();
        }
    }

    /**
     * The adapter position is stored 1-based, for example position 0 becomes 1, because every
     * report and the comment dialog use that value.
     */
    public void setFeedData(DynamicMessageEntity data, int position) {
        entity = data;
        /*位置从 1 开始*/
        this.curPosition = position + 1;
        bindEntity(entity);
        // Binds the share icon only for a non-null entity; onClick and onDetachedFromWindow undo
        // it.
        Optional.ofNullable(entity).ifPresent(e -> registerShareCallback(e));
    }

    private void registerShareCallback(@NonNull DynamicMessageEntity entity) {
        ShareIconLoader.getInstance().bindIcon(entity.feed_id, tv_share_image);
    }

    /**
     * Needs exactly one page and a shown space line; isShown also requires every ancestor to be
     * visible and attached.
     */
    public boolean isSingleImage() {
        if (mImagePagerAdapter != null) {
            return mImagePagerAdapter.getCount() == 1 && image_space_line.isShown();
        }
        return false;
    }

    /**
     * Needs more than one page and a shown indicator.
     */
    public boolean isMultiImage() {
        if (mImagePagerAdapter != null) {
            return mImagePagerAdapter.getCount() > 1 && image_indicator.isShown();
        }
        return false;
    }

    /**
     * Types 2 and 3 go to the image pager and types 4 and 5 to the video branch. Any other type
     * shows the default picture as a single page. The comment-dialog request and the watermark
     * helper are then handled after that branch.
     */
    private void bindEntity(DynamicMessageEntity entity) {
        if (entity == null) {
            return;
        }
        bindFeedInfo();
        if (entity.type == 3 || entity.type == 2) {
            bindContentAttachments(entity.content);
        } else if (entity.type == 5 || entity.type == 4) {
            bindVideoContent(entity);
        } else {
            isImage = true;
            isMulitiImage = false;
            video_progress.setVisibility(View.GONE);
            tv_follow_record.setVisibility(GONE);
            setVideoUrl(FeedDefaultPicHolder.getInstance().getDefaultPicUrl());
        }
        // The index is a one-shot request shared through DynamicMessageState, so it is reset to -1
        // at once and a later bind cannot reopen the dialog.
        int index = DynamicMessageState.INSTANCE.getIndex();
        //重置index
        DynamicMessageState.INSTANCE.setIndex(-1);
        // Index 2, or any set index when coming from "mess_list", opens the dialog without
        // keyboard; index 3 opens it with the input focused.
        if (index == 2 || ("mess_list".equals(from) && index != -1)) {
            showCommentDialog(false);

        }
        if (index == 3) {
            showCommentDialog(true);
        }
        if (entity.user == null) {
            return;
        }
        // A new helper is made per bind, and only when the feed has an author; saveMedia and
        // saveCurrentImage call it.
        mWaterMarkHelper = new WatermarkSaver(getContext(), entity.user.id);
    }

    /**
     * Feed信息数据填充
     */
    private void bindFeedInfo() {
        // Description and location start hidden, so a feed without content or a place name leaves
        // them hidden.
        tv_description.setVisibility(GONE);
        tv_location.setVisibility(GONE);
        if (entity == null) {
            return;
        }
        if (entity.user != null) {
            //头像
            ImageLoader2.loadImage(entity.user.portrait, portraits, R.drawable.default_head, 33, 33);

            tv_name.setText(entity.user.nick);

            // The relation is only requested when the viewer is not the author, so on one's own
            // feed the follow button keeps the GONE state set by resetView.
            if (ServiceLocator.getInstance().getService(LoginService.class).getUid() != entity.user.id) {
                UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
                RequestUserRelationParams params = new RequestUserRelationParams();
                params.id = String.valueOf(entity.user.id);
                service.loadUserRelation(params, mUserRelationListener);
            }
            mDynamicMessagePresenter.onPageChanged(entity.user.id);
            // RankService may hide sd_veri; if it does, the view is shown again with the default
            // badge.
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(sd_veri, entity.user.rank_veri);
            if (sd_veri.getVisibility() == GONE) {
                sd_veri.setVisibility(View.VISIBLE);
                sd_veri.setImageResource(R.drawable.dynamic_at);
            }
        }
        // The recommendation reason is only shown when the tag text is non-empty; resetView hides
        // it again.
        if (entity.tags != null && !TextUtils.isEmpty(entity.tags.text)) {
            tv_rec_reason.setVisibility(View.VISIBLE);
            tv_rec_reason.setText(entity.tags.text);
        }
        if (entity.content != null) {
            tv_description.setNewTitleText(entity.content.topic, entity.content.text, entity.content.at_extra, entity.expand);
        }
        if (entity.geoinfo != null && !TextUtils.isEmpty(entity.geoinfo.name)) {
            tv_location.setVisibility(View.VISIBLE);
            tv_location.setText(entity.geoinfo.name);
        }

        // All three counters are refreshed from the entity, so a bind always reflects its like,
        // comment and share numbers.
        updateLikeCount();
        updateCommentCount();
        updateShareCount();

        mMomentPresenter.saveDraft(entity.feed_id, "0");
        mMomentPresenter.setRefreshing(false);
        // The like icon's selected state mirrors is_like; toggleLike later reads it to decide the
        // new state.
        iv_like.setSelected(entity.is_like == 1);
        updateCommentVisibility();

    }

    private void updateCommentVisibility() {
        // Hides the ticker when the feed has zero comments; showMoments can make it visible again.
        vf_notice_comment.setVisibility(entity.comment_num == 0 ? GONE : VISIBLE);
    }

    /**
     * 喜欢数量更新
     */
    private void updateLikeCount() {
        if (entity == null || tv_like == null) {
            return;
        }
        long likeCount = entity.like_num;
        // A zero count shows the plain label text, and any other count is formatted by AppUtils2.
        tv_like.setText(likeCount == 0 ? getResources().getString(R.string.str_dynamic_like) : AppUtils2.formatCountWithWanDecimal(likeCount));
    }

    /**
     * 评论数量更新
     */
    private void updateCommentCount() {
        if (entity == null || tv_comment == null) {
            return;
        }
        long commentCount = entity.comment_num;
        // Same rule as the like counter: zero shows the label, and other counts are formatted.
        tv_comment.setText(commentCount == 0 ? getResources().getString(R.string.str_dynamic_comment) : AppUtils2.formatCountWithWanDecimal(commentCount));
    }

    /**
     * 分享数量更新
     */
    private void updateShareCount() {
        // Checks tv_share for null but writes tv_share_text; zero shows the label.
        if (entity == null || tv_share == null) {
            return;
        }
        long shareCount = entity.share_num;
        tv_share_text.setText(shareCount == 0 ? getResources().getString(R.string.str_dynamic_share) : AppUtils2.formatCountWithWanDecimal(shareCount));
    }


    /**
     * Flags and visibilities are set before the null checks, so a video feed with missing content
     * still shows the progress bar and the follow-record button.
     */
    private void bindVideoContent(DynamicMessageEntity entity) {
        isImage = false;
        isMulitiImage = false;
        video_progress.setVisibility(View.VISIBLE);
        image_indicator.setVisibility(GONE);
        image_space_line.setVisibility(GONE);
        tv_follow_record.setVisibility(View.VISIBLE);
        if (entity == null) {
            return;
        }
        DynamicContentEntity content = entity.content;

        if (content == null) {
            return;
        }

        ArrayList<DynamicAttachmentEntity> list = content.attachments;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Takes the data of the first attachment of type 2 as the video; other attachment types
        // are skipped.
        for (DynamicAttachmentEntity e : list) {
            if (e != null && e.type == 2) {
                mVideoData = e.data;
                break;
            }
        }
        if (mVideoData == null) {
            return;
        }
        // Metrics are refreshed first so the cover is sized against the current screen width.
        updateScreenMetrics();
        DynamicVideoUtil.layoutVideoView(iv_head, mVideoData.w, mVideoData.h, screenWidth);


        // A missing cover becomes an empty string, so the loader never receives null.
        String cover = TextUtils.isEmpty(mVideoData.cover) ? "" : mVideoData.cover;
        ImageLoader2.loadImage(iv_head, cover, ImageRequest.CacheChoice.DEFAULT);
        //更新视频封面
        DynamicVideoUtil.loadCoverImage(blur_video_bg, mVideoData);
    }

    public BrowseVideoView getBrowseVideoView() {
        return mVideoView;
    }

    /**
     * For image binds, it records the view, starts any background music and starts auto-scroll
     * when there are two or more pages. For video binds, it moves the shared BrowseVideoView into
     * video_container and wires its listeners.
     */
    public void attachVideoView(BrowseVideoView browseVideoView, DynamicAudioPlayManager audioPlayManager) {
        if (isImage) {
            if (entity == null) {
                return;
            }
            DynamicContentEntity content = entity.content;
            if (content == null) {
                return;
            }

            // Image pages are recorded at once; video pages are recorded one second after attach.
            recordDetailView();
            DynamicMusicEntity musicEntity = content.bgm;
            if (musicEntity == null) {
                return;
            }
            IKLog.info("DynamicAdapterDetailPrettyView", "addVideoView url: " + musicEntity.url);
            if (!TextUtils.isEmpty(musicEntity.url)) {
                //播放音乐
                mAudioPlayManager = audioPlayManager;
                if (mAudioPlayManager != null) {
                    mAudioPlayManager.play(musicEntity.url);
                    resumeAudioAndScroll();
                }
            }

            if (mImagePagerAdapter != null && mImagePagerAdapter.getCount() >= 2) {
                startAutoScroll(mImagePagerAdapter.getCount());
            }
        } else {
            // The loading animation starts before the checks; the first progress callback hides
            // it.
            showLoading();
            if (mVideoData == null) {
                return;
            }

            mVideoView = browseVideoView;
            if (mVideoView == null) return;
            // Posted on mMainHandler so onViewRecycled can cancel it if the page is recycled
            // within the second.
            mMainHandler.postDelayed(() -> recordDetailView(), 1000);
            video_container.setVisibility(VISIBLE);
            video_container.removeAllViews();
            // The same BrowseVideoView moves between pages, and ViewGroup.addView throws if the
            // child already has a parent, so it is detached first.
            detachView(mVideoView);
            video_container.addView(mVideoView);
            mVideoView.setData(entity, mVideoData);
            // Image pages share the same double-tap listener, so likes and play or pause behave
            // alike on both.
            mVideoView.setOnDoubleTapListener(doubleTapListener);
            mVideoView.setOnProgressLitener(this.videoProgressListener);
            mVideoView.setOnGestureListener(this::onVideoGesture);
            // The bar restarts from zero so the progress animation does not begin at the previous
            // video's value.
            video_progress.setProgress(0);
            video_progress.setVisibility(VISIBLE);

        }
    }

    /**
     * Any gesture reported by the video view opens the feed action menu.
     */
    private void onVideoGesture(MotionEvent motionEvent) {
        showConfirmDialog(2);
    }

    /**
     * Requires an author; it hands the author id and feed id to the message presenter.
     */
    private void recordDetailView() {
        if (entity != null && entity.user != null) {
            mDynamicMessagePresenter.onMessageTapped(entity.user.id, entity.feed_id);
        }
    }

    /**
     * Toggles the debug overlay: if it is visible, it is hidden and stopped; otherwise it is
     * created when needed, bound to the current video player and started.
     */
    private void toggleDebugRate() {
        if (debugRateView != null && debugRateView.getVisibility() == VISIBLE) {
            debugRateView.setVisibility(GONE);
            debugRateView.stop();
        } else {
            if (debugRateView == null) {
                createDebugRateView();
            }
            debugRateView.setVisibility(VISIBLE);
            debugRateView.bind(mVideoView.getVideoPlayer(), null, null);
            debugRateView.start();
        }
    }

    /**
     * Added directly to this view, full width and centred, so it draws over the content.
     */
    private void createDebugRateView() {
        debugRateView = new DebugRateView(getContext(), null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(debugRateView, lp);
    }

    /**
     * Stops sampling, removes the view and drops the reference, so the next toggle creates a new
     * one.
     */
    private void releaseDebugRateView() {
        debugRateView.stop();
        detachView(debugRateView);
        debugRateView = null;
    }

    private SimpleDraweeView blur_video_bg;

    /**
     * Takes the shared video view out of this page and cancels every pending main-handler post,
     * including the delayed detail record. For multi-image binds, it also stops scrolling and
     * releases audio.
     */
    public void onViewRecycled() {
        video_container.removeAllViews();
        video_container.setVisibility(GONE);
        mMainHandler.removeCallbacksAndMessages(null);
        mVideoView = null;
        if (isMulitiImage) {
            stopAutoScroll();
            stopAudio();
        }
    }

    /**
     * 将Json解析完成，纯图和多图填充至ViewPager
     */
    private void bindContentAttachments(DynamicContentEntity contents) {
        blur_video_bg.setVisibility(GONE);
        isImage = true;
        isMulitiImage = true;
        video_progress.setVisibility(View.GONE);
        loading_lottie_view.setVisibility(GONE);
        tv_follow_record.setVisibility(GONE);
        if (contents == null) {
            return;
        }
        ArrayList<DynamicAttachmentEntity> list = contents.attachments;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Iterator<DynamicAttachmentEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            DynamicAttachmentEntity e = iterator.next();
            if (e == null || e.type != 1) {
                iterator.remove();
            }
        }

        // One image shows the space line and more than one shows the indicator; an empty filtered
        // list returns before any pager setup.
        if (!CollectionUtils.isEmpty(list)) {
            if (list.size() == 1) {
                image_space_line.setVisibility(VISIBLE);
                image_indicator.setVisibility(GONE);
            } else {
                image_space_line.setVisibility(View.GONE);
                image_indicator.setVisibility(VISIBLE);
            }
        } else {
            return;
        }
        setupAttachmentPager(list);
    }


    /**
     * Shared by the attachment path and setVideoUrl: it installs a new adapter, restores a saved
     * page and rebinds the indicator.
     */
    private void setupAttachmentPager(ArrayList<DynamicAttachmentEntity> list) {
        viewPager.setVisibility(View.VISIBLE);
        // Removing before adding keeps exactly one copy of the listener when the same view is
        // bound again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        mImagePagerAdapter = new ImagePagerAdapter(list);
        viewPager.setAdapter(mImagePagerAdapter);

        //恢复横滑多图index
        int index = DynamicMessageState.INSTANCE.getPosition();
        // The saved page is consumed once, then applied only when it lies between 1 and count
        // minus 1. For example, page 2 of 3 is restored, while 3 of 3 is ignored. The auto-scroll
        // position follows it so the scroll continues from there.
        DynamicMessageState.INSTANCE.setPosition(0);
        if (index > 0 && index < mImagePagerAdapter.getCount()) {
            viewPager.setCurrentItem(index);
            mCurrentAutoScrollPosition = index;
        }
        /*绑定指示器*/
        setupNavigator(list != null ? list.size() : 0);
    }

    /**
     * The count is captured by the adapter; each page gets an empty title view and a thin line
     * indicator in one fixed colour.
     */
    private void setupNavigator(int count) {
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                return new DummyPagerTitleView(context);
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerTransIndicator indicator = new LinePagerTransIndicator(context);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dimens_dip_0_5));
                indicator.setColors(getResources().getColor(R.color.color_04C7B7));
                return indicator;
            }
        });

        image_indicator.setNavigator(commonNavigator);
    }

    /**
     * Forwards every pager event to the indicator so its line follows the swipe.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            image_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            image_indicator.onPageSelected(position);

            // When a multi-image feed reaches its last page, a toast is shown; a single image
            // never triggers it.
            if ((viewPager.getCurrentItem() + 1 == mImagePagerAdapter.getCount()) && mImagePagerAdapter.getCount() > 1) {
                ToastUtils.show(getContext().getString(R.string.dynamic_feed_last_page));
            }
            /*页面切换时添加上报*/
            trackPageChange(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            image_indicator.onPageScrollStateChanged(state);
        }
    };

    /*横滑埋点*/
    private void trackPageChange(int page) {
        // Reports the total page count and the 1-based page, for example index 0 is sent as page
        // 1.
        if (entity == null || mImagePagerAdapter == null) {
            return;
        }
        DynamicTrackReporter.reportPicSlide(entity, curTab, mImagePagerAdapter.getCount(), (page + 1), curPosition);
    }

    /**
     * Every page inflates a fresh layout and destroyItem simply removes it, so no page views are
     * reused.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private List<DynamicAttachmentEntity> attachments;

        public List<DynamicAttachmentEntity> getAttachments() {
            return attachments;
        }

        ImagePagerAdapter(List<DynamicAttachmentEntity> attachments) {
            this.attachments = attachments;
        }

        @Override
        public int getCount() {
            return attachments == null ? 0 : attachments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so this identity
            // check is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Without attachment data the URL stays empty, and the page still inflates and loads
            // an empty URL.
            final DynamicAttachmentEntity attachment = attachments.get(position);
            String imageUrl = "";

            if (attachment != null && attachment.data != null) {
                imageUrl = buildImageUrl(attachment.data.url, attachment.data.w, attachment.data.h);
            }
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.component_layout_feed_browse_image_item, null);

            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) view.findViewById(R.id.photo_view);
            photoDraweeView.setOnDoubleTapListener(doubleTapListener);
            photoDraweeView.setOnLongClickListener(this::onImageLongClick);
            photoDraweeView.setOrientation(PhotoViewAttacher.VERTICAL);
            // Cache state and start time are captured before the load starts, so the download
            // report shows whether the image was cached and how long it took.
            boolean imageCached = isImageCached(imageUrl);
            long startTime = System.currentTimeMillis();
            TrackFeedImageDownload event = new TrackFeedImageDownload();
            event.feed_id = entity == null ? "" : entity.feed_id;
            event.url = imageUrl;
            event.is_cached = imageCached ? "1" : "0";
            // Decodes at most at screen size; the listener then adjusts zoom and reports the
            // result.
            ImageLoader2.loadImage(photoDraweeView, imageUrl, screenWidth, screenHeight, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    ImageInfo imageInfo1 = (ImageInfo) imageInfo;
                    convertOnFinalImageSet(id, imageInfo1, animatable);
                }

                public void convertOnFinalImageSet(String id, @Nullable final ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null) {
                        return;
                    }
                    // Only images narrower than the screen get custom zoom limits. For example, a
                    // 540 px wide image on a 1080 px screen gives maxScale 2, medium zoom 2 and
                    // maximum zoom 6. If it is 1200 px tall on a 2400 px screen, heightScale is
                    // 0.5, so the first scale is 1.
                    if (imageInfo.getWidth() < screenWidth) {

                        final float maxScale = screenWidth * 1.0f / imageInfo.getWidth();
                        final float heightScale = imageInfo.getHeight() * 1.0f / screenHeight;
                        photoDraweeView.setMaximumScale(3 * maxScale);
                        photoDraweeView.setMediumScale(maxScale);
                        photoDraweeView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the scale is applied after the view has processed the
                                // new limits.
                                photoDraweeView.setScale(maxScale * heightScale, 0, 0, false);
                            }
                        });
                    }
                    // Gives the photo view the real image size so its zoom matrix fits the
                    // content.
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    event.status = "0";
                    // Relies on the image info also being a CloseableImage to read its byte size.
                    event.fsize = String.valueOf(((CloseableImage) imageInfo).getSizeInBytes());
                    event.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
                    event.w = String.valueOf(imageInfo.getWidth());
                    event.h = String.valueOf(imageInfo.getHeight());

                    EventTracker.track(event);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    event.status = "1";
                    event.errmsg = throwable.getMessage();
                    EventTracker.track(event);
                }
            });

            // An addView failure is only printed, and the page view is returned either way.
            try {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Opens the feed action menu; returning false leaves the long click unconsumed.
         */
        private boolean onImageLongClick(View v) {
            showConfirmDialog(2);
            return false;
        }


        /**
         * A missing width or height resolves the URL unchanged. Wider-than-screen images ask for a
         * scaled copy that keeps the aspect ratio: for example, 2160 by 3000 on a 1080 px screen
         * gives a rate of 2 and asks for 1080 by 1500.
         */
        private String buildImageUrl(String imageUrl, int width, int height) {
            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            if (width == 0 || height == 0) {
                return hostResolver.resolve(imageUrl);
            }
            String newImageUrl = null;
            if (width > screenWidth) {
                float rate = width * 1.0f / screenWidth;
                int w = screenWidth;
                int h = Math.round(height / rate);
                newImageUrl = hostResolver.resolveInRange(imageUrl, w, h);
            } else {
                newImageUrl = hostResolver.resolve(imageUrl);
            }

            return newImageUrl;
        }


        /**
         * Checks Fresco's bitmap memory cache first. The disk check returns a DataSource, so the
         * image only counts as cached when that source already holds a true result.
         */
        private boolean isImageCached(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // 是否在内存缓存
            if (imagePipeline.isInBitmapMemoryCache(uri)) {
                return true;
            }
            // 是否在磁盘缓存
            DataSource<Boolean> isInDiskCacheSource = imagePipeline.isInDiskCache(uri);
            return isInDiskCacheSource != null
                    && isInDiskCacheSource.getResult() != null
                    && isInDiskCacheSource.getResult();
        }
    }

    /**
     * Images pause audio and auto-scroll only in the multi-image mode, and video pages pause
     * playback.
     */
    public void onPause() {
        if (isImage) {
            if (isMulitiImage) {
                pauseAudioAndScroll();
            }
        } else {
            pauseVideo();
        }
    }

    private void pauseVideo() {
        if (mVideoView != null) {
            mVideoView.pausePlayVideo();
        }
    }

    /**
     * Pending scroll posts are removed but mAutoScroll stays true, so resumeAudioAndScroll can
     * schedule the next advance again.
     */
    private void pauseAudioAndScroll() {
        if (isMulitiImage) {
            if (mAudioPlayManager != null) {
                mAudioPlayManager.pause();
            }
            if (mAutoScroll) {
                mAutoScrollHandler.removeCallbacks(mScrollRunnable);
            }
        }
    }

    /**
     * Releases the player and clears the reference, so later pause or resume calls do nothing
     * until attachVideoView stores a new manager.
     */
    private void stopAudio() {
        if (isMulitiImage) {
            if (mAudioPlayManager != null) {
                mAudioPlayManager.release();
                mAudioPlayManager = null;
            }
        }
    }

    /**
     * Mirrors onPause: multi-image binds resume audio and scrolling, and video binds resume
     * playback.
     */
    public void onResume() {
        if (isImage) {//多图的恢复
            if (isMulitiImage) {
                resumeAudioAndScroll();
            }
        } else {
            resumeVideo();
        }
    }

    /**
     * Removes any pending post before scheduling, so at most one advance is queued, and the next
     * page turn comes 2000 ms later.
     */
    private void resumeAudioAndScroll() {
        if (mAudioPlayManager != null) {
            mAudioPlayManager.resume();
        }
        if (mAutoScroll) {
            mAutoScrollHandler.removeCallbacks(mScrollRunnable);
            mAutoScrollHandler.postDelayed(mScrollRunnable, 2000);
        }
    }

    /**
     * No-op when no video view is attached.
     */
    private void resumeVideo() {
        if (mVideoView != null) {
            mVideoView.playVideo();
        }

    }

    public void hideBottomContainer() {
        if (mFLBottomContainer != null) {
            mFLBottomContainer.setVisibility(GONE);
        }
    }

    public void showBottomContainer() {
        if (mFLBottomContainer != null) {
            mFLBottomContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            ToastUtils.show(AppContext.getString(R.string.feed_browse_delete_success));
            // The key follows isHome, so deletes from the user feed and from the feed list are
            // recorded separately.
            String key = isHome ? "key_from_user_feed" : "key_from_feed_list";
            DynamicMessageBundle bundle = DynamicMessageState.INSTANCE.getBundle(key);
            if (bundle != null) {
                if (entity != null) {
                    if (bundle.tags == null) {
                        bundle.tags = new ArrayList<>();
                    }
                    bundle.tags.add(entity.feed_id);
                }
            }
            if (mDynamicPageListener != null) {
                mDynamicPageListener.onPageLeft(from_where, entity);
                return;
            }
        } else {
            ToastUtils.show(AppContext.getString(R.string.feed_browse_delete_fail));
        }
    }

    /**
     * Wraps a URL as one type 1 attachment and shows it through the same pager as real images;
     * bindEntity uses this for the default picture, and an empty URL leaves the pager untouched.
     */
    public void setVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DynamicAttachmentDataEntity dataEntity = new DynamicAttachmentDataEntity();
        dataEntity.url = url;
        DynamicAttachmentEntity attachment = new DynamicAttachmentEntity();
        attachment.type = 1;
        attachment.data = dataEntity;
        ArrayList<DynamicAttachmentEntity> attachments = new ArrayList<>();
        attachments.add(attachment);
        setupAttachmentPager(attachments);
    }

    @Override
    public void onLikeChanged(int page, int likeNum, boolean isLike) {

    }

    @Override
    public void showMoments(boolean refresh, List<ItemData> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (ItemData itemData : data) {
            if (itemData.getData() instanceof DynamicCommentEntity) {
                DynamicCommentEntity itemData1 = (DynamicCommentEntity) itemData.getData();
                if (itemData1.comment_user != null && itemData1.content != null) {
                    mDynamicCommentEntity.add(itemData1);
                }
            }
        }
        if (CollectionUtils.isEmpty(mDynamicCommentEntity)) {
            return;
        }
        vf_notice_comment.setVisibility(VISIBLE);
        for (DynamicCommentEntity e : mDynamicCommentEntity) {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.component_notice_item, null);
            UserModel user = e.comment_user;
            // UserListUtils supplies a fallback when the nick is missing, so the name is never
            // null here.
            String name = UserListUtils.getNickOrDefault(user.nick, user.id);
            DynamicCommentEntity.ContentEntity content = e.content;
            String reply = "回复";
            String text = "：";
            // For a reply, the bold white span covers the name, the reply word and the replied
            // nick plus the two spaces between them. For example, a 3-letter name, a 2-character
            // word and a 2-letter nick give a span end of 9, just before the colon.
            if (content.reply_at != null && !TextUtils.isEmpty(content.reply_at.nick)) {
                String replyName = content.reply_at.nick;
                SpannableString spannableString = new SpannableString(name + " " + reply + " " + replyName + text + content.text);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length() + reply.length() + replyName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length() + reply.length() + replyName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                // Without a reply target, only the commenter's name is bold and white.
                SpannableString spannableString = new SpannableString(name + text + content.text);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
            vf_notice_comment.addView(textView);
        }
        vf_notice_comment.startFlipping();

    }

    /**
     * Hides the follow button when the viewer already follows the author and keeps the relation on
     * the entity. A null model or a non-zero dm_error leaves the button unchanged.
     */
    private UserRelationListener mUserRelationListener = new UserRelationListener() {

        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            if (userRelationModel == null || userRelationModel.dm_error != 0) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("请求和当前用户的关系失败");
                }
                return;
            }
            boolean isFocus = AppUtils2.isFollowing(userRelationModel.relation);
            // 隐藏关注
            tv_follow.setVisibility(isFocus ? GONE : VISIBLE);
            //保存关注关系
            entity.relation = isFocus ? "following" : "null";
        }

        @Override
        public void onRelationError(int code, String msg) {

        }
    };

    /**
     * Drives the thin progress bar from the player's callbacks. The first callback with a positive
     * duration also hides the loading animation and may show the debug toggle.
     */
    private BrowseVideoView.ProgressListener videoProgressListener = new BrowseVideoView.ProgressListener() {
        @Override
        public void onProgress(int position, int duration) {
            // A zero or negative duration is skipped, so no division by zero happens below.
            if (duration <= 0) {
                return;
            }
            // Each callback cancels the previous tween so only one animator writes the bar.
            if (percentAnim != null) {
                percentAnim.cancel();
                percentAnim.removeAllUpdateListeners();
            }
            hideLoading();
            if (SDKToolkit.getSdkDebugFlag() == 1 || DebugLiveManager.getInstance().isEnabled()) {
                showDebugView.setVisibility(VISIBLE);
            }
            // 进度按万分比计算
            int progress = position * 10000 / duration;
            int current = video_progress.getProgress();
            // Backward seeks, restarts or an unchanged value jump straight to the new value
            // instead of animating.
            if (progress <= current) {
                video_progress.setProgress(progress);
                return;
            }
            // Forward moves tween from the bar's current value over 500 ms at a constant rate.
            percentAnim = ObjectAnimator.ofInt(current, progress);
            percentAnim.setDuration(500);
            percentAnim.setInterpolator(new LinearInterpolator());
            percentAnim.addUpdateListener(animation -> updateProgress(animation));
            percentAnim.start();
        }

        // The tween may outlive the bar, so a null bar is skipped.
        private void updateProgress(ValueAnimator animation) {
            if (video_progress == null) {
                return;
            }
            int value = (Integer) animation.getAnimatedValue();
            video_progress.setProgress(value);
        }
    };

    /**
     * 检测我的关注是否改变，如果和当前的关注是同一个，将 Follow 的显示关闭
     */
    public void onEventMainThread(UserFollowState state) {
        // Events carrying user id 0, and binds without an author, are ignored.
        if (state == null || state.getUser().id == 0 || entity == null || entity.user == null) {
            return;
        }
        if (entity.user.id == state.getUser().id) {
            tv_follow.setVisibility(state.getFollowing() ? GONE : VISIBLE);
            //保存关注关系
            entity.relation = state.getFollowing() ? "following" : "null";
        }
    }

    private WatermarkSaver mWaterMarkHelper;
    private HomeHallDynamicPrettyView.DynamicPageListener mDynamicPageListener;
    private int from_where;

    /**
     * Runs on detach: it stops every animation and pending scroll, releases the watermark helper
     * and debug view, and unsubscribes a running material download. It also stops the loading and
     * diffuse loops.
     */
    private void cancelAnimations() {
        if (playAnim != null) {
            playAnim.clearAnimation();
        }
        if (imageViewAnim != null) {
            imageViewAnim.clearAnimation();
        }
        iv_anim.cancelAnimation();

        if (objAnim != null) {
            objAnim.removeAllUpdateListeners();
            objAnim.removeAllListeners();
            objAnim.cancel();
        }
        // Clears animations on every like effect still inside the container, including pooled
        // views in use.
        int count = like_container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = like_container.getChildAt(i);
            if (child != null) {
                child.clearAnimation();
            }
        }
        if (percentAnim != null) {
            percentAnim.cancel();
            percentAnim.removeAllUpdateListeners();
        }
        stopAutoScroll();
        if (mWaterMarkHelper != null) {
            mWaterMarkHelper.release();
        }
        if (debugRateView != null) {
            releaseDebugRateView();
        }

        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        hideLoading();
        hideDiffuse();
    }

    /**
     * Saves the image of the current pager page through the watermark helper; out-of-range
     * positions and missing URLs return quietly.
     */
    private void saveCurrentImage() {
        if (viewPager == null || mImagePagerAdapter == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        List<DynamicAttachmentEntity> attachments = mImagePagerAdapter.getAttachments();
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }
        if (position < 0 || position >= attachments.size()) {
            return;
        }
        DynamicAttachmentEntity entity = attachments.get(position);
        if (entity == null || entity.data == null) {
            return;
        }
        String url = entity.data.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Saves the attachment's stored URL, not the size-adjusted URL used for display, and
        // relies on bindEntity having created the helper.
        mWaterMarkHelper.saveImageFromUrl(url);
    }

    public DynamicMessageEntity getDynamicMessageEntity() {
        return entity;
    }

    /**
     * 喜欢动画
     */
    private SVGAImageView playAnim;
    private ImageView imageViewAnim;

    private Handler mMainHandler;
    private Handler mAutoScrollHandler;
    private int mCurrentAutoScrollPosition = 0;
    /**
     * Advances one page every 2000 ms and wraps to the first page. For example, with 3 pages
     * position 2 moves to 3, which exceeds 2, so it resets to 0. It stops rescheduling once
     * mAutoScroll is false.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAutoScroll) {
                mCurrentAutoScrollPosition++;
                if (mCurrentAutoScrollPosition > mImagePagerAdapter.getCount() - 1) {
                    mCurrentAutoScrollPosition = 0;
                }
                viewPager.setCurrentItem(mCurrentAutoScrollPosition);
                mAutoScrollHandler.postDelayed(mScrollRunnable, 2000);
            }
        }
    };
    private DynamicAudioPlayManager mAudioPlayManager;
    private Subscription mSubscription;

    @Override
    public void onCommentDeleted(String messageID) {
        DialogHelper.showAlertWithSizes(getContext(), normalSize, currentSize,
                AppContext.getString(R.string.phone_real_name_certification_title),
                AppContext.getString(R.string.phone_real_name_certification_content), true,
                AppContext.getString(R.string.phone_real_name_certification_left),
                AppContext.getString(R.string.phone_real_name_certification_right), new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog alertDialog) {
                        alertDialog.cancel();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog alertDialog) {
                        LoginServiceLegacy.ins().gotoChangeNumberActivity(getContext(), 5, "", "certification_end");
                        alertDialog.cancel();
                    }
                });
    }

    /**
     * Returns a code for where the user is. It is 1 for a single image or any non-pager bind, 2
     * for the first of several pages, 3 for the last and 4 for any middle page. For example, page
     * index 2 of 5 gives 4.
     */
    public int getCurrentPage() {
        int position = 0;
        if (isImage && viewPager != null && viewPager.getVisibility() == VISIBLE
                && mImagePagerAdapter != null) {
            int count = mImagePagerAdapter.getCount();
            if (count <= 1) {
                position = 1;
            } else {
                int current = viewPager.getCurrentItem();
                if (current == 0) {
                    position = 2;
                } else if (current == count - 1) {
                    position = 3;
                } else {
                    position = 4;
                }
            }
        } else {
            position = 1;
        }
        return position;
    }

    @Override
    public void onClick(View view) {
        // A fast repeat click on any of these views is dropped.
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.tv_like || id == R.id.fl_like_container) {
            // Like clicks are ignored while the heart Lottie is playing or a first-like flight is
            // running, so the count cannot change twice mid-animation.
            if (iv_anim != null && iv_anim.isAnimating()) {
                return;
            }
            if (isAnimation) {
                return;
            }
            toggleLike(true);
        } else if (id == R.id.tv_share) {
            openShare();
            // Runs after openShare has started the share flow, then unbinds the share icon for
            // this feed.
            Optional.ofNullable(entity).ifPresent(e -> cancelShareCallback(e));
        } else if (id == R.id.tv_follow) {
            // The follow report is sent right away, before the follow result arrives, and the
            // notify-block request follows.
            followAuthor();
            if (entity != null && entity.user != null) {
                DynamicTrackReporter.reportFollowAction(entity.user.id, "1"
                        , entity.feed_id, "feed_info", null, null, entity.token);
            }
            blockNotify();
        } else if (id == R.id.showDebugView) {
            toggleDebugRate();
        } else if (id == R.id.tv_follow_record) {
            // Reports the follow-record tap before checking storage permission; without it, only
            // the denied permissions are requested.
            trackFollow();
            // A missing storage permission is requested with code 1006 here and 1101 for the
            // together record; the host page starts the recording once it is granted.
            if (PermissionHelper.hasPermissions(PermissionConfig.STORAGE_PERMISSIONS)) {
                startFollowRecord();
            } else {
                String[] permissions = PermissionManager.getDeniedPermissions(getContext(), PermissionConfig.STORAGE_PERMISSIONS);
                if (permissions != null && permissions.length > 0) {
                    PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission), 1006, permissions);
                }
            }
        }
    }

    private void cancelShareCallback(@NonNull DynamicMessageEntity e) {
        ShareIconLoader.getInstance().unbindIcon(e.feed_id, tv_share_image);
    }

    /**
     * Sends null ids when the feed or its author is missing instead of skipping the report;
     * trackMerge and trackRelated below follow the same pattern.
     */
    private void trackFollow() {
        String feed_id = null;
        String uid = null;
        if (entity != null) {
            feed_id = entity.feed_id;
            if (entity.user != null) {
                uid = String.valueOf(entity.user.id);
            }
        }
        TrackFeedFollow event = new TrackFeedFollow();
        event.feed_id = feed_id;
        event.feed_uid = uid;
        EventTracker.track(event);
    }

    private void trackMerge() {
        String feed_id = null;
        String uid = null;
        if (entity != null) {
            feed_id = entity.feed_id;
            if (entity.user != null) {
                uid = String.valueOf(entity.user.id);
            }
        }
        TrackFeedMerge event = new TrackFeedMerge();
        event.feed_id = feed_id;
        event.feed_uid = uid;
        EventTracker.track(event);
    }

    private void trackRelated() {
        String feed_id = null;
        String uid = null;
        if (entity != null) {
            feed_id = entity.feed_id;
            if (entity.user != null) {
                uid = String.valueOf(entity.user.id);
            }
        }
        TrackFeedRelated event = new TrackFeedRelated();
        event.feed_id = feed_id;
        event.feed_uid = uid;
        EventTracker.track(event);
    }

    /**
     * Sends the request with empty success and error handlers, so its result is ignored; it
     * dereferences entity.user.
     */
    private void blockNotify() {
        NotifyNetManager.blockNotify(String.valueOf(entity.user.id)).subscribe(new Action1<HttpResponse2<BaseModel>>() {
            @Override
            public void call(HttpResponse2<BaseModel> baseModel) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Downloads the first attachment's media and then opens the follow recorder. The subscription
     * is stored so cancelAnimations can stop a download still in progress on detach.
     */
    public void startFollowRecord() {
        final DynamicContentEntity content = entity.content;
        if (content == null) {
            return;
        }
        DynamicVideoTraceEntity trace = content.trace;
        final String currentFeedId = entity.feed_id;
        final String currentFeedRootId;
        final int currentFeedRootUid;
        // When the feed has a trace with a root id, that root and its uid are used; otherwise this
        // feed and its author (uid 0 without one) act as the root.
        if (trace != null && !TextUtils.isEmpty(trace.root_id)) {
            currentFeedRootId = trace.root_id;
            currentFeedRootUid = trace.root_uid;
        } else {
            currentFeedRootId = entity.feed_id;
            currentFeedRootUid = entity.user == null ? 0 : entity.user.id;
        }

        DynamicAttachmentDataEntity videoEntity = null;
        // Takes the data of the first attachment whatever its type; a missing first data entry
        // ends the call.
        if (content.attachments.size() > 0) {
            videoEntity = content.attachments.get(0).data;
        }
        if (videoEntity == null) {
            return;
        }

        final MusicResLoader loader = new MusicResLoader();
        mSubscription = loader.loadMusic(getContext(), "follow_record", "正在加载跟拍素材", videoEntity.url).doOnNext(new Action1<String>() {
            @Override
            public void call(String downloadPath) {
                loader.dismissDialog();
                String audioPath = loader.getAudioUrl();
                String audioRecordPath = loader.getAudioPath();
                // The loading dialog is closed first; the recorder only opens if the extracted
                // audio file exists on disk.
                if (audioPath == null || !new File(audioPath).exists()) {
                    return;
                }
                // The author's nick is read from the current entity when the download finishes,
                // not when it started.
                ShortVideoNavigator.startFollowRecord(getContext(), "DynamicAdapterDetailPrettyView", new FollowRecordParam(currentFeedRootId, currentFeedId, currentFeedRootUid, DynamicAdapterDetailPrettyView.this.entity.user == null ? "" : DynamicAdapterDetailPrettyView.this.entity.user.nick, content.bgm, audioRecordPath, audioPath));
            }
        }).subscribe(new DefaultSubscriber("Download follow video"));
    }

    /**
     * Same flow as startFollowRecord, but with another local file name and the video duration
     * passed to the together recorder.
     */
    public void startTogetherRecord() {
        final DynamicContentEntity content = entity.content;
        if (content == null) {
            return;
        }
        DynamicVideoTraceEntity trace = content.trace;
        final String currentFeedId = entity.feed_id;
        final String currentFeedRootId;
        final int currentFeedRootUid;
        if (trace != null && !TextUtils.isEmpty(trace.root_id)) {
            currentFeedRootId = trace.root_id;
            currentFeedRootUid = trace.root_uid;
        } else {
            currentFeedRootId = entity.feed_id;
            currentFeedRootUid = entity.user == null ? 0 : entity.user.id;
        }

        DynamicAttachmentDataEntity videoEntity = null;
        if (content.attachments.size() > 0) {
            videoEntity = content.attachments.get(0).data;
        }
        if (videoEntity == null) {
            return;
        }

        final MusicResLoader loader = new MusicResLoader();
        final long duration = videoEntity.duration;
        mSubscription = loader.loadMusic(getContext(), "together_record.mp4", "正在加载合拍素材", videoEntity.url).doOnNext(new Action1<String>() {
            @Override
            public void call(String downloadPath) {
                loader.dismissDialog();
                String audioPath = loader.getAudioUrl();
                String audioRecordPath = loader.getAudioPath();
                if (audioPath == null || !new File(audioPath).exists()) {
                    return;
                }
                TogetherRecordParam param = new TogetherRecordParam(currentFeedRootId, currentFeedId,
                        currentFeedRootUid, DynamicAdapterDetailPrettyView.this.entity.user == null ? "" : DynamicAdapterDetailPrettyView.this.entity.user.nick,
                        content.bgm, audioRecordPath, audioPath, duration);
                ShortVideoNavigator.startTogetherRecord(getContext(), "DynamicAdapterDetailPrettyView", param);
            }
        }).subscribe(new DefaultSubscriber("Download cooperate video"));
    }


    private DynamicShareManager mShareManager1;

    /**
     * Passes the whole entity and the share manager's cooperate flag; it is only reached from a
     * share action, after openShare has created mShareManager1.
     */
    private void startAggregatePage() {
        Context context = getContext();
        Intent intent = new Intent(context, AggregatePageActivity.class);
        intent.putExtra("AGGREGATE_PAGE_DATA", entity);
        intent.putExtra("aggregate_page_supprotcoorptevate", mShareManager1.isCooperateSupported());
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Each comment dialog refreshes the comment counter when it closes, so comments added in the
     * dialog show up on the page.
     */
    DialogInterface.OnDismissListener dialogCancelListener = this::onCommentDismiss;

    /**
     * @param isInputFocus true 弹出键盘
     */
    private void showCommentDialog(boolean isInputFocus) {
        // Called from the comment button and from bindEntity's one-shot request; the dialog also
        // gets the tab and 1-based position.
        DynamicCommentDialog dialog = new DynamicCommentDialog(getContext(), entity, isInputFocus);
        dialog.setSourceInfo(curTab, curPosition);
        dialog.setOnDismissListener(dialogCancelListener);
        dialog.show();
    }

    private void onCommentDismiss(DialogInterface dialog) {
        updateCommentCount();
    }

    /**
     * Chooses the watermark from bit 0x10 of the feed type: set picks the sized watermark, clear
     * the default one. Images then save the current page, and videos save through the video view
     * with the watermark bitmap.
     */
    private void saveMedia() {
        boolean isVideo = entity != null && (entity.type &
                0x10) == 0x10;
        if (isVideo) {
            mWaterMarkHelper.createWatermark(324, 0.3f);
        } else {
            mWaterMarkHelper.createDefaultWatermark();
        }
        if (isImage) {
            saveCurrentImage();
        } else if (mVideoView != null) {
            mVideoView.saveVideo(mWaterMarkHelper.saveBitmap(mWaterMarkHelper.getWatermarkBitmap()), isVideo);
        }
    }

    /**
     * Reports the share click and notifies the server before opening the share sheet. The manager
     * needs the context to be an Activity and is kept for later share actions.
     */
    private void openShare() {
        String feedId = "";
        TrackShareClick event = new TrackShareClick();
        long obj_uid = 0;
        if (entity != null) {
            feedId = entity.feed_id;
            event.token = entity.token;
            if (entity.user != null) {
                obj_uid = entity.user.id;
            }
        }
        event.obj_id = feedId;
        event.live_type = "feed";
        event.obj_uid = String.valueOf(obj_uid);
        EventTracker.track(event);
        DynamicNetManager.clickFeedShare(feedId, obj_uid).subscribe(new DefaultSubscriber("DynamicDetailView-->shareDynamic"));
        mShareManager1 = DynamicShareManager.create((Activity) getContext(), entity);
        mShareManager1.share();
        // The listener is attached right after share() opens the sheet; each picked target bumps
        // the local share count by one and reports the target type.
        mShareManager1.setOnItemClickListener(new DynamicNewShareDialog.ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem item) {
                if (entity == null) {
                    return;
                }
                entity.share_num += 1;
                updateShareCount();
                int shareTo = item.type;
                DynamicTrackReporter.reportFeedShareView(entity, false, shareTo);
            }

            @Override
            public void onShareActionClick(ShareActionItem item) {
                if (entity == null) {
                    return;
                }
                handleShareAction(item);
            }
        });
    }

    /**
     * Routes one share-sheet action: save media, save share image, follow, delete, cooperate or
     * aggregate. Null actions and unknown kinds do nothing.
     */
    private void handleShareAction(ShareActionItem actionItem) {
        if (actionItem == null) {
            return;
        }
        if (actionItem.isSaveMedia()) {
            saveMedia();
        } else if (actionItem.isSaveShareImage()) {
            saveShareImage();
            DynamicTrackReporter.reportFeedShareView(entity, true, -1);
        } else if (actionItem.isFollow()) {
            if (mDynamicMessagePresenter != null && entity != null && entity.user != null) {
                mDynamicMessagePresenter.onUserFollowed(entity.feed_id, entity.user.id);
            }
        } else if (actionItem.isDelete()) {
            showDeleteDialog();
        } else if (actionItem.isCooperate()) {
            trackMerge();
            // Cooperate follows the same permission flow as follow-record, but uses request code
            // 1101.
            if (PermissionHelper.hasPermissions(PermissionConfig.STORAGE_PERMISSIONS)) {
                startTogetherRecord();
            } else {
                String[] permissions = PermissionManager.getDeniedPermissions(getContext(), PermissionConfig.STORAGE_PERMISSIONS);
                if (permissions != null && permissions.length > 0) {
                    PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission), 1101, permissions);
                }
            }
        } else if (actionItem.isAggregate()) {
            trackRelated();
            startAggregatePage();
        }
    }

    /**
     * On confirm, it closes the dialog and passes the feed id and author id (0 without an author)
     * to the presenter's onUserClicked; cancel only closes it.
     */
    private void showDeleteDialog() {
        DialogHelper.createTwoButtonWithLabels(getContext(), getResources().getString(R.string.str_dialog_content), getResources().getString(R.string.str_dialog_cancel), getResources().getString(R.string.str_dialog_confirm), new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                if (mDynamicMessagePresenter != null && entity != null) {
                    mDynamicMessagePresenter.onUserClicked(entity.feed_id, entity.user == null ? 0 : entity.user.id);
                }
            }
        });
    }

    /**
     * Marks the page as in a room and starts the diffuse ring only when the feed has a room id; it
     * requires a bound entity.
     */
    public void onRoomEnter() {
        isRoom = true;
        if (!TextUtils.isEmpty(entity.room_id)) {
            showDiffuse();
        }

    }

    public void onRoomLeave() {
        isRoom = false;
        hideDiffuse();
    }

    /**
     * Needs the share manager from an earlier openShare and a share message; the image URL is then
     * saved asynchronously.
     */
    private void saveShareImage() {
        if (mShareManager1 == null) {
            return;
        }
        ShareMessage message = mShareManager1.getShareContent();
        if (message == null) {
            return;
        }
        AppUtils2.saveImageAsync(message.imageUrl);
    }

    @Override
    public void showError(String roomId) {
        entity.room_id = roomId;
        if (isRoom) {
            showDiffuse();
        }
    }

    /**
     * Resumes playback when the video is not in PLAY state; otherwise, including when no video
     * view is attached, it reports a stop and pauses.
     */
    private void onVideoClick() {
        if (mVideoView != null && mVideoView.getPlayStatus() != BrowseVideoView.PlayStatus.PLAY) {
            resumeVideo();
        } else {
            trackVideoStop();
            pauseVideo();
        }
    }

    /**
     * 单击时切换 clear_view 的显示
     */
    private void showLikeHint() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(clear_view, "alpha", 0, 1);
        anim.setDuration(200);
        final boolean showClear = likeCount % 2 == 0;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clear_view.setVisibility(showClear ? VISIBLE : GONE);
            }
        });
        clear_view.setVisibility(VISIBLE);
        if (showClear) {
            anim.start();
        } else {
            anim.reverse();
        }
    }

    /**
     * Reports a stop action with code "1" and no feed fields.
     */
    private void trackVideoStop() {
        TrackFeedInfoStop event = new TrackFeedInfoStop();
        event.action = "1";
        EventTracker.track(event);
    }

    /**
     * Sent after every single tap on a video, whether it resumed or paused; author id 0 stands in
     * when there is no user.
     */
    private void trackVideoPlay() {
        if (entity == null) {
            return;
        }
        TrackFeedVideo event = new TrackFeedVideo();
        event.feed_id = entity.feed_id;
        event.feed_uid = String.valueOf(entity.user == null ? 0 : entity.user.id);
        event.token = entity.token;
        event.type = String.valueOf(entity.type);
        EventTracker.track(event);
    }

    /**
     * Chooses between two double-tap effects. On an unliked feed with no flight running, it
     * reports a type 3 like and plays the flying heart, which likes the feed when done. Otherwise
     * it only plays the repeat burst at the touch point.
     */
    private void playLikeEffect(float x, float y) {
        if (!iv_like.isSelected() && !isAnimation) {
            trackLike(entity, 3);
            playLikeSvg(x, y);
            return;
        }
        if (like_container == null) {
            return;
        }
        boolean isRecycled = false;
        SVGAImageView imageView = null;
        // A pooled view is detached from any old parent and its animation cleared before reuse.
        SVGAImageView pooled = svgaImageViewsPool.poll();
        if (pooled != null) {
            isRecycled = true;
            detachView(pooled);
            pooled.clearAnimation();
            imageView = pooled;
        }
        if (imageView == null) {
            imageView = new SVGAImageView(getContext());
            //显示回调
            setupLikeEffectView(imageView);
        }
        int loc = likeRadius;
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(loc, loc);
        // Centres the square on the touch point. For example, with likeRadius 420 px and x at 540,
        // leftMargin is 330; the raw Y also has the status-bar height removed.
        para.leftMargin = (int) (x - likeRadius / 2);
        para.topMargin = (int) (y - topBarHeight - likeRadius / 2);
        like_container.addView(imageView, para);
        // A pooled view already holds its decoded drawable, so it starts now; a new view starts
        // when asset parsing completes.
        if (isRecycled) {
            imageView.startAnimation();
        }
    }

    /**
     * Sets up a new repeat-effect view: it plays one loop, returns to the pool when finished and
     * is removed again if the asset fails to parse.
     */
    private void setupLikeEffectView(SVGAImageView imageView) {
        imageView.setLoops(1);

        SVGACallback animCallback = new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onFinished() {
                detachView(imageView);
                if (imageView != null) {
                    svgaImageViewsPool.add(imageView);
                }
            }

            @Override
            public void onRepeat() {

            }
        };

        imageView.setCallback(animCallback);

        SVGAParser parser = new SVGAParser(getContext());
        try {
            parser.decodeFromAssets("dynamic_like_with_alpha.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    if (imageView == null) {
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    imageView.setImageDrawable(drawable);
                    imageView.startAnimation();
                }

                @Override
                public void onError() {
                    detachView(imageView);
                }
            });
        } catch (Exception e) {
            detachView(imageView);
        }
    }

    /**
     * Plays the first-like sequence: the SVGA burst at the touch point, then flyLikeToTarget moves
     * a static heart into the like button. Every exit ends in finishLikeAnimation, which flips the
     * like and clears isAnimation.
     */
    private void playLikeSvg(float x, float y) {
        if (like_container == null) {
            return;
        }
        playAnim = new SVGAImageView(getContext());

        // The static heart waits invisible under the burst; a pivot of 0,0 makes later scaling
        // shrink it toward its top-left corner, the point the flight path moves.
        imageViewAnim = new ImageView(getContext());
        imageViewAnim.setImageDrawable(getResources().getDrawable(R.drawable.feed_browse_like_image));

        imageViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViewAnim.setVisibility(View.INVISIBLE);
        imageViewAnim.setPivotX(0);
        imageViewAnim.setPivotY(0);
        playAnim.setLoops(1);
        //显示回调
        SVGACallback animCallback = new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                flyLikeToTarget(imageViewAnim, x, y);
                detachView(playAnim);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        };
        playAnim.setCallback(animCallback);


        SVGAParser parser = new SVGAParser(getContext());
        try {
            parser.decodeFromAssets("dynamic_like_without_alpha.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    if (playAnim == null) {
                        finishLikeAnimation(playAnim);
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    playAnim.setImageDrawable(drawable);
                    playAnim.startAnimation();
                }

                @Override
                public void onError() {
                    finishLikeAnimation(playAnim);

                }
            });
        } catch (Exception e) {
            finishLikeAnimation(playAnim);
        }

        // Set right after parsing starts and before the views are added, so like clicks are
        // blocked until finishLikeAnimation runs.
        isAnimation = true;
        int loc = likeRadius;
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(loc, loc);
        para.leftMargin = (int) (x - likeRadius / 2);
        para.topMargin = (int) (y - topBarHeight - likeRadius / 2);
        // Both views share one layout params, so they cover the same square and the heart starts
        // exactly where the burst played.
        like_container.addView(playAnim, para);
        like_container.addView(imageViewAnim, para);
    }

    /**
     * Flips the like without a second report, since playLikeEffect already sent type 3. It then
     * releases the animation lock and removes the given view.
     */
    private void finishLikeAnimation(View animView) {
        toggleLike(false);
        isAnimation = false;
        detachView(animView);
    }

    /**
     * Flies the heart from its start square to the like button's window position; if that button
     * has no positive position yet, the like is applied at once without a flight.
     */
    private void flyLikeToTarget(View animView, float downX, float downY) {
        fl_like_container.getLocationInWindow(loc);
        if (loc[0] <= 0 || loc[1] <= 0 || animView == null) {
            finishLikeAnimation(animView);
            return;
        }
        animView.setVisibility(View.VISIBLE);
        // Final scale is 30 dp over likeRadius, which is 140 dp, so about 0.214.
        final float targetScale = DensityUtils.dpToPx(AppContext.getContext(), 30.0F) * 1.0f / likeRadius;
        // Offsets run from the top-left of the start square to the button's top-left, because the
        // heart's translation is measured from that corner.
        final float offsetX = loc[0] - (downX - likeRadius / 2);
        final float offsetY = loc[1] - (downY - likeRadius / 2);

        Path path = new Path();
        path.moveTo(0, 0);
        // A quadratic curve whose control point sits 1.5 times the horizontal offset out on the
        // start row, giving a sideways arc before it drops to the target.
        path.quadTo(offsetX * 1.5f, 0, offsetX, offsetY);
        pathMeasure = new PathMeasure(path, false);
        final float length = pathMeasure.getLength();
        // Animates the distance along the path over 300 ms; updateFlyAnimation turns each distance
        // into a position and scale.
        objAnim = ValueAnimator.ofFloat(0, length);
        objAnim.setDuration(300);
        objAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        objAnim.addUpdateListener(animation -> updateFlyAnimation(animView, length, targetScale, animation));
        objAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishLikeAnimation(animView);
            }
        });
        objAnim.start();
    }

    /**
     * Shared by image pages and the video view: single taps toggle clear_view on images or play
     * and pause on video, and double taps trigger a like effect.
     */
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (e == null) {
                return false;
            }
            // Two confirmed single taps within 500 ms also count as a double tap, which covers
            // detectors that report both taps separately.
            boolean isDoubleClick = (System.currentTimeMillis() - lastClickTime) < 500;
            lastClickTime = System.currentTimeMillis();
            if (isDoubleClick) {
                playLikeEffect(e.getRawX(), e.getRawY());
            } else {
                likeCount++;
                if (isImage) {
                    showLikeHint();
                } else {/*视频单击暂停和播放*/
                    onVideoClick();
                    trackVideoPlay();
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (e == null) {
                return false;
            }
            // Updates lastClickTime so a confirmed single tap right afterwards is also treated as
            // part of the double tap.
            lastClickTime = System.currentTimeMillis();
            playLikeEffect(e.getRawX(), e.getRawY());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };
    /**
     * Reused buffer for the like button's window position, so no array is allocated per flight.
     */
    private int[] loc = new int[2];
    private ValueAnimator percentAnim;
    private ValueAnimator objAnim;
    private PathMeasure pathMeasure;
    /**
     * Reused buffer for PathMeasure.getPosTan output.
     */
    private float[] pos = new float[2];
    /**
     * Moves the heart to the point at the current distance along the path and shrinks it linearly
     * from 1 to targetScale. For example, halfway along restScale is 0.5, so scale is 0.5 times
     * 0.786 plus 0.214, about 0.61.
     */
    private void updateFlyAnimation(View animView, final float pathLength, float targetScale, ValueAnimator animation) {
        if (animation == null || animView == null) {
            finishLikeAnimation(animView);
            return;
        }
        float value = (float) animation.getAnimatedValue();
        pathMeasure.getPosTan(value, pos, null);
        animView.setTranslationX(pos[0]);
        animView.setTranslationY(pos[1]);
        float restScale = 1.0f - value / pathLength;
        animView.setScaleX((1.0f - targetScale) * restScale + targetScale);
        animView.setScaleY((1.0f - targetScale) * restScale + targetScale);
    }

    /**
     * Removes a view from whatever ViewGroup holds it; a view without a parent, or a null view, is
     * left alone.
     */
    private void detachView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Flips the like icon and notifies the presenter before the null check, then plays the heart
     * Lottie and updates like_num and is_like. needTrack false skips the report, as after a
     * double-tap like.
     */
    private void toggleLike(boolean needTrack) {
        boolean likeState = !iv_like.isSelected();
        iv_like.setSelected(likeState);
        mDynamicMessagePresenter.onMessageUpdated(entity, likeState);
        if (entity == null) {
            return;
        }
        if (likeState) {
            iv_like.setVisibility(View.GONE);
            iv_anim.setVisibility(View.VISIBLE);
            iv_anim.playAnimation();
            // The count changes locally and at once, so the counter updates without waiting for
            // the server.
            entity.like_num++;
            entity.is_like = 1;
        } else {
            iv_anim.setVisibility(View.GONE);
            iv_like.setVisibility(View.VISIBLE);
            entity.like_num--;
            entity.is_like = 0;
        }
        updateLikeCount();
        if (!needTrack) {
            return;
        }
        // Report types: 1 for like and 2 for unlike; double-tap likes use 3 in playLikeEffect.
        trackLike(entity, likeState ? 1 : 2);
    }

    /**
     * Asks the user service to follow the author; on success it toasts and plays the follow
     * animation, which hides itself on end, and on failure it only toasts.
     */
    private void followAuthor() {
        if (entity == null || entity.user == null) {
            return;
        }

        ServiceLocator.getInstance().getService(UserInfoService.class)
                .follow(entity.user, new FollowStatusListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFollowStatus(boolean status) {
                        ToastUtils.show("关注成功");
                        tv_follow_anim.setProgress(0f);
                        tv_follow_anim.setVisibility(View.VISIBLE);
                        tv_follow_anim.playAnimation();
                    }

                    @Override
                    public void onFollowNum(int number) {

                    }

                    @Override
                    public void onFail() {
                        ToastUtils.show("关注失败");
                    }
                }).subscribe(new DefaultSubscriber("unfollowUser error"));
    }

    /**
     * Creates the action menu on the first call and keeps it for later ones; its last argument is
     * the delete callback.
     */
    private void showConfirmDialog(int lastClickState) {
        if (operationContent == null) {
            operationContent = new FeedActionMenu(getContext(), null, () -> deleteFeed());
        }
    }

    /**
     * Submits a report with the viewer's uid, the feed id and type 3, then tells a set page
     * listener that the page was entered.
     */
    private void deleteFeed() {
        int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        mDynamicMessagePresenter.onReportSubmitted(String.valueOf(id), null, null, entity.feed_id, 3);
        if (mDynamicPageListener != null) {
            mDynamicPageListener.onPageEntered(from_where, entity);
            return;
        }
    }

    /**
     * Only starts for more than one page; the handler is created on first use on the calling
     * thread's looper, and the first advance comes 2000 ms later.
     */
    private void startAutoScroll(int size) {
        if (size > 1) {
            mAutoScroll = true;
            if (mAutoScrollHandler == null) {
                mAutoScrollHandler = new Handler();
            }
            mAutoScrollHandler.removeCallbacks(mScrollRunnable);
            mAutoScrollHandler.postDelayed(mScrollRunnable, 2000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        IKLog.info("DynamicAdapterDetailPrettyView", "onAttachedToWindow: ");
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IKLog.info("DynamicAdapterDetailPrettyView", "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Optional.ofNullable(entity)
                .ifPresent(e -> detachShareCallback(e));
        cancelAnimations();
    }

    private void detachShareCallback(@NonNull DynamicMessageEntity e) {
        ShareIconLoader.getInstance().unbindIcon(e.feed_id, tv_share_image);
    }

    /**
     * Starts the looping loader only if it is not already playing, so repeated calls do not
     * restart it.
     */
    private void showLoading() {
        if (loading_lottie_view != null && !loading_lottie_view.isAnimating()) {
            loading_lottie_view.loop(true);
            loading_lottie_view.playAnimation();
            loading_lottie_view.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides and cancels the loader only while it is animating.
     */
    private void hideLoading() {
        if (loading_lottie_view != null && loading_lottie_view.isAnimating()) {
            loading_lottie_view.setVisibility(GONE);
            loading_lottie_view.cancelAnimation();
        }
    }

    /**
     * Same guard as showLoading, for the room diffuse ring.
     */
    private void showDiffuse() {
        if (diffuse_lottie_view != null && !diffuse_lottie_view.isAnimating()) {
            diffuse_lottie_view.loop(true);
            diffuse_lottie_view.playAnimation();
            diffuse_lottie_view.setVisibility(VISIBLE);
        }
    }

    private void hideDiffuse() {
        if (diffuse_lottie_view != null && diffuse_lottie_view.isAnimating()) {
            diffuse_lottie_view.setVisibility(GONE);
            diffuse_lottie_view.cancelAnimation();
        }
    }

    @Override
    public void onCommentUpdated(int lastUpdateFeedPageIndex, DynamicCommentEntity entity) {

    }

    /**
     * Skips a null feed; otherwise it sends the like type with the tab and 1-based position.
     */
    private void trackLike(DynamicMessageEntity dynamic, int type) {
        if (dynamic == null) {
            return;
        }
        DynamicTrackReporter.reportLikeButton(dynamic, type, curTab, curPosition);
    }
}
