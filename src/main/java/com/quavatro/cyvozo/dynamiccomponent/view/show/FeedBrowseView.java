/*
 * Full-screen viewer for one feed entry. It shows either a swipeable image pager, optionally with
 * background music and timed auto-advance, or a shared video view. Around it sit the author's
 * name, avatar and follow button, the description and location, like/comment/share counts and a
 * flipping strip of recent comments. onInit must run first, because it looks up the child views,
 * wires listeners and creates both presenters. setFeedData then binds a feed, and bindFeed sets
 * isPagerMode and audioEnabled, which later decide whether attachVideoView, startPlay, pausePlay,
 * taps and media saving act on images, audio or video. Presenter results come back through the
 * contract callbacks, while resetView, releaseVideo and onDetachedFromWindow clear per-feed state.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.debuglive.DebugLiveManager;
import com.quavatro.cyvozo.business.room.debuglive.widget.DebugRateView;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.AggregatePageActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicGeoinfoEntity;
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
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageBundle;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.CommentUtils;
import com.quavatro.cyvozo.dynamiccomponent.utils.DynamicVideoUtil;
import com.quavatro.cyvozo.dynamiccomponent.utils.WebViewLauncher;
import com.quavatro.cyvozo.dynamiccomponent.utils.watermark.WatermarkSaver;
import com.quavatro.cyvozo.dynamiccomponent.widget.DummyPagerTitleView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.ServerAddressManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedFollow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedImageDownload;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoStop;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedMerge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewCommButtton;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewComment;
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

public class FeedBrowseView extends CyvoZoBaseView
        implements View.OnClickListener, MomentDetailContract.MomentView, DynamicMessageContract.MessageView {
    private static final String TAG = "FeedBrowseView";

    /**
     * When the "from" extra equals this value, isUserFeed becomes true. An avatar click then
     * finishes the activity, and a successful delete records the feed under the user-feed bundle
     * key instead of the feed-list key.
     */
    private static final String FROM_USER_FEED = "user_feed";
    /**
     * Compared with "from" by both the avatar and the name click handlers; on a match the click
     * finishes the hosting activity instead of opening a profile.
     */
    private static final String FROM_USER_CENTER = "uc";
    /**
     * Starting values of alertWidth and alertHeight, which onCommentDeleted passes to
     * DialogHelper.showAlertWithSizes.
     */
    private static final int ALERT_DIALOG_WIDTH_3 = 16;
    private static final int ALERT_DIALOG_HEIGHT_3 = 15;

    private DynamicMessageEntity feedEntity;
    private int feedPosition;  // 首页恢复位置从1开始算
    private String tabKey;  // 外部来源标记
    private String from;
    private boolean isUserFeed = false; // 是否是用户主页
    /**
     * Set only by the binders: true for image feeds and the default-picture fallback, false for
     * video feeds. It selects the branch taken in attachVideoView, what a single tap does and what
     * saveMedia saves. It also decides whether getCurrentPage and isImageFitScreen look at the
     * pager at all.
     */
    private boolean isPagerMode; // 使用图片切换模式还是使用视频预览
    /**
     * True only after bindContent, that is for an image feed whose bgm may play. While it is set,
     * startPlay, pausePlay, releaseVideo and stopAudio act on audio and auto-scroll; otherwise the
     * play calls go to the video view.
     */
    private boolean audioEnabled; // 是否播放音乐
    /**
     * Set by pauseVideoPlayback and cleared when playback resumes or a video is attached.
     * resumeVideoPlayback does nothing unless it is set, and togglePlayback reads it to choose
     * between pausing and resuming.
     */
    private boolean pausedForVideo; // 视频是否已被暂停
    private boolean isFullDisplay = false;

    /**
     * Startup values only. updateScreenSize replaces them, and on API 17 and later it uses the
     * display's real metrics, which include the system bar areas.
     */
    private int screenWidth = DensityUtils.getScreenWidth(AppContext.getApplication());
    private int screenHeight = DensityUtils.getScreenHeight(AppContext.getApplication());
    private int statusBarHeight = WindowUtils.getStatusBarHeight(AppContext.getContext());
    private int alertWidth = ALERT_DIALOG_WIDTH_3;
    private int alertHeight = ALERT_DIALOG_HEIGHT_3;

    /**
     * True from the start of the double-tap big heart until onLikeAnimationEnd. While it is set,
     * like clicks are ignored, and further double taps only spawn the transparent heart instead of
     * starting another like.
     */
    private boolean likeAnimating = false; // 是否正在变换图标
    private FeedActionMenu actionMenu;
    /**
     * Side length in pixels of every heart view placed in likeContainer, and the start size that
     * flyToLikeButton scales down from.
     */
    private int likeButtonSize = DensityUtils.dpToPx(AppContext.getContext(), 140.0F); //飞出LikeButton区域的SVGA的大小
    private ValueAnimator flyAnimator;
    private int[] locationTmp = new int[2]; //飞小爱心用
    /**
     * Rebuilt for every fly animation; posTan receives the x and y of the current point on the
     * curve each frame.
     */
    private PathMeasure pathMeasure;
    private float[] posTan = new float[2];

    private SVGAImageView likeSvgaNoAlpha;
    private ImageView likeImage;
    /**
     * Transparent hearts whose animation finished are returned here by prepareLikeSvga's callback.
     * handleDoubleTap takes one back before creating a view, so the asset is parsed only for views
     * that did not exist before.
     */
    private LinkedList<SVGAImageView> svgaPool = new LinkedList<>();

    private DynamicMessageContract.MessageActionListener actionListener;
    private MomentDetailContract.MomentPresenter detailPresenter;

    private DynamicAudioPlayManager audioPlayManager;
    private DebugRateView debugRateView;

    private ImagePagerAdapter imageAdapter;
    /**
     * Created lazily by startAutoScroll on the calling thread's looper. autoScrollIndex is the
     * page the timer advances from, and setupPager moves it to a restored page.
     */
    private Handler autoScrollHandler;
    private boolean autoScrolling = false;
    private int autoScrollIndex = 0; // 自动滚动轮播的时候,记数位置

    private WatermarkSaver watermarkSaver;
    private Handler mainHandler;
    private FeedBrowseContainer.PageActionListener pageListener;
    /**
     * feedIndex and pageListener come from setCurrentIndex; both are handed back through
     * onPageRemoved after a successful delete or a not-interested report.
     */
    private int feedIndex;
    private ValueAnimator progressAnimator;

    /**
     * Shared across binds; setupIndicator gives it a fresh adapter sized to the current image
     * count each time.
     */
    final CommonNavigator navigator = new CommonNavigator(getContext());

    /**
     * lastTapTime is the time of the latest tap seen by doubleTapListener, so two confirmed single
     * taps under 500 ms apart count as a double tap. tapCount counts only single taps, and its
     * parity drives toggleClearView.
     */
    private long lastTapTime = 0L;
    private int tapCount = 0;

    /**
     * Holds the first type-2 attachment found by bindVideoFeed. attachVideoView and
     * onConfigurationChanged use its width, height and cover.
     */
    private DynamicAttachmentDataEntity videoData;
    private BrowseVideoView videoView;

    /**
     * Filled by showMoments with comments that have both a user and content, and emptied by
     * resetView.
     */
    private ArrayList<DynamicCommentEntity> noticeComments = new ArrayList<>();

    private DynamicShareManager shareManager;
    private DynamicCommentDialog commentDialog;
    /**
     * Handle of the latest follow or cooperate material download; releaseResources unsubscribes it
     * and clears the field.
     */
    private Subscription downloadSubscription;

    private TextView debugText;
    /**
     * 输入框
     */
    private TextView tvSaysome;
    private TextView indexText;
    private TextView tvLike;
    private TextView commentText;
    private TextView shareText;
    private TextView nameText;
    private TextView tvFollowRecord;
    private TextView followText;
    private LottieAnimationView followAnim;
    private FrameLayout previewVideoLayout;
    private ClickTextView descriptionText;
    private TextView locationText;
    private SimpleDraweeView portraitView;
    private SimpleDraweeView videoBg;

    /**
     * 点赞动画
     */
    private LottieAnimationView likeLottie;

    /**
     * 喜欢的图标
     */
    private ImageView likeIcon;

    /**
     * 喜欢container
     */
    private FrameLayout likeContainer;
    private FrameLayout flLikeContainer;

    private ProgressBar videoProgress;
    private View clearView;
    private FrameLayout videoContainer;
    private LottieAnimationView diffuseLottie;
    private Button manageButton;
    private LottieAnimationView loadingLottie;
    private TouchViewPager viewPager;
    private MagicIndicator indicator;
    private View dividingLine;
    private RelativeLayout titleBarLayout;
    private SimpleDraweeView verifiedIcon;
    private TextView recReasonText;
    private SimpleDraweeView blurVideoBg;
    private ViewFlipper noticeFlipper;
    private LinearLayout bottomContainer;

    /**
     * Receives the relation between the current user and the feed author, as requested in
     * bindUserInfo. On success the follow button is hidden when already following, and the result
     * is written to feedEntity.relation as "following" or "null", the same strings
     * onEventMainThread writes. A null model or a non-zero dm_error leaves the button unchanged.
     */
    private UserRelationListener relationListener = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel model) {
            if (model == null || model.dm_error != 0) {//dm_error= 0时表示关系获取成功
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("请求和当前用户的关系失败");
                }
                return;
            }
            /*下面是获取成功的回调*/
            boolean relation = AppUtils2.isFollowing(model.relation);
            followText.setVisibility(relation ? View.GONE : View.VISIBLE);

            feedEntity.relation = relation ? "following" : "null";
        }

        @Override
        public void onRelationError(int errorCode, String errorMsg) {
        }
    };

    /**
     * Turns playback reports into the progress bar, whose scale runs from 0 to 10000. Any animator
     * still running is cancelled first, so two animations never write the bar at once. A forward
     * step animates over 500 ms, while a backward step, such as a loop restart, jumps at once. The
     * first report with a positive duration also hides the loading animation.
     */
    private BrowseVideoView.ProgressListener progressListener = new BrowseVideoView.ProgressListener() {
        @Override
        public void onProgress(int position, int duration) {
            if (duration <= 0) {
                return;
            }

            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator.removeAllUpdateListeners();
            }

            hideLoading();
            if (SDKToolkit.getSdkDebugFlag() == 1 || DebugLiveManager.getInstance().isEnabled()) {
                debugText.setVisibility(View.VISIBLE);
            }

            // Example: position 3000 and duration 12000 give 3000 * 10000 / 12000 = 2500, a
            // quarter of the bar.
            int progress = position * 10000 / duration;
            int currentProgress = videoProgress.getProgress();
            if (progress <= currentProgress) {
                videoProgress.setProgress(progress);
            } else {
                progressAnimator = ObjectAnimator.ofInt(currentProgress, progress);
                progressAnimator.setDuration(500);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (videoProgress == null) {
                            return;
                        }

                        int progress = (int) animation.getAnimatedValue();
                        videoProgress.setProgress(progress);
                    }
                });
                progressAnimator.start();
            }
        }
    };

    /**
     * Forwards every pager event to the indicator so its line follows swipes. On selection it also
     * shows a last-page toast and reports the slide.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            indicator.onPageSelected(position);

            //last page
            if ((viewPager.getCurrentItem() + 1) == imageAdapter.getCount()
                    && imageAdapter.getCount() > 1) {
                ToastUtils.show(getContext().getString(R.string.dynamic_feed_last_page));
            }
            // reportPageSelected receives the zero-based position and reports it as one-based.
            reportPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            indicator.onPageScrollStateChanged(state);
        }
    };

    private final Action1<HttpResponse2<BaseModel>> notifyCallback = response -> onNotifyBlocked(response);

    private DialogInterface.OnDismissListener commentDismissListener = dialog -> FeedBrowseView.this.onCommentDismiss(dialog);

    /**
     * Shared by the video view and every photo page. GestureDetector's own double tap goes to
     * onDoubleTap. A slower pair of taps, each arriving as a confirmed single tap, is also treated
     * as a double tap when under 500 ms apart, so both paths end in handleDoubleTap. Only a real
     * single tap increments tapCount and then either toggles the overlay for images or pauses or
     * resumes the video.
     */
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (event == null) {
                return false;
            }

            boolean isDoubleTap;
            // Example: a confirmed tap at 1000 ms followed by one at 1400 ms gives 400 < 500, so
            // the second tap places a heart. A tap at 1600 ms would toggle instead.
            if ((System.currentTimeMillis() - lastTapTime) < 500) {
                isDoubleTap = true;
            }else {
                isDoubleTap = false;
            }
            lastTapTime = System.currentTimeMillis();
            if (isDoubleTap) {
                handleDoubleTap(event.getRawX(), event.getRawY());
            } else {
                tapCount++;
                if (isPagerMode) {
                    toggleClearView();
                } else {
                    togglePlayback();
                    trackVideoView();
                }
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (event == null) {
                return false;
            }
            // Recording the time here means a confirmed single tap arriving within 500 ms after a
            // double tap also counts as a double tap.
            lastTapTime = System.currentTimeMillis();
            handleDoubleTap(event.getRawX(), event.getRawY());

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }
    };

    /**
     * Advances the pager one page every 2000 ms while autoScrolling is true, wrapping to the first
     * page. Example with three images: index 2 becomes 3, which exceeds 3 - 1, so it resets to 0.
     * The task re-posts itself, so stopping needs both the flag cleared and the callback removed,
     * as stopAutoScroll does.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                autoScrollIndex++;
                if (autoScrollIndex > imageAdapter.getCount() - 1) {
                    autoScrollIndex = 0;
                }
                viewPager.setCurrentItem(autoScrollIndex);
                autoScrollHandler.postDelayed(autoScrollTask, 2000L);
            }
        }
    };

    public FeedBrowseView(Context context) {
        super(context);
    }

    public FeedBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views are looked up and listeners wired before anything reads them, and then the two
     * presenters are created. Without view extras the method returns before reading from and
     * tabKey. It then also skips sizing the video layout and bottom mask and creating mainHandler,
     * which attachVideoView's delayed report and releaseVideo use.
     */
    public void onInit() {
        setContentView(R.layout.component_view_browse_layout);
        initView();
        initListener();
        updateManageButton();
        actionListener = new FeedBrowsePresenter(this);
        detailPresenter = new DynamicDetailPresenter(this);
        updateScreenSize();
        ViewParam viewParam = getViewParam();
        if(viewParam == null || viewParam.extras == null){
            return;
        }
        from = viewParam.extras.getString("from");
        tabKey = viewParam.extras.getString("tabkey");
        isUserFeed = TextUtils.equals(FROM_USER_FEED,from);
        updateScreenSize();
        updateVideoLayout();
        View view = findViewById(R.id.bottom_mask);
        ViewGroup.LayoutParams para;
        para = view.getLayoutParams();
        // The bottom mask is 40 percent of the screen height, for example 0.4 * 2340 = 936 px.
        para.height = (int)(DensityUtils.getScreenHeight(getContext()) * 0.4f);
        view.setLayoutParams(para);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Keeps the description's expanded state on the entity, so bindUserInfo passes it to
     * setNewTitleText on a later bind.
     */
    private void setExpanded(boolean expand){
        if(feedEntity != null){
            feedEntity.expand = expand;
        }
    }

    /**
     * Starts from DensityUtils and WindowUtils. On API 17 and later it then overwrites width and
     * height with getRealMetrics, which counts the full display including the bars.
     */
    private void updateScreenSize() {
        screenWidth = DensityUtils.getScreenWidth(AppContext.getApplication());
        screenHeight = DensityUtils.getScreenHeight(AppContext.getApplication());
        statusBarHeight = WindowUtils.getStatusBarHeight(AppContext.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = AppContext.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }
    }

    /**
     * Example: 1080 x 2340 gives 2.167 - 1.778 > 0, so the preview gets a 49 dp bottom margin.
     * 1080 x 1920 gives exactly 0, so the margin is reset to 0. The method runs again on each
     * video bind and configuration change, so the margin follows the current size.
     */
    private void updateVideoLayout() {
        // 屏幕高宽比超过 16:9 时视为全面屏
        isFullDisplay = (float) screenHeight / (float) screenWidth - 16.0f / 9.0f > 0;
        FrameLayout.LayoutParams para;
        para = (FrameLayout.LayoutParams) previewVideoLayout.getLayoutParams();
        if(isFullDisplay){
            int bottomMargin = DensityUtils.dpToPx(getContext(), 49);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("FeedBrowseView", "displayVideo isFullDisplay :" + isFullDisplay);
            }
            para.bottomMargin = bottomMargin;
        } else {
            para.bottomMargin = 0;
        }
        previewVideoLayout.setLayoutParams(para);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are recomputed before the cover is laid out, so layoutVideoView uses the new
        // width.
        updateScreenSize();
        updateVideoLayout();
        if (videoData != null) {
            DynamicVideoUtil.layoutVideoView(videoBg, videoData.w, videoData.h, screenWidth);
        }
        DynamicVideoUtil.loadCoverImage(blurVideoBg, videoData);
    }

    /**
     * Shows the manage button only when an address is already known; nothing here hides it again.
     */
    private void updateManageButton() {
        if (!TextUtils.isEmpty(ServerAddressManager.getInstance().address)) {
            manageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches child views by id. noticeFlipper, bottomContainer and viewPager are looked up in
     * initListener instead, so both methods must run before resetView or any binding. On KITKAT
     * and later the title bar's top margin is set to the status bar height by changing its
     * existing layout params.
     */
    protected void initView() {
        debugText = (TextView) findViewById(R.id.showDebugView);
        tvSaysome = (TextView) findViewById(R.id.tv_saysome);
        indexText = (TextView) findViewById(R.id.tv_index);
        tvLike = (TextView) findViewById(R.id.tv_like);
        commentText = (TextView) findViewById(R.id.tv_comment);
        shareText = (TextView) findViewById(R.id.tv_share);
        nameText = (TextView) findViewById(R.id.tv_name);
        tvFollowRecord = (TextView) findViewById(R.id.tv_follow_record);
        followText = (TextView) findViewById(R.id.tv_follow);
        followAnim = (LottieAnimationView) findViewById(R.id.tv_follow_anim);
        descriptionText = (ClickTextView) findViewById(R.id.tv_description);
        locationText = (TextView) findViewById(R.id.tv_location);
        portraitView = (SimpleDraweeView) findViewById(R.id.portraits);
        videoBg = (SimpleDraweeView) findViewById(R.id.video_bg);
        likeLottie = (LottieAnimationView) findViewById(R.id.lottie_like);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        flLikeContainer = (FrameLayout) findViewById(R.id.fl_like_container);
        likeContainer = (FrameLayout) findViewById(R.id.like_container);
        videoProgress = (ProgressBar) findViewById(R.id.video_progress);
        clearView = findViewById(R.id.clear_view);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        diffuseLottie = (LottieAnimationView) findViewById(R.id.diffuse_lottie_view);
        manageButton = (Button) findViewById(R.id.btn_manage);
        loadingLottie = (LottieAnimationView) findViewById(R.id.loading_lottie_view);
        previewVideoLayout = (FrameLayout) findViewById(R.id.preview_video_layout);
        indicator = (MagicIndicator) findViewById(R.id.image_indicator);
        indicator.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        dividingLine = findViewById(R.id.dividing_line);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        verifiedIcon = (SimpleDraweeView) findViewById(R.id.sd_veri);
        recReasonText = (TextView) findViewById(R.id.tv_rec_reason);
        blurVideoBg = (SimpleDraweeView) findViewById(R.id.blur_video_bg);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleBarLayout.getLayoutParams();
            params.topMargin = statusHeight;
        }
    }

    private void initListener(){
        debugText.setOnClickListener(this);
        tvSaysome.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        tvFollowRecord.setOnClickListener(this);
        manageButton.setOnClickListener(v -> onManageClick(v));
        commentText.setOnClickListener(view -> onCommentClick(view));
        shareText.setOnClickListener(this);
        portraitView.setOnClickListener(view -> onAvatarClick(view));
        nameText.setOnClickListener(v  -> onNameClick(v));
        // The follow Lottie hides itself when it ends, so followUser only has to show it and play
        // it.
        followAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                followAnim.setVisibility(View.GONE);
            }
        });

        noticeFlipper = (ViewFlipper) findViewById(R.id.vf_notice_comment);
        // New comment lines slide in and out from bottom to top, one every 2000 ms once
        // showMoments starts flipping.
        noticeFlipper.setInAnimation(getContext(), R.anim.in_bottomtop);
        noticeFlipper.setOutAnimation(getContext(), R.anim.out_bottomtop);
        noticeFlipper.setFlipInterval(2000);

        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);

        followText.setOnClickListener(this);
        descriptionText.setOnContentExpandStatusChangeListener(expand -> setExpanded(expand));
        flLikeContainer.setOnClickListener(this);
        viewPager = (TouchViewPager) findViewById(R.id.view_pager);
        // A finger moving on the pager stops auto-scroll, so the timer does not pull the page away
        // during a manual swipe. It stays stopped until startAutoScroll runs again.
        viewPager.setOnViewPagerTouchMoveEventListener(new TouchViewPager.OnViewPagerTouchMoveEventListener() {
            @Override
            public void onTouchMove(MotionEvent event) {
                if (autoScrolling) {
                    stopAutoScroll();
                }
            }
        });
    }

    /**
     * With no address yet, the click only starts fetching one, and a later click opens the page.
     * Otherwise it opens a web page at that address with feedId and token parameters and the
     * manage title.
     */
    private void onManageClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        if (TextUtils.isEmpty(ServerAddressManager.getInstance().address)) {
            ServerAddressManager.getInstance().fetchAddress();
            return;
        }
        RequestParams params = new RequestParams(ServerAddressManager.getInstance().address);
        params.addParam("feedId", feedEntity.feed_id);
        params.addParam("token", feedEntity.token);
        WebKitParam param = new WebKitParam(AppContext.getString(R.string.global_manage), params);
        WebViewLauncher.open(getContext(), param);
    }

    private void onCommentClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        showCommentDialog(false);
        trackCommentButtonClick();
    }

    /**
     * Sends the comment-button event only when the feed has an author.
     */
    private void trackCommentButtonClick() {
        if (feedEntity == null || feedEntity.user == null) return;
        TrackFeedNewCommButtton trackerObj = new TrackFeedNewCommButtton();
        trackerObj.feed_id = feedEntity.feed_id;
        trackerObj.feed_uid = String.valueOf(feedEntity.user.id);
        trackerObj.token = feedEntity.token;
        EventTracker.track(trackerObj);
    }

    /**
     * Hides the bottom bar and pauses playback, then picks one target in order. The live room
     * opens when room_id is set, which showError stores. Next, the activity finishes when opened
     * from a user feed or the user center. Otherwise the author's home page opens.
     */
    private void onAvatarClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        hideBottomContainer();
        pausePlay();
        if (feedEntity != null && !TextUtils.isEmpty(feedEntity.room_id)) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), feedEntity.room_id, "user_feed", 0, null);
            FeedEnterRoomTracker.trackEnterRoomWithTab(feedEntity.feed_id, feedEntity.user.id,
                    feedEntity.token, tabKey, feedPosition);
        } else if (isUserFeed) {
            ((Activity) getContext()).finish();
        }else if(FROM_USER_CENTER.equals(from)){
            ((Activity) getContext()).finish();
        } else if (feedEntity != null && feedEntity.user != null) {
            ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(getContext(), feedEntity.user.id, "feed_detail_protrait", "2", false, false);
        }
    }


    /**
     * Works like onAvatarClick without the live-room and user-feed cases: only the user-center
     * origin finishes the activity.
     */
    private void onNameClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        hideBottomContainer();
        pausePlay();
        if (FROM_USER_CENTER.equals(from)) {
            ((Activity) getContext()).finish();
        } else if (feedEntity != null && feedEntity.user != null) {
            ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(getContext(), feedEntity.user.id, "feed_detail_protrait", "2", false, false);
        }
    }

    /**
     * Clears every per-feed view so a reused page shows no earlier data: texts, avatar, like
     * state, hearts, video container, flipper and pager children. feedEntity, imageAdapter and
     * videoData keep their values until the next bind replaces them.
     */
    public void resetView() {
        indicator.setVisibility(GONE);
        dividingLine.setVisibility(GONE);
        tvFollowRecord.setVisibility(View.VISIBLE);
        CommentUtils.setCommentHint(tvSaysome, 0);
        tvLike.setText(null);
        commentText.setText(null);
        shareText.setText(null);
        nameText.setText(null);
        followText.setVisibility(View.GONE);
        descriptionText.setText(null);
        locationText.setText(null);
        portraitView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head));
        portraitView.setTag(null);
        videoBg.setVisibility(View.GONE);
        likeLottie.setVisibility(View.GONE);
        likeLottie.cancelAnimation();
        likeIcon.setSelected(false);
        likeIcon.setVisibility(View.VISIBLE);
        verifiedIcon.setVisibility(View.VISIBLE);
        verifiedIcon.setImageResource(R.drawable.dynamic_at);
        likeContainer.removeAllViews();
        videoProgress.setVisibility(View.GONE);
        loadingLottie.setVisibility(View.GONE);
        clearView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        videoContainer.removeAllViews();
        diffuseLottie.setVisibility(View.GONE);
        noticeFlipper.stopFlipping();
        noticeFlipper.removeAllViews();
        noticeFlipper.setVisibility(View.GONE);
        noticeComments.clear();
        viewPager.removeAllViews();
        // Only the flag is cleared; autoScrollTask checks it on its next run and stops re-posting
        // itself.
        autoScrolling = false;
        recReasonText.setVisibility(GONE);
        hideDiffuse();
        hideLoading();
        debugText.setVisibility(View.GONE);

        // The debug rate view is stopped and detached only if one was created.
        if (debugRateView != null) {
            removeDebugRateView();
        }
    }

    public void setCurrentIndex(int index, FeedBrowseContainer.PageActionListener listener) {
        pageListener = listener;
        feedIndex = index;
    }

    /**
     * feedPosition is position + 1, so list index 0 is reported as position 1.
     */
    public void setFeedData(DynamicMessageEntity entity, int position) {
        feedEntity = entity;
        feedPosition = position + 1;
        bindFeed(feedEntity);
    }

    /**
     * Dispatches on entity.type. Types 2 and 3 bind images through bindContent, and types 4 and 5
     * bind video. Any other type shows the default picture in the pager with audio off. A null
     * entity only hides the blurred background before returning.
     */
    private void bindFeed(DynamicMessageEntity entity) {
        blurVideoBg.setVisibility(View.GONE);
        if (entity == null) {
            return;
        }
        bindUserInfo();

        int type = entity.type;
        if (type == 3 || type == 2) {
            bindContent(entity.content);
        } else if (type == 5 || type == 4) {
            bindVideoFeed(entity);
        } else {
            isPagerMode = true;
            audioEnabled = false;
            videoProgress.setVisibility(View.GONE);
            tvFollowRecord.setVisibility(View.GONE);
            showImageUrl(FeedDefaultPicHolder.getInstance().getDefaultPicUrl());
        }
        CommentUtils.setCommentHint(tvSaysome, entity.comment_type);

        // The DynamicMessageState index is read once and reset to -1, so only the first feed bound
        // afterwards reacts. A value of 2 opens the comment dialog without focus, and 3 opens it
        // with the input focused.
        int index = DynamicMessageState.INSTANCE.getIndex();
        DynamicMessageState.INSTANCE.setIndex(-1);
        if (index == 2) {
            showCommentDialog(false);
        }
        if (index == 3) {
            showCommentDialog(true);
        }
        watermarkSaver = null;
        // watermarkSaver is reset first, so a feed without a user never keeps the previous feed's
        // saver.
        if (entity.user == null) return;
        // watermarkSaver is created only when the feed has a user; saveMedia skips saving without it.
        watermarkSaver = new WatermarkSaver(getContext(), entity.user.id);
    }

    /**
     * Hides the description and location first, so each reappears only when the feed has that
     * data. The relation request goes out only when the author is not the logged-in user. Counts
     * and the like selection are then refreshed from the entity.
     */
    private void bindUserInfo() {
        descriptionText.setVisibility(View.GONE);
        locationText.setVisibility(View.GONE);
        if (feedEntity == null) return;
        UserModel user = feedEntity.user;
        if (user != null) {
            //圆角头像
            ImageLoader2.loadImage(user.portrait, portraitView, R.drawable.default_head, 33, 33);
            nameText.setText(user.nick);
            if (ServiceLocator.getInstance()
                    .getService(LoginService.class)
                    .getUid() != user.id) {
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                RequestUserRelationParams params = new RequestUserRelationParams();
                params.id = String.valueOf(user.id);
                userInfoService.loadUserRelation(params, relationListener);
            }
            actionListener.onPageChanged(user.id);
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(verifiedIcon, user.rank_veri);
            // If the rank icon binding left the verified icon hidden, it is shown again with the
            // dynamic_at drawable.
            if (verifiedIcon.getVisibility() == View.GONE) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageResource(R.drawable.dynamic_at);
            }
        }

        if (feedEntity.tags != null && !TextUtils.isEmpty(feedEntity.tags.text)) {
            recReasonText.setVisibility(View.VISIBLE);
            recReasonText.setText(feedEntity.tags.text);
        }

        DynamicContentEntity content = feedEntity.content;
        if (content != null) {
            descriptionText.setNewTitleText(content.topic, content.text, content.at_extra, feedEntity.expand);
        }
        DynamicGeoinfoEntity geoinfo = feedEntity.geoinfo;
        if (geoinfo != null && !TextUtils.isEmpty(geoinfo.name)) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(geoinfo.name);
        }

        updateLikeCount();
        updateCommentCount();
        updateShareCount();
        // Tells the detail presenter to save a draft for this feed with "0", then calls
        // setRefreshing(false) on it.
        detailPresenter.saveDraft(feedEntity.feed_id,"0");
        detailPresenter.setRefreshing(false);
        likeIcon.setSelected(feedEntity.is_like == 1);
        updateNoticeVisibility();
    }

    private void updateNoticeVisibility() {
        // The flipper is shown only when comment_num is non-zero; showMoments supplies its lines.
        long commentNum = feedEntity.comment_num;
        noticeFlipper.setVisibility(commentNum == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the "like" label for zero, otherwise the count formatted by formatCountWithWanDecimal.
     * The comment and share variants below follow the same rule.
     */
    private void updateLikeCount() {
        if (feedEntity == null || tvLike == null) {
            return;
        }
        long count = feedEntity.like_num;
        tvLike.setText(count == 0 ? getResources().getString(R.string.str_dynamic_like)
                : AppUtils2.formatCountWithWanDecimal(count));
    }

    private void updateCommentCount() {
        if (feedEntity == null || commentText == null) {
            return;
        }
        long count = feedEntity.comment_num;
        commentText.setText(count == 0 ? getResources().getString(R.string.str_dynamic_comment)
                : AppUtils2.formatCountWithWanDecimal(count));
    }

    private void updateShareCount() {
        if (feedEntity == null || shareText == null) {
            return;
        }
        long count = feedEntity.share_num;
        shareText.setText(count == 0 ? getResources().getString(R.string.str_dynamic_share)
                : AppUtils2.formatCountWithWanDecimal(count));
    }

    /**
     * Switches to video mode before any null checks, so the progress bar, the record button and
     * the hidden indicator apply even when the feed has no usable attachment. Only the first
     * type-2 attachment is used. When none is found, the method returns before showing the loading
     * animation.
     */
    private void bindVideoFeed(DynamicMessageEntity entity) {
        isPagerMode = false;
        audioEnabled = false;
        videoProgress.setVisibility(View.VISIBLE);
        tvFollowRecord.setVisibility(View.VISIBLE);
        indicator.setVisibility(GONE);
        dividingLine.setVisibility(GONE);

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
        for (DynamicAttachmentEntity attachment : list) {
            if (attachment != null && attachment.type == 2) {
                videoData = attachment.data;
                break;
            }
        }
        if (videoData == null) {
            return;
        }
        showLoading();
        updateScreenSize();
        updateVideoLayout();
        DynamicVideoUtil.layoutVideoView(videoBg, videoData.w, videoData.h, screenWidth);
        // A missing cover becomes an empty string rather than null before loading.
        String coverImage =
                !TextUtils.isEmpty(videoData.cover) ? videoData.cover : "";
        ImageLoader2.loadImage(videoBg, coverImage, ImageRequest.CacheChoice.DEFAULT);
        DynamicVideoUtil.loadCoverImage(blurVideoBg, videoData);
    }

    /**
     * In pager mode it reports a view at once. For image feeds it also plays the bgm through the
     * given manager and starts auto-scroll when there are two or more images. In video mode it
     * moves the shared video view into this page's container, hooks the tap, progress and
     * long-press listeners, and reports the view after 1 s. releaseVideo removes that pending
     * report if the page is released sooner.
     */
    public void attachVideoView(BrowseVideoView videoView, DynamicAudioPlayManager playManager) {
        if (isPagerMode) {
            reportBrowseCount();
            if (audioEnabled) {
                if (feedEntity == null) return;
                DynamicContentEntity contentEntity = feedEntity.content;
                if (contentEntity == null) return;
                DynamicMusicEntity musicEntity = contentEntity.bgm;
                if (musicEntity == null) return;
                IKLog.info(TAG, "addVideoView url: " + musicEntity.url);
                if (!TextUtils.isEmpty(musicEntity.url)) {
                    audioPlayManager = playManager;
                    if (audioPlayManager != null) {
                        audioPlayManager.play(musicEntity.url);
                        playAudio();
                    }
                }
                if (imageAdapter != null && imageAdapter.getCount() >= 2) {
                    startAutoScroll(imageAdapter.getCount());
                }
            }
        } else {
            if (videoData == null) {
                return;
            }

            this.videoView = videoView;
            if (this.videoView == null) {
                return;
            }

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportBrowseCount();
                }
            }, 1000);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.removeAllViews();
            // A view can have only one parent, so the shared video view is removed from its
            // previous container before being added here; addView would otherwise throw.
            detachView(this.videoView);
            videoContainer.addView(this.videoView);
            pausedForVideo = false;
            this.videoView.setData(feedEntity, videoData);
            this.videoView.setOnDoubleTapListener(doubleTapListener);
            this.videoView.setOnProgressLitener(progressListener);
            this.videoView.setOnGestureListener(new BrowseVideoView.LongPressListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.info(TAG, "longPress");
                    }
                    showActionMenu(2);
                }
            });
            videoProgress.setProgress(0);
            videoProgress.setVisibility(View.VISIBLE);
        }
    }

    private void reportBrowseCount() {
        IKLog.info(TAG, "reportBrowseCount: ");
        if (feedEntity == null || feedEntity.user == null) return;
        actionListener.onMessageTapped(feedEntity.user.id, feedEntity.feed_id);
    }

    /**
     * Shows or hides the debug rate overlay. Creating it lazily and binding it to the current
     * player requires videoView to be set.
     */
    private void toggleDebugRate() {
        if (debugRateView != null && debugRateView.getVisibility() == VISIBLE) {
            debugRateView.setVisibility(View.GONE);
            debugRateView.stop();
        } else {
            if (debugRateView == null) {
                createDebugRateView();
            }
            debugRateView.setVisibility(View.VISIBLE);
            debugRateView.bind(videoView.getVideoPlayer(), null, null);
            debugRateView.start();
        }
    }

    private void createDebugRateView() {
        debugRateView = new DebugRateView(getContext(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(debugRateView, params);
    }

    private void removeDebugRateView() {
        debugRateView.stop();
        detachView(debugRateView);
        debugRateView = null;
    }

    /**
     * Empties the video container and drops every callback on mainHandler, including the delayed
     * browse report. For image feeds it also stops auto-scroll and audio.
     */
    public void releaseVideo() {
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        mainHandler.removeCallbacksAndMessages(null);
        videoView = null;
        if (audioEnabled) {
            stopAutoScroll();
            stopAudio();
        }
    }


    /**
     * Enables image mode with audio. Attachments that are null or not type 1 are removed from
     * content.attachments itself, so the entity's list changes in place. One remaining image shows
     * the dividing line; two or more show the page indicator.
     */
    private void bindContent(DynamicContentEntity content) {
        isPagerMode = true;
        audioEnabled = true;
        videoProgress.setVisibility(View.GONE);
        loadingLottie.setVisibility(View.GONE);
        tvFollowRecord.setVisibility(View.GONE);
        if (content == null) {
            return;
        }
        ArrayList<DynamicAttachmentEntity> list = content.attachments;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // 异常数据处理
        for (Iterator<DynamicAttachmentEntity> iterator = list.iterator(); iterator.hasNext(); ) {
            DynamicAttachmentEntity value = iterator.next();
            if (value == null || value.type != 1) {
                iterator.remove();
            }
        }
        if (CollectionUtils.isEmpty(list)) return;
        if (list.size() == 1) {
            dividingLine.setVisibility(VISIBLE);
            indicator.setVisibility(GONE);
        } else {
            dividingLine.setVisibility(GONE);
            indicator.setVisibility(VISIBLE);
        }
        setupPager(list);
    }

    /**
     * Builds a new adapter for the list. A saved page from DynamicMessageState is read once and
     * reset to 0, and it is applied only when it lies in 1 to count - 1. Example: saved page 2
     * with four images opens page 2, and auto-scroll continues from there; saved page 5 is
     * ignored.
     */
    private void setupPager(ArrayList<DynamicAttachmentEntity> list) {
        viewPager.setVisibility(View.VISIBLE);
        // The listener is removed before it is added, so a reused page registers it only once.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        imageAdapter = new ImagePagerAdapter(list);
        viewPager.setAdapter(imageAdapter);

        int index = DynamicMessageState.INSTANCE.getPosition();
        DynamicMessageState.INSTANCE.setPosition(0);
        if (index > 0 && index < imageAdapter.getCount()) {
            viewPager.setCurrentItem(index);
            autoScrollIndex = index;
        }
        setupIndicator(list != null ? list.size() : 0);
        trackPictureView();
    }

    /**
     * Resumes audio and restarts the 2000 ms timer, so the first slide change after resuming waits
     * a full interval.
     */
    private void playAudio() {
        IKLog.info(TAG, "playAudio: ");
        if (audioPlayManager != null) {
            audioPlayManager.resume();
        }
        if (autoScrolling) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
            autoScrollHandler.postDelayed(autoScrollTask, 2000L);
        }
    }

    /**
     * Pauses audio and removes the pending slide change. autoScrolling stays true, so playAudio
     * can resume the timer.
     */
    private void pauseAudio() {
        IKLog.info(TAG, "pauseAudio: ");
        if (audioEnabled) {
            if (audioPlayManager != null) {
                audioPlayManager.pause();
            }
            if (autoScrolling) {
                autoScrollHandler.removeCallbacks(autoScrollTask);
            }
        }
    }

    /**
     * Pauses and drops the audio manager. Auto-scroll is stopped separately by callers such as
     * releaseVideo.
     */
    private void stopAudio() {
        IKLog.info(TAG, "stopPlayAudio: ");
        if (audioEnabled) {
            if (audioPlayManager != null) {
                audioPlayManager.pause();
                audioPlayManager = null;
            }
        }
    }

    /**
     * Does nothing for one page or fewer. Any pending task is removed before posting, so repeated
     * calls never run two timers.
     */
    private void startAutoScroll(int count) {
        if (count > 1) {
            autoScrolling = true;
            if (autoScrollHandler == null) {
                autoScrollHandler = new Handler();
            }
            autoScrollHandler.removeCallbacks(autoScrollTask);
            autoScrollHandler.postDelayed(autoScrollTask, 2000L);
        }
    }

    private void stopAutoScroll() {
        autoScrolling = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * The indicator gets one segment per image, with placeholder titles and a thin line in the
     * theme colour.
     */
    private void setupIndicator(final int count) {
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                return new DummyPagerTitleView(context);
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerTransIndicator indicator = new LinePagerTransIndicator(context);
                indicator.setLineHeight(getResources()
                        .getDimension(R.dimen.dimens_dip_0_5));
                indicator.setColors(getResources()
                        .getColor(R.color.color_04C7B7));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
    }

    private void reportPageSelected(int position) {
        if (feedEntity != null && imageAdapter != null) {
            // Example: the second of four images is reported as order 2 of 4.
            DynamicTrackReporter.reportPicSlide(feedEntity, tabKey, position + 1, imageAdapter.getCount(), feedPosition);
        }
    }

    /**
     * Sets the flag even without a video view, so the next startPlay still tries to resume.
     */
    private void pauseVideoPlayback() {
        pausedForVideo = true;
        if (videoView != null) {
            videoView.pausePlayVideo();
        }
    }

    private void resumeVideoPlayback() {
        // Resumes only after a pause recorded by pauseVideoPlayback; the flag is cleared even when
        // no video view is attached.
        if (!pausedForVideo) return;
        if (videoView != null) {
            videoView.playVideo();
        }
        pausedForVideo = false;
    }

    public void startPlay() {
        IKLog.info(TAG, "startPlay: ");
        if (audioEnabled) {
            playAudio();
        } else {
            resumeVideoPlayback();
        }
    }

    /**
     * Also called by the avatar and name clicks before they leave the page.
     */
    public void pausePlay() {
        IKLog.info(TAG, "pausePlay: ");
        if (audioEnabled) {
            pauseAudio();
        } else {
            pauseVideoPlayback();
        }
    }

    public void hideBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    public void showBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除结果回调
     */
    @Override
    public void setRefreshing(boolean success) {
        // On success the feed id is appended to the tags of the bundle for the list the page was
        // opened from, creating the tag list if needed. The page listener is then told to remove
        // this page at feedIndex.
        if (success) {
            ToastUtils.show(AppContext.getString(R.string.feed_browse_delete_success));
            String key = isUserFeed ?
                    "key_from_user_feed"
                    : "key_from_feed_list";

            DynamicMessageBundle bundle = DynamicMessageState.INSTANCE.getBundle(key);
            if (bundle != null && feedEntity != null) {
                if (bundle.tags == null) {
                    bundle.tags = new ArrayList<>();
                }
                bundle.tags.add(feedEntity.feed_id);
            }
            if (pageListener != null) {
                pageListener.onPageRemoved(feedIndex, feedEntity);
            }
        } else {
            ToastUtils.show(AppContext.getString(R.string.feed_browse_delete_fail));
        }
    }

    /**
     * Wraps a bare url in a one-item type-1 attachment list and shows it in the pager.
     */
    public void showImageUrl(final String url) {
        if (TextUtils.isEmpty(url)) return;
        DynamicAttachmentDataEntity data = new DynamicAttachmentDataEntity();
        data.url = url;

        DynamicAttachmentEntity attachment = new DynamicAttachmentEntity();
        attachment.type = 1;
        attachment.data = data;

        ArrayList<DynamicAttachmentEntity> list = new ArrayList<>();
        list.add(attachment);
        setupPager(list);
    }

    @Override
    public void showError(String roomId) {
        // Stores the room id on the feed, which makes the next avatar click open that room. It
        // then starts the looping diffuse animation unless it is already running.
        feedEntity.room_id = roomId;
        if (diffuseLottie != null) {
            if (!diffuseLottie.isAnimating()) {
                diffuseLottie.loop(true);
                diffuseLottie.playAnimation();
                diffuseLottie.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showMoments(boolean empty, List<ItemData> list) {
        // Keeps only comments with a user and content, then adds one text line per kept comment to
        // the flipper. The leading name part is white and bold: for a reply it covers the sender,
        // " 回复 " and the replied nick, otherwise only the sender.
        if (CollectionUtils.isEmpty(list)) return;
        for (ItemData data : list) {
            if (data.getData() instanceof DynamicCommentEntity) {
                DynamicCommentEntity entity = (DynamicCommentEntity) data.getData();
                if (entity.comment_user != null && entity.content != null) {
                    noticeComments.add(entity);
                }
            }
        }
        if (CollectionUtils.isEmpty(noticeComments)) return;
        noticeFlipper.setVisibility(View.VISIBLE);
        for (DynamicCommentEntity commentEntity : noticeComments) {
            String senderSuffix = " 回复 ";
            final TextView msg = (TextView) View.inflate(getContext(), R.layout.component_notice_item, null);
            UserModel user = commentEntity.comment_user;
            String sender = UserListUtils.getNickOrDefault(user.nick, user.id);
            DynamicCommentEntity.ContentEntity contentEntity = commentEntity.content;
            if (contentEntity.reply_at != null && !TextUtils.isEmpty(contentEntity.reply_at.nick)) {
                String at = contentEntity.reply_at.nick;
                // Example: sender "Ann" and nick "Bo" give 3 + 4 + 2 = 9 styled characters, ending
                // right before the colon.
                int length = sender.length() + senderSuffix.length() + at.length();
                String string = sender + senderSuffix + at + "：" + contentEntity.text;
                SpannableString span = new SpannableString(string);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
                span.setSpan(colorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                span.setSpan(styleSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg.setText(span);
            } else {
                SpannableString span = new SpannableString(sender + "：" + contentEntity.text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
                span.setSpan(colorSpan, 0, sender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                span.setSpan(styleSpan, 0, sender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg.setText(span);

            }
            noticeFlipper.addView(msg);
        }
        noticeFlipper.startFlipping();
    }

    @Override
    public void onLikeChanged(int position, int count, boolean isLiked) {

    }

    @Override
    public void onCommentDeleted(String commentId) {
        // Shows a sized alert built from the real-name certification strings. The left button
        // closes it, and the right one opens the change-number screen with 5 and
        // "certification_end".
        DialogHelper.showAlertWithSizes(getContext(), alertWidth, alertHeight, AppContext.getString(R.string.phone_real_name_certification_title)
                , AppContext.getString(R.string.phone_real_name_certification_content), true, AppContext.getString(R.string.phone_real_name_certification_left),
                AppContext.getString(R.string.phone_real_name_certification_right), new InkeAlertDialog.AlertButtonListener() {

                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.cancel();
                    } // 取消关闭

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        LoginServiceLegacy.ins().gotoChangeNumberActivity(getContext(), 5, "", "certification_end");
                        dialog.cancel();
                    }
                });
    }

    @Override
    public void onCommentUpdated(int position, DynamicCommentEntity comment) {

    }

    public int getCurrentPage() {
        // Encodes the pager position. It returns 1 when not in pager mode, when the pager is
        // hidden, or with one image or none. Otherwise it returns 2 on the first page, 3 on the
        // last and 4 in between. Example with three images: item 0 gives 2, item 2 gives 3 and
        // item 1 gives 4.
        if (!isPagerMode || viewPager == null || viewPager.getVisibility() != View.VISIBLE ||
                imageAdapter == null) {
            return 1;
        }
        int count = imageAdapter.getCount();
        if (count <= 1) {
            return 1;
        }
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            return 2;
        } else if (position == count - 1) {
            return 3;
        }
        return 4;
    }

    public boolean isImageFitScreen() {
        // Returns true whenever the current page, its photo view, attacher or display rect cannot
        // be found; the page view is looked up by an id equal to the current position. Otherwise
        // the image fits when its displayed right edge is at most 20 px beyond the screen width.
        // For example, with width 1080 a right edge of 1095 fits and 1110 does not.
        if (!isPagerMode) {
            return true;
        }
        TouchViewPager pager = viewPager;
        if (pager == null || imageAdapter == null) return true;
        int position = pager.getCurrentItem();
        View view = pager.findViewById(position);
        if (view == null) {
            return true;
        }

        View child = view.findViewById(R.id.photo_view);
        if (!(child instanceof PhotoDraweeView)) {
            return true;
        }
        PhotoViewAttacher viewAttacher = ((PhotoDraweeView) child).getAttacher();
        if (viewAttacher == null) {
            return true;
        }

        RectF rectF = viewAttacher.getDisplayRect();
        if (rectF == null) {
            return true;
        }
        int wideDelta = 20;
        return rectF.right <= screenWidth + wideDelta;

    }

    @Override
    public void onClick(View view) {
        // Routes clicks after a fast-click check. The comment box tracks the click, checks that
        // commenting is allowed, then opens the dialog only for comment_type 0 or 1. The like area
        // is ignored while either like animation runs. Follow sends the follow request and, only
        // with an author, reports it and blocks that author's notifications. The debug text
        // toggles the rate overlay.
        if (ClickUtils.isFastClick(view)) return;
        int id = view.getId();
        if (id == R.id.tv_saysome) {
            trackCommentClick();
            if (!CommentUtils.checkCanComment(getContext(), feedEntity)) {
                return;
            }
            if (feedEntity.comment_type == 0 || feedEntity.comment_type == 1) {
                showCommentDialog(true);
            }
        } else if (id == R.id.fl_like_container || id == R.id.tv_like) {
            if (likeLottie != null && likeLottie.isAnimating()) return;
            if (likeAnimating) return;
            toggleLike(true);
        } else if (id == R.id.tv_share) {
            share();
        } else if (id == R.id.tv_follow) {
            followUser();
            if (feedEntity == null || feedEntity.user == null) return;

            DynamicTrackReporter.reportFollowAction(feedEntity.user.id, "1",
                    feedEntity.feed_id, "feed_info", null, null, feedEntity.token);
            // 关闭通知
            NotifyNetManager.blockNotify(String.valueOf(feedEntity.user.id))
                    .subscribe(notifyCallback);
        } else if (id == R.id.showDebugView) {
            toggleDebugRate();
        } else if (id == R.id.tv_follow_record) {
            trackFollowRecord();
            // Without record permissions a request goes out with code 1007; the container starts
            // the record once it is granted.
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                followRecord();
            } else {
                String[] permissions = PermissionManager.getDeniedPermissions(getContext(), PermissionManager.RECORD_PERMISSIONS);
                if (permissions != null && permissions.length > 0) {
                    PermissionHelper.requestPermissions(getContext(),
                            AppContext.getString(R.string.apply_for_permission),
                            1007, permissions);
                }
            }
        }
    }

    /**
     * trackFollowRecord, trackMerge and trackRelated send the same feed and author ids; each id
     * stays null when the feed or its user is missing.
     */
    private void trackFollowRecord() {
        String feedId = null;
        String userId = null;
        if (feedEntity != null) {
            feedId = feedEntity.feed_id;
            if (feedEntity.user != null) {
                userId = String.valueOf(feedEntity.user.id);
            }
        }
        TrackFeedFollow trackerObj = new TrackFeedFollow();
        trackerObj.feed_id = feedId;
        trackerObj.feed_uid = userId;
        EventTracker.track(trackerObj);
    }

    private void trackMerge() {
        String feedId = null;
        String userId = null;
        if (feedEntity != null) {
            feedId = feedEntity.feed_id;
            if (feedEntity.user != null) {
                userId = String.valueOf(feedEntity.user.id);
            }
        }
        TrackFeedMerge trackerObj = new TrackFeedMerge();
        trackerObj.feed_id = feedId;
        trackerObj.feed_uid = userId;
        EventTracker.track(trackerObj);
    }

    private void trackRelated() {
        String feedId = null;
        String userId = null;
        if (feedEntity != null) {
            feedId = feedEntity.feed_id;
            if (feedEntity.user != null) {
                userId = String.valueOf(feedEntity.user.id);
            }
        }
        TrackFeedRelated trackerObj = new TrackFeedRelated();
        trackerObj.feed_id = feedId;
        trackerObj.feed_uid = userId;
        EventTracker.track(trackerObj);
    }

    /**
     * Only logs, and only in debug builds. Success needs both a successful response and dm_error
     * 0, and nothing on screen changes either way.
     */
    private static void onNotifyBlocked(HttpResponse2<BaseModel> response) {
        if (ServiceLocator.getInstance()
                .isDebug()) {
            String error = "onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.getErrorMessage() + "]";
            Log.d(TAG, error);
        }

        if (response.isSuccess()) {
            BaseModel model = response.getResultEntity();
            if (ServiceLocator.getInstance()
                    .isDebug()) {
                Log.d(TAG, "call: model = " + ObjectDescriber.describe(model));
            }
            if (model != null && model.dm_error == 0) {
                if (ServiceLocator.getInstance()
                        .isDebug()) {
                    IKLog.verbose("关闭通知成功");
                }
            } else {
                if (ServiceLocator.getInstance()
                        .isDebug()) {
                    IKLog.verbose("关闭通知失败");
                }
            }
        } else {
            if (ServiceLocator.getInstance()
                    .isDebug()) {
                String error =
                        "onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.getErrorMessage() + "]";
                Log.d(TAG, error);
            }
        }
    }

    /**
     * Needs a bound feed with an attachments list. The root defaults to this feed and its author
     * unless the trace has a root_id. The first attachment's url is downloaded behind a loading
     * dialog. When the local file exists, follow recording starts with the root, this feed, the
     * author's nick, the bgm and the lyric path.
     */
    public void followRecord() {
        DynamicContentEntity content = feedEntity.content;
        if (content == null) return;
        DynamicVideoTraceEntity trace = content.trace;
        String fid = feedEntity.feed_id;
        String rootId;
        int rootUid;
        if (trace != null && !TextUtils.isEmpty(trace.root_id)) {
            rootId = trace.root_id;
            rootUid = trace.root_uid;
        } else {
            rootId = feedEntity.feed_id;
            rootUid = feedEntity.user.id;
        }
        ArrayList<DynamicAttachmentEntity> list = content.attachments;
        DynamicAttachmentDataEntity data = null;
        if (list.size() > 0) {
            DynamicAttachmentEntity attachment = list.get(0);
            data = attachment.data;
        }
        if (data == null) return;
        final MusicResLoader loader = new MusicResLoader();
        downloadSubscription = loader.loadMusic(
                getContext(), "follow_record",
                "正在加载跟拍素材", data.url)
                .doOnNext((Action1<String>) path -> {
                    loader.dismissDialog();
                    String url = loader.getAudioUrl();
                    String lrcUrl = loader.getAudioPath();
                    if (url == null) return;
                    File file = new File(url);
                    if (!file.exists()) return;
                    FollowRecordParam param = new FollowRecordParam(
                            rootId, fid, rootUid, feedEntity.user.nick,
                            content.bgm, lrcUrl, url);
                    ShortVideoNavigator.startFollowRecord(getContext(), TAG, param);
                })
                .subscribe(new DefaultSubscriber("Download follow video"));
    }

    /**
     * Same flow as followRecord, but it starts together recording and also passes the first
     * attachment's duration.
     */
    public void cooperateRecord() {
        DynamicContentEntity content = feedEntity.content;
        if (content == null) return;
        DynamicVideoTraceEntity trace = content.trace;
        String fid = feedEntity.feed_id;
        String rootId;
        int rootUid;
        if (trace != null && !TextUtils.isEmpty(trace.root_id)) {
            rootId = trace.root_id;
            rootUid = trace.root_uid;
        } else {
            rootId = feedEntity.feed_id;
            rootUid = feedEntity.user.id;
        }
        ArrayList<DynamicAttachmentEntity> list = content.attachments;
        DynamicAttachmentDataEntity data = null;
        if (list.size() > 0) {
            DynamicAttachmentEntity attachment = list.get(0);
            data = attachment.data;
        }
        if (data == null) {
            return;
        }
        final MusicResLoader loader = new MusicResLoader();
        long duration = data.duration;
        downloadSubscription = loader.loadMusic(
                getContext(), "together_record.mp4",
                "正在加载合拍素材", data.url)
                .doOnNext((Action1<String>) path -> {
                    loader.dismissDialog();
                    String url = loader.getAudioUrl();
                    String lrcUrl = loader.getAudioPath();
                    if (url == null) {
                        return;
                    }
                    File file = new File(url);
                    if (!file.exists()) {
                        return;
                    }
                    TogetherRecordParam param = new TogetherRecordParam(
                            rootId, fid, rootUid, feedEntity.user.nick,
                            content.bgm, lrcUrl, url, duration);
                    ShortVideoNavigator.startTogetherRecord(getContext(), TAG, param);
                })
                .subscribe(new DefaultSubscriber("Download cooperate video"));
    }

    /**
     * Reached only from a share action, after share() has set shareManager; the manager's
     * cooperate-support flag goes into the intent.
     */
    private void openAggregatePage() {
        Context context = getContext();
        Intent intent = new Intent(context, AggregatePageActivity.class);
        intent.putExtra("AGGREGATE_PAGE_DATA", feedEntity);
        intent.putExtra("aggregate_page_supprotcoorptevate", shareManager.isCooperateSupported());
        ActivityLauncher.startActivity(context, intent);
    }

    private void trackCommentClick() {
        if (feedEntity != null && feedEntity.user != null) {
            TrackFeedNewComment commentClickTracker = new TrackFeedNewComment();
            commentClickTracker.feed_id = feedEntity.feed_id;
            commentClickTracker.feed_uid = String.valueOf(feedEntity.user.id);
            commentClickTracker.token = feedEntity.token;
            EventTracker.track(commentClickTracker);
        }
    }

    /**
     * Each call builds a new dialog carrying the tab and position. Its dismiss listener refreshes
     * the comment count.
     */
    private void showCommentDialog(boolean focus) {
        commentDialog = new DynamicCommentDialog(getContext(), feedEntity, focus);
        commentDialog.setSourceInfo(tabKey, feedPosition);
        commentDialog.setOnDismissListener(commentDismissListener);
        commentDialog.show();
    }

    /**
     * Re-reads comment_num from the entity so the button label matches after the dialog closes.
     */
    private void onCommentDismiss(DialogInterface dialog) {
        updateCommentCount();
    }

    /**
     * Flips the icon's selected state and tells the presenter before touching the entity. Counts
     * change locally: a like adds 1 and plays the Lottie, an unlike subtracts 1 and restores the
     * icon; for example, like_num 9 becomes 10. Passing false skips reporting, which the
     * double-tap path uses because it already reported type 3.
     */
    private void toggleLike(boolean report) {
        boolean isLiked = !likeIcon.isSelected();
        likeIcon.setSelected(isLiked);
        actionListener.onMessageUpdated(feedEntity, isLiked);
        if (feedEntity == null) {
            return;
        }

        if (isLiked) {
            likeIcon.setVisibility(View.GONE);
            likeLottie.setVisibility(View.VISIBLE);
            likeLottie.playAnimation();
            feedEntity.like_num += 1;
            feedEntity.is_like = 1;
        } else {
            likeLottie.setVisibility(View.GONE);
            likeIcon.setVisibility(View.VISIBLE);
            feedEntity.like_num -= 1;
            feedEntity.is_like = 0;
        }
        updateLikeCount();

        if (!report) {
            return;
        }

        reportLike(feedEntity, isLiked ? 1 : 2);
    }

    /**
     * On a follow status the success toast shows and the follow animation replays from its start;
     * the animation hides itself when it ends.
     */
    private void followUser() {
        if (feedEntity == null || feedEntity.user == null) return;
        ServiceLocator.getInstance().getService(UserInfoService.class)
                .follow(feedEntity.user, new FollowStatusListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFollowNum(int num) {

                    }

                    @Override
                    public void onFollowStatus(boolean isFollow) {
                        ToastUtils.show("关注成功");
                        followAnim.setProgress(0f);
                        followAnim.setVisibility(View.VISIBLE);
                        followAnim.playAnimation();
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.show("关注失败");
                    }
                })
                .subscribe(new DefaultSubscriber("unfollowUser error"));

    }

    /**
     * Creates the action menu once, wiring its not-interested callback to onNotRecommend.
     */
    private void showActionMenu(int action) {
        if (actionMenu == null) {
            actionMenu = new FeedActionMenu(getContext(), null,
                    () -> FeedBrowseView.this.onNotRecommend());
        }
    }

    /**
     * Reports not-interested with the logged-in user's id, the feed id and reason 3, then asks the
     * page listener to remove this page.
     */
    private void onNotRecommend() {
        /**不感兴趣*/
        if (ServiceLocator.getInstance()
                .isDebug()) {
            Log.i(TAG, "onNotRecomend: ");
        }
        int uid = ServiceLocator.getInstance()
                .getService(LoginService.class)
                .getUid();
        actionListener.onReportSubmitted(String.valueOf(uid), null, null, feedEntity.feed_id,
                3);
        if (pageListener != null) {
            pageListener.onPageRemoved(feedIndex, feedEntity);
        }
    }

    /**
     * Needs watermarkSaver, which bindFeed creates only when the feed has a user. The watermark
     * style depends on bit 0x10 of type: type 18 has it and gets createWatermark(324, 0.3f), while
     * type 2 gets the default. Image mode saves the current page, and video mode hands the saved
     * watermark to the video view.
     */
    private void saveMedia() {
        boolean showWaterMark = (feedEntity != null && (feedEntity.type & 0x10) == 16);
        if (watermarkSaver == null) {
            return;
        }
        if (showWaterMark) {
            watermarkSaver.createWatermark(324, 0.3f);
        } else {
            watermarkSaver.createDefaultWatermark();
        }

        if (isPagerMode) {
            saveCurrentImage();
        } else if (videoView != null) {
            videoView.saveVideo(watermarkSaver.saveBitmap(watermarkSaver.getWatermarkBitmap()), showWaterMark);
        }

    }

    /**
     * Tracks and reports the click, then creates a share manager for this feed and opens it.
     * Choosing a share target adds 1 to share_num locally, and action items go to
     * onShareItemClick.
     */
    private void share() {
        String feedId = "";
        TrackShareClick trackerObj = new TrackShareClick();
        long feedUserId = 0;
        if (feedEntity != null) {
            feedId = feedEntity.feed_id;
            trackerObj.token = feedEntity.token;
            if (feedEntity.user != null) {
                feedUserId = feedEntity.user.id;
            }
        }
        trackerObj.obj_id = feedId;
        trackerObj.live_type = "feed";
        trackerObj.obj_uid = String.valueOf(feedUserId);
        EventTracker.track(trackerObj);
        DynamicNetManager.clickFeedShare(feedId, feedUserId)
                .subscribe(new DefaultSubscriber("DynamicDetailView-->shareDynamic"));

        shareManager = DynamicShareManager.create((Activity) getContext(), feedEntity);
        shareManager.share();
        shareManager.setOnItemClickListener(new DynamicNewShareDialog.ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem item) {
                if (feedEntity == null) {
                    return;
                }

                feedEntity.share_num += 1;
                updateShareCount();
            }

            @Override
            public void onShareActionClick(ShareActionItem item) {
                if (feedEntity == null) return;
                FeedBrowseView.this.onShareItemClick(item);
            }
        });
    }

    /**
     * Dispatches one share action. Cooperate recording needs record permissions; without them a
     * request with code 1102 goes out and nothing is recorded yet.
     */
    private void onShareItemClick(ShareActionItem item) {
        if (item == null) {
            return;
        }
        if (item.isSaveMedia()) {
            saveMedia();
        } else if (item.isCopyLink()) {
            copyShareLink();
        } else if (item.isFollow()) {
            if (actionListener != null) {
                if (feedEntity != null && feedEntity.user != null) {
                    actionListener.onUserFollowed(feedEntity.feed_id, feedEntity.user.id);
                }
            }
        } else if (item.isDelete()) {
            showDeleteConfirm();
        }else if(item.isCooperate()){
            trackMerge();
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                cooperateRecord();
            } else {
                String[] permissions = PermissionManager.getDeniedPermissions(getContext(), PermissionManager.RECORD_PERMISSIONS);
                if (permissions != null && permissions.length > 0) {
                    PermissionHelper.requestPermissions(getContext(),
                            AppContext.getString(R.string.apply_for_permission),
                            1102, permissions);
                }
            }
        }else if(item.isAggregate()){
            trackRelated();
            openAggregatePage();
        }
    }

    /**
     * Confirm passes the feed id and the author id, or 0 without an author, to onUserClicked.
     * setRefreshing is the callback that shows the delete outcome.
     */
    private void showDeleteConfirm() {
        DialogHelper.createTwoButtonWithLabels(getContext(), getResources().getString(R.string.str_dialog_content),
                getResources().getString(R.string.str_dialog_cancel),
                getResources().getString(R.string.str_dialog_confirm),
                new InkeDialogTwoButton.ClickListener() {

                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();

                        if (actionListener != null && feedEntity != null) {
                            actionListener.onUserClicked(feedEntity.feed_id, feedEntity.user == null ? 0 : feedEntity.user.id);
                        }
                    }
                });
    }

    /**
     * Copies the share message url. It does nothing before share() has created shareManager, or
     * when there is no share message.
     */
    private void copyShareLink() {
        if (shareManager == null) {
            return;
        }
        ShareMessage shareMessage = shareManager.getShareContent();
        if (shareMessage == null) {
            return;
        }
        ClipboardUtils.copyText(getContext(), shareMessage.url);
    }

    /**
     * A stop is tracked only when pausing, not when resuming.
     */
    private void togglePlayback() {
        if (pausedForVideo) {
            resumeVideoPlayback();
        } else {
            trackInfoStop();
            pauseVideoPlayback();
        }
    }

    /**
     * An odd tapCount hides the overlay and an even one shows it. Example: the first single tap
     * gives tapCount 1, so the 0-to-1 alpha animation runs reversed and the view is gone at the
     * end; the second tap fades it back in. The view is made visible first so the fade-out can be
     * seen.
     */
    private void toggleClearView() {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(clearView, "alpha", new float[] { 0f, 1f });
        animator.setDuration(200);
        final boolean show = tapCount % 2 == 0;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        clearView.setVisibility(View.VISIBLE);
        if (show) {
            animator.start();
        } else {
            animator.reverse();
        }
    }

    private void trackInfoStop() {
        TrackFeedInfoStop trackerObj = new TrackFeedInfoStop();
        trackerObj.action = "1";
        EventTracker.track(trackerObj);
    }

    private void trackPictureView() {
        // Reports the page currently shown as a one-based order out of the image count; setupPager
        // calls it right after restoring a page.
        if (feedEntity == null || viewPager == null || imageAdapter == null) {
            return;
        }
        int order = viewPager.getCurrentItem() + 1;
        DynamicTrackReporter.reportPicView(feedEntity, tabKey, order, imageAdapter.getCount(), feedPosition);
    }

    private void trackVideoView() {
        // Sent on each single tap in video mode; the author id is 0 when the feed has no user.
        if (feedEntity == null) {
            return;
        }
        TrackFeedVideo trackerObj = new TrackFeedVideo();
        trackerObj.feed_id = feedEntity.feed_id;
        trackerObj.feed_uid = String.valueOf(feedEntity.user == null ? 0 : feedEntity.user.id);
        trackerObj.token = feedEntity.token;
        trackerObj.type = String.valueOf(feedEntity.type);
        EventTracker.track(trackerObj);
    }

    /**
     * On a feed not yet liked, with no heart in flight, it reports type 3 and starts the big
     * heart, which later flies to the like button and likes the feed. Otherwise it only places a
     * transparent heart centred on the tap, reusing a pooled view when one exists.
     */
    private void handleDoubleTap(float x, float y) {
        if (!likeIcon.isSelected() && !likeAnimating) {
            reportLike(feedEntity, 3);
            showLikeWithoutAlpha(x, y);
            return;
        }
        if (likeContainer == null) return;
        SVGAImageView view = null;
        boolean reused = false;
        SVGAImageView svga = svgaPool.poll();
        if (svga != null) {
            reused = true;
            detachView(svga);
            svga.clearAnimation();
            view = svga;
        }
        if (view == null) {
            view = new SVGAImageView(getContext());
            prepareLikeSvga(view);
        }
        int likeSize = likeButtonSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(likeSize, likeSize);
        // Raw coordinates are screen-based, so the status bar height is subtracted, and half the
        // size centres the heart. Example: size 420, x 540, y 1200 and bar 72 give left 330 and
        // top 918.
        params.leftMargin = (int) (x - likeSize / 2);
        params.topMargin = (int) (y - statusBarHeight - likeSize / 2);
        likeContainer.addView(view, params);
        // New views start in prepareLikeSvga once parsed; pooled views already hold the drawable,
        // so they start here.
        if (reused) {
            view.startAnimation();
        }
    }

    //有透明背景
    private void prepareLikeSvga(final SVGAImageView target) {
        // Plays once, and on finish the view leaves its parent and goes into svgaPool. A parse
        // error or exception only removes the view, so it never enters the pool.
        target.setLoops(1);
        target.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onFinished() {
                detachView(target);
                if (target != null) {
                    svgaPool.add(target);
                }
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

        SVGAParser parser = new SVGAParser(getContext());
        try {
            parser.decodeFromAssets("dynamic_like_with_alpha.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (target == null) return;
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    target.setImageDrawable(drawable);
                    target.startAnimation();
                }

                @Override
                public void onError() {
                    detachView(target);
                }
            });
        } catch (Exception e) {
            detachView(target);
        }
    }

    private void showLikeWithoutAlpha(final float x, final float y) {

        // Places an opaque heart and a hidden copy image with the same size and position. When the
        // heart animation finishes, the image flies to the like button. likeAnimating is set here
        // and cleared by onLikeAnimationEnd, and a parse failure ends the sequence immediately.
        if (likeContainer == null) return;
        likeSvgaNoAlpha = new SVGAImageView(getContext());
        likeImage = new ImageView(getContext());
        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.feed_browse_like_image));
        likeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        likeImage.setVisibility(View.INVISIBLE);
        // With the pivot at the top-left, scaling during the flight shrinks the image toward its
        // translated corner.
        likeImage.setPivotX(0);
        likeImage.setPivotY(0);

        likeSvgaNoAlpha.setLoops(1);
        likeSvgaNoAlpha.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                flyToLikeButton(likeImage, x, y);
                detachView(likeSvgaNoAlpha);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

        SVGAParser parser = new SVGAParser(getContext());
        try {
            parser.decodeFromAssets("dynamic_like_without_alpha.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (likeSvgaNoAlpha == null) {
                        onLikeAnimationEnd(likeSvgaNoAlpha);
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    likeSvgaNoAlpha.setImageDrawable(drawable);
                    likeSvgaNoAlpha.startAnimation();
                }

                @Override
                public void onError() {
                    onLikeAnimationEnd(likeSvgaNoAlpha);
                }
            });
        } catch (Exception e) {
            onLikeAnimationEnd(likeSvgaNoAlpha);
        }

        likeAnimating = true;
        int likeSize = likeButtonSize;
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(likeSize, likeSize);
        pa.leftMargin = (int) (x - likeSize / 2);
        pa.topMargin = (int) (y - statusBarHeight - likeSize / 2);
        likeContainer.addView(likeSvgaNoAlpha, pa);
        likeContainer.addView(likeImage, pa);
    }

    //隐藏小的动画
    private void onLikeAnimationEnd(View target) {
        /**不上报*/
        toggleLike(false);
        // The toggleLike(false) call above marks the feed liked without a second report, since
        // type 3 was already reported. Clearing the flag lets the like button and double taps work
        // again.
        likeAnimating = false;
        detachView(target);

    }

    /**
     * Moves the image from its start position to the like button along a quadratic curve over 300
     * ms. endX and endY are the offsets from the heart's starting corner to the button's window
     * location; if that location is not positive, the sequence ends at once. Scale goes from 1
     * down to endSize / startSize. For example, 30 dp over 140 dp is about 0.214, and halfway
     * along the path the scale is 0.5 * 0.786 + 0.214 ≈ 0.607.
     */
    private void flyToLikeButton(final View target, float x, float y) {
        flLikeContainer.getLocationInWindow(locationTmp);
        if (locationTmp[0] <= 0 || locationTmp[1] <= 0 || target == null) {
            onLikeAnimationEnd(target);
            return;
        }
        target.setVisibility(View.VISIBLE);
        final float endSize = DensityUtils.dpToPx(AppContext.getContext(), 30) * 1.0F;
        final float startSize = likeButtonSize;
        final float scaleOffset = endSize / startSize;
        float endX = locationTmp[0] - (x - likeButtonSize / 2);
        float endY = locationTmp[1] - (y - likeButtonSize / 2);
        Path path = new Path();
        path.moveTo(0, 0);
        // The control point at 1.5 * endX on the starting row makes the heart swing sideways
        // before dropping onto the button.
        path.quadTo(endX * 1.5f, 0, endX, endY);
        pathMeasure = new PathMeasure(path, false);
        final float length = pathMeasure.getLength();
        flyAnimator = ValueAnimator.ofFloat(0, length);
        flyAnimator.setDuration(300);
        flyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((animation == null) || (target == null)) {
                    onLikeAnimationEnd(target);
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                float percentage = value / length;
                pathMeasure.getPosTan(value, posTan, null);
                target.setTranslationX(posTan[0]);
                target.setTranslationY(posTan[1]);
                target.setScaleX((1 - percentage) * (1 - scaleOffset) + scaleOffset);
                target.setScaleY((1 - percentage) * (1 - scaleOffset) + scaleOffset);
            }
        });
        flyAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                onLikeAnimationEnd(target);
            }
        });
        flyAnimator.start();
    }

    /**
     * Does nothing for a null view or a view whose parent is not a ViewGroup.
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
     * Types used in this class are 1 for like and 2 for unlike from toggleLike, and 3 for a double
     * tap.
     */
    private void reportLike(DynamicMessageEntity feedInfo, int type) {
        if (feedInfo == null) {
            return;
        }
        DynamicTrackReporter.reportLikeButton(feedInfo, type, tabKey, feedPosition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is checked first because greenrobot EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from EventBus, stops auto-scroll, releases animations, the saver and any
        // download, and closes an open comment dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopAutoScroll();
        releaseResources();
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    public void onEventMainThread(UserFollowState followState) {
        // EventBus delivers this method on the main thread because of its name. It applies only to
        // events for this feed's author with a non-zero id, and it hides the follow button while
        // following.
        if (followState == null) return;
        if (followState.getUser().id == 0) return;
        if (feedEntity == null || feedEntity.user == null || feedEntity.user.id != followState.getUser().id) {
            return;
        }

        followText.setVisibility(followState.getFollowing() ? View.GONE : View.VISIBLE);
        feedEntity.relation = followState.getFollowing() ? "following" : "null";
    }

    private void releaseResources() {
        // Cancels the animations this view started and releases the watermark saver, the debug
        // overlay and any running download, so nothing keeps writing to the view after detach.
        if (likeSvgaNoAlpha != null) {
            likeSvgaNoAlpha.clearAnimation();
        }
        if (likeImage != null) {
            likeImage.clearAnimation();
        }

        likeLottie.cancelAnimation();

        if (flyAnimator != null) {
            flyAnimator.removeAllUpdateListeners();
            flyAnimator.removeAllListeners();
            flyAnimator.cancel();
        }
        int count = likeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = likeContainer.getChildAt(i);
            if (view != null) {
                view.clearAnimation();
            }
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        stopAutoScroll();
        if (watermarkSaver != null) {
            watermarkSaver.release();
        }
        if (debugRateView != null) {
            debugRateView.stop();
            debugRateView = null;
        }
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
        hideLoading();
        hideDiffuse();
    }

    private void saveCurrentImage() {
        // Saves the original url of the current page, not the resized url the adapter displays.
        // Any missing piece ends the method without saving.
        if (viewPager == null || imageAdapter == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        List<DynamicAttachmentEntity> list = imageAdapter.getItems();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (position < 0 || position >= list.size()) {
            return;
        }
        DynamicAttachmentEntity attachment = list.get(position);
        if (attachment == null || attachment.data == null) {
            return;
        }
        String url = attachment.data.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        watermarkSaver.saveImageFromUrl(url);
    }

    public DynamicMessageEntity getDynamicMessageEntity() {
        return feedEntity;
    }

    public boolean isSinglePage() {
        // A single page also requires the dividing line to be shown, which bindContent does only
        // for exactly one image.
        return imageAdapter != null && imageAdapter.getCount() == 1 && dividingLine.isShown();
    }

    /**
     * 是否是图集
     */
    public boolean isMultiPage() {

        // Also requires the indicator to be shown, which bindContent does only for two or more
        // images.
        return imageAdapter != null && imageAdapter.getCount() > 1 && indicator.isShown();
    }

    private void showLoading() {
        // Starting only when idle keeps repeated calls from restarting the loop.
        if (loadingLottie != null && !loadingLottie.isAnimating()) {
            loadingLottie.loop(true);
            loadingLottie.playAnimation();
            loadingLottie.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        // Acts only while the animation runs; hideDiffuse below follows the same rule.
        if (loadingLottie != null && loadingLottie.isAnimating()) {
            loadingLottie.setVisibility(GONE);
            loadingLottie.cancelAnimation();
        }
    }

    private void hideDiffuse() {
        if (diffuseLottie != null && diffuseLottie.isAnimating()) {
            diffuseLottie.setVisibility(GONE);
            diffuseLottie.cancelAnimation();
        }
    }

    /**
     * Creates a new view for each page and removes it in destroyItem, so nothing is recycled.
     * getItems returns the same list that bindContent filtered.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public List<DynamicAttachmentEntity> getItems() {
            return items;
        }

        private List<DynamicAttachmentEntity> items;

        public ImagePagerAdapter(List<DynamicAttachmentEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Loads the resolved url into a zoomable photo view that shares the tap listener; a
            // long press opens the action menu. The load result is reported with the feed id, url,
            // cache state, size, dimensions and load time, or with the error message on failure.
            DynamicAttachmentEntity attachment = items.get(position);
            String imageUrl = "";
            if (attachment != null && attachment.data != null) {
                imageUrl = buildImageUrl(attachment.data.url, attachment.data.w,
                        attachment.data.h);
            }
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.component_layout_feed_browse_image_item, null);
            final PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.photo_view);
            photoView.setOnDoubleTapListener(doubleTapListener);
            photoView.setOnLongClickListener(v -> ImagePagerAdapter.this.onImageLongClick(v));
            photoView.setOrientation(PhotoViewAttacher.VERTICAL);

            // The cache state is read before the load starts, so it shows whether the image was
            // already present.
            boolean isCached = isCached(imageUrl);
            final long startTime = System.currentTimeMillis();
            final TrackFeedImageDownload loadInfoData = new TrackFeedImageDownload();
            loadInfoData.feed_id = (feedEntity == null) ? "" : feedEntity.feed_id;
            loadInfoData.url = imageUrl;
            loadInfoData.is_cached = (isCached ? "1" : "0");
            ImageLoader2.loadImage(photoView, imageUrl, screenWidth, screenHeight,
                    ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            onImageLoaded(id, (ImageInfo) imageInfo, animatable);
                        }

                        public void onImageLoaded(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            if (imageInfo == null) {
                                return;
                            }
                            // Images narrower than the screen get a fill-width scale as their
                            // medium zoom and three times it as the maximum. Example: width 540 on
                            // a 1080 screen gives scale 2 and a maximum of 6. Height 960 on a 2340
                            // screen gives 0.41, so the initial scale is 0.82, anchored at the
                            // top-left. It is posted so it runs after the view is laid out.
                            if (imageInfo.getWidth() < screenWidth) {
                                float scale = screenWidth * 1.0f / imageInfo.getWidth();
                                final float scaleLastThree =
                                        (imageInfo.getHeight() * 1.0f / screenHeight);
                                photoView.setMaximumScale(3 * scale);
                                photoView.setMediumScale(scale);
                                photoView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoView.setScale(scale * scaleLastThree, 0, 0, false);
                                    }
                                });
                            }
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            loadInfoData.status = "0";
                            loadInfoData.fsize = String.valueOf(((CloseableImage) imageInfo).getSizeInBytes());
                            loadInfoData.duration_ms =
                                    String.valueOf(System.currentTimeMillis() - startTime);
                            loadInfoData.w = String.valueOf(imageInfo.getWidth());
                            loadInfoData.h = String.valueOf(imageInfo.getHeight());
                            if (ServiceLocator.getInstance()
                                    .isDebug()) {
                                IKLog.verbose("===loadinfo===%s==%s", loadInfoData.is_cached,
                                        loadInfoData.duration_ms);
                            }
                            EventTracker.track(loadInfoData);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            loadInfoData.status = "1";
                            loadInfoData.errmsg = throwable.getMessage();
                            EventTracker.track(loadInfoData);
                        }
                    });
            // A failed addView is only printed; the page view is still returned to the pager.
            try {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private boolean onImageLongClick(View v) {
            showActionMenu(2);
            return false;
        }

        /**
         * Images wider than the screen request a copy resized to the screen width, with the height
         * kept in proportion. Missing dimensions or narrower images use the plain resolved url.
         * Example: 2160 x 3840 on a 1080 screen requests 1080 x 1920.
         */
        private String buildImageUrl(String url, int width, int height) {
            String newUrl;
            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            if (width == 0 || height == 0) {
                newUrl = hostResolver.resolve(url);
            } else if (width > screenWidth) {
                newUrl =  hostResolver.resolveInRange(url, screenWidth, Math.round(
                        height / (width * 1.0f / screenWidth)));
            } else {
                newUrl = hostResolver.resolve(url);
            }
            return newUrl;
        }

        /**
         * Checks the memory cache synchronously, then reads the disk-cache DataSource right away.
         * If that lookup has not finished, its result is null and the url counts as not cached.
         */
        private boolean isCached(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline.isInBitmapMemoryCache(uri)) {
                return true;
            }
            DataSource<Boolean> inDiskCache = imagePipeline.isInDiskCache(uri);
            return inDiskCache != null && inDiskCache.getResult() != null &&
                    inDiskCache.getResult();
        }
    }
}
