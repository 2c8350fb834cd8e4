/*
 * Drives the screen for composing and publishing a post that can carry text with @-mentions, a
 * picked image or video, a recorded voice clip, a topic, a place, a comment-permission choice and
 * a share target. onCreate binds the views and the keyboard panel, then fills the form from launch
 * extras through applyIntentData and from the draft held by IssueInfoHolder through
 * restoreFromCache; sub-screens for topic, place, comment limit, friends and recording report back
 * through onActivityResult, which reuses applyIntentData. Changes to media, voice and text call
 * updateSubmitState, which gates the publish button. Publishing first runs a server pre-check,
 * after which publishFeed hands a LocalFeed to IssueManager; leaving for recording or preview
 * stores a draft built by buildIssueInfo, while a full exit clears the draft and deletes temporary
 * files on an IO worker. Voice playback shares one lazily created FastVideoEditor with the record
 * view and drives an SVGA wave animation.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.emoji.EmojiconView;
import com.quavatro.cyvozo.base.ui.emoji.model.Emojicon;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.keyboard.util.KeyboardHider;
import com.quavatro.cyvozo.base.ui.widget.keyboard.util.KeyboardPanelHelper;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchPanelLinearLayout;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchRootLinearLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.mechanism.helper.AssetHelper;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.dynamic.base.svga.SvgaDownloadManager;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallParam;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.shortvideo.util.LicenseLoader;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.util.VideoThumbnails;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.CommentListItem;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicMusicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicShortTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicVideoTraceEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.FlashRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.FollowRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueAtModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueInfo;
import com.quavatro.cyvozo.dynamiccomponent.entity.LocalFeed;
import com.quavatro.cyvozo.dynamiccomponent.entity.PositionInfo;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordPath;
import com.quavatro.cyvozo.dynamiccomponent.entity.TimedLabel;
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.AtFriendCacheHelper;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicGalleryManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueInfoHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.net.IssueNetManager;
import com.quavatro.cyvozo.dynamiccomponent.share.DynamicShareTracker;
import com.quavatro.cyvozo.dynamiccomponent.share.ShareGroupView;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.LocationReportUtils;
import com.quavatro.cyvozo.dynamiccomponent.utils.ShortVideoUploadBuilder;
import com.quavatro.cyvozo.dynamiccomponent.view.record.IssueVoiceRecordView;
import com.quavatro.cyvozo.dynamiccomponent.widget.MentionEditText;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.TrackUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.TrackUploadVideoPartsParam;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewPosition;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewPublish;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVoice;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 动态发布
 */
public class IssueActivity extends CyvoZoBaseActivity implements View.OnClickListener, EmojiconView.OnEmojiconBackspaceClickedListener, EmojiconView.OnEmojiconClickedListener, PermissionHelper.PermissionCallbacks, IssueVoiceRecordView.RecordCallback, MentionEditText.OnMentionInputListener {

    ///////////////////////////////////////////////////////////////////////////
    // 常量定义
    ///////////////////////////////////////////////////////////////////////////
    public static final String TAG = "IssueActivity";

    // mention type
    private static final String TYPE_AT_SYMBOL = "@";

    // @好友
    public static final int CODE_AT_FRIEND = 103;
    // 返回
    public static final int CODE_BACK = 100;
    // 发布
    public static final int CODE_COMPLETE = 101;
    // 话题
    public static final int CODE_TOPIC_SELECT = 102;

    // 进入发布页，选择媒体item的key
    public static final String SELECT_DATA = "select_data";
    // 预置文本
    public static final String DYNAMIC_CONTENT = "dynamic_content";
    // 从那个入口进入发布页的
    public static final String ENTER_ISSUE_FROM = "enter_issue_from";
    // 话题ID与标题
    public static final String SELECT_TOPIC_ID = "topic_id";
    /**
     * Read from the launch intent in onCreate and from the topic picker's result, paired with
     * SELECT_TOPIC_ID; a missing or empty title makes updateTopic show the unselected placeholder.
     */
    public static final String SELECT_TOPIC_TITLE = "topic_title";

    public static final String SELECT_IMAGE_NUM = "select_image_num";
    // 最大可选图片数量
    public static final int MAX_IMAGE_SELECT = 9;

    // 选择地址
    public static final String SELECT_POSITION = "select_position";
    // 选择评论限制
    public static final String SELECT_COMMENT_LIMIT = "select_comment_limit";

    public static final String IS_FAMILY = "isFamily";

    ///////////////////////////////////////////////////////////////////////////
    // 变量定义
    ///////////////////////////////////////////////////////////////////////////
    private ShortVideoMusicModel musicModel = null;

    // 语音合成所需图片的存放位置
    public static final String VOICE_PIC_PATH = StoragePaths.getVoiceDir() + "voice_compile_need_img.png";

    // 动态发布的配图列表
    private List<IssueMediaItem> mediaItems = null;
    // 要@的用户列表
    private ArrayList<UserModel> atUsers = new ArrayList<>();
    /**
     * Maps a mentioned user's id to the UserModel picked in the friend selector. It is filled only
     * after a mention is actually inserted in onActivityResult, replaced by the draft's map in
     * restoreFromCache, stored into drafts by reference, and read by transToList when publishing.
     */
    private HashMap<Integer, UserModel> atUserMap = new HashMap<>();

    // 参数传进来的原始参数
    private String feedParentId;
    // 参数传进来的原始参数
    private String feedRootId;
    // 参数传进来的原始参数
    private int rootUid;

    // 录制参数
    private RecordParam recordParam;

    /**
     * Holds the first-frame thumbnail loads started by showMediaItems; releaseResources calls
     * clear(), which unsubscribes them while leaving the composite able to accept later additions.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Upload settings handed to IssueManager.issue; after the first applyIntentData call it and
     * its trackUploadParam are non-null, and publishFeed fills its track list from the recorded
     * voices.
     */
    private ShortVideoUploadParam uploadParam;

    /**
     * Toggled by the save-to-local row, copied into drafts and passed to the final issue call.
     */
    private boolean saveToLocal = false; // 存储到本地

    ///////////////////////////////////////////////////////////////页面控件
    //存储到本地选项
    private RelativeLayout saveToLocalRoot;
    private ImageView saveToLocalImage;

    //媒体Item展示部分的视图容器
    private RelativeLayout pushInfoRoot;
    //媒体item展示图片
    private SimpleDraweeView mediaImage;
    /**
     * Hidden only when exactly one image is attached; shown for videos and for multi-image
     * selections.
     */
    private TextView uploadInfoEditText;
    //视频录制 相册 布局
    private LinearLayout cameraGalleryRoot;
    //视频录制部分
    private LinearLayout galleryPart;
    private LinearLayout cameraPart;

    /**
     * Full-screen overlay for a single attached image; tapping the thumbnail shows it and tapping
     * the overlay hides it again.
     */
    private SimpleDraweeView singlePicPreview;

    //选择分享目标
    private ShareGroupView shareGroup;

    /**
     * Thumbnail edge in pixels: screen width minus 24dp, split four ways. E.g. on a 1080 px wide
     * screen at density 3, (1080 − 72) / 4 = 252 px. It is computed once at field initialisation
     * and is not recomputed on rotation.
     */
    int itemSpacing = (DensityUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dpToPx(AppContext.getContext(), 24)) / 4;

    /**
     * True only after a comment-limit result with non-empty text; restoreFromCache uses it
     * together with commentListItem to choose between the chosen label and the default label.
     */
    private boolean hasSelectComment = false;
    /**
     * Entry code from ENTER_ISSUE_FROM, or Integer.MIN_VALUE when the extra is absent on a
     * REQ_GET_MEDIA pass; it selects where exitIssue and publishFeed navigate and is handed to
     * IssueManager.setErrorCode.
     */
    private int enterFrom; //需要用到进入的入口信息

    // 文字限制
    private int textLimit = AppContext.getResources().getInteger(R.integer.issue_txt_limit),
            textTip = AppContext.getResources().getInteger(R.integer.issue_txt_tip);
    /**
     * Limits the over-limit toast to one showing per screen instance; nothing resets it, so
     * shortening the text and exceeding the limit again shows no second toast.
     */
    private boolean limitTipShown;

    /**
     * Starts as the default "all" option with value 0; a comment-limit result can replace it with
     * whatever came back, null included, and buildIssueInfo and publishFeed pass it on unchanged.
     */
    private CommentListItem commentListItem = new CommentListItem(AppContext.getString(R.string.issue_comment_all), 0);
    /**
     * Set in onCreate when hall flow applies; it steers the back, give-up and publish paths toward
     * a plain finish() instead of LiveNavigator, and makes the give-up dialog call
     * exitIssue(false).
     */
    private boolean fromFamilyHomepage;

    // 地址相关
    private PositionInfo positionInfo;
    /**
     * Longitude and latitude are written only by a successful location callback; a string that
     * fails to parse leaves its old value, which is 0 unless an earlier fix succeeded. Both are
     * copied into drafts.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Becomes true as soon as a location callback succeeds, even when the coordinate strings then
     * fail to parse.
     */
    private boolean hasLocation = false;

    // 实名认证弹框的文字大小
    private int titleTextSize = 16;
    private int contentTextSize = 15;

    // 输入@字符时选择好友
    private final static int REQ_MENTION_AT = 200;
    // 点击提醒朋友时选择好友
    private final static int REQ_NOTIFY_FRIEND = 201;

    /**
     * Never sent to another activity; it marks the launch and onNewIntent passes through
     * applyIntentData, where it forces the upload param, entry code and record param to be
     * replaced and the media block to be redrawn.
     */
    private final static int REQ_GET_MEDIA = 203;
    /**
     * Request code for IssueLocationActivity; its result is applied in applyIntentData only when
     * the picker answers with CODE_BACK or CODE_COMPLETE.
     */
    private final static int REQ_LOCATION = 204;
    /**
     * Request code for CommentLimitActivity; its result reaches applyIntentData the same way and
     * is handled under the comment-limit case.
     */
    private final static int REQ_COLLECTION_PERMISSION = 205;

    // 点击位置时申请定位权限
    private final static int REQ_LOCATION_CLICK_PERMISSION = 100;
    /**
     * Handled in onPermissionsGranted together with the click-time location request.
     */
    private final static int REQ_LOCATION_PERMISSION = 206;
    /**
     * Audio permission request started from the voice entry; a grant leads to compileVoicePic,
     * which opens the recorder.
     */
    private final static int REQ_VOICE_RECORD = 208;

    /**
     * Overlay shown while the soft keyboard is up; toggleEditBar drives it from the global-layout
     * keyboard check.
     */
    private LinearLayout editBgRoot;
    private LinearLayout editNumContainer;//编辑框最下方输入字数统计部分

    // 文字录入部分
    private MentionEditText inputEditText;
    private TextView editNumText;//当前输入字数
    private TextView editLimitText;//最大输入字数限制
    private CheckBox emojiCheckBox;

    //表情部分
    private LinearLayout emojiContainer;
    private EmojiconView emojiView;
    /**
     * Last copy of the editor's text, refreshed by onTextChanged and restoreFromCache; it is null
     * until one of them runs, which is why blank checks call TextUtils.isEmpty before trim().
     */
    private String inputText;

    // 话题
    private ImageView topicIcon;
    private TextView topicText;
    private ImageView topicCloseImage;
    private ImageView topicArrowImage;

    private RelativeLayout locationRootView;
    private TextView positionText;
    private ImageView positionCloseImage;
    private ImageView positionArrowImage;

    // 评论权限的view
    private RelativeLayout commentRootView;
    private TextView commentText;
    private TextView commentInfoText;

    // 语音发动态
    private FrameLayout recordRootView;
    /**
     * Recording panel; its list of recorded voices decides whether voice content exists for the
     * submit button, the give-up dialog and publishFeed.
     */
    private IssueVoiceRecordView voiceRecordView;

    /**
     * Playback row shown after a recording completes, in place of the camera/gallery entry.
     */
    private FrameLayout recordShowRoot;
    private ImageView recordControlImage;
    private ImageView recordWaveImage;
    private TextView recordTimeText;

    // 语音播放
    private boolean isVoicePlaying;
    /**
     * Created lazily in getFastVideoEditor; pauseVoice, playVoice, animateVoiceRecord and the
     * playback callbacks use the field directly.
     */
    private FastVideoEditor videoEditor; // 音频编辑器
    /**
     * SVGA wave shown during playback; loadWaveAnim fills and starts it, hideWaveAnim and
     * releaseResources stop it.
     */
    private SVGAImageView waveAnimView;

    /**
     * Kept so onDestroy can remove the very same listener instance from the decor view's tree
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Last keyboard state seen by checkKeyboardVisible, so toggleEditBar runs only when that state
     * changes rather than on every layout pass.
     */
    private boolean keyboardShowing;
    /**
     * Reference height for the one-third keyboard test; onConfigurationChanged re-reads it.
     */
    private int screenHeight;

    ///////////////////////////////////////////////////////////////// 键盘辅助类
    // Activity global root view
    private KPSwitchRootLinearLayout rootLayout;

    //表情面板
    private KPSwitchPanelLinearLayout panelLayout;

    private ImageView cancelButton; //退出按钮
    private TextView issueButton; //发布按钮

    /**
     * Order matters here: native libraries and the editor context come first, views must be bound
     * before initKeyboard and updateTopic touch them, and restoreFromCache runs after
     * applyIntentData so a saved draft's text, topic, place and comment choice replace what the
     * intent supplied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载so库并初始化视频编辑器
        SoLoader.runWhenLoaded(null, this);
        // Opens the editor context with the short-video licence path; the give-up branch of
        // onBackPressed closes it again.
        FastVideoEditor.initContext(this, LicenseLoader.getInstance().getLicenseFilePath());

        // 设置布局
        setContentView(R.layout.component_activity_issue);

        // 页面控件配置
        bindViews();

        // 键盘与表情面板配置
        initKeyboard();

        //话题名字放入，话题ID保存入Tag
        updateTopic(getIntent().getIntExtra(SELECT_TOPIC_ID, 0), getIntent().getStringExtra(SELECT_TOPIC_TITLE));

        // 偏好设置读取地址
        initPositionByPref();
        //初始化传参
        applyIntentData(REQ_GET_MEDIA, getIntent());

        // 从恢复的动态数据刷新界面
        restoreFromCache();

        // 监听键盘的显示与消失
        initLayoutListener();

        //家族从首页出去
        String enterFromCode = getIntent().getStringExtra(ENTER_ISSUE_FROM);
        // Hall flow is switched on by this entry code or kept on when IssueManager already reports
        // it active, so a screen opened inside an active hall flow stays in it; every other entry
        // switches it off. finish() reads the same flag.
        if ("FAMILY_HOMEPAGE".equals(enterFromCode) || IssueManager.getInstance().isHallFlowActive()) {
            IssueManager.getInstance().setHallFlow(true);
            fromFamilyHomepage = true;
            return;
        }
        IssueManager.getInstance().setHallFlow(false);
    }

    /**
     * Registers a decor-view global-layout listener so each layout pass re-checks whether the soft
     * keyboard covers the window.
     */
    private void initLayoutListener() {
        keyboardShowing = false;
        screenHeight = DensityUtils.getScreenHeight(AppContext.getContext());
        layoutListener = () -> checkKeyboardVisible();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Compares the bottom of the visible frame with the screen height. E.g. screenHeight 1920 and
     * r.bottom 1100 give a difference of 820, above 1920 / 3 = 640, so the keyboard counts as
     * shown; a difference of 120 does not.
     */
    private void checkKeyboardVisible() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int heightDifference = screenHeight - r.bottom;

        // 可视区域被遮住超过屏幕高度的1/3时视为键盘弹出
        boolean isKeyboardVisible = heightDifference > screenHeight / 3;
        // Only a change of state reaches toggleEditBar, so repeated layout passes with the
        // keyboard still up do not request focus again.
        if (keyboardShowing && !isKeyboardVisible || !keyboardShowing && isKeyboardVisible) {
            keyboardShowing = isKeyboardVisible;
            toggleEditBar(keyboardShowing);
        }
    }

    /**
     * 取得页面控件实例，设置相关的监听事件
     */
    private void bindViews() {
        // The casts assume the layout's ids resolve to these widget types; later methods read
        // these fields without further lookups, so this must run right after setContentView.
        topicIcon = (ImageView) findViewById(R.id.iv_topic);
        topicText = (TextView) findViewById(R.id.tv_topic);
        topicCloseImage = (ImageView) findViewById(R.id.topic_close_img);
        topicArrowImage = (ImageView) findViewById(R.id.topic_arror_img);

        // for keyboard
        rootLayout = (KPSwitchRootLinearLayout) findViewById(R.id.issue_root);
        panelLayout = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);

        cancelButton = (ImageView) findViewById(R.id.tv_cancel);
        issueButton = (TextView) findViewById(R.id.tv_issue);

        editNumText = (TextView) findViewById(R.id.tv_editnum);
        editLimitText = (TextView) findViewById(R.id.tv_editlimit);

        inputEditText = (MentionEditText) findViewById(R.id.et_input);
        emojiCheckBox = (CheckBox) findViewById(R.id.cb_emoji);
        emojiView = (EmojiconView) findViewById(R.id.emoji_view);

        locationRootView = (RelativeLayout) findViewById(R.id.rl_location);
        positionCloseImage = (ImageView) findViewById(R.id.position_close_img);
        positionArrowImage = (ImageView) findViewById(R.id.position_arror_img);

        emojiContainer = (LinearLayout) findViewById(R.id.ll_emoji);
        positionText = (TextView) findViewById(R.id.tv_position);
        commentRootView = (RelativeLayout) findViewById(R.id.comment_root_view);
        commentText = (TextView) findViewById(R.id.tv_comment);
        commentInfoText = (TextView) findViewById(R.id.tv_comment_info);

        saveToLocalRoot = (RelativeLayout) findViewById(R.id.save_video_to_local);
        saveToLocalImage = (ImageView) findViewById(R.id.save_video_to_local_img);

        LinearLayout notifyFriendRootView = (LinearLayout) findViewById(R.id.notify_friend_root_view);

        // 监听
        findViewById(R.id.rl_topic).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        issueButton.setOnClickListener(this);
        locationRootView.setOnClickListener(this);
        commentRootView.setOnClickListener(this);
        inputEditText.setOnMentionInputListener(this);
        // Focus changes show or hide the character counter through focusChangeListener.
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        emojiView.setOnEmojiconBackspaceClickedListener(this);
        emojiView.setOnEmojiconClickedListener(this);

        editNumText.setText(String.valueOf(0));//动态字数
        editLimitText.setText("/" + textLimit);//限制字数
        // Publish stays inactive until updateSubmitState finds media, a voice recording or
        // non-blank text.
        issueButton.setClickable(false);//暂时不能点击

        saveToLocalRoot.setOnClickListener(this);
        notifyFriendRootView.setOnClickListener(this);

        topicCloseImage.setOnClickListener(this);
        positionCloseImage.setOnClickListener(this);

        pushInfoRoot = (RelativeLayout) findViewById(R.id.push_info_root_view);
        mediaImage = (SimpleDraweeView) findViewById(R.id.image);
        ImageView deleteImage = (ImageView) findViewById(R.id.iv_del);
        uploadInfoEditText = (TextView) findViewById(R.id.upload_info_edit_text);
        cameraGalleryRoot = (LinearLayout) findViewById(R.id.video_camera_gallery_part_root_view);
        cameraPart = (LinearLayout) findViewById(R.id.video_camera_part);
        galleryPart = (LinearLayout) findViewById(R.id.video_gallery_part);
        singlePicPreview = (SimpleDraweeView) findViewById(R.id.single_pic_pre_view);
        shareGroup = (ShareGroupView) findViewById(R.id.share_group);

        editNumContainer = (LinearLayout) findViewById(R.id.edit_num_container);
        // The counter stays hidden until the editor gains focus.
        editNumContainer.setVisibility(View.INVISIBLE);

        // 监听
        mediaImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        cameraPart.setOnClickListener(this);
        galleryPart.setOnClickListener(this);
        singlePicPreview.setOnClickListener(this);

        editBgRoot = (LinearLayout) findViewById(R.id.edit_bg_root_view);
        View editBgView = findViewById(R.id.edit_bg_view);
        View recordBgView = findViewById(R.id.record_bg_view);
        // 语音输入布局
        recordRootView = (FrameLayout) findViewById(R.id.issue_record_root_view);
        LinearLayout recordCancelView = (LinearLayout) findViewById(R.id.issue_record_show_center_view);
        voiceRecordView = (IssueVoiceRecordView) findViewById(R.id.issue_voice_record_layout);
        // The activity acts as the record view's callback: it supplies the shared FastVideoEditor
        // and receives completion, close and playback events.
        voiceRecordView.setCallback(this);
        LinearLayout videoVoicePart = (LinearLayout) findViewById(R.id.video_voice_part);

        // 监听
        editBgView.setOnClickListener(this);
        recordCancelView.setOnClickListener(this);
        recordBgView.setOnClickListener(this);
        videoVoicePart.setOnClickListener(this);

        //点击上传部分的语音播放界面
        recordShowRoot = (FrameLayout) findViewById(R.id.issue_record_show_root_view);
        recordControlImage = (ImageView) findViewById(R.id.issue_record_control_img);
        recordWaveImage = (ImageView) findViewById(R.id.issue_record_wave_img);
        recordTimeText = (TextView) findViewById(R.id.issue_record_time);
        ImageView recordCloseImage = (ImageView) findViewById(R.id.issue_record_close_img);
        waveAnimView = (SVGAImageView) findViewById(R.id.issue_play_record_wave_anim_view);

        // 监听
        recordControlImage.setOnClickListener(this);
        recordCloseImage.setOnClickListener(this);
    }

    /**
     * Swaps the camera/gallery entry for a thumbnail of the first item. The publish button is
     * refreshed first, so even an empty or null list updates its state before the early return.
     */
    private void showMediaItems(List<IssueMediaItem> items) {
        updateSubmitState();

        // 根据媒体item的信息更新布局
        if (CollectionUtils.isEmpty(items) || items.get(0) == null) {
            cameraGalleryRoot.setVisibility(View.VISIBLE);
            pushInfoRoot.setVisibility(View.GONE);
            return;
        }

        cameraGalleryRoot.setVisibility(View.GONE);
        pushInfoRoot.setVisibility(View.VISIBLE);

        IssueMediaItem item = items.get(0);
        // Only a single image hides the info line; e.g. three images or one video keep it visible.
        if (item.type == 1 && items.size() == 1) {
            uploadInfoEditText.setVisibility(View.GONE);
        } else {
            uploadInfoEditText.setVisibility(View.VISIBLE);
        }

        // 根据媒体类型加载图片
        switch (item.type) {
            // Images (type 1) hide the save-to-local row, because setSaveLocalVisible treats true
            // as gone; video types 2 and 4 show it.
            case 1:
                setSaveLocalVisible(true);
                ImageLoader2.loadImage(mediaImage, "file://" + item.picUrl, itemSpacing, itemSpacing, ImageRequest.CacheChoice.SMALL);
                break;
            case 4:
            case 2:
                setSaveLocalVisible(false);
                // The first-frame load is asynchronous; its subscription is kept so
                // releaseResources can cancel it when the screen stops.
                Subscription subscription = VideoThumbnails.displayFirstFrame(mediaImage, itemSpacing, itemSpacing, null, item.localVideo);
                if (subscription != null) {
                    subscriptions.add(subscription);
                }
                break;
            default:
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////// 键盘处理

    private void initKeyboard() {
        // KeyboardHider ties the root and panel layouts to keyboard visibility, and
        // KeyboardPanelHelper links the emoji check box, the panel and inputEditText; panel
        // switches are forwarded to onPanelSwitched.
        panelLayout.setIgnoreRecommendHeight(true);
        KeyboardHider.bind(this, rootLayout, panelLayout, new KeyboardHider.KeyboardShowListener() {

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d(TAG, " onKeyboardShowing isShowing: " + isShowing);
                }
                // 键盘出现时，把表情切换为键盘图标
                if (isShowing) {
                    // dispatchTouchEvent sets the same checked state again after hiding panel and
                    // keyboard.
                    emojiCheckBox.setChecked(true);
                }
            }
        });

        KeyboardPanelHelper.attach(panelLayout, emojiCheckBox, null, inputEditText, new KeyboardPanelHelper.KeyboardStateListener() {

            @Override
            public void onSwitchPanel(boolean isSwitchingToPanel, int height) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d(TAG, " onClickSwitch() switchToPanel: " + isSwitchingToPanel + "resId: " + height);
                }
                IssueActivity.this.onPanelSwitched(isSwitchingToPanel, height);
            }
        });
    }//initKeyboard

    /**
     * Interface method left empty; all text handling happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    ////////////////////////////////////////////////////////////////////////////////// 话题
    private void updateTopic(int topicId, String title) {
        // The topic id lives in the text view's tag whatever the title; onClick, buildIssueInfo
        // and publishFeed unbox it with a cast, so this must run once before them, which onCreate
        // ensures. An empty title restores the grey placeholder with the arrow; a real title shows
        // dark text with the close icon.
        int topicImageId = R.drawable.issue_topic_select;
        //设置默认样式
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.topic_select);
            topicImageId = R.drawable.dynamic_topic_unselected;
            topicText.setTextColor(Color.parseColor("#FF999999"));
            topicArrowImage.setVisibility(View.VISIBLE);
            topicCloseImage.setVisibility(View.GONE);
        } else {
            topicText.setTextColor(Color.parseColor("#FF333333"));
            topicArrowImage.setVisibility(View.GONE);
            topicCloseImage.setVisibility(View.VISIBLE);
        }
        topicText.setText(title);
        topicText.setTag(topicId);
        topicIcon.setImageResource(topicImageId);
    }

    /**
     * Called from finish() so the closing transition slides the screen out to the right.
     */
    protected void initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    //在后台删除录制与编辑产生的缓存文件
    private void deleteCachedFiles() {
        // Runs on an RxJava IO worker so deletion stays off the main thread. It gathers the
        // recording's merged jpg, each segment and the follow or together composite, plus for each
        // media item the dubbing file, cover, converted and webp files; null or empty paths are
        // skipped.
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                List<String> files = new ArrayList<>();
                if (recordParam != null) {
                    files.add(recordParam.jpgPath); //合成jpg
                    for (RecordPath path : recordParam.paths) { //视频段
                        files.add(path.path);
                    }
                    if (recordParam instanceof FollowRecordParam) {
                        files.add(((FollowRecordParam) recordParam).videoPath); //跟拍合成
                    } else if (recordParam instanceof TogetherRecordParam) {
                        files.add(((TogetherRecordParam) recordParam).videoPath); //合拍合成
                    }
                }
                if (mediaItems != null) {
                    for (IssueMediaItem item : mediaItems) {
                        files.add(item.voiceUrl); //配音文件
                        if (item.localVideo != null) {
                            files.add(item.localVideo.coverPath); //封面
                            files.add(item.localVideo.getConvertPath()); // 转码文件
                            files.add(item.localVideo.webpPath);
                            // The raw clip is removed only for flash recordings; for other record
                            // types its path is left on disk.
                            if (recordParam instanceof FlashRecordParam) {
                                files.add(item.localVideo.getPath()); //原片
                            }
                        }
                    }
                }
                for (String path : files) {
                    if (!TextUtils.isEmpty(path)) {
                        DirUtils.deleteRecursive(new File(path));
                    }
                }
            }
        });
    }

    /**
     * Three outcomes: with the record panel open it only tries to leave recording; with nothing
     * entered it exits at once; otherwise it asks before discarding the post.
     */
    @Override
    public void onBackPressed() {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, " onBackPressed()");
        }
        if (recordRootView.getVisibility() == View.VISIBLE) {
            // When cancelDelete returns true the panel stays open and nothing more happens; false
            // leads on to hideVoiceRecord.
            if (!voiceRecordView.cancelDelete()) {
                hideVoiceRecord();
            }
            return;
        }

        boolean hasInputText = !TextUtils.isEmpty(inputText) && !inputText.trim().isEmpty();
        // An enabled publish button means media, voice or text exists; the extra text test also
        // covers text that updateSubmitState ignores, such as text next to a first media item of
        // another type.
        boolean inputAble = issueButton.isEnabled() || hasInputText;
        if (!inputAble) {
            //直接回退，未进行编辑动态/语音输入
            if (fromFamilyHomepage) {
                // From the family homepage the screen just finishes and the draft holder is left
                // untouched; other entries go through exitIssue(true), which clears the draft,
                // deletes temp files and may navigate.
                finish();
            } else {
                exitIssue(true);
            }
        } else {
            //继续编辑，给用户一个提示框
            DialogHelper.showAlertFull(this, AppContext.getString(R.string.issue_dialog_text), 17, Color.parseColor("#FF040404"), Color.WHITE, Color.parseColor("#00D8C9"), AppContext.getString(R.string.issue_dialog_give_up), AppContext.getString(R.string.issue_dialog_edit), new InkeAlertDialog.AlertButtonListener() {

                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                    // Giving up closes the editor context opened in onCreate; from the family
                    // homepage exitIssue(false) then stores a draft instead of clearing it.
                    FastVideoEditor.closeContext();
                    exitIssue(!fromFamilyHomepage);
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    // Close alert
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils drops rapid repeat taps before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            // 避免快速连续点击
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_cancel) { //取消按钮
            onBackPressed();
        } else if (id == R.id.tv_issue) { //发布按钮
            checkBeforePublish();
        } else if (id == R.id.rl_location) { //位置
            checkLocationPermission();
            EventTracker.track(new TrackFeedNewPosition());
        } else if (id == R.id.comment_root_view) { //评论权限
            Intent intent = new Intent(this, CommentLimitActivity.class);
            CharSequence title = commentText.getText();
            // The current comment label travels under SELECT_COMMENT_LIMIT; the answer comes back
            // through onActivityResult into applyIntentData.
            intent.putExtra(SELECT_COMMENT_LIMIT, title != null ? title.toString() : "");
            startActivityForResult(intent, REQ_COLLECTION_PERMISSION);
        } else if (id == R.id.rl_topic) { //话题
            Intent topicIntent = new Intent(this, DynamicTopicSelectActivity.class);
            // The tag set by updateTopic carries the current topic id to the picker.
            topicIntent.putExtra(SELECT_TOPIC_ID, (int) topicText.getTag());
            startActivityForResult(topicIntent, CODE_TOPIC_SELECT);
        } else if (id == R.id.save_video_to_local) { //存储本地选项
            if (saveToLocal) {
                saveToLocalImage.setImageResource(R.drawable.save_to_local_unselect);
                saveToLocal = false;
            } else {
                saveToLocalImage.setImageResource(R.drawable.save_to_local_select);
                saveToLocal = true;
            }
        } else if (id == R.id.notify_friend_root_view) { //提醒朋友
            openAtFriendSelect(REQ_NOTIFY_FRIEND);
        } else if (id == R.id.image) { //图片，可以进行预览
            // Tapping a video thumbnail stores a draft and finishes, as does tapping a multi-image
            // thumbnail; a single image instead opens the full-screen preview loaded at screen
            // size.
            if (mediaItems.get(0).type == 2 || mediaItems.get(0).type == 4) {
                exitIssue(false);
            }
            if (mediaItems.get(0).type == 1) {
                if (mediaItems.size() == 1) {
                    singlePicPreview.setVisibility(View.VISIBLE);
                    int screenWidth = DensityUtils.getScreenWidth(AppContext.getContext());
                    int screenHeight = DensityUtils.getScreenHeight(AppContext.getContext());
                    ImageLoader2.loadImage(singlePicPreview, "file://" + mediaItems.get(0).picUrl, screenWidth, screenHeight, ImageRequest.CacheChoice.DEFAULT);
                } else {
                    exitIssue(false);
                }
            }
        } else if (id == R.id.iv_del) {
            //需要重新选择媒体item
            confirmDeleteMedia();
        } else if (id == R.id.video_camera_part) {
            //点击视频录制
            IssueInfoHolder.getInstance().setIssueInfo(buildIssueInfo());
            // The draft is stored just before leaving so restoreFromCache can refill the form when
            // the screen is created again; only the last argument differs between the camera and
            // gallery branches.
            ShortVideoNavigator.startRecord(this, "SHORT_VIDEO_RECORD_FROM_COMMON", 1, 0);
        } else if (id == R.id.video_gallery_part) {
            //点击相册选择视频
            IssueInfoHolder.getInstance().setIssueInfo(buildIssueInfo());
            ShortVideoNavigator.startRecord(this, "SHORT_VIDEO_RECORD_FROM_COMMON", 1, 1);
        } else if (id == R.id.single_pic_pre_view) {
            singlePicPreview.setVisibility(View.GONE);
        } else if (id == R.id.edit_bg_view) {
            //点击输入界面背景，关闭键盘
            KeyboardUtils.hideKeyboardFromView(inputEditText, this);
        } else if (id == R.id.video_voice_part) {
            // With audio permission the recorder opens at once; otherwise only the still-denied
            // permissions are requested, and a grant resumes through onPermissionsGranted with
            // compileVoicePic.
            if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                compileVoicePic();
            } else {
                String[] missingPermissions = PermissionManager.getDeniedPermissions(this, PermissionManager.AUDIO_PERMISSIONS);
                if (missingPermissions != null && missingPermissions.length > 0) {
                    PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), REQ_VOICE_RECORD, missingPermissions);
                }
            }
            EventTracker.track(new TrackFeedVoice());
        } else if (id == R.id.record_bg_view) {
            // Tapping outside the panel resets the page first; hideVoiceRecord may still ask
            // before discarding recorded voices.
            voiceRecordView.resetRecordPage();
            hideVoiceRecord();
        } else if (id == R.id.issue_record_control_img) {
            // 语音播放控制
            toggleVoicePlay();
        } else if (id == R.id.issue_record_close_img) {
            // 删除录音
            confirmDeleteRecord();
        } else if (id == R.id.issue_record_show_center_view) {
            // 再次录制
            pauseVoice();
            animateVoiceRecord(true, false);// 打开语音
        } else if (id == R.id.topic_close_img) {
            // Clearing resets the tag to 0, which publishFeed treats as no topic.
            updateTopic(0, (String) null);
        } else if (id == R.id.position_close_img) {
            // With the field cleared, publishFeed sends no position and stores false in the
            // show-position preference.
            positionInfo = null;
            updatePosition(null);
        }
    }//onClick

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handled like a fresh launch: REQ_GET_MEDIA makes the upload param, entry code and record
        // param follow the new intent even when its extras are absent. The upload-param fallback
        // inside applyIntentData still reads getIntent(), which returns the launching intent
        // because setIntent is not called.
        applyIntentData(REQ_GET_MEDIA, intent);
    }

    // 地址相关

    private void requestLocationIfEnabled() {
        // Starts a background fix only when location is already enabled; it never asks for
        // permission.
        boolean locationEnabled = LocationManager.getInstance().isLocationEnabled();
        if (locationEnabled) {
            startLocating();
        }
    }

    private void checkLocationPermission() {

        // With location enabled the place picker opens directly. Otherwise a request is made only
        // when the permission helper allows requesting and the user is logged in; the answer
        // arrives in onPermissionsGranted or onPermissionsDenied, both of which can open the
        // picker.
        boolean locationEnabled = LocationManager.getInstance().isLocationEnabled();
        if (locationEnabled) {
            openLocationPicker();
            return;
        }

        if (!com.quavatro.cyvozo.mechanism.permission.PermissionHelper.canRequestPermission()) {
            return;
        }

        boolean isLogin = ServiceLocator.getInstance().getService(LoginService.class).isLogin();
        if (isLogin) {
            PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), REQ_LOCATION_CLICK_PERMISSION, PermissionManager.LOCATION_PERMISSIONS);
        }
    }

    private void startLocating() {
        // The request is registered under the class's simple name, the same key releaseResources
        // uses to stop it.
        LocationManager.getInstance().requestLocation(IssueActivity.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo location) {
                hasLocation = true;
                try {
                    // Coordinates arrive as strings; a parse failure is printed and leaves that
                    // coordinate at its previous value.
                    longitude = Double.parseDouble(location.longitude);
                    latitude = Double.parseDouble(location.latitude);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The location report is sent on success and on failure alike.
                LocationReportUtils.reportLocation();
                IKLog.verbose("IssueActivity IKLocation success!");
            }

            @Override
            public void onLocationFailed(int errCode, String msg) {
                LocationReportUtils.reportLocation();
                IKLog.verbose("IssueActivity IKLocation failed!");
            }
        });
    }

    private void openLocationPicker() {
        // The result returns as CODE_BACK or CODE_COMPLETE carrying SELECT_POSITION and is applied
        // in applyIntentData.
        Intent intent = new Intent(this, IssueLocationActivity.class);
        startActivityForResult(intent, REQ_LOCATION);
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish(); while hall flow is active,
        // IssueManager.finishActivities is called as well.
        super.finish();
        initWindowExitAnim();
        if (IssueManager.getInstance().isHallFlowActive()) {
            IssueManager.getInstance().finishActivities();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// 实体表情Callbacks
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onEmojiconBackspaceClicked() {
        // Deletion and input from the emoji panel act directly on inputEditText.
        EmojiconView.backspace(inputEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconView.input(inputEditText, emojicon);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// @ 好友 Callbacks
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onMentionCharacterInput(String tag) {
        // Only a typed "@" opens the friend picker, under REQ_MENTION_AT; other tags are logged
        // and ignored.
        IKLog.info(TAG, "onMentionCharacterInput" + " tag: " + tag);
        if (!TextUtils.isEmpty(tag) && TYPE_AT_SYMBOL.equals(tag)) {
            openAtFriendSelect(REQ_MENTION_AT);
        }
    }

    /**
     * 编辑动态部分内容数值
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recounts from the editor's whole text rather than the change arguments. E.g. with a
        // limit of 100 and a tip of 10, 90 characters leave 10, which meets the tip and switches
        // the counter to the warning colour; at 100 characters nothing remains and the one-time
        // toast appears.
        inputText = "";
        Editable et = inputEditText.getText();
        if (et != null) {
            inputText = et.toString();
        }
        int remainingEdit = textLimit - inputText.length();//还能再编辑动态部分的字数
        editNumText.setText(String.valueOf(inputText.length()));
        if (remainingEdit <= textTip) {
            editNumText.setTextColor(AppContext.getResources().getColor(R.color.inke_color_119));
        } else {
            editNumText.setTextColor(AppContext.getResources().getColor(R.color.inke_color_61));
        }
        //可输入的字数超出限制
        if (remainingEdit <= 0 && !limitTipShown) {
            limitTipShown = true;
            ToastUtils.show(AppContext.getString(R.string.issue_txt_num_tip, textLimit));
        }

        this.updateSubmitState();
    }

    /**
     * Checks in strict order: a non-empty media list alone decides, so a first item of another
     * type keeps the button off even with voice or text; voice counts only with no media, and text
     * only with neither. E.g. text of two spaces with no media or voice leaves the button at 0.3
     * alpha and disabled.
     */
    private void updateSubmitState() {
        boolean canSubmit = false;
        if (!CollectionUtils.isEmpty(mediaItems)) {
            IssueMediaItem item = mediaItems.get(0);
            if (item != null) {
                switch (item.type) {
                    case 1:
                    case 2:
                    case 4:
                        canSubmit = true;
                        break;
                    default:
                        break;
                }
            }
        } else if (!CollectionUtils.isEmpty(voiceRecordView.getVoices())) {
            canSubmit = true;
        } else if (!TextUtils.isEmpty(inputText) && !inputText.trim().isEmpty()) {
            canSubmit = true;
        }

        issueButton.setAlpha(canSubmit ? 1f : 0.3f);
        issueButton.setEnabled(canSubmit);
        issueButton.setClickable(canSubmit);
    }

    /**
     * The chosen user comes back in the "result" extra with RESULT_OK; the request code tells
     * onActivityResult whether to insert after a typed "@" or with a new "@" prefix.
     */
    private void openAtFriendSelect(int code) {
        Intent inentAt = new Intent(this, DynamicAtFriendSelectActivity.class);
        startActivityForResult(inentAt, code);
    }

    /**
     * 将List IssueAtModel 转为 List UserModel
     */
    public ArrayList<UserModel> transToList(List<IssueAtModel> atlist) {
        // Keeps the order of atlist, skipping null entries and ids with no UserModel in atUserMap,
        // such as a mention whose user was never picked in this session or draft.
        ArrayList<UserModel> translist = new ArrayList<>();
        for (int i = 0; i < atlist.size(); i++) {
            IssueAtModel model = atlist.get(i);
            if (model != null && atUserMap.containsKey(model.id)) {
                translist.add(atUserMap.get(model.id));
            }
        }//for i
        return translist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sub-screens answering CODE_BACK or CODE_COMPLETE go through applyIntentData keyed by the
        // request code; RESULT_OK answers from the topic and friend pickers are handled below.
        // Both checks run, and super is called last.
        if (resultCode == CODE_BACK || resultCode == CODE_COMPLETE) {
            applyIntentData(requestCode, data);
        }

        if (resultCode == RESULT_OK) {
            // An empty RESULT_OK returns here, without reaching the super call.
            if (data == null) {
                return;
            }
            //选择话题
            if (requestCode == CODE_TOPIC_SELECT) {
                updateTopic(data.getIntExtra(SELECT_TOPIC_ID, 0), data.getStringExtra(SELECT_TOPIC_TITLE));
            } else if (requestCode == REQ_MENTION_AT || requestCode == REQ_NOTIFY_FRIEND) {//选中的用户
                UserModel selectUser = (UserModel) data.getSerializableExtra("result");
                if (selectUser != null) {
                    IssueAtModel model = new IssueAtModel();
                    model.id = selectUser.id;
                    model.name = selectUser.nick;
                    //已经@过该用户了
                    if (inputEditText.containsAtUser(model)) {
                        ToastUtils.show(getResources().getString(R.string.str_has_at_user));
                    } else {
                        if (inputEditText.getText() != null && selectUser.nick != null) {
                            // The nickname's length is counted against the remaining room. E.g.
                            // limit 100, 95 characters typed and a four-letter nickname give 100 −
                            // 95 − 4 = 1, which still fits; a five-letter nickname gives 0 and is
                            // refused. With a null nickname nothing is inserted.
                            int remainingEdit = textLimit - inputEditText.getText().length() - selectUser.nick.length();
                            if (remainingEdit <= 0) {
                                if (!limitTipShown) {
                                    limitTipShown = true;
                                    ToastUtils.show(AppContext.getString(R.string.issue_txt_num_tip, textLimit));
                                }
                            } else {
                                // 输入@字符时选择的好友
                                if (requestCode == REQ_MENTION_AT) {
                                    inputEditText.insertAtUser(model);
                                } else if (requestCode == REQ_NOTIFY_FRIEND) // 点击提醒朋友时选择的好友
                                {
                                    inputEditText.insertAtUserWithPrefix(TYPE_AT_SYMBOL, model);
                                }
                                // The UserModel is stored only after a successful insert, so
                                // transToList can later find it by id.
                                atUserMap.put(selectUser.id, selectUser);
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理传参
     */
    private void applyIntentData(int code, Intent data) {
        // Shared by launch, onNewIntent and activity results. With REQ_GET_MEDIA the upload param,
        // entry code and record param are always replaced; with other codes only extras actually
        // present replace them. Media list and music change only when SELECT_DATA is present, and
        // preset text only when DYNAMIC_CONTENT is non-empty.
        if (data == null) {
            return;
        }
        if (code == REQ_GET_MEDIA || data.hasExtra("SHORT_VIDEO_UPLOAD_PARAM")) {
            uploadParam = (ShortVideoUploadParam) data.getSerializableExtra("SHORT_VIDEO_UPLOAD_PARAM");
        }
        if (uploadParam == null) {
            // The fallback builds from getIntent()'s extras, not from data.
            uploadParam = new ShortVideoUploadBuilder().setFromType(getIntent().getStringExtra("SHORT_VIDEO_RECORD_SOURCE")).setFilePath(getIntent().getStringExtra("SHORT_VIDEO_RECORD_FLAG")).setDescription(getIntent().getStringExtra("IKLOG_VIDEO_RECORD_FROM")).build();
        }
        // From here on uploadParam and its trackUploadParam are non-null, which publishFeed relies
        // on when adding voice tracks.
        if (uploadParam.trackUploadParam == null) {
            uploadParam.trackUploadParam = new TrackUploadParam();
        }
        //发布入口数据
        if (code == REQ_GET_MEDIA || data.hasExtra(ENTER_ISSUE_FROM)) {
            enterFrom = data.getIntExtra(ENTER_ISSUE_FROM, Integer.MIN_VALUE);
        }

        // 录制参数
        RecordParam newRecordParam = (RecordParam) data.getSerializableExtra("RECORD_PARAM");
        // A null record param clears the old one only on the REQ_GET_MEDIA pass; e.g. an answer
        // from the place picker without one keeps the current recording.
        if (code == REQ_GET_MEDIA || newRecordParam != null) {
            recordParam = newRecordParam;
        }
        // Follow and together recordings carry the root user and feed ids later written into
        // publishFeed's trace; a together recording also pre-fills a mention of the root user.
        if (newRecordParam instanceof FollowRecordParam) {
            FollowRecordParam followParam = (FollowRecordParam) newRecordParam;
            rootUid = followParam.root_uid;
            feedRootId = followParam.feed_root_id;
            feedParentId = followParam.feed_parent_id;
        }
        if (newRecordParam instanceof TogetherRecordParam) {
            TogetherRecordParam togetherParam = (TogetherRecordParam) newRecordParam;
            rootUid = togetherParam.root_uid;
            feedRootId = togetherParam.feed_root_id;
            feedParentId = togetherParam.feed_parent_id;
            prefillAtUser(togetherParam.root_uid, togetherParam.root_u_name);
        }

        //设置传递进来的媒体item信息
        CommonShowParam selectData = data.getParcelableExtra(SELECT_DATA);
        // When a selection is present its list and music replace the current ones, even with null
        // values.
        if (selectData != null) {

            //获取媒体item列表信息
            mediaItems = selectData.videos;

            // 获取选择的音乐
            musicModel = selectData.music;
        }

        switch (code) {
            // Launch and notify-friend answers redraw the media block from the current list.
            case REQ_NOTIFY_FRIEND:
            case REQ_GET_MEDIA:
                //显示动态发布媒体部分的信息
                showMediaItems(mediaItems);
                break;
            case REQ_LOCATION: //选择了位置信息
                // The picked position may be null, which updatePosition shows as the unselected
                // default.
                positionInfo = data.getParcelableExtra(SELECT_POSITION);
                //根据选择的结果更新页面
                updatePosition(positionInfo);
                break;
            case REQ_COLLECTION_PERMISSION: //选择评论权限
                // A missing or text-less item resets the row to the default label and clears
                // hasSelectComment, while commentListItem keeps whatever came back, null included.
                commentListItem = data.getParcelableExtra(SELECT_COMMENT_LIMIT);
                if (commentListItem != null && !TextUtils.isEmpty(commentListItem.text)) {
                    hasSelectComment = true;
                    commentText.setTextColor(Color.parseColor("#04C7B7"));
                    commentText.setText(commentListItem.text);
                    commentInfoText.setTextColor(Color.parseColor("#FF333333"));
                    commentRootView.setSelected(true);
                } else {
                    hasSelectComment = false;
                    commentText.setTextColor(Color.parseColor("#FF999999"));
                    commentText.setText(AppContext.getString(R.string.issue_comment_all));
                    commentInfoText.setTextColor(Color.parseColor("#FF999999"));
                    commentRootView.setSelected(false);
                }
                break;
            default:
                break;
        }

        // 预填充文字内容
        String dynamicContent = data.getStringExtra(DYNAMIC_CONTENT);
        // Preset text replaces the whole editor content, including a mention just inserted by
        // prefillAtUser for a together recording.
        if (!TextUtils.isEmpty(dynamicContent)) {
            inputEditText.setText(dynamicContent);
        }
    }

    /**
     * Puts the prefix string in the editor, places the cursor at index 1, inserts an "@" mention
     * of the root user there and then moves the cursor to the end. The prefix must hold at least
     * one character, or setSelection(1) throws IndexOutOfBoundsException.
     */
    private void prefillAtUser(int atUid, String aUserName) {
        String atUserPriefix = getResources().getString(R.string.issue_dynamic_coorptevate);
        inputEditText.setText(atUserPriefix);
        IssueAtModel model = new IssueAtModel();
        model.id = atUid;
        model.name = aUserName;
        inputEditText.setSelection(1);
        inputEditText.insertAtUserWithPrefix(TYPE_AT_SYMBOL, model);
        inputEditText.setSelection(inputEditText.getText().length());
    }

    ///////////////////////////////////////////////////////////////////////////
    // PermissionCallbacks
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Dispatches on the request code; an empty permission list does nothing.
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }

        switch (requestCode) {
            case REQ_LOCATION_PERMISSION:
            case REQ_LOCATION_CLICK_PERMISSION:
                // Location continues only when fine location is among the granted permissions; the
                // status event is posted before the picker opens.
                if (perms.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    EventBus.getDefault().post(new LocationStatusEvent(2));
                    openLocationPicker();
                }
                break;
            case REQ_VOICE_RECORD:
                if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                    compileVoicePic();
                }
                break;
            // Request code 207 has no constant here; a grant of the camera permissions starts the
            // recorder with 0, 0 as its last arguments.
            case 207:
                if (PermissionHelper.hasPermissions(PermissionManager.CAMERA_PERMISSIONS)) {
                    ShortVideoNavigator.startRecord(this, "SHORT_VIDEO_RECORD_FROM_COMMON", 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run from most to least specific: camera and audio denied together get one settings
     * dialog, then location, then audio alone, then camera alone. A location denial still opens
     * the place picker, and the request code is not consulted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }

        if (perms.contains(android.Manifest.permission.CAMERA) && perms.contains(android.Manifest.permission.RECORD_AUDIO)) {
            // 相机与录音权限都被拒绝，弹出提示框，告诉用户去授权
            String message = PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS);
            PermissionManager.showPermissionSettingDialog(this, message, "取消", false);
        } else if (perms.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            EventBus.getDefault().post(new LocationStatusEvent(2));
            openLocationPicker();
        } else if (perms.contains(android.Manifest.permission.RECORD_AUDIO)) {
            String message = PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS);
            PermissionManager.showPermissionSettingDialog(this, message, "取消", false);
        } else if (perms.contains(android.Manifest.permission.CAMERA)) {
            String message = PermissionManager.getPermissionMessage(this, PermissionManager.CAMERA_PERMISSIONS);
            PermissionManager.showPermissionSettingDialog(this, message, "取消", false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionHelper with this activity as the callback target
        // for onPermissionsGranted and onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Window
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Intercept TouchEvent
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //拦截空白区域点击事件，空白区域点击之后隐藏键盘
        switch (event.getAction()) {
            // Only ACTION_DOWN is examined; a press outside the editor, emoji container and panel
            // hides both panel and keyboard, and the event still goes on to super so the touched
            // view receives it.
            case MotionEvent.ACTION_DOWN: {
                //点击输入编辑框与表情之外部分，收起面板与键盘
                if (!isTouchInside(inputEditText, event.getRawX(), event.getRawY()) && !isTouchInside(emojiContainer, event.getRawX(), event.getRawY()) && !isTouchInside(panelLayout, event.getRawX(), event.getRawY())) {
                    KeyboardPanelHelper.hidePanelAndKeyboard(panelLayout, inputEditText);
                    emojiCheckBox.setChecked(true);
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, edges inclusive. E.g. a view
     * at (100, 200) measuring 300 × 50 contains (400, 250) but not (401, 250); a null view
     * contains no point.
     */
    private boolean isTouchInside(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取view当前在屏幕上的位置
        view.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && (x >= left && x <= right)) {
            return true; //判断点击区域是否在view内
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        // releaseResources also runs in onStop, so on a stop followed by destroy it runs twice;
        // the layout listener is removed from the decor view's observer after super.
        releaseResources();
        musicModel = null;
        super.onDestroy();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Stops the wave animation, releases DynamicGalleryManager, stops the location request
     * registered under this class's simple name and cancels pending thumbnail loads.
     */
    private void releaseResources() {
        waveAnimView.stopAnimation();
        DynamicGalleryManager.getInstance().release();
        LocationManager.getInstance().stopLocation(IssueActivity.class.getSimpleName());
        subscriptions.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resources are released on each stop, so thumbnail loads in progress are cancelled
        // whenever the screen leaves the foreground.
        releaseResources();
    }

    /**
     * 控制 存入本地栏 的可见性
     *
     * @param gone true 不可见，false 可见
     */
    private void setSaveLocalVisible(boolean gone) {
        // showMediaItems passes true for images and false for videos.
        if (gone) {
            saveToLocalRoot.setVisibility(View.GONE);
        } else {
            saveToLocalRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从动态缓存中读取信息
     */
    private void restoreFromCache() {
        // Refills the form from the draft in IssueInfoHolder; without a draft nothing changes. The
        // draft is only read here, so it stays held until exitIssue or publishFeed sets it to
        // null.
        IssueInfo issue = IssueInfoHolder.getInstance().getIssueInfo();
        if (issue == null) {
            return;
        }

        // 存到本地
        saveToLocal = issue.saveToLocal;
        saveToLocalImage.setImageResource(saveToLocal ? R.drawable.save_to_local_select : R.drawable.save_to_local_unselect);

        // 地址信息
        positionInfo = issue.positionInfo;
        updatePosition(positionInfo);

        //评论权限选择
        hasSelectComment = issue.hasSelectComment;
        commentListItem = issue.commentListItem;
        if (hasSelectComment && commentListItem != null && !TextUtils.isEmpty(commentListItem.text)) {
            commentText.setTextColor(Color.parseColor("#04C7B7"));
            commentText.setText(commentListItem.text);
            commentInfoText.setTextColor(Color.parseColor("#FF333333"));
            commentRootView.setSelected(true);
        } else {
            commentText.setTextColor(Color.parseColor("#FF999999"));
            commentText.setText(AppContext.getString(R.string.issue_comment_all));
            commentInfoText.setTextColor(Color.parseColor("#FF999999"));
            commentRootView.setSelected(false);
        }

        //话题
        if (issue.topicID != 0) {
            // A stored topic id of 0 leaves the topic taken from the intent in place.
            updateTopic(issue.topicID, issue.topicTitle);
        }
        // The draft's map replaces the current one by reference, so later mentions are added to
        // the draft's own map.
        atUserMap = issue.at;

        // 编辑框
        Editable text = issue.editbleText;
        // The stored Editable goes back into the editor; the counting and colouring below repeat
        // onTextChanged's rules.
        inputEditText.setText(text);
        if (text != null) {
            inputText = text.toString();
            boolean hasInputText = !TextUtils.isEmpty(inputText) && !inputText.trim().isEmpty();
            if (hasInputText) {
                // Gaining focus triggers focusChangeListener, which shows the character counter.
                inputEditText.requestFocus();
            }
        }

        int remainingEdit = textLimit - inputText.length();
        editNumText.setText(String.valueOf(inputText.length()));
        if (remainingEdit <= textTip) {
            editNumText.setTextColor(AppContext.getResources().getColor(R.color.inke_color_119));
        } else {
            editNumText.setTextColor(AppContext.getResources().getColor(R.color.inke_color_61));
        }

        // 分享目标
        shareGroup.check(issue.shareId);
    }

    /**
     * Snapshots the form into an IssueInfo, the counterpart of restoreFromCache. The topic id
     * comes from the tag and the title from the displayed text, so with no topic the placeholder
     * text is stored with id 0; the editor's Editable and atUserMap go in as references.
     */
    private IssueInfo buildIssueInfo() {
        IssueInfo issue = new IssueInfo();
        issue.saveToLocal = saveToLocal;
        issue.positionInfo = this.positionInfo;
        issue.commentListItem = this.commentListItem;
        issue.hasSelectComment = hasSelectComment;
        issue.topicID = (Integer) topicText.getTag();
        issue.topicTitle = topicText.getText().toString();
        issue.at = atUserMap;
        issue.editbleText = inputEditText.getText();
        issue.longitude = longitude;
        issue.latitude = latitude;
        issue.shareId = shareGroup.getCheckedRadioButtonId();
        issue.enterFrom = this.enterFrom;
        return issue;
    }

    /**
     * 退出发表动态；发表，取消发表
     */
    private void exitIssue(boolean destoryActivity) {
        // false keeps the work: it stores a draft and finishes. true discards it: it releases
        // IssueManager's shared video editor, clears the draft, posts the go-to-hall event,
        // deletes temp files on a worker, may open the live screen, then finishes.
        if (!destoryActivity) {
            IssueInfoHolder.getInstance().setIssueInfo(buildIssueInfo());
            finish();
            return;
        }

        // 释放视频编辑器
        if (IssueManager.getInstance().getVideoEditor() != null) {
            IssueManager.getInstance().getVideoEditor().release();
            IssueManager.getInstance().setVideoEditor((FastVideoEditor) null);
        }

        //从缓存中删除自己的内容
        IssueInfo needClearIssueInfo = IssueInfoHolder.getInstance().getIssueInfo();
        IssueInfoHolder.getInstance().setIssueInfo(null);
        // The hall event uses the draft's entry code, not the current field: codes 0 to 3 pass
        // straight through, any other code sends GotoHallParam(0, false), and with no draft no
        // event is posted.
        if (needClearIssueInfo != null) {
            //发动态入口处理
            switch (needClearIssueInfo.enterFrom) {
                case 0:
                case 1:
                case 2:
                case 3:
                    ServiceLocator.getInstance().postEvent("event_goto_hall", new GotoHallParam(needClearIssueInfo.enterFrom));
                    break;
                default:
                    ServiceLocator.getInstance().postEvent("event_goto_hall", new GotoHallParam(0, false));
                    break;
            }
        }
        deleteCachedFiles();
        // Navigation runs when the entry code is not 11000, or from the family homepage whatever
        // the code, but never for 101 or 10000. E.g. 11000 from a normal entry skips it, 5
        // navigates, and 101 from the family homepage skips it.
        if (enterFrom != 11000 || fromFamilyHomepage) {
            if (enterFrom != 101 && enterFrom != 10000) {
                ServiceLocator.getInstance().getService(LiveNavigator.class).startIntentActivity((Context) IssueActivity.this, (Intent) null);
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    ///////////////////////////////////////////////////////////////////////////

    private void confirmDeleteMedia() {
        // The left button deletes: the media list is cleared in place and the camera/gallery entry
        // returns. showMediaItems already refreshes the submit state, and the following call
        // repeats it.
        DialogHelper.showAlertFull(this, AppContext.getString(R.string.issue_dialog_confirm_delete), 17, Color.parseColor("#FF040404"), Color.WHITE, Color.parseColor("#00D8C9"), AppContext.getString(R.string.global_delete), AppContext.getString(R.string.global_cancel), new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                // 删除图片
                dialog.dismiss();
                mediaItems.clear();
                showMediaItems(mediaItems);
                updateSubmitState();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void updatePosition(PositionInfo positionInfo) {
        // A null position, or one whose name equals the "no position" string, shows the grey
        // locate prompt with an arrow; any other name is shown dark with a close icon.
        if (positionInfo == null || AppContext.getString(R.string.issue_pos_none).equals(positionInfo.name)) {
            positionText.setText(AppContext.getString(R.string.issue_locate_title));
            positionText.setTextColor(Color.parseColor("#FF999999"));
            locationRootView.setSelected(false);
            positionCloseImage.setVisibility(View.GONE);
            positionArrowImage.setVisibility(View.VISIBLE);
        } else {
            positionText.setText(positionInfo.name);
            positionText.setTextColor(Color.parseColor("#FF333333"));
            locationRootView.setSelected(true);
            positionCloseImage.setVisibility(View.VISIBLE);
            positionArrowImage.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the panel without resetting recordings; with at least one voice it swaps the
     * camera/gallery entry for the playback row, rewinds and shows the paused state. Duration is
     * in microseconds and truncated, e.g. 12,700,000 µs shows "12s".
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClickVoiceRecordComplete() {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, " onClickVoiceRecordComplete");
        }

        animateVoiceRecord(false, false);// 关闭语音

        if (!CollectionUtils.isEmpty(voiceRecordView.getVoices())) {
            cameraGalleryRoot.setVisibility(View.GONE);
            recordShowRoot.setVisibility(View.VISIBLE);

            int totalTime = (int) (videoEditor.getAudioDurtion() / 1_000_000);
            recordTimeText.setText(totalTime + "s");

            videoEditor.seekAudio(0);
            recordControlImage.setImageResource(R.drawable.issue_voice_pause_img);
            recordWaveImage.setImageResource(R.drawable.issue_voice_wave_img);
            isVoicePlaying = false;
        }

        updateSubmitState();
    }

    @Override
    public void onClickVoiceRecordClose() {
        // The panel's close control resets the page and then goes through hideVoiceRecord, which
        // asks before discarding any recorded voice.
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, " onClickVoiceRecordClose");
        }

        voiceRecordView.resetRecordPage();
        hideVoiceRecord();
    }

    @Override
    public FastVideoEditor getFastVideoEditor() {
        // One audio-mode editor is created on first request and then shared by the record view and
        // this screen's playback; publishFeed hands the same instance to IssueManager.
        if (videoEditor == null) {
            videoEditor = new FastVideoEditor(this);
            videoEditor.setAudioEditor(true); // 设置为音频编辑器
        }
        return videoEditor;
    }

    /**
     * While the panel is hidden the label counts down the remaining seconds. E.g. duration
     * 15,000,000 µs at position 3,400,000 µs leaves 11,600,000 µs, shown as "11s". With the panel
     * open the label is left alone.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onPlayBackProcess(long processUS) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, " currentTime: " + processUS / 1_000_000 + "position: " + videoEditor.getCurrentAudioPosition() / 1_000_000);
        }

        if (recordRootView.getVisibility() != View.VISIBLE) {
            int totalTime = (int) ((videoEditor.getAudioDurtion() - videoEditor.getCurrentAudioPosition()) / 1_000_000);
            recordTimeText.setText(totalTime + "s");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPlayBackFinished() {
        // Playback end is routed by panel visibility: inside the panel the record view pauses its
        // own playback; otherwise the row returns to paused and shows the full duration again.
        if (recordRootView.getVisibility() == View.VISIBLE) {
            voiceRecordView.pausePlayback();// 录制语音结束事件
        } else {
            pauseVoice();
            int totalTime = (int) (videoEditor.getAudioDurtion() / 1_000_000);
            recordTimeText.setText(totalTime + "s");
        }
    }

    /**
     * open slides the panel up from below; close slides it down and then hides it. resetAll
     * applies only when closing and clears the recorder once the slide ends.
     */
    private void animateVoiceRecord(final boolean open, final boolean resetAll) {
        // 初始化录音界面动效
        if (open) {
            // The panel's height is unknown until layout, so a one-shot global-layout listener
            // waits for the layout that follows making the root visible, removes itself, and
            // animates translationY from the measured height to 0 over 300 ms.
            voiceRecordView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    voiceRecordView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(voiceRecordView, "translationY", voiceRecordView.getMeasuredHeight() * 1.0f, 0);
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            voiceRecordView.showVoiceEffectGuide();
                        }
                    });
                    animator.start();
                    // The recorder opens as soon as the slide starts, while the effect guide waits
                    // for the slide to end.
                    if (voiceRecordView != null) {
                        voiceRecordView.openRecorder();
                    }
                }
            });
            // Playback is rewound to the start before the panel appears.
            videoEditor.seekAudio(0);
            recordRootView.setVisibility(View.VISIBLE);
        } else {
            // Closing slides from 0 to the measured height; hiding, the optional reset and
            // closeRecorder all wait until the animation ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(voiceRecordView, "translationY", 0, voiceRecordView.getMeasuredHeight() * 1.0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recordRootView.setVisibility(View.GONE);
                    if (resetAll) {
                        voiceRecordView.resetAll();
                    }

                    voiceRecordView.closeRecorder();
                }
            });
            animator.start();
        }
    }

    /**
     * With no recorded voices the panel closes and resets at once. Otherwise a dialog asks first:
     * its left button keeps recording, the right one calls cancelDelete and then closes with a
     * full reset.
     */
    private void hideVoiceRecord() {
        if (CollectionUtils.isEmpty(voiceRecordView.getVoices())) {
            animateVoiceRecord(false, true);// 关闭语音
        } else {
            DialogHelper.showAlertFull(this, AppContext.getString(R.string.issue_give_up_record), 17, Color.parseColor("#FF040404"), Color.parseColor("#00D8C9"), Color.WHITE, AppContext.getString(R.string.global_cancel), AppContext.getString(R.string.confirm), new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                    voiceRecordView.cancelDelete();
                    animateVoiceRecord(false, true);// 关闭语音
                }
            });
        }
    }

    /**
     * The right button confirms: playback is paused through getFastVideoEditor, the recorder's
     * temp files and state are removed, the camera/gallery entry returns and the publish button is
     * re-evaluated.
     */
    private void confirmDeleteRecord() {
        DialogHelper.showAlertFull(this, AppContext.getString(R.string.issue_delete_record), 17, Color.parseColor("#FF040404"), Color.parseColor("#00D8C9"), Color.WHITE, AppContext.getString(R.string.global_cancel), AppContext.getString(R.string.black_list_confirm), new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
                getFastVideoEditor().pauseAudio();
                voiceRecordView.deleteTempFiles();
                voiceRecordView.resetAll();
                recordShowRoot.setVisibility(View.GONE);
                cameraGalleryRoot.setVisibility(View.VISIBLE);
                updateSubmitState();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void toggleVoicePlay() {
        // isVoicePlaying, kept by pauseVoice and playVoice, picks the action.
        if (isVoicePlaying) {
            pauseVoice();
        } else {
            playVoice();
        }
    }

    /**
     * Shows the static wave image and stops the animated wave; also used before re-recording and
     * when playback ends.
     */
    private void pauseVoice() {
        recordControlImage.setImageResource(R.drawable.issue_voice_pause_img);
        recordWaveImage.setVisibility(View.VISIBLE);
        recordWaveImage.setImageResource(R.drawable.issue_voice_wave_img);
        isVoicePlaying = false;
        videoEditor.pauseAudio();
        hideWaveAnim();
    }

    /**
     * Hides the static wave image and starts the animated wave, whose drawable may arrive
     * asynchronously.
     */
    private void playVoice() {
        recordControlImage.setImageResource(R.drawable.issue_voice_play_img);
        recordWaveImage.setVisibility(View.GONE);
        isVoicePlaying = true;
        videoEditor.playAudio();
        loadWaveAnim();
    }

    /**
     * Publishing waits for the server pre-check; the response is handled in doOnNext, and
     * DefaultSubscriber is the terminal subscriber.
     */
    private void checkBeforePublish() {
        IssueNetManager.preCheck().doOnNext(response -> handleCheckResult(response)).subscribe(new DefaultSubscriber("IssueActivity-->preCheck"));
    }

    /**
     * A successful result publishes; error code 507 shows the real-name dialog, whose right button
     * opens the change-number flow; any other failure, or a null response, does nothing here.
     */
    private void handleCheckResult(HttpResponse response) {
        if (response != null) {
            BaseModel model = (BaseModel) response.getResultEntity();

            if (model != null && model.isSuccess()) {
                publishFeed();
            } else if (response.getErrorCode() == 507) {
                //用于验证实名认证弹框
                DialogHelper.showAlertWithSizes(this, titleTextSize, contentTextSize, AppContext.getString(R.string.phone_real_name_certification_title), AppContext.getString(R.string.phone_real_name_certification_content), true, AppContext.getString(R.string.phone_real_name_certification_left), AppContext.getString(R.string.phone_real_name_certification_right), new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        LoginServiceLegacy.ins().gotoChangeNumberActivity(IssueActivity.this, 5, "", "certification_end");
                        dialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Builds a LocalFeed from the form, hands it to IssueManager.issue together with the
     * save-to-local flag and uploadParam, then clears the draft and leaves the screen.
     */
    private void publishFeed() {
        EventTracker.track(new TrackFeedNewPublish());

        LocalFeed feed = new LocalFeed();
        // 媒体素材列表
        feed.items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mediaItems)) {
            feed.items.addAll(mediaItems);
        }
        // A recording becomes an extra item of type 3 after any media; IssueManager receives the
        // shared editor and the voice list, and each TimedLabel adds one track entry holding its
        // extra value.
        if (!CollectionUtils.isEmpty(voiceRecordView.getVoices())) {
            IssueMediaItem item = new IssueMediaItem(3);
            feed.items.add(item);
            IssueManager.getInstance().setAudioEditor(videoEditor, voiceRecordView.getVoices());

            uploadParam.trackUploadParam.trackInfos = new ArrayList<>();
            for (TimedLabel label : voiceRecordView.getVoices()) {
                TrackUploadVideoPartsParam param = new TrackUploadVideoPartsParam();
                param.voice = label.extra;
                uploadParam.trackUploadParam.trackInfos.add(param);
            }
        }

        // 背景音乐
        if (musicModel != null) {
            feed.bgm = new DynamicMusicEntity();
            feed.bgm.url = musicModel.clipPath;

            // The clip path is always sent; id and title only with a positive music id, e.g. id 0
            // sends the path alone.
            if (musicModel.dm_music_id > 0) {
                feed.bgm.music_id = musicModel.dm_music_id;
                feed.bgm.music_name = musicModel.title;
            }
        }

        //跟拍/合拍的溯源信息
        feed.trace = new DynamicVideoTraceEntity();
        feed.trace.parent_id = feedParentId;
        feed.trace.root_id = feedRootId;
        // Parent and root ids are copied even when null; step flags and root user are set only for
        // a positive root user id, e.g. a follow recording gives follow_step 1 and in_step 0.
        if (rootUid > 0) {
            feed.trace.follow_step = this.recordParam instanceof FollowRecordParam ? 1 : 0;
            feed.trace.in_step = this.recordParam instanceof TogetherRecordParam ? 1 : 0;
            feed.trace.root_uid = rootUid;
        }

        // 录制的临时文件
        if (recordParam != null) {
            // Recording segments are listed on the feed as its temporary files.
            for (RecordPath path : recordParam.paths) {
                feed.mTempFiles.add(path.path);
            }
        }

        // 地址信息
        feed.positionInfo = positionInfo;
        // The preference stores whether a real place was attached; initPositionByPref reads it on
        // the next launch to decide whether to fetch a location.
        setPositionSharePref(!(feed.positionInfo == null || AppContext.getString(R.string.issue_pos_none).equals(positionInfo.name)));

        //评论权限的选择
        feed.commentListItem = this.commentListItem;

        int topicId = (int) topicText.getTag();
        // A tag of 0 leaves feed.topic unset; otherwise it holds one entry with the trimmed
        // displayed title.
        if (topicId != 0) {
            feed.topic = new ArrayList<>(1);
            DynamicShortTopicEntity topic = new DynamicShortTopicEntity();
            topic.topic_id = topicId;
            topic.topic_name = topicText.getText().toString().trim();
            feed.topic.add(topic);
        }

        // 动态内容
        if (!TextUtils.isEmpty(inputText)) {
            feed.text = inputText.trim();
        }

        // @朋友列表
        List<IssueAtModel> atFriends = inputEditText.getAtUsers();
        // Mentions are read from the editor at publish time; transToList maps them to UserModels
        // for the recent-friends cache, skipping ids missing from atUserMap.
        feed.at_extra = atFriends.toArray(new IssueAtModel[atFriends.size()]);
        AtFriendCacheHelper.cacheRecentAtFriends(transToList(atFriends));
        // The entry code reaches IssueManager.setErrorCode before issue runs.
        IssueManager.getInstance().setErrorCode(enterFrom);
        IssueManager.getInstance().issue(feed, false, saveToLocal, uploadParam);
        //设置分享的目标
        DynamicShareTracker.getInstance().setShareTarget(shareGroup.getShareTarget(), inputEditText.getEditableText().toString());

        //发动态完成之后，删除掉缓存的动态信息
        IssueInfoHolder.getInstance().setIssueInfo(null);
        //走正常的跳转逻辑，回到快直播
        if (enterFrom == 11000 || fromFamilyHomepage) {
            // Entry code 11000 or the family homepage only finishes; otherwise LiveNavigator opens
            // its screen and this activity is not finished here.
            finish();
        } else {
            ServiceLocator.getInstance().getService(LiveNavigator.class).startIntentActivity((Context) IssueActivity.this, (Intent) null);
        }
    }

    /**
     * Prefers a locally cached SVGA file for the wave key; without one it decodes from the
     * download URL. A missing or malformed URL leaves the view visible but empty, and parse errors
     * are ignored.
     */
    private void loadWaveAnim() {
        waveAnimView.setVisibility(View.VISIBLE);

        SVGAParser parser = new SVGAParser(this);
        try {
            String key = "yinbo";
            String localPath = SvgaDownloadManager.getInstance().getLocalPath(key);
            if (!TextUtils.isEmpty(localPath)) {
                playLocalSvga(parser, localPath);
                return;
            }

            String url = SvgaDownloadManager.getInstance().getUrl(key);
            if (TextUtils.isEmpty(url)) {
                return;
            }

            URL svgaUrl = null;
            try {
                svgaUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (svgaUrl == null) {
                return;
            }

            parser.decodeFromURL(svgaUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    waveAnimView.setImageDrawable(drawable);
                    waveAnimView.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the cached file through a buffered stream, passing the path along with it; a missing
     * file is printed and skipped. On completion the drawable is set and the animation starts.
     */
    private void playLocalSvga(SVGAParser parser, String path) {
        if (parser == null || TextUtils.isEmpty(path)) {
            return;
        }

        BufferedInputStream buffer = null;
        try {
            buffer = new BufferedInputStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (buffer == null) {
            return;
        }

        parser.decodeFromInputStream(buffer, path, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                waveAnimView.setImageDrawable(drawable);
                waveAnimView.startAnimation();
            }

            @Override
            public void onError() {
            }
        }, true);

    }

    /**
     * Hides and stops the wave; called from pauseVoice.
     */
    private void hideWaveAnim() {
        waveAnimView.setVisibility(View.GONE);
        waveAnimView.stopAnimation(false);
    }

    /**
     * 打开录音面板，并在后台准备语音合成所需的图片
     */
    private void compileVoicePic() {
        // The panel opens immediately, while an IO worker preloads sound effects and copies the
        // bundled image to VOICE_PIC_PATH.
        animateVoiceRecord(true, false);

        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                LiveTypeUtils.preloadSoundEffects();
                //拷贝语音合成所需的图片
                AssetHelper.copyAssetFile("images/" + "voice_compile_need_img.png", VOICE_PIC_PATH);
            }
        });
    }

    /**
     * Runs in onCreate before any fix exists, so longitude and latitude are still 0, hasLocation
     * becomes false and a location request starts when the preference allows it and location is
     * enabled.
     */
    private void initPositionByPref() {
        boolean shouldShowPosition = getPositionSharePref();
        if (!shouldShowPosition) {
            return;
        }

        hasLocation = longitude != 0 || latitude != 0;
        if (!hasLocation) {
            requestLocationIfEnabled();
        }
    }

    /**
     * Written by publishFeed on each post.
     */
    public void setPositionSharePref(boolean shouldShowPosition) {
        PreferenceManager.getInstance().putBoolean("SHOULD_SHOW_POSITION", shouldShowPosition);
        PreferenceManager.getInstance().apply();
    }

    /**
     * Defaults to true, so a first launch tries to fetch a location.
     */
    public boolean getPositionSharePref() {
        return PreferenceManager.getInstance().getBoolean("SHOULD_SHOW_POSITION", true);
    }

    /**
     * Keyboard shown: overlay visible and editor focused; keyboard hidden: overlay gone and focus
     * cleared, which lets focusChangeListener hide an empty counter.
     */
    private void toggleEditBar(boolean show) {
        if (show) {
            editBgRoot.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
        } else {
            editBgRoot.setVisibility(View.GONE);
            inputEditText.clearFocus();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-read so the one-third keyboard threshold follows rotation.
        screenHeight = DensityUtils.getScreenHeight(AppContext.getContext());
    }

    /**
     * Called for each emoji/keyboard panel switch; the body is empty.
     */
    private void onPanelSwitched(boolean isSwitchingToPanel, int height) {
    }

    /**
     * On focus the counter shows and the hint turns light; on losing focus the hint turns dark and
     * the counter hides only when there is no non-blank text, so a typed post keeps its count
     * visible.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d(TAG, " onFocusChange currentFocusState: " + hasFocus);
            }
            if (hasFocus) {
                editNumContainer.setVisibility(View.VISIBLE);
                inputEditText.setHintTextColor(Color.parseColor("#FFE4E4E4"));
            } else {
                inputEditText.setHintTextColor(Color.parseColor("#FF333333"));
                boolean hasInputText = !TextUtils.isEmpty(inputText) && !inputText.trim().isEmpty();
                if (!hasInputText) {
                    editNumContainer.setVisibility(View.GONE);
                }
            }
        }
    };

}//class
