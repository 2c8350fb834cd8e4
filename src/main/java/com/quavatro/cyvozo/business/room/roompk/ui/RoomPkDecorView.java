/*
 * Renders a two-sided PK panel as a RelativeLayout whose child views are bound once in initViews
 * and then driven by a presenter through the PkViewCallback methods: start, income, countdowns,
 * fog, rankings, results, gifts and attack waves. incomeProportion is the shared state behind the
 * progress bar, on a 0..10000 scale, and behind the sliding start marker placed by
 * setStartPosition. The match and cooldown timers cancel each other, and lastFogTipTime throttles
 * every tip popup to one per 4200ms. Per-side wave ids, timestamps and pending entities make
 * attack waves play one at a time. setPresenter has to run before layout and the callbacks, since
 * many paths use the presenter without a null check, and onPkCleared, also run on detach, tears
 * all of this down.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.anim.BaseViewAnimator;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPanelContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;
import com.quavatro.cyvozo.business.room.roompk.holder.PkStartHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.BaseRoomPkManager;
import com.quavatro.cyvozo.business.room.roompk.manager.PkSoundPlayer;
import com.quavatro.cyvozo.business.room.roompk.presenter.FaceAnimDialogManager;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.quavatro.cyvozo.business.room.roompk.state.PkStatus;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PkDialogs;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PkLogBoardWindow;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PrizePoolDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.RankingListDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.RevengeConfirmDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.TipDisplay;
import com.quavatro.cyvozo.business.room.roompk.ui.view.PkAttentionView;
import com.quavatro.cyvozo.business.room.roompk.ui.view.PkStarScoreboard;
import com.quavatro.cyvozo.business.room.roompk.ui.view.PkViewAnimations;
import com.quavatro.cyvozo.business.room.roompk.ui.view.SpikeProgressView;
import com.quavatro.cyvozo.business.room.roompk.ui.view.gift.PkGiftContainer;
import com.quavatro.cyvozo.business.room.roompk.ui.view.gift.PkGiftPlayer;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.util.PKFormatUtils;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

/**
 * Besides serving as the presenter's view callback, this layout is its own click listener. onClick
 * dispatches by view id for the two avatars, the two head containers and the two anger icons, all
 * registered in initViews.
 */
public class RoomPkDecorView extends RelativeLayout implements View.OnClickListener, PkPanelContract.PkViewCallback {

    private PkPanelContract.PkPanelPresenter presenter;

    /**
     * Share of the progress track from 0 to 1, last passed to showPkStart or showIncome. It is
     * scaled by 10000 for the progress bar and by trackWidth for the marker, and the layout
     * listener reads it again so the marker is repositioned after every layout pass while no PK is
     * active.
     */
    private double incomeProportion;
    /**
     * Holds the first-blood resource subscription and is also handed to the user card dialogs;
     * onPkCleared clears it, which cancels whatever is still pending in it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private SimpleDraweeView bluePortraitFirst;
    private ImageView vsImage;
    private ImageView progressStart;
    private View progressContainer;
    private View bloodProgressInfo;
    private LinearLayout titleContent;
    private FrameLayout redContainer;
    private FrameLayout blueContainer;
    private TextView blueSideProgress;
    private TextView redSideProgress;
    private TextView blueIncomeProgress;
    private TextView redIncomeProgress;
    private LinearLayout playSeat;
    private ViewGroup tieContainer;
    private ImageView redFlagBg;
    private ImageView blueFlagBg;
    private ImageView groupOutRed;
    private ImageView groupOutBlue;
    private View collisionLayout;
    private View contributionListSeat;
    private SimpleDraweeView redPortraitFirst;
    private SimpleDraweeView redAvatar;
    private SimpleDraweeView blueAvatar;
    private View redAvatarContainer;
    private View blueAvatarContainer;
    /**
     * Width last reported through setRealWH; computeHeight derives the seat height from it.
     */
    private int width;
    /**
     * Width at which the seat was last sized. Only initViews and refreshLayout assign it, so
     * setRealWH keeps resizing while the reported width differs from it, and
     * updateAvatarsVisibility uses it as the off-screen start offset of the red slide-in.
     */
    private int lastWidth;
    private ImageView angerRed;
    private ImageView angerBlue;
    /**
     * Only the most recent flag-background rotation is kept, because each startRotateAnimation
     * call overwrites this field; hideLoadingView and onPkCleared cancel whatever it holds at that
     * moment.
     */
    private ObjectAnimator rotationAnimator;
    private SpikeProgressView spikeProgressView;

    private ViewGroup shockWaveBlueContainer;
    private SVGAImageView shockWaveBlueSvga;
    private ViewGroup shockWaveBlueHold;
    private ImageView shockWaveBlueImage;
    /**
     * Usable width of the progress track: the adapted screen width minus 8dp, set in initViews and
     * refreshLayout. setStartPosition multiplies the proportion by it to find the marker position.
     */
    private int trackWidth = 0;
    private View contentView;

    /**
     * Slot arrays for the top three contributors of each side. Index 0 is first place, and one
     * index addresses the portrait, container, rank number and pendant of the same slot across all
     * these arrays.
     */
    private SimpleDraweeView[] bluePortraits = new SimpleDraweeView[3];
    private SimpleDraweeView[] redPortraits = new SimpleDraweeView[3];
    private FrameLayout[] bluePortraitContainers = new FrameLayout[3];
    private FrameLayout[] redPortraitContainers = new FrameLayout[3];
    private TextView[] blueRankNumbers = new TextView[3];
    private TextView[] redRankNumbers = new TextView[3];
    private ImageView[] bluePendants = new ImageView[3];
    private ImageView[] redPendants = new ImageView[3];
    private PkStarScoreboard blueStarScoreboard;
    private PkStarScoreboard redStarScoreboard;

    /**
     * Last start entity from showPkPanel; the anger icon click posts it on the event bus inside a
     * PkStartHolder.
     */
    private PKStartEntity startEntity;

    private ImageView adrawImageView;
    private ImageView adrawImageView2;
    private ImageView mvpBlue;
    private ImageView mvpRed;
    private TextView popularityBlue, popularityRed;
    private LinearLayout blueHeadContain;
    private LinearLayout redHeadContain;
    private TextView countdownText;
    private View redStartRevenge;
    private View blueStartRevenge;
    /**
     * True from onPkEnded until the red avatar slide-in of the inactive branch ends. While it is
     * set, showResult defers the result by 1500ms so the result effects do not run over the
     * entrance animation.
     */
    private boolean pendingResult;
    private SVGAImageView penaltySvga;
    /**
     * Match countdown and cooldown countdown. showCountDown and showRoundInfo both cancel both
     * timers before starting their own, so at most one of them writes countdownText at a time.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer coolCountDownTimer;
    /**
     * Seconds for the first countdown, stored by setCountDownTime and read by showPkStart, so it
     * must be set before the start is shown. Zero or less makes showCountDown return without
     * starting a timer.
     */
    private long countDownTime;
    private ViewGroup shockWaveRedContainer;
    private SVGAImageView shockWaveRedSvga;
    private ViewGroup shockWaveRedHold;
    private ImageView shockWaveRedImage;
    private FaceAnimDialogManager faceAnimManager;
    /**
     * Java runs field initializers after the RelativeLayout constructor returns, so getContext()
     * here already yields the context passed to the constructor.
     */
    private PrizePoolDialog prizePoolDialog = new PrizePoolDialog(getContext());
    private PkSoundPlayer countdownSoundPlayer = PkSoundPlayer.create(getContext());
    /**
     * Main-thread handler for delayed tips, deferred results, gift steps and wave steps;
     * onPkCleared removes every pending callback it holds.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SimpleDraweeView redFlag;
    private SimpleDraweeView blueFlag;
    /**
     * Flag that showStreak loads the streak picture into. showScore and showPkStatus point it at
     * the winning side's flag, or leave it null when neither side wins.
     */
    private SimpleDraweeView winnerFlag;

    /**
     * Time of the last tip popup, shared by the countdown click and the fog, kill and play tips.
     * Each of them skips its popup while the previous one is less than 4200ms old, so at most one
     * tip opens in that window.
     */
    private long lastFogTipTime = 0;
    /**
     * True between showFog and showLoadingView. Each fog animation step rechecks it, so a reversal
     * that arrives in between stops the direction that was running.
     */
    private boolean fogShowing = false;
    /**
     * Repositions the progress marker after every layout pass while the presenter reports no
     * active PK. It dereferences the presenter, so setPresenter must run before the first layout
     * of the tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            PKDebugLog.logLayout();
            if (!presenter.isPkActive()) {
                setStartPosition(incomeProportion);
            }
        }
    };
    /**
     * Large animated countdown number, created on demand by addBigCountdownView and set back to
     * null by removeBigCountdown.
     */
    private TextView bigCountdownView = null;
    /**
     * Pixel margins for setStartPosition: leftEdgeMargin is the negative offset used at the left
     * end, and edgeInset is the zone near either end of the track where the marker stops following
     * the proportion.
     */
    private int startMargin = DensityUtils.dpToPx(getContext(), 4.0F);
    private int leftEdgeMargin = DensityUtils.dpToPx(getContext(), 4.0F);
    private int edgeInset = DensityUtils.dpToPx(getContext(), 6.0F);
    private FrameLayout fogHost;
    private View fogBg;
    private ImageView fogLeftCloud;
    private ImageView fogRightCloud;

    private ProgressBar progressBar;
    /**
     * Marker width taken from its layout params once in initViews; setStartPosition centers the
     * marker on the position by subtracting half of it, in integer division.
     */
    private int progressStartWidth;

    private BaseRoomPkManager roomPkManager;

    /**
     * The manager is stored before initViews because the countdown click listener installed there
     * reads its play tips, and showIncome and showKillReward read its stage and round limit.
     */
    public RoomPkDecorView(BaseRoomPkManager roomPkManager, Context context) {
        super(context);
        this.roomPkManager = roomPkManager;
        this.initViews();
    }

    @Override
    public void setRealWH(int w, int h, int l, int t) {
        width = w;
        if (playSeat == null) {
            return;
        }

        if (width != lastWidth) {
            applyLayoutSize(playSeat, ViewGroup.LayoutParams.MATCH_PARENT, computeHeight());
        }
    }

    /**
     * Half the width, cut to an int first, times 1.3333333730697632, truncated again. For width
     * 1080 that is 540 times the factor, giving 720; width 1081 also halves to 540 and gives 720.
     */
    private int computeHeight() {
        return (int) (width / 2 * 1.3333333730697632);
    }

    /**
     * Returns the view's own params when it has them, so type-specific fields such as margins
     * survive. Only a view without params gets fresh MATCH_PARENT by height params;
     * applyLayoutSize overwrites both sizes anyway.
     */
    private ViewGroup.LayoutParams resolveLayoutParams(int height, View playSeat) {
        ViewGroup.LayoutParams params = playSeat.getLayoutParams();
        if (params == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        return params;
    }

    /**
     * Recomputes width, seat height and track width from the adapted screen width, then moves the
     * marker to the current proportion so it matches the new track.
     */
    private void refreshLayout() {
        width = lastWidth = ScreenLayoutUtil.getAdaptedWidth();
        applyLayoutSize(playSeat, ViewGroup.LayoutParams.MATCH_PARENT, computeHeight());
        trackWidth = ScreenLayoutUtil.getAdaptedWidth() - DensityUtils.dpToPx(getContext(), 8);
        setStartPosition(incomeProportion);
    }

    /**
     * Runs from the constructor and binds every child view and listener; most other methods assume
     * these fields are non-null.
     */
    private void initViews() {
        width = lastWidth = ScreenLayoutUtil.getAdaptedWidth();
        // With attachToRoot set to true, inflate returns the root, which is this view, so lookups
        // on contentView search the same tree as findViewById.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.room_pk_decor_view, this, true);

        //开始反悔标签
        redStartRevenge = contentView.findViewById(R.id.tv_roompk_redStartRevenge);
        blueStartRevenge = contentView.findViewById(R.id.tv_roompk_blueStartRevenge);
        // Both labels go to onStartRevengeClick, which asks the presenter to refresh.
        redStartRevenge.setOnClickListener(v -> onStartRevengeClick(v));
        blueStartRevenge.setOnClickListener(v -> onStartRevengeClick(v));
        progressContainer = contentView.findViewById(R.id.progress_container);
        bloodProgressInfo = contentView.findViewById(R.id.rl_pk_boold_progress_info);
        playSeat = (LinearLayout) contentView.findViewById(R.id.play_seat);
        tieContainer = (ViewGroup) contentView.findViewById(R.id.fl_tie);
        applyLayoutSize(playSeat, ViewGroup.LayoutParams.MATCH_PARENT, computeHeight());
        spikeProgressView = (SpikeProgressView) contentView.findViewById(R.id.spv_roompk_spikeProgress);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
        trackWidth = ScreenLayoutUtil.getAdaptedWidth() - DensityUtils.dpToPx(getContext(), 8);
        blueSideProgress = (TextView) contentView.findViewById(R.id.blue_side_progress);
        blueIncomeProgress = (TextView) contentView.findViewById(R.id.blue_income_progress);
        redSideProgress = (TextView) contentView.findViewById(R.id.red_side_progress);
        redIncomeProgress = (TextView) contentView.findViewById(R.id.red_income_progress);
        countdownText = (TextView) contentView.findViewById(R.id.tv_roompk_pkcountdown);
        blueFlag = (SimpleDraweeView) contentView.findViewById(R.id.blue_flag);
        redFlag = (SimpleDraweeView) contentView.findViewById(R.id.red_flag);
        // Tapping the countdown shows the play tips popup, unless a tip opened in the last 4200ms
        // or the text starts with the tie or penalty countdown prefix.
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read first and defaults to an empty String, so the startsWith checks
                // below never see null.
                String currentText = "";
                if (!TextUtils.isEmpty(countdownText.getText())) {
                    currentText = countdownText.getText().toString();
                }
                if (System.currentTimeMillis() - lastFogTipTime < 4200) {
                    return;
                }
                if (currentText.startsWith(AppContext.getString(R.string.pk_result_countdown_tie))) {
                    return;
                }
                if (currentText.startsWith(AppContext.getString(R.string.pk_result_countdown_penalty))) {
                    return;
                }
                // Recording the time before the popup opens also throttles the fog, kill and play
                // tips that share this field.
                lastFogTipTime = System.currentTimeMillis();
                TipDisplay.Display.show(v, new PkLogBoardWindow(getContext()), roomPkManager.getPlayTips());
            }
        });
        blueStarScoreboard = (PkStarScoreboard) contentView.findViewById(R.id.ps_roompk_bluestarts);
        redStarScoreboard = (PkStarScoreboard) contentView.findViewById(R.id.ps_roompk_redstarts);
        adrawImageView = (ImageView) contentView.findViewById(R.id.iv_roompk_adraw);
        adrawImageView2 = (ImageView) contentView.findViewById(R.id.iv_roompk_adraw2);

        blueFlagBg = (ImageView) contentView.findViewById(R.id.blue_flag_bg);
        redFlagBg = (ImageView) contentView.findViewById(R.id.red_flag_bg);

        blueAvatar = (SimpleDraweeView) contentView.findViewById(R.id.blue_avatar);
        redAvatar = (SimpleDraweeView) contentView.findViewById(R.id.red_avatar);
        contributionListSeat = contentView.findViewById(R.id.ll_roompk_contributionlist_seat);
        collisionLayout = contentView.findViewById(R.id.ll_roompk_collisionlayout);

        redHeadContain = (LinearLayout) contentView.findViewById(R.id.pk_red_head_contain);
        redHeadContain.setOnClickListener(this);
        blueHeadContain = (LinearLayout) contentView.findViewById(R.id.pk_blue_head_contain);
        blueHeadContain.setOnClickListener(this);
        popularityBlue = (TextView) contentView.findViewById(R.id.tv_roompk_popularityBlue);
        popularityRed = (TextView) contentView.findViewById(R.id.tv_roompk_popularityRed);
        mvpBlue = (ImageView) contentView.findViewById(R.id.iv_roompk_contributionMvpBlue);
        mvpRed = (ImageView) contentView.findViewById(R.id.iv_roompk_contributionMvpRed);
        groupOutBlue = (ImageView) contentView.findViewById(R.id.iv_roompk_contributionGroupOutBlue);
        groupOutRed = (ImageView) contentView.findViewById(R.id.iv_roompk_contributionGroupOutRed);


        // The three blue slots and the three red slots are bound in rank order; the first entry of
        // each side is kept separately so fillRankingList can tell which slot holds first place.
        bluePortraits[0] = (SimpleDraweeView) contentView.findViewById(R.id.sd_portrait_1);// 第1个蓝色像素位置为第1名
        bluePortraits[1] = (SimpleDraweeView) contentView.findViewById(R.id.sd_portrait_2);
        bluePortraits[2] = (SimpleDraweeView) contentView.findViewById(R.id.sd_portrait_3);
        bluePortraitFirst = bluePortraits[0];
        redPortraits[0] = (SimpleDraweeView) contentView.findViewById(R.id.sd_portrait_4);
        redPortraits[1] = (SimpleDraweeView) contentView.findViewById(R.id.sd_portrait_5);
        redPortraits[2] = (SimpleDraweeView) contentView.findViewById(R.id.sd_portrait_6);
        redPortraitFirst = redPortraits[0];
        bluePortraitContainers[0] = (FrameLayout) contentView.findViewById(R.id.fl_portrait_container_1);// 第1个蓝色像素位置为第1名
        bluePortraitContainers[1] = (FrameLayout) contentView.findViewById(R.id.fl_portrait_container_2);
        bluePortraitContainers[2] = (FrameLayout) contentView.findViewById(R.id.fl_portrait_container_3);
        redPortraitContainers[0] = (FrameLayout) contentView.findViewById(R.id.fl_portrait_container_4);
        redPortraitContainers[1] = (FrameLayout) contentView.findViewById(R.id.fl_portrait_container_5);
        redPortraitContainers[2] = (FrameLayout) contentView.findViewById(R.id.fl_portrait_container_6);

        blueContainer = (FrameLayout) contentView.findViewById(R.id.blue_container);
        redContainer = (FrameLayout) contentView.findViewById(R.id.red_container);

        blueRankNumbers[0] = (TextView) contentView.findViewById(R.id.num_1);
        blueRankNumbers[1] = (TextView) contentView.findViewById(R.id.num_2);
        blueRankNumbers[2] = (TextView) contentView.findViewById(R.id.num_3);

        redRankNumbers[0] = (TextView) contentView.findViewById(R.id.num_4);
        redRankNumbers[1] = (TextView) contentView.findViewById(R.id.num_5);
        redRankNumbers[2] = (TextView) contentView.findViewById(R.id.num_6);

        bluePendants[0] = (ImageView) bluePortraitContainers[0].findViewById(R.id.iv_pendant_1);// 第1个蓝色像素位置为第1名
        bluePendants[1] = (ImageView) bluePortraitContainers[1].findViewById(R.id.iv_pendant_2);
        bluePendants[2] = (ImageView) bluePortraitContainers[2].findViewById(R.id.iv_pendant_3);

        // Red pendants are looked up in reverse id order: slot 0 takes iv_pendant_3 and slot 2
        // takes iv_pendant_1, each from inside its own slot container.
        redPendants[0] = (ImageView) redPortraitContainers[0].findViewById(R.id.iv_pendant_3);
        redPendants[1] = (ImageView) redPortraitContainers[1].findViewById(R.id.iv_pendant_2);
        redPendants[2] = (ImageView) redPortraitContainers[2].findViewById(R.id.iv_pendant_1);
        vsImage = (ImageView) contentView.findViewById(R.id.iv_vs);
        titleContent = (LinearLayout) contentView.findViewById(R.id.title_content);
        blueAvatarContainer = contentView.findViewById(R.id.blue_avatar_container);
        redAvatarContainer = contentView.findViewById(R.id.red_avatar_container);
        progressStart = (ImageView) contentView.findViewById(R.id.progress_start);
        // The width comes from the layout params, not from measurement, so it is available before
        // the first layout pass.
        progressStartWidth = progressStart.getLayoutParams().width;

        // Progress runs from 0 to 10000 with 5000 as an even split. Callers pass incomeProportion
        // times 10000, so a proportion of 0.62 becomes 6200.
        progressBar.setMax(10000);
        progressBar.setProgress(5000);
        blueAvatar.setOnClickListener(this);
        redAvatar.setOnClickListener(this);
        // Removed again in onPkCleared; until then every layout pass of the tree triggers a marker
        // update.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        angerRed = (ImageView) contentView.findViewById(R.id.pk_anger_iv_red);
        angerBlue = (ImageView) contentView.findViewById(R.id.pk_anger_iv_blue);

        angerRed.setOnClickListener(this);
        angerBlue.setOnClickListener(this);
        // Both anger icons start hidden; updateStartView decides later which one, if any, appears.
        angerRed.setVisibility(GONE);
        angerBlue.setVisibility(GONE);

        shockWaveBlueContainer = (ViewGroup) contentView.findViewById(R.id.pk_shock_wave_blue_container);
        shockWaveBlueSvga = (SVGAImageView) contentView.findViewById(R.id.pk_shock_wave_blue_svgeiv);
        shockWaveBlueHold = (ViewGroup) contentView.findViewById(R.id.pk_shock_wave_blue_iv_hold);
        shockWaveBlueImage = (ImageView) contentView.findViewById(R.id.pk_shock_wave_blue_iv);

        shockWaveRedContainer = (ViewGroup) contentView.findViewById(R.id.pk_shock_wave_red_container);
        shockWaveRedSvga = (SVGAImageView) contentView.findViewById(R.id.pk_shock_wave_red_svgeiv);
        shockWaveRedHold = (ViewGroup) contentView.findViewById(R.id.pk_shock_wave_red_iv_hold);
        shockWaveRedImage = (ImageView) contentView.findViewById(R.id.pk_shock_wave_red_iv);

        fogHost = (FrameLayout) contentView.findViewById(R.id.pk_fog_host);
        fogBg = contentView.findViewById(R.id.pk_fog_bg);
        fogLeftCloud = (ImageView) contentView.findViewById(R.id.pk_fog_left_cloud);
        fogRightCloud = (ImageView) contentView.findViewById(R.id.pk_fog_right_cloud);
    }

    @Override
    public void hideRanking() {
        updateTopMargin();
    }

    @Override
    public void showFog(PKFogEntity entity) {
        IKLog.info("", "" + fogShowing);
        // A second fog message while fog is already shown is ignored, so the entrance animation
        // does not restart.
        if (fogShowing) {
            // 迷雾中
            return;
        }
        if (entity == null) {
            return;
        }
        progressContainer.setVisibility(View.INVISIBLE);
        bloodProgressInfo.setVisibility(View.INVISIBLE);
        contributionListSeat.setVisibility(View.INVISIBLE);
        collisionLayout.setVisibility(View.INVISIBLE);
        vsImage.setVisibility(View.INVISIBLE);

        fogShowing = true;

        if (fogHost != null) {
            fogHost.setVisibility(VISIBLE);
            // Posting lets the visibility change reach layout first, so the cloud step can read
            // the host's width.
            fogHost.post(() -> startFogAnimation());
        }

        // The key includes the user id and defaults to true, so the fog tip appears once per
        // account: the flag is cleared before the tip is scheduled 3000ms later.
        PreferenceStore.BooleanPreference prefsEditor = PreferenceStore.of("pk_three_second_tip" + ServiceLocator.getInstance().getService(LoginService.class).getUid(), true);
        if (prefsEditor.get()) {
            prefsEditor.set(false);
            handler.postDelayed(() -> showFogTip(entity), 3000);
        }
    }

    /**
     * First step of the fog entrance: fades the background in over 300ms, and only after that
     * posts the cloud slide.
     */
    private void startFogAnimation() {
        if (!fogShowing) {
            // 已经结束迷雾，退出
            return;
        }
        fogBg.setBackgroundResource(R.drawable.room_pk_fog_bg);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(fogBg, "alpha", 0f, 1f);
        alpha.setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // fogShowing is rechecked because showLoadingView may have ended the fog during
                // the fade.
                if (fogHost != null && fogShowing) {
                    fogHost.post(() -> playCloudAnimation());
                }
            }

            // Slides both clouds in from half the host width, the left cloud from the negative
            // side and the right cloud from the positive side.
            private void playCloudAnimation() {
                if (!fogShowing) {
                    // 已经结束迷雾，退出
                    return;
                }
                if (fogHost == null || fogLeftCloud == null || fogRightCloud == null) {
                    return;
                }
                // Falls back to the screen width when the host has no width yet; the result is
                // halved so each cloud starts half a width away from its rest position.
                int width = fogHost.getWidth();
                if (width < 1) {
                    width = DensityUtils.getScreenWidth(AppContext.getContext());
                }
                width /= 2;
                fogLeftCloud.setBackgroundResource(R.drawable.room_pk_fog_left_cloud);
                fogRightCloud.setBackgroundResource(R.drawable.room_pk_fog_right_cloud);

                // Four evenly spaced keyframes over 800ms: the cloud holds off-screen for the
                // first third, overshoots to 30px and settles at 0. With a 1080px host the left
                // cloud runs -540, -540, 30, 0 and the right one 540, 540, -30, 0.
                ObjectAnimator left = ObjectAnimator.ofFloat(fogLeftCloud, "translationX", -width, -width, 30, 0);
                left.setDuration(800);
                left.setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator());

                ObjectAnimator right = ObjectAnimator.ofFloat(fogRightCloud, "translationX", width, width, -30, 0);
                right.setDuration(800);
                right.setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator());
                left.start();
                right.start();
            }
        });
        alpha.start();
    }

    /**
     * Shows the fog entity's play tip anchored under countdownText; skipped when any tip opened
     * within the last 4200ms.
     */
    private void showFogTip(PKFogEntity entity) {
        if (System.currentTimeMillis() - lastFogTipTime < 4200) {
            return;
        }
        lastFogTipTime = System.currentTimeMillis();
        PkLogBoardWindow boardWindow = new PkLogBoardWindow(getContext());
        TipDisplay.Display.show(countdownText, boardWindow, entity.play_tip);
    }

    @Override
    public void showLoadingView() {
        IKLog.info("", "" + fogShowing);
        progressContainer.setVisibility(View.VISIBLE);
        bloodProgressInfo.setVisibility(View.VISIBLE);
        contributionListSeat.setVisibility(View.VISIBLE);
        collisionLayout.setVisibility(View.VISIBLE);
        vsImage.setVisibility(View.VISIBLE);

        if (!fogShowing) {
            return;
        }
        // Clearing the flag first makes any pending fog entrance step return early.
        fogShowing = false;

        try {
            fogBg.clearAnimation();
            fogLeftCloud.clearAnimation();
            fogRightCloud.clearAnimation();
        } catch (Exception e) {
        }

        // Posted so the reverse animation starts on a later main-thread turn, after the views
        // above are visible again.
        fogHost.post(() -> hideFogAnimation());
    }

    /**
     * Reverse of the fog entrance: the background fades out while the clouds slide apart by half
     * the host width, all three over 300ms with acceleration.
     */
    private void hideFogAnimation() {
        if (fogShowing) {
            // 已经进入迷雾，退出
            return;
        }

        final ObjectAnimator background = ObjectAnimator.ofFloat(fogBg, "alpha", 1, 0);
        background.setDuration(300);
        background.setInterpolator(new AccelerateInterpolator());

        // Same width fallback as the entrance: the screen width when the host has no width, halved
        // for each cloud.
        int width = fogHost.getWidth();
        if (width < 1) {
            width = DensityUtils.getScreenWidth(AppContext.getContext());
        }
        width /= 2;

        final ObjectAnimator left = ObjectAnimator.ofFloat(fogLeftCloud, "translationX", 0, -width);
        left.setDuration(300);
        left.setInterpolator(new AccelerateInterpolator());

        final ObjectAnimator right = ObjectAnimator.ofFloat(fogRightCloud, "translationX", 0, width);
        right.setDuration(300);
        right.setInterpolator(new AccelerateInterpolator());

        background.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If fog came back during the fade, its views are left as they are for the new
                // entrance.
                if (fogShowing) {
                    return;
                }
                if (fogBg == null || fogLeftCloud == null || fogRightCloud == null || fogHost == null) {
                    return;
                }
                // Resource 0 removes the fog backgrounds, and the host stays GONE until the next
                // showFog makes it visible.
                fogBg.setBackgroundResource(0);
                fogLeftCloud.setBackgroundResource(0);
                fogRightCloud.setBackgroundResource(0);

                fogHost.setVisibility(GONE);
            }
        });

        background.start();
        left.start();
        right.start();
    }

    @Override
    public void updateFog(PKFogEntity entity) {
        IKLog.info("", "startKill");
        if (entity == null) {
            return;
        }
        PreferenceStore.BooleanPreference prefsEditor = PreferenceStore.of("pk_three_third_tip" + ServiceLocator.getInstance().getService(LoginService.class).getUid(), true);
        if (prefsEditor.get()) {
            prefsEditor.set(false);
            handler.postDelayed(() -> showKillTip(entity), 3000);
        }
    }

    /**
     * Same 4200ms throttle as the other tips, anchored under countdownText.
     */
    private void showKillTip(PKFogEntity entity) {
        if (System.currentTimeMillis() - lastFogTipTime < 4200) {
            return;
        }
        lastFogTipTime = System.currentTimeMillis();

        PkLogBoardWindow boardWindow = new PkLogBoardWindow(getContext());
        TipDisplay.Display.show(countdownText, boardWindow, entity.play_tip);
    }

    /**
     * Sets the top margin from the dimension resource and hands the same params object to the seat
     * and the tie container, so both share one size and margin.
     */
    private void updateTopMargin() {
        int topMargin = (int) getResources().getDimension(R.dimen.base_ft_room_pk_margin_top);

        ViewGroup.LayoutParams layoutParams = playSeat.getLayoutParams();
        // The margin is written only when the params support margins; otherwise the params are
        // re-applied unchanged.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = topMargin;
        }
        playSeat.setLayoutParams(layoutParams);
        tieContainer.setLayoutParams(layoutParams);
    }

    /**
     * 处理反悔Label点击事件
     *
     * @param view 事件View
     */
    private void onStartRevengeClick(View view) {
        PkAssertions.ensureState(presenter != null);

        int id = view.getId();
        if (id == R.id.tv_roompk_blueStartRevenge) {
            presenter.onRefresh();
        } else if (id == R.id.tv_roompk_redStartRevenge) {
            presenter.onRefresh();
        }
    }

    /**
     * Writes the size into the view's params and gives the very same params object to
     * tieContainer, so the tie container follows the seat's size after every resize.
     */
    private void applyLayoutSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = resolveLayoutParams(height, view);

        params.width = width;
        params.height = height;
        view.setLayoutParams(params);

        tieContainer.setLayoutParams(params);
    }

    /**
     * Checks for a bound progress bar before writing the value.
     */
    private void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void setPresenter(PkPanelContract.PkPanelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPkStart(PKStartEntity startEntity, PKUserInfo red, PKUserInfo blue, double incomeProportion) {
        PkAssertions.ensureState(red != null);
        PkAssertions.ensureState(blue != null);
        PkAssertions.ensureState(contentView != null);

        // Explicit null return after the state assertions, so the method stops when either side is
        // missing.
        if (red == null || blue == null) {
            return;
        }
        this.incomeProportion = incomeProportion;
        // The marker is hidden here and shown again further down, once the progress and position
        // for this start are applied.
        if (progressStart != null) {
            progressStart.setVisibility(INVISIBLE);
        }

        ((TextView) contentView.findViewById(R.id.blue_nick_name)).setText(blue.getNick());
        ((TextView) contentView.findViewById(R.id.red_nick_name)).setText(red.getNick());
        titleContent.setVisibility(VISIBLE);

        // Portraits are resolved at 100x100 through the host resolver before loading into the
        // small image cache.
        String urlBlue = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(blue.getPortrait(), 100, 100);
        String urlRed = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(red.getPortrait(), 100, 100);
        ImageLoader2.loadImage(blueAvatar, urlBlue, ImageRequest.CacheChoice.SMALL);
        ImageLoader2.loadImage(redAvatar, urlRed, ImageRequest.CacheChoice.SMALL);

        // Normal mode: area 7 at stage 2 hides the same five views that fog hides; any other area
        // or stage shows them.
        if (!presenter.isPkActive()) {
            if (startEntity.areaid == 7 && startEntity.stage == 2) {
                progressContainer.setVisibility(View.INVISIBLE);
                bloodProgressInfo.setVisibility(View.INVISIBLE);
                contributionListSeat.setVisibility(View.INVISIBLE);
                collisionLayout.setVisibility(View.INVISIBLE);
                vsImage.setVisibility(View.INVISIBLE);
            } else {
                progressContainer.setVisibility(VISIBLE);
                bloodProgressInfo.setVisibility(View.VISIBLE);
                contributionListSeat.setVisibility(View.VISIBLE);
                collisionLayout.setVisibility(View.VISIBLE);
                vsImage.setVisibility(View.VISIBLE);
            }
            progressStart.setVisibility(VISIBLE);
            // The stored proportion is applied right away, so the bar and marker match the start
            // data before any income update.
            setProgress((int) (incomeProportion * 10000));
            setStartPosition(incomeProportion);
            TextView blueSide = (TextView) contentView.findViewById(R.id.blue_side);
            TextView redSide = (TextView) contentView.findViewById(R.id.red_side);
            // The side marked mine gets the 'mine' texts, and the follow button appears only on
            // the other side, targeting that side's user.
            if (blue.isMineSide()) {
                progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_room_pk_mine_blue));
                blueSide.setText(R.string.mine_pk_side);
                redSide.setText(R.string.change_pk_side);
                blueSideProgress.setText(R.string.mine_pk_side);
                redSideProgress.setText(R.string.change_pk_side);
                PkAttentionView attentionView = (PkAttentionView) redContainer.findViewById(R.id.pav_roompk_redfollowbtn);
                attentionView.setVisibility(View.VISIBLE);
                attentionView.setTargetUser(red);
                blueContainer.findViewById(R.id.pav_roompk_bluefollowbtn).setVisibility(View.GONE);
            } else {
                progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_room_pk_mine_blue));
                blueSide.setText(R.string.change_pk_side);
                redSide.setText(R.string.mine_pk_side);
                blueSideProgress.setText(R.string.change_pk_side);
                redSideProgress.setText(R.string.mine_pk_side);
                PkAttentionView attentionView = (PkAttentionView) blueContainer.findViewById(R.id.pav_roompk_bluefollowbtn);
                attentionView.setVisibility(View.VISIBLE);
                attentionView.setTargetUser(blue);
                redContainer.findViewById(R.id.pav_roompk_redfollowbtn).setVisibility(View.GONE);
            }
            // Incomes are truncated to int before formatting.
            blueIncomeProgress.setText(PKFormatUtils.formatScore((int) blue.getIncome()));
            redIncomeProgress.setText(PKFormatUtils.formatScore((int) red.getIncome()));

            // Area 7 sets ignorestage1, which makes updateCountdown show the big number only in
            // the last nine seconds instead of from 29 down.
            String countdownFormat = "";
            boolean ignorestage1;
            if (startEntity != null && startEntity.areaid == 7) {
                countdownFormat = "";
                ignorestage1 = true;
            } else {
                ignorestage1 = false;
            }
            countdownText.setVisibility(VISIBLE);
            // The text is filled right away with the stored countDownTime, so it shows before the
            // timer's first tick.
            countdownText.setText(String.format(Locale.US, countdownFormat + "", PKFormatUtils.formatDuration(countDownTime)));
            countdownText.setTextColor(-1);
            showCountDown(countdownFormat + "", countDownTime, false, ignorestage1);
        } else {
            // League mode: progress and countdown are hidden, avatar containers get league
            // backgrounds and 30dp margins, and the league nick labels replace the regular ones.
            progressContainer.setVisibility(View.INVISIBLE);
            bloodProgressInfo.setVisibility(View.GONE);
            redAvatarContainer.setBackgroundResource(R.drawable.red_side_league);
            ((ViewGroup.MarginLayoutParams) redAvatarContainer.getLayoutParams()).leftMargin = DensityUtils.dpToPx(getContext(), 30);
            blueAvatarContainer.setBackgroundResource(R.drawable.zz);
            ((ViewGroup.MarginLayoutParams) blueAvatarContainer.getLayoutParams()).rightMargin = DensityUtils.dpToPx(getContext(), 30);
            findViewById(R.id.pk_blue_nick_container).setVisibility(View.GONE);
            findViewById(R.id.pk_red_nick_container).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.blue_nick_name_league)).setText(blue.getNick());
            ((TextView) contentView.findViewById(R.id.blue_nick_name_league)).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.red_nick_name_league)).setText(red.getNick());
            ((TextView) contentView.findViewById(R.id.red_nick_name_league)).setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
            // Each run of this branch adds a new league icon to origin_container, centered and
            // 10dp below the top of the seat.
            ViewGroup container = (ViewGroup) findViewById(R.id.origin_container);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_TOP, R.id.play_seat);
            params.addRule(CENTER_HORIZONTAL);
            params.setMargins(0, (int) AndroidUnit.DP.toPx(10), 0, 0);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.league_icon);
            container.addView(imageView, params);
            // The entrance animations are replayed for the league layout, each choosing its branch
            // by isPkActive.
            updateTitleVisibility();
            updateAvatarsVisibility();
            updateVsVisibility();
        }
    }

    @Override
    public void showCountDown(String status, long countDownTime, boolean showBigCountDown, boolean ignorestage1) {
        IKLog.info("pk startCountDown", "开始倒计时数据：format=" + status + ",time=" + countDownTime + ",penalty=" + showBigCountDown + ",ignorestep1=" + ignorestage1);
        if (countDownTime <= 0) {
            return;
        }
        // Both timers are cancelled first so only this countdown writes the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (coolCountDownTimer != null) {
            coolCountDownTimer.cancel();
            coolCountDownTimer = null;
        }
        // The timer runs countDownTime seconds and hands whole seconds to updateCountdown. The
        // first tick of a 30s timer arrives just under 30000ms and truncates to 29.
        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long time) {
                updateCountdown(status, showBigCountDown, ignorestage1, (int) (time / 1000));
            }

            @Override
            public void onFinish() {
                // onFinish passes 0, which updateCountdown ignores, so the text keeps its last
                // value.
                updateCountdown(status, showBigCountDown, ignorestage1, 0);
            }
        };
        countDownTimer.start();
    }

    /**
     * Per tick: writes the text, manages the big number and plays the tick sound. Zero or less
     * returns at once.
     */
    private void updateCountdown(String status, boolean penalty, boolean ignorestage1, Integer secondsLeft) {
        if (secondsLeft <= 0) {
            return;
        }
        countdownText.setText(String.format(status, PKFormatUtils.formatDuration((long) secondsLeft.intValue())));
        // At 29 and at 9 the big view is removed and then recreated below, giving each phase a
        // fresh view; in penalty mode it is removed on every tick and never added.
        if (penalty || secondsLeft == 9 || secondsLeft == 29) {
            removeBigCountdown();
        }
        if (!penalty) {
            // Without ignorestage1 the big number shows from 29 down to 10, and from 9 to 1 in
            // every non-penalty countdown. With ignorestage1 a tick at 15 only updates the text.
            if (!ignorestage1 && secondsLeft <= 29 && secondsLeft > 9) {
                addBigCountdownView();
                animateCountdownNumber(secondsLeft);
            } else if (secondsLeft <= 9) {
                addBigCountdownView();
                animateCountdownNumber(secondsLeft);
            }
        }
        // Ticks from 9 down to 1 play the short countdown sound, but only outside penalty mode.
        if (!penalty && secondsLeft < 10) {
            if (secondsLeft > 0) {
                countdownSoundPlayer.playCountDownDi();
            } else {
                countdownSoundPlayer.playCountDownDa();
            }
        }
    }

    @Override
    public void showRoundInfo(long countDownTime, String status) {
        IKLog.info("pk startCoolCountDown", "开始冷却倒计时数据：format=" + status + ",coolSec=" + countDownTime);
        if (countDownTime <= 0) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (coolCountDownTimer != null) {
            coolCountDownTimer.cancel();
            coolCountDownTimer = null;
        }
        coolCountDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long time) {
                countdownText.setText(String.format(status, PKFormatUtils.formatDuration((long) (int) (time / 1000))));
            }

            @Override
            public void onFinish() {
                countdownText.setText(String.format(status, PKFormatUtils.formatDuration(0L)));
            }
        };
        coolCountDownTimer.start();
    }

    /**
     * Detaches and forgets the big number, so the next addBigCountdownView builds a new one.
     */
    private void removeBigCountdown() {
        if (bigCountdownView != null && bigCountdownView.getParent() != null) {
            bigCountdownView.clearAnimation();
            ((ViewGroup) bigCountdownView.getParent()).removeView(bigCountdownView);
        }
        bigCountdownView = null;
    }

    /**
     * Creates the big number only if none exists: a 100 by 70 sp box aligned to the seat top with
     * an 80dp top margin and centered in origin_container.
     */
    private void addBigCountdownView() {
        if (bigCountdownView == null) {
            bigCountdownView = new TextView(getContext());
            Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
            bigCountdownView.setTypeface(typeface);
            bigCountdownView.setTextColor(Color.parseColor(""));
            bigCountdownView.setGravity(Gravity.CENTER);
            bigCountdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
            bigCountdownView.setShadowLayer(AndroidUnit.DP.toPx(1.5f), 0, AndroidUnit.DP.toPx(1.5f), Color.parseColor(""));

            ViewGroup container = (ViewGroup) findViewById(R.id.origin_container);
            LayoutParams params = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getContext().getResources().getDisplayMetrics()));
            params.addRule(ALIGN_TOP, R.id.play_seat);
            params.addRule(CENTER_IN_PARENT);
            params.setMargins(0, (int) AndroidUnit.DP.toPx(80), 0, 0);
            container.addView(bigCountdownView, params);
        }
    }

    /**
     * Animates one number: scale 0.8 to 1.5 over the first 300ms, back to 0.8 from 350ms to 650ms,
     * and alpha dropped to 0 at 750ms, leaving the view blank until the next tick about 250ms
     * later.
     */
    private void animateCountdownNumber(int time) {
        // Skipped when the big view is missing or not yet shown in a window, so the first tick
        // after creation may not animate.
        if (bigCountdownView == null || !bigCountdownView.isShown()) {
            return;
        }
        // Three color tiers: 3 and below, 4 to 9, and 10 and above, each with its own text and
        // shadow color.
        if (time <= 3) {
            bigCountdownView.setTextColor(Color.parseColor(""));
            bigCountdownView.setShadowLayer(AndroidUnit.DP.toPx(1.5f), 0, AndroidUnit.DP.toPx(1.5f), Color.parseColor(""));
        } else if (time <= 9) {
            bigCountdownView.setTextColor(Color.parseColor(""));
            bigCountdownView.setShadowLayer(AndroidUnit.DP.toPx(1.5f), 0, AndroidUnit.DP.toPx(1.5f), Color.parseColor(""));
        } else {
            bigCountdownView.setTextColor(Color.parseColor(""));
            bigCountdownView.setShadowLayer(AndroidUnit.DP.toPx(1.5f), 0, AndroidUnit.DP.toPx(1.5f), Color.parseColor(""));
        }
        bigCountdownView.setText(String.valueOf(time));

        new BaseViewAnimator() {
            @Override
            protected void playEffect(View view) {
                // Alpha is reset to 1 because the previous number ended at 0.
                bigCountdownView.setAlpha(1f);
                getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.5f), ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.5f));
            }
        }.animate(bigCountdownView).setStartDelay(0).setDuration(300).start();

        new BaseViewAnimator() {
            @Override
            protected void playEffect(View view) {
                getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 0.8f), ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 0.8f));
            }
        }.animate(bigCountdownView).setStartDelay(350).setDuration(300).start();

        new BaseViewAnimator() {
            @Override
            protected void playEffect(View view) {
                getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
            }
        }.animate(bigCountdownView).setStartDelay(750).setDuration(0).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPkCleared();
    }

    @Override
    public void showIncome(PKIncomeEntity entity, PKUserInfo red, PKUserInfo blue, double incomeProportion) {
        IKLog.info("", "rewardChange entity=" + entity + ",incomeProportion=" + incomeProportion);
        this.incomeProportion = incomeProportion;

        // Progress and marker move before the user checks, so a new proportion applies even when a
        // user is missing.
        setProgress((int) (incomeProportion * 10000));
        setStartPosition(incomeProportion);

        if (blue == null || red == null) {
            return;
        }
        // Stage is -1 without a manager; floating increments show only outside stage 2 and only
        // for a positive increment.
        int stage = roomPkManager == null ? -1 : roomPkManager.getCode();
        IKLog.info("", "rewardChange stage=" + stage);

        if (stage != 2) {
            if (red.getIncomeAdd() > 0) {
                showBlueIncomeAdd(red.getIncomeAdd());
            }
            if (blue.getIncomeAdd() > 0) {
                showRedIncomeAdd(blue.getIncomeAdd());
            }
        }
        blueIncomeProgress.setText(PKFormatUtils.formatScore((int) red.getIncome()));
        redIncomeProgress.setText(PKFormatUtils.formatScore((int) blue.getIncome()));

        // A null entity skips kill and wave handling; the score texts above are already updated.
        if (entity == null) {
            return;
        }

        IKLog.info("", "rewardChange kill info" + ",kuid=" + entity.kill_lead_uid + ",ktime=  " + entity.kill_time);
        int finalStage = stage;
        // Kill and wave work is posted to the main handler with the stage captured now.
        handler.post(() -> {
            handleKillReward(finalStage, entity, red);
        });

    }

    private void handleKillReward(int stage, PKIncomeEntity entity, PKUserInfo red) {

        if (3 == stage && entity.kill_lead_uid > 0) {
            // isJustKill is true when the kill lead is the red-side user passed in.
            boolean isJustKill = red.getUid() == entity.kill_lead_uid;
            if (spikeProgressView != null) {
                // The round limit is -1 when there is no manager.
                int maxStage = roomPkManager == null ? -1 : roomPkManager.getRoundLimit();
                spikeProgressView.setVisibility(VISIBLE);
                spikeProgressView.startCountdown(entity.kill_time, entity.kill_lead_uid, red.isMineSide(), isJustKill, maxStage);
            }
        } else {
            if (spikeProgressView != null) {
                spikeProgressView.reset();
                spikeProgressView.setVisibility(GONE);
            }
        }

        handleWaveEntity(entity);
    }

    /**
     * Maps the proportion to the marker's translationX. With trackWidth 1000, edgeInset 18, marker
     * 60 and leftEdgeMargin 12: 0.5 gives 500-30=470, set as 469; 0.99 gives 990, inside the right
     * zone, so 1000-(18+30)=952; 0.01 gives 10, inside the left zone, so -12.
     */
    private void setStartPosition(double proportion) {
        PKDebugLog.updateProgress(proportion, progressStartWidth, trackWidth);
        double translationX = trackWidth * proportion;
        if (translationX >= trackWidth - edgeInset) { // 当头像滑动到不能滑动的位置
            translationX = trackWidth - (edgeInset + progressStartWidth / 2);
        } else if (translationX <= edgeInset) {
            translationX = -leftEdgeMargin;
        } else {
            translationX -= progressStartWidth / 2;
        }
        PKDebugLog.setAvatar((int) translationX, progressStart);
        if (progressStart.getTranslationX() == translationX) {
            return;
        }
        // A marker hidden by showPkStart becomes visible again once a new position is applied.
        if (progressStart.getVisibility() != VISIBLE) {
            progressStart.setVisibility(VISIBLE);
        }
        // The applied translation is one pixel left of the computed value.
        progressStart.setTranslationX((float) (translationX - 1.0d));
    }

    @Override
    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    @Override
    public void showResultCountDown(final PKResultCDEntity entity) {
        IKLog.info("", "penaltyStart entity=" + entity);
        PkAssertions.ensureState(entity != null);
        PkAssertions.ensureState(countdownText != null);
        // Any penalty SVGA from before is stopped and detached first.
        removePenaltySvga();
        String format = entity.message + "";
        try {
            long countdown = Long.parseLong(entity.countdown);
            countdownText.setText(String.format(format, countdown));
            countdownText.setTextColor(Color.parseColor(""));
            // penalty set to true keeps the big number away and mutes the tick sounds for this
            // countdown.
            showCountDown(format, countdown, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the penalty SVGA and detaches it from its parent when both exist.
     */
    private void removePenaltySvga() {
        if (penaltySvga != null) {
            penaltySvga.stopAnimation();
            ViewParent parent = penaltySvga.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(penaltySvga);
            }
        }
    }

    @Override
    public void showResult(final PKResultEntity entity) {
        if (pendingResult) {
            handler.postDelayed(() -> showResultDelayed(entity), 1500);
        } else {
            showResult2(entity);
        }
    }

    private void showResultDelayed(PKResultEntity entity) {
        showResult2(entity);
    }

    /**
     * Fades out both avatar containers and the VS image, then marks the winner.
     */
    private void showResult2(final PKResultEntity entity) {
        PkViewAnimations.fadeOutDefault(redAvatarContainer);
        PkViewAnimations.fadeOutDefault(blueAvatarContainer);
        PkViewAnimations.fadeOutDefault(vsImage);
        showWinnerIcon(entity);
    }

    private void showWinnerIcon(final PKResultEntity entity) {
        // The winner uid is matched to the guest first (blue side, code 2) and then to the host
        // (red side, code 1). Winner 0 returns early, and a uid matching neither side shows
        // nothing.
        PKUserInfo redModel = presenter.getHostUser();
        PKUserInfo blueModel = presenter.getGuestUser();
        if (presenter == null || entity == null || entity.winner == 0) {
            return;
        }
        int winner = entity.winner;
        ImageView win = null;//赢的一方
        int whichWinner = 0;
        if (blueModel != null && blueModel.getUid() == winner) {
            win = mvpBlue;
            whichWinner = 2;
        } else if (redModel != null && redModel.getUid() == winner) {
            win = mvpRed;
            whichWinner = 1;
        }
        if (win != null) {
            final int side = whichWinner;
            // The losing side is greyed only after the MVP icon pulse finishes.
            PkViewAnimations.pulseScaleFadeIn(win, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playWinnerEffect(side);
                }
            });

        }
    }

    /**
     * Code 1 (red won) shows the group-out mark and greys portraits, pendants and rank numbers on
     * the blue side; code 2 does the same on the red side.
     */
    public void playWinnerEffect(int win) {
        if (win == 1) {
            PkViewAnimations.fadeIn(groupOutBlue, 300, 300);
            PkViewAnimations.grayscaleFade(bluePortraits, bluePendants, blueRankNumbers);
        } else if (win == 2) {
            PkViewAnimations.fadeIn(groupOutRed, 300, 300);
            PkViewAnimations.grayscaleFade(redPortraits, redPendants, redRankNumbers);
        }
    }

    @Override
    public void showPkMessage(String message) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.blue_avatar) {
            // The blue avatar tap is debounced with the fast-click check before the guest card
            // opens.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            if (presenter.getGuestUser() != null) {
                PkDialogs.showGuestCard(presenter.getGuestUser(), subscriptions);
            }
        } else if (v.getId() == R.id.red_avatar) {
            if (presenter.getHostUser() != null) {
                PkDialogs.showHostCard(presenter.getHostUser(), subscriptions);
            }
        } else if (v.getId() == R.id.pk_red_head_contain) {
            // When not muted, the ranking list opens only for the room creator tapping their own
            // side; when muted it opens for anyone.
            if (!presenter.isMuted()) {
                UserModel creator = RoomManager.ins().creator;
                if (creator == null || creator.id != presenter.getHostUser().getUid()) {
                    return;
                }
            }
            // false is passed for the red side here and true for the blue side below, before the
            // dialog opens.
            presenter.onMuteChanged(false);
            // The dialog receives the side's uid, whether the viewer is in the PK, and whether
            // that side is marked mine.
            RankingListDialog rankingListDialog = new RankingListDialog(getContext(), presenter.getHostUser().getUid(), presenter.getDataSource().isInPk(), presenter.getHostUser().isMineSide());
            rankingListDialog.show();
        } else if (v.getId() == R.id.pk_blue_head_contain) {
            if (!presenter.isMuted()) {
                UserModel creator = RoomManager.ins().creator;
                if (creator == null || creator.id != presenter.getGuestUser().getUid()) {
                    return;
                }
            }
            presenter.onMuteChanged(true);
            RankingListDialog rankingListDialog = new RankingListDialog(getContext(), presenter.getGuestUser().getUid(), presenter.getDataSource().isInPk(), presenter.getGuestUser().isMineSide());
            rankingListDialog.show();
        } else if (v.getId() == R.id.pk_anger_iv_red || v.getId() == R.id.pk_anger_iv_blue) {//红色  蓝色怨念值
            EventBus.getDefault().post(new PkStartHolder(startEntity));
        }
    }

    @Override
    public void onPkEnded() {
        pendingResult = true;
        updateTitleVisibility();
        updateAvatarsVisibility();
        updateVsVisibility();
    }

    @Override
    public void showFirstBlood(PKFirstBloodEntity entity) {
        PKDebugLog.logDebug("onFirstBlood" + entity.toString());
        PkPanelContract.PkPanelPresenter presenter = this.presenter;
        if (null != presenter) {
            String firstBloodRes = presenter.formatFirstBlood(entity);
            playFirstBlood(firstBloodRes, entity);
        }
    }

    @Override
    public void showStreak(PKStreakEntity entity) {
        if (winnerFlag == null || entity == null) {
            return;
        }

        ImageLoader2.loadImage(entity.streak_pic, winnerFlag, R.drawable.icon_roompk_pkvictory, 90, 90);
    }

    @Override
    public void showGiftResult(PkGiftContainer container, PKResultEntity entity, PKResultCDEntity pkResultCD, PKStreakEntity streak, PKSubRankingMedalEntity medal, rx.functions.Action0 doOnComplete) {
        PkAssertions.ensureState(container != null);
        PkAssertions.ensureState(medal != null);
        if (container == null || medal == null) {
            return;
        }
        // The container is initialized and bound to the medal before any animation, since both
        // callbacks below act on it.
        container.initView();
        container.bindEntity(medal);
        container.playMedalAnimation(medal, new PkGiftPlayer.PlaybackListener() {
            @Override
            public void onEnd() {
                if (container.isLiveEnd()) {
                    return;
                }
                playGiftSequence(container, medal);
            }

            @Override
            public void onResult(boolean result) {
                container.setBalanceVisible(View.GONE);
                container.postPkEndEvent(true);
                if (doOnComplete != null) {
                    doOnComplete.call();
                }
            }
        });
    }

    /**
     * A rank_upgrade_res_id of 0 means no rank animation: medal, dialog and end event follow at
     * once. Otherwise the rank animation's result shows the medal and its end shows the dialog and
     * stops the gift SVGA.
     */
    private void playGiftSequence(PkGiftContainer container, PKSubRankingMedalEntity medal) {
        if (medal.getRank_upgrade_res_id() == 0) {
            showGiftMedal(container, medal);
            hideGiftContainer(container);
            container.postPkEndEvent(false);
            return;
        }
        container.playRankAnimation(medal.getRank_upgrade_res_id(), new PkGiftPlayer.PlaybackListener() {
            @Override
            public void onResult(boolean r) {
                // All SVGAs are cleared before the medal is shown, so the rank animation does not
                // stay on screen under it.
                container.clearAllSvga();
                showGiftMedal(container, medal);
            }

            @Override
            public void onEnd() {
                hideGiftContainer(container);
                container.postPkEndEvent(false);
                container.stopGiftSvga();
            }
        });
    }

    /**
     * Pauses the star and rank SVGAs and shows the balance; the progress follows 800ms later.
     */
    private void showGiftMedal(PkGiftContainer container, PKSubRankingMedalEntity medal) {
        container.pauseStarAndRankSvga();
        container.setBalanceVisible(View.VISIBLE);
        scheduleGiftMedal(container, medal);
    }

    private void scheduleGiftMedal(PkGiftContainer container, PKSubRankingMedalEntity medal) {
        // The delay goes through the view's handler, so onPkCleared drops it when the panel is
        // cleared first.
        handler.postDelayed(() -> showGiftMedalNow(container, medal), 800);
    }

    private static void showGiftMedalNow(PkGiftContainer container, PKSubRankingMedalEntity medal) {
        container.setProgressVisible(View.VISIBLE);
        container.triggerProgressUpdate(medal);
    }

    /**
     * Opens the container dialog, but only while the hosting Activity is not finishing; the
     * context is cast to Activity for that check.
     */
    private void hideGiftContainer(PkGiftContainer container) {
        if (getContext() == null) {
            return;
        }
        Activity act = (Activity) getContext();
        if (act != null && !act.isFinishing()) {
            container.showDialog();
        }
    }

    @Override
    public void showBetInvite(PKBetInviteEntity entity) {
        PkDialogs.showBetInvite(prizePoolDialog, getContext(), entity, view -> onBetAgree(entity, view), view -> onBetReject(entity, view));
    }

    private void onBetAgree(PKBetInviteEntity entity, View view) {
        PkPanelContract.PkPanelPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onPkNotice(entity.ratio, "agree");
        }
        PrizePoolDialog dialog = this.prizePoolDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onBetReject(PKBetInviteEntity entity, View view) {
        PkPanelContract.PkPanelPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onPkNotice(entity.ratio, "reject");
        }
        PrizePoolDialog dialog = this.prizePoolDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void showPkPanel(BaseRoomPkManager manager, PKStartEntity entity) {
        this.startEntity = entity;
        if (entity != null && entity.resource != null) {
            PKResourceManager.getInstance().loadResource(entity.resource);
        }

        final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // 当前用户是否为PK双方主播之一
        final boolean pkPlayer = userId != 0 && entity != null
                && (entity.home != null && entity.home.getUid() == userId || entity.away != null && entity.away.getUid() == userId);
        handler.post(() -> {
            updateStartView(pkPlayer, entity, userId);
        });

    }

    /**
     * Anger icons show only for viewers who are not players, with barrage enabled. The icon sits
     * on the red side when home is marked mine, otherwise on the blue side.
     */
    private void updateStartView(boolean pkPlayer, PKStartEntity entity, int userId) {
        if (pkPlayer || entity == null || entity.pk_barrage == null || !entity.pk_barrage.enable) {
            angerRed.setVisibility(GONE);
            angerBlue.setVisibility(GONE);
        } else {
            if (entity.home != null && entity.home.isMineSide()) {
                angerRed.setVisibility(VISIBLE);
                angerBlue.setVisibility(GONE);
            } else {
                angerBlue.setVisibility(VISIBLE);
                angerRed.setVisibility(GONE);
            }
        }

        // Area 7 shows both star scoreboards and schedules the play tip once per user, 7000ms
        // later; other areas hide the scoreboards.
        if (entity != null && entity.areaid == 7) {
            blueStarScoreboard.setVisibility(VISIBLE);
            redStarScoreboard.setVisibility(VISIBLE);
            PreferenceStore.BooleanPreference prefsEditor = PreferenceStore.of("pk_three_first_tip" + userId, true);
            if (prefsEditor.get()) {
                prefsEditor.set(false);
                handler.postDelayed(() -> showPlayTipLog(entity), 7000);
            }
        } else {
            blueStarScoreboard.setVisibility(GONE);
            redStarScoreboard.setVisibility(GONE);
        }

    }

    /**
     * Shares the 4200ms tip throttle with the countdown click and the fog and kill tips.
     */
    private void showPlayTipLog(PKStartEntity entity) {
        if (System.currentTimeMillis() - lastFogTipTime < 4200) {
            return;
        }
        lastFogTipTime = System.currentTimeMillis();

        PkLogBoardWindow boardWindow = new PkLogBoardWindow(getContext());
        TipDisplay.Display.show(countdownText, boardWindow, entity.play_tip);
    }

    /**
     * 一血
     */
    public void playFirstBlood(String resource, PKFirstBloodEntity entity) {
        PKDebugLog.logDebug("firstblood: " + entity.toString());
        if (TextUtils.isEmpty(resource)) {
            PKDebugLog.logDebug("firstblood: no resource");
            return;
        }

        String portrait = entity.portrait;
        int stranger = entity.stranger;
        final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The stranger mask is lifted when the current user is the first-blood user or the anchor.
        if (entity.id == userId) {
            stranger = 0;
        }
        if (entity.liver_id == userId) {
            stranger = 0;
        }

        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);

        SVGAImageView svga = new SVGAImageView(getContext());
        // One loop only; onFinished then removes the view from the container.
        svga.setLoops(1);
        svga.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                try {
                    container.removeView(svga);

                } catch (Exception e) {
                }
            }
        });

        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // Masked users get the secret icon, decoded with 2dp padding. Others get their portrait
        // URL if it is non-empty; with an empty one the avatar slot is left as the SVGA file has
        // it.
        if (stranger == 1) {
            int padding = (int) AndroidUnit.DP.toPx(2);
            Rect rect = new Rect(padding, padding, padding, padding);
            Bitmap bitmap = decodeBitmapResource(getResources(), R.drawable.head_secret_icon, null, rect);
            dynamicEntity.setDynamicImage(bitmap, "avatar");
        } else if (!TextUtils.isEmpty(portrait)) {
            dynamicEntity.setDynamicImage(portrait, "avatar");
        }

        // The resource subscription is kept in subscriptions, so onPkCleared cancels a download
        // still in flight.
        subscriptions.add(PKResourceManager.getInstance().getResourceFile(resource).subscribe((File value) -> {
            try {
                FileInputStream is = new FileInputStream(value);
                SVGAParser parser = new SVGAParser(getContext());
                String filename = value.getName();
                PKDebugLog.logDebug("firstblood file name: " + filename);
                parser.decodeFromInputStream(is, filename, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Placed at 360 by 175 dp, centered horizontally, 45dp below the container
                        // top; the sound plays together with the start.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((int) AndroidUnit.DP.toPx(360)), ((int) AndroidUnit.DP.toPx(175)));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = (int) AndroidUnit.DP.toPx(45);
                        container.addView(svga, params);

                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);

                        svga.setImageDrawable(drawable);
                        svga.startAnimation();

                        countdownSoundPlayer.playFirstBlood();

                        PKDebugLog.logDebug("firstblood svga parse complete");
                    }

                    @Override
                    public void onError() {
                        container.removeView(svga);
                        PKDebugLog.logDebug("firstblood svga parse error");
                    }
                }, true);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }, (Throwable error) -> {
            container.removeView(svga);
        }));
    }

    /**
     * Plays the MVP SVGA with avatar and nick; the resource name comes from the presenter's
     * getStatusText.
     */
    void showMvp(PKRankingListModel.PKModel modelTemp) {
        PKDebugLog.logDebug("MVP: stranger" + modelTemp.stranger);
        final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The stranger flag is cleared on the model itself when the current user is that model or
        // the presenter's top user.
        if (modelTemp.id == userId) {
            modelTemp.stranger = 0;
        }
        PKUserInfo topModel = this.presenter.getTopUser();
        if (topModel != null && topModel.getUid() == userId) {
            modelTemp.stranger = 0;
        }

        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);

        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // Masked users get the secret icon, decoded without padding; others get the portrait URL
        // as given.
        if (modelTemp.stranger == 1) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_secret_icon);
            dynamicEntity.setDynamicImage(bitmap, "avatar_mvp");
        } else {
            dynamicEntity.setDynamicImage(modelTemp.portrait, "avatar_mvp");
        }
        TextPaint textPaint = new TextPaint();
        // Text is drawn at 5.5dp with a one-pixel shadow.
        textPaint.setTextSize(AndroidUnit.DP.toPx(5.5f));
        textPaint.setShadowLayer(1, 1, 1, Color.parseColor(""));
        textPaint.setARGB(128, 255, 231, 15);
        if (modelTemp.stranger == 1) {
            // Masked users get an empty nick text.
            dynamicEntity.setDynamicText("", textPaint, "content");
        } else {
            String content = modelTemp.nick;
            if (!TextUtils.isEmpty(content)) {
                float max = AndroidUnit.DP.toPx(60);
                int endIndex = content.length() - 1;
                String point = new String(new char[]{'\u2026'});
                float length = textPaint.measureText(point);
                boolean withellipsis = textPaint.measureText(content) > max;
                // 昵称过长时截断并追加省略号
                if (withellipsis) {
                    // Drops one character per pass until text plus ellipsis fits 60dp; endIndex
                    // trails the length by one, and two more characters are cut before the
                    // ellipsis. If the loop stops at 7 characters, endIndex is 6 and the result is
                    // the first 5 characters plus the ellipsis.
                    while (textPaint.measureText(content) + length > max) {
                        content = content.substring(0, endIndex);
                        endIndex--;
                    }
                }

                dynamicEntity.setDynamicText(withellipsis ? content.substring(0, endIndex - 1).concat(point) : content, textPaint, "content");
            }
        }
        SVGAImageView svga = new SVGAImageView(getContext());
        svga.setLoops(1);
        svga.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                container.removeView(svga);
            }
        });
        String url = this.presenter.getStatusText();

        // Same parse-then-add flow as first blood, placed at 360 by 400 dp and 35dp from the top,
        // without a sound.
        PKResourceManager.getInstance().getResourceFile(url).subscribe((File value) -> {
            try {
                FileInputStream is = new FileInputStream(value);
                SVGAParser parser = new SVGAParser(getContext());
                String filename = value.getName();
                PKDebugLog.logDebug("mvp file name: " + filename);
                parser.decodeFromInputStream(is, filename, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((int) AndroidUnit.DP.toPx(360)), ((int) AndroidUnit.DP.toPx(400)));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = (int) AndroidUnit.DP.toPx(35);
                        container.addView(svga, params);

                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);

                        svga.setImageDrawable(drawable);
                        svga.startAnimation();

                        PKDebugLog.logDebug("mvp svga parse complete");
                    }

                    @Override
                    public void onError() {
                        container.removeView(svga);
                        PKDebugLog.logDebug("");
                    }
                }, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                PKDebugLog.logDebug("mvp file not found");
            }
        }, (Throwable error) -> {
            container.removeView(svga);
        });
    }

    /**
     * An inactive PK slides the VS image in from the left; an active one hides it.
     */
    private void updateVsVisibility() {
        if (!presenter.isPkActive()) {
            PkViewAnimations.slideInFromLeft(vsImage);
        } else {
            vsImage.setVisibility(GONE);
        }
    }

    /**
     * An inactive PK slides the blue avatar and title in from the left; an active one plays the
     * in-and-out slide on both.
     */
    private void updateTitleVisibility() {
        if (!presenter.isPkActive()) {
            PkViewAnimations.slideInFromLeft(blueAvatarContainer);
            PkViewAnimations.slideInFromLeft(findViewById(R.id.rl_roompk_titleBlue));
        } else {
            PkViewAnimations.playSlideInOut(blueAvatarContainer);
            PkViewAnimations.playSlideInOut(findViewById(R.id.rl_roompk_titleBlue));
        }
    }

    /**
     * Inactive PK: head containers start transparent, red avatar and title slide in from
     * lastWidth, and when the avatar arrives the title fades out, the heads fade in and
     * pendingResult is cleared.
     */
    private void updateAvatarsVisibility() {
        if (!presenter.isPkActive()) {
            blueHeadContain.setAlpha(0f);
            redHeadContain.setAlpha(0f);
            PkViewAnimations.slideInFromValue(redAvatarContainer, lastWidth, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    PkViewAnimations.fadeOutDelayed(titleContent);
                    PkViewAnimations.fadeInPair(blueHeadContain, redHeadContain);
                    pendingResult = false;
                }
            });
            PkViewAnimations.slideInFromValue(findViewById(R.id.rl_roompk_titleRed), lastWidth, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        } else {
            // Active PK: a delayed slide-in; at its end the head container on the side marked mine
            // is shown, but only if the presenter by then reports the PK inactive.
            PkViewAnimations.slideInDelayed(redAvatarContainer, lastWidth, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (presenter.getHostUser() != null && !presenter.isPkActive()) {
                        if (presenter.getHostUser().isMineSide()) {
                            redHeadContain.setVisibility(VISIBLE);
                        } else {
                            blueHeadContain.setVisibility(VISIBLE);
                        }

                    }
                }
            });
            PkViewAnimations.slideInDelayed(findViewById(R.id.rl_roompk_titleRed), lastWidth, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }

    /**
     * Inflates a floating increment bubble in the blue container and moves it along a curve from
     * 20dp in and 40dp above three fifths of the height to 30dp in and 110dp above. With height
     * 300px at 3x density that is (60, 60) to (90, -150).
     */
    private void showBlueIncomeAdd(long incomeAdd) {
        PKDebugLog.setCountdown(incomeAdd);
        FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.blue_income_add_layout, blueContainer, false);
        TextView income_add = (TextView) view.findViewById(R.id.income_add);
        income_add.setText(String.format("", incomeAdd));
        blueContainer.addView(view);
        PKDebugLog.attachLayout(blueContainer);
        PointF start = new PointF(DensityUtils.dpToPx(getContext(), 20), blueContainer.getMeasuredHeight() * 3 / 5 - DensityUtils.dpToPx(getContext(), 40));
        PointF end = new PointF(DensityUtils.dpToPx(getContext(), 30), blueContainer.getMeasuredHeight() * 3 / 5 - DensityUtils.dpToPx(getContext(), 110));
        animateIncomeAdd(income_add, blueContainer, view, start, end);
    }

    /**
     * Mirror of the blue bubble, measured from the right edge: it starts 70dp and ends 80dp in
     * from the container's measured width, at the same heights.
     */
    private void showRedIncomeAdd(long incomeAdd) {
        PKDebugLog.setPkId(incomeAdd);
        FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.red_income_add_layout, redContainer, false);
        TextView income_add = (TextView) view.findViewById(R.id.income_add);
        income_add.setText(String.format(Locale.US, "", incomeAdd));
        redContainer.addView(view);
        PointF start = new PointF(redContainer.getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 70), redContainer.getMeasuredHeight() * 3 / 5 - DensityUtils.dpToPx(getContext(), 40));
        PointF end = new PointF(redContainer.getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 80), redContainer.getMeasuredHeight() * 3 / 5 - DensityUtils.dpToPx(getContext(), 110));
        animateIncomeAdd(income_add, redContainer, view, start, end);
    }

    /**
     * The bubble removes itself at the end of the curve, so repeated increments do not pile up in
     * the container.
     */
    private void animateIncomeAdd(TextView income_add, final FrameLayout container, final View self, PointF start, PointF end) {
        PkViewAnimations.animateAlongCurve(income_add, start, end, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (container != null) {
                    container.removeView(self);
                }
            }
        });
    }

    @Override
    public void showRanking(PKRankingListModel rankingInfo) {
        PkAssertions.ensureState(rankingInfo != null);
        redHeadContain.setVisibility(VISIBLE);
        popularityRed.setVisibility(VISIBLE);
        if (rankingInfo != null) {
            // runSafely discards any exception, so a missing popularity leaves the old text
            // instead of stopping the slot fill.
            runSafely(() -> updateRedPopularity(rankingInfo));
            fillRankingList(redPortraitContainers, redPortraits, redPendants, rankingInfo.rank_list);
        }
    }

    private void updateRedPopularity(PKRankingListModel rankingInfo) {
        popularityRed.setText(rankingInfo.popularity.getOur_side());
    }

    @Override
    public void updateRanking(PKRankingListModel rankingInfo) {
        PkAssertions.ensureState(rankingInfo != null);
        blueHeadContain.setVisibility(VISIBLE);
        popularityBlue.setVisibility(VISIBLE);
        if (rankingInfo != null) {
            runSafely(() -> updateBluePopularity(rankingInfo));
            fillRankingList(bluePortraitContainers, bluePortraits, bluePendants, rankingInfo.rank_list);
        }
    }

    private void updateBluePopularity(PKRankingListModel rankingInfo) {
        popularityBlue.setText(rankingInfo.popularity.getOur_side());
    }

    /**
     * Runs the task and drops any exception it throws.
     */
    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
        }
    }

    /**
     * Fills portrait slots in list order. The list must hold at most three entries, since index i
     * addresses the three-slot arrays, and slots past its end keep their previous images.
     */
    private void fillRankingList(FrameLayout[] portraitContainers, SimpleDraweeView[] sdPortraits, ImageView[] pendants, ArrayList<PKRankingListModel.PKModel> rankList) {
        PkAssertions.ensureState(portraitContainers != null);
        PkAssertions.ensureState(sdPortraits != null);
        PkAssertions.ensureState(rankList != null);
        // Containers are made visible before the null checks, so they show even when the fill
        // returns early.
        for (FrameLayout fl : portraitContainers) {
            fl.setVisibility(VISIBLE);
        }
        if (sdPortraits == null || rankList == null) {
            return;
        }
        boolean isYourSide = this.presenter.getDataSource().isInPk();

        for (int i = 0; i < rankList.size(); i++) {
            int index = i;
            PKRankingListModel.PKModel rankItem = rankList.get(i);
            if (rankItem.stranger == 1) {
                final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // A masked entry shows the secret icon unless it is the current user, or the
                // viewer is in the PK and is the anchor of this side.
                if (rankItem.id != userId && (!isYourSide || !isSelfInLayouts(portraitContainers))) {
                    ImageLoader2.loadImage((String) null, sdPortraits[i], R.drawable.head_secret_icon, 32, 32);
                } else {
                    String portrait = rankItem.portrait;
                    ImageLoader2.loadImage(portrait, sdPortraits[i], R.drawable.default_head, 32, 32);
                }
            } else {
                String portrait = rankItem.portrait;
                ImageLoader2.loadImage(portrait, sdPortraits[i], R.drawable.default_head, 32, 32);
            }
            PKRankingListModel.IconInfo iconInfo = rankItem.icon_info;
            if (iconInfo != null) {
                // Icon id 0 clears the pendant; any other id is loaded asynchronously and applied
                // to the captured slot only when the bitmap is valid.
                if (iconInfo.icon_id == 0) {
                    pendants[i].setImageBitmap(null);
                } else {
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(iconInfo.icon_id, ((resType, bitmap, object) -> {
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            pendants[index].setImageBitmap(bitmap);
                        }
                    }), null, new String[0]);
                }
            }
            // The first slot's entry is reported to the presenter: red first as the model, blue
            // first as the opponent, which onPkFinished reads back.
            if (sdPortraits[i] == redPortraitFirst) {
                this.presenter.onModelReceived(rankList.get(i));
            }
            if (sdPortraits[i] == bluePortraitFirst) {
                this.presenter.onOpponentReceived(rankList.get(i));
            }
        }
    }

    /**
     * Decides by array identity which side the containers belong to, then checks whether that
     * side's anchor is the logged-in user; any other array gives false.
     */
    private boolean isSelfInLayouts(FrameLayout[] portraitContainers) {
        PKUserInfo redModel = this.presenter.getHostUser();
        PKUserInfo blueModel = this.presenter.getGuestUser();
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        if (portraitContainers == this.redPortraitContainers) {
            if (redModel == null) {
                return false;
            }
            return redModel.getUid() == loginService.getUid();
        } else if (portraitContainers == this.bluePortraitContainers) {
            return blueModel != null && blueModel.getUid() == loginService.getUid();
        } else {
            return false;
        }
    }

    @Override
    public void onPkFinished() {
        PKDebugLog.logDebug("");
        PKUserInfo topModel = this.presenter.getTopUser();
        if (topModel == null) {
            return;
        }
        PKRankingListModel.PKModel redModel = this.presenter.getPkModel();
        PKRankingListModel.PKModel blueModel = this.presenter.getOpponentModel();

        PKUserInfo guestUser = this.presenter.getGuestUser();
        PKUserInfo hostUser = this.presenter.getHostUser();
        LiveModel liveInfo = this.presenter.getLiveInfo();
        faceAnimManager = new FaceAnimDialogManager(getContext());
        final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        PKRankingListModel.PKModel mvp = null;
        if (hostUser != null && topModel.getUid() == hostUser.getUid()) {
            mvp = redModel;
            if (redModel != null && redModel.id == userId) {
                IKLog.info("PK:RoomPkDecorView:tryShowMVP:RedMvp--onPkComeOut");
                faceAnimManager.startFaceAnim(liveInfo, guestUser, hostUser);
            }
        }

        if (guestUser != null && topModel.getUid() == guestUser.getUid()) {
            mvp = blueModel;
            if (blueModel != null && blueModel.id == userId) {
                IKLog.info("PK:RoomPkDecorView:tryShowMVP:BlueMvp--onPkComeOut");
                faceAnimManager.startFaceAnim(liveInfo, guestUser, hostUser);
            }
        }

        // With no match on either side no MVP animation plays.
        if (mvp != null) {
            showMvp(mvp);
        }
    }

    @Override
    public void showScore(final int pkflag, final int stagenum, final int penalty) {
        IKLog.info("pk bot showPkStageFlag", "pkflag=" + pkflag + ",stage=" + stagenum + ",victory=" + penalty);
        PkAssertions.ensureState(this.blueFlag != null);
        PkAssertions.ensureState(this.redFlag != null);
        PkAssertions.ensureState(this.adrawImageView != null);
        PkAssertions.ensureState(this.adrawImageView2 != null);

        // 全部初始状态为不可见
        this.blueFlag.setVisibility(View.INVISIBLE);
        this.redFlag.setVisibility(View.INVISIBLE);

        this.adrawImageView.setVisibility(View.INVISIBLE);
        this.adrawImageView2.setVisibility(View.INVISIBLE);

        // winnerFlag stays null on a draw, so showStreak ignores streaks then.
        winnerFlag = null;

        View blue = this.adrawImageView;
        View red = adrawImageView2;

        if (pkflag == PkStatus.STATUS_RUNNING) {
            this.blueFlag.setImageResource(R.drawable.icon_roompk_pkvictory);
            this.redFlag.setImageResource(R.drawable.icon_roompk_pkfail);

            winnerFlag = blueFlag;
            blue = blueFlag;
            red = redFlag;
        } else if (pkflag == PkStatus.STATUS_FINISHED) {
            this.blueFlag.setImageResource(R.drawable.icon_roompk_pkfail);
            this.redFlag.setImageResource(R.drawable.icon_roompk_pkvictory);

            winnerFlag = redFlag;
            blue = blueFlag;
            red = redFlag;
        }

        // A penalty of 1 is passed on as red_victory.
        scheduleScoreboardUpdate(stagenum, pkflag, blue, red, penalty == 1);
    }

    /**
     * Stage -1 or 0 skips the scoreboard; otherwise it updates 200ms later on the Android main
     * thread.
     */
    private void scheduleScoreboardUpdate(final int stageBeforeAnim, int pkflag, View blue, final View red, boolean red_victory) {
        if (stageBeforeAnim == -1 || stageBeforeAnim == 0) {
            return;
        }

        final int finalPkflag = pkflag;
        final View finalBlue = blue;
        final boolean finalRed_victory = red_victory;
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> updateScoreboards(finalBlue, stageBeforeAnim, finalPkflag, finalRed_victory, red), 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Each scoreboard gets its side's view, the stage, whether its side won, red_victory, and
     * whether the view is the second draw image.
     */
    private void updateScoreboards(View blue, int stageBeforeAnim, int pkflag, boolean red_victory, View red) {
        this.blueStarScoreboard.playStageResult(blue, stageBeforeAnim, pkflag == PkStatus.STATUS_RUNNING, red_victory, blue == adrawImageView2);
        this.redStarScoreboard.playStageResult(red, stageBeforeAnim, pkflag == PkStatus.STATUS_FINISHED, red_victory, red == adrawImageView2);
    }

    @Override
    public void showSeatOrder(ArrayList<Integer> home, ArrayList<Integer> away) {
        IKLog.info("pk bot pkinfo updateScoreBoard", "home=" + home + ",away=" + away);
        this.blueStarScoreboard.setScores(home);
        this.redStarScoreboard.setScores(away);
    }

    @Override
    public void showPkStatus(final int pkflag) {
        IKLog.info("", "pkFlag=" + pkflag);
        PkAssertions.ensureState(this.blueFlag != null);
        PkAssertions.ensureState(this.redFlag != null);
        PkAssertions.ensureState(this.adrawImageView != null);
        PkAssertions.ensureState(this.adrawImageView2 != null);
        PkAssertions.ensureState(this.blueFlagBg != null);
        PkAssertions.ensureState(this.redFlagBg != null);
        // 全部初始状态为不可见
        this.blueFlag.setVisibility(View.GONE);
        this.redFlag.setVisibility(View.GONE);

        this.adrawImageView.setVisibility(View.GONE);
        this.adrawImageView2.setVisibility(View.GONE);

        this.blueFlagBg.setVisibility(View.GONE);
        this.redFlagBg.setVisibility(View.GONE);

        winnerFlag = null;

        if (pkflag == PkStatus.STATUS_IDLE) {
            adrawImageView.setVisibility(View.VISIBLE);
            adrawImageView2.setVisibility(View.VISIBLE);
            pulseView(adrawImageView);
            pulseView(adrawImageView2);
        } else if (pkflag == PkStatus.STATUS_RUNNING) {
            blueFlag.setVisibility(View.VISIBLE);
            redFlag.setVisibility(View.VISIBLE);

            this.blueFlag.setImageResource(R.drawable.icon_roompk_pkvictory);
            this.redFlag.setImageResource(R.drawable.icon_roompk_pkfail);

            this.blueFlagBg.setVisibility(View.VISIBLE);

            pulseView(blueFlag);
            pulseView(redFlag);
            startRotateAnimation(blueFlagBg);
            winnerFlag = blueFlag;
        } else if (pkflag == PkStatus.STATUS_FINISHED) {
            blueFlag.setVisibility(View.VISIBLE);
            redFlag.setVisibility(View.VISIBLE);

            this.blueFlag.setImageResource(R.drawable.icon_roompk_pkfail);
            this.redFlag.setImageResource(R.drawable.icon_roompk_pkvictory);
            redFlagBg.setVisibility(View.VISIBLE);

            pulseView(blueFlag);
            pulseView(redFlag);
            startRotateAnimation(redFlagBg);
            winnerFlag = redFlag;
        } else {
            // Unknown states fall back to the draw display and then fail the state assertion.
            adrawImageView.setVisibility(View.VISIBLE);
            adrawImageView2.setVisibility(View.VISIBLE);
            pulseView(adrawImageView);
            pulseView(adrawImageView2);

            PkAssertions.ensureState(false);
        }
    }

    /**
     * Fades in over 200ms while the scale bounces 1.5, 0.9, 1.1, 0.9, 1 over 700ms.
     */
    private void pulseView(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(200);
        alpha.start();

        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.5f, 0.9f, 1.1f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 0.9f, 1.1f, 0.9f, 1f));
        scale.setDuration(700);
        scale.setInterpolator(new AccelerateInterpolator());

        scale.start();
    }

    /**
     * One full turn every 8000ms at constant speed, repeating until cancelled.
     */
    private void startRotateAnimation(View flagBg) {
        if (flagBg == null) {
            return;
        }
        rotationAnimator = ObjectAnimator.ofFloat(flagBg, "rotation", 0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(8000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();
    }

    @Override
    public void hideLoadingView() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    @Override
    public void onPkCleared() {
        removeBigCountdown();
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (blueContainer != null) {
            blueContainer.clearAnimation();
        }

        if (redContainer != null) {
            redContainer.clearAnimation();
        }

        if (blueAvatarContainer != null) {
            blueAvatarContainer.clearAnimation();
        }

        if (redAvatarContainer != null) {
            redAvatarContainer.clearAnimation();
        }

        if (shockWaveBlueSvga != null) {
            shockWaveBlueSvga.clearAnimation();
            shockWaveBlueSvga.setImageDrawable(null);
        }

        if (shockWaveBlueImage != null) {
            shockWaveBlueImage.clearAnimation();
            shockWaveBlueImage.setImageBitmap(null);
        }

        if (shockWaveRedSvga != null) {
            shockWaveRedSvga.clearAnimation();
            shockWaveRedSvga.setImageDrawable(null);
        }

        if (shockWaveRedImage != null) {
            shockWaveRedImage.clearAnimation();
            shockWaveRedImage.setImageBitmap(null);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (contentView != null) {
            // removeOnGlobalLayoutListener exists from JELLY_BEAN; older versions use the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                //noinspection deprecation
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
        if (faceAnimManager != null) {
            faceAnimManager.release();
        }

        if (countdownSoundPlayer != null) {
            countdownSoundPlayer.release();
        }
        // Dropping every handler message cancels scheduled tips, deferred results, gift steps and
        // wave posts.
        handler.removeCallbacksAndMessages(null);

        ObjectAnimator anim = rotationAnimator;
        if (anim != null) {
            anim.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        refreshLayout();
    }

    @Override
    public void showPkNotice(String content, boolean isHost) {
        PkAssertions.ensureState(content != null);
        PkAssertions.ensureState(this.blueStartRevenge != null);
        PkAssertions.ensureState(this.redStartRevenge != null);
        this.blueStartRevenge.setVisibility(View.GONE);
        this.redStartRevenge.setVisibility(View.GONE);
        final boolean visible = !TextUtils.isEmpty(content);
        final int visibility = visible ? View.VISIBLE : View.GONE;
        TextView target = (TextView) (isHost ? this.blueStartRevenge : this.redStartRevenge);
        target.setVisibility(visibility);
        target.setText(content);
    }

    @Override
    public void hidePkPanel() {
        PkAssertions.ensureState(this.blueStartRevenge != null);
        PkAssertions.ensureState(this.redStartRevenge != null);
        this.blueStartRevenge.setVisibility(View.GONE);
        this.redStartRevenge.setVisibility(View.GONE);
    }

    @Override
    public void showBetResponse(PKBetRespEntity entity) {

    }

    @Override
    public void showRevengeConfirm(RevengetConfirm config) {
        PkAssertions.ensureState(this.presenter != null);
        RevengeConfirmDialog dialog = new RevengeConfirmDialog(getContext());
        dialog.showConfirm(config, v -> onRevengeConfirmClick(dialog, v));
    }

    private void onRevengeConfirmClick(RevengeConfirmDialog dialog, View view) {
        if (view.getId() == R.id.btn_roompk_revengeConfirmSure) {
            presenter.onVisibilityChanged(true);
        } else if (view.getId() == R.id.btn_roompk_revengeConfirmCancel) {
            presenter.onVisibilityChanged(false);
        }
        dialog.dismiss();
    }

    /**
     * Per-side wave state: the pending entity is the latest repeat of the playing id, to replay
     * after the run; id -1 means idle; the time stamps the current run so stale end callbacks are
     * ignored.
     */
    private volatile PKIncomeEntity pendingBlueEntity;
    private volatile PKIncomeEntity pendingRedEntity;

    private volatile int blueWaveId = -1;
    private volatile int redWaveId = -1;
    private volatile long blueWaveTime = 0;
    private volatile long redWaveTime = 0;
    /**
     * Decoded wave drawable per side, soft-referenced so memory pressure can drop it and force a
     * re-decode. It is kept per side, not per id, and reused for any later id on that side while
     * it lives.
     */
    private SoftReference<SVGADrawable> blueWaveCache = null;
    private SoftReference<SVGADrawable> redWaveCache = null;

    /**
     * Plays an attack wave on the side named by attack_wave_state, with "home" meaning blue. While
     * a side plays id 3, an entity with id 2 is dropped, another id 3 is stored as pending, and id
     * 4 starts at once.
     */
    private void handleWaveEntity(final PKIncomeEntity entity) {
        if (null == entity) {
            return;
        }

        final String attackWaveState = entity.attack_wave_state;
        int attackWaveId = entity.attack_wave_id;
        final boolean isBlueHold = "home".equals(attackWaveState);

        final Bitmap defaultBitmap = PKResourceManager.getInstance().getWaveBitmap(attackWaveState, attackWaveId);

        if (isBlueHold) {
            if (blueWaveId > -1 && attackWaveId <= blueWaveId) {
                if (attackWaveId == blueWaveId) {
                    pendingBlueEntity = entity;
                }
                return;
            }
            pendingBlueEntity = null;

            // Recording time and id before decoding lets onWaveEnded match the run that finishes.
            final long startTime = System.currentTimeMillis();
            blueWaveTime = startTime;
            blueWaveId = attackWaveId;

            SVGADrawable cache = blueWaveCache == null ? null : blueWaveCache.get();
            if (cache == null) {
                SVGAParser parser = new SVGAParser(getContext());
                String path = PKResourceManager.getInstance().getWavePath(attackWaveState, attackWaveId);

                // A missing file path, an unreadable file or a parse error resets the id to -1, so
                // the next entity can start.
                if (TextUtils.isEmpty(path)) {
                    blueWaveId = -1;
                    return;
                }
                try {
                    FileInputStream is = new FileInputStream(new File(path));
                    parser.decodeFromInputStream(is, "pk_shock_wave_blue", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity value) {
                            final SVGADrawable drawable = new SVGADrawable(value);
                            // The decoded drawable is posted to the handler before any view is
                            // touched.
                            handler.post(() -> applyWave(defaultBitmap, attackWaveState, attackWaveId, drawable, startTime, entity));
                        }

                        private void applyWave(Bitmap defaultBitmap, String entity, int attackWaveId, SVGADrawable drawable, long startTime, PKIncomeEntity handleWaveEntity) {
                            Bitmap bitmap = defaultBitmap;
                            // If the first lookup had no bitmap, it is fetched again now.
                            if (bitmap == null) {
                                bitmap = PKResourceManager.getInstance().getWaveBitmap(entity, attackWaveId);
                            }

                            blueWaveCache = new SoftReference<>(drawable);
                            playWaveAnimation(shockWaveBlueContainer, shockWaveBlueImage, shockWaveBlueHold, shockWaveBlueSvga, bitmap, drawable, true, startTime, handleWaveEntity);
                        }

                        @Override
                        public void onError() {
                            blueWaveId = -1;
                        }
                    }, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    blueWaveId = -1;
                }
            } else {
                playWaveAnimation(shockWaveBlueContainer, shockWaveBlueImage, shockWaveBlueHold, shockWaveBlueSvga, defaultBitmap, cache, true, startTime, entity);
            }

        } else {
            // Red side, same rules as blue with its own id, time, pending entity and cache.
            if (redWaveId > -1 && attackWaveId <= redWaveId) {
                if (attackWaveId == redWaveId) {
                    pendingRedEntity = entity;
                }
                return;
            }
            pendingRedEntity = null;

            final long startTime = System.currentTimeMillis();
            redWaveTime = startTime;
            redWaveId = attackWaveId;

            SVGADrawable cache = redWaveCache == null ? null : redWaveCache.get();
            if (cache == null) {
                SVGAParser parser = new SVGAParser(getContext());
                String path = PKResourceManager.getInstance().getWavePath(attackWaveState, attackWaveId);

                if (TextUtils.isEmpty(path)) {
                    redWaveId = -1;
                    return;
                }

                try {
                    FileInputStream is = new FileInputStream(new File(path));
                    parser.decodeFromInputStream(is, "pk_shock_wave_red", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity value) {
                            final SVGADrawable drawable = new SVGADrawable(value);
                            handler.post(() -> applyWave(drawable, defaultBitmap, attackWaveState, attackWaveId, startTime, entity));
                        }

                        private void applyWave(SVGADrawable drawable, Bitmap defaultBitmap, String entity, int attackWaveId, long startTime, PKIncomeEntity handleWaveEntity) {
                            redWaveCache = new SoftReference<>(drawable);

                            Bitmap bitmap = defaultBitmap;
                            if (bitmap == null) {
                                bitmap = PKResourceManager.getInstance().getWaveBitmap(entity, attackWaveId);
                            }
                            playWaveAnimation(shockWaveRedContainer, shockWaveRedImage, shockWaveRedHold, shockWaveRedSvga, bitmap, drawable, false, startTime, handleWaveEntity);
                        }

                        @Override
                        public void onError() {
                            redWaveId = -1;
                        }
                    }, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    redWaveId = -1;
                }
            } else {
                playWaveAnimation(shockWaveRedContainer, shockWaveRedImage, shockWaveRedHold, shockWaveRedSvga, defaultBitmap, cache, false, startTime, entity);
            }
        }

    }

    /**
     * Sets the bitmap but keeps the image invisible until its slide starts, then posts animateWave
     * so sizing reads the settled layout.
     */
    private void playWaveAnimation(ViewGroup shockWaveContainer, ImageView shockWaveImage, ViewGroup shockWaveHold, SVGAImageView shockWaveSvga, Bitmap bitmap, SVGADrawable cache, boolean left, long waveTime, PKIncomeEntity entity) {
        shockWaveImage.clearAnimation();
        shockWaveSvga.clearAnimation();

        shockWaveImage.setImageBitmap(bitmap);
        shockWaveImage.setVisibility(View.INVISIBLE);

        handler.post(() -> animateWave(left, cache, shockWaveContainer, shockWaveHold, shockWaveImage, bitmap != null, shockWaveSvga, entity, waveTime));
    }

    /**
     * Sizes the wave container to the side's share of the bar and slides the image across it. With
     * screen 1080 and 4dp = 12px, mWidth is 1068; progress 6000 of 10000 gives blue 640 and red
     * 427 px.
     */
    private void animateWave(boolean left, SVGADrawable cache, ViewGroup shockWaveContainer, ViewGroup shockWaveHold, ImageView shockWaveImage, boolean hasBitmap, SVGAImageView shockWaveSvga, PKIncomeEntity entity, long waveTime) {

        final int progressHeight = progressContainer.getHeight();
        int max = progressBar.getMax();
        int progress = progressBar.getProgress();
        // Progress under 1 is treated as 1.
        if (progress < 1) {
            progress = 1;
        }
        float mWidth = (int) (DensityUtils.getScreenWidth(AppContext.getContext()) - AndroidUnit.DP.toPx(4));
        float halfWidth = (progress * 1.0f / max) * mWidth;
        int viewWidthRed = (int) (mWidth - halfWidth);

        int viewWidthBlue = (int) (halfWidth);
        int viewWidth = left ? viewWidthBlue : viewWidthRed;

        // 300px unless the SVGA reports a video size.
        int svgaWidth = 300;
        if (cache.getVideoItem() != null && cache.getVideoItem().getVideoSize() != null) {
            svgaWidth = (int) cache.getVideoItem().getVideoSize().getWidth();
        }

        float minWidth = AndroidUnit.DP.toPx(4);
        // The hold view is at least 4dp wide even when the side's share is smaller.
        int progressWidth = viewWidth < minWidth ? (int) minWidth : viewWidth;

        // 进度宽度超过动画宽度时，容器跟随进度宽度（不超过可用宽度）
        boolean suitable = viewWidth > svgaWidth;
        int viewW = svgaWidth;
        if (suitable) {
            // The cap is mWidth less 4dp, 1056px in the example above.
            float maxViewWidth = (mWidth - minWidth);
            viewW = (int) (viewWidth > maxViewWidth ? maxViewWidth : viewWidth);
        }
        ViewGroup.LayoutParams params = shockWaveContainer.getLayoutParams();
        if (params != null) {
            params.width = viewW;

            int h = shockWaveContainer.getHeight();
            // Centers the container vertically on the progress bar once both heights are laid out
            // above 2px.
            if (progressHeight > 2 && h > 2 && params instanceof MarginLayoutParams) {
                int half = progressHeight / 2 - shockWaveContainer.getHeight() / 2;
                ((MarginLayoutParams) params).topMargin = half;
            }
            shockWaveContainer.setLayoutParams(params);
        }

        if (suitable) {
            progressWidth = viewW;
        }

        params = shockWaveHold.getLayoutParams();
        if (params != null) {
            params.width = progressWidth;
            shockWaveHold.setLayoutParams(params);
        }

        // Blue slides from minus its image width to image width plus viewW; red mirrors from image
        // width to minus that sum.
        int start = shockWaveImage.getWidth();
        int end = shockWaveImage.getWidth() + viewW;
        if (left) {
            start = -start;
        } else {
            end = -end;
        }
        playWaveSlide(shockWaveImage, hasBitmap, shockWaveSvga, cache, 1200, start, end, time -> {
            onWaveEnded(left, entity, time);
        }, waveTime);
    }

    /**
     * Only the run matching the side's latest start time frees the side; a pending entity
     * different from the one just played then starts.
     */
    private void onWaveEnded(boolean left, PKIncomeEntity entity, long waveTime) {
        if (left) {
            if (waveTime == blueWaveTime) {
                blueWaveId = -1;
                if (pendingBlueEntity != null && pendingBlueEntity != entity) {
                    handleWaveEntity(pendingBlueEntity);
                }
            }
        } else {
            if (waveTime == redWaveTime) {
                redWaveId = -1;
                if (pendingRedEntity != null && pendingRedEntity != entity) {
                    handleWaveEntity(pendingRedEntity);
                }
            }
        }
    }

    /**
     * Runs the image slide and the SVGA side by side; a part that cannot run counts as finished at
     * once, so the listener still fires after two ends.
     */
    private void playWaveSlide(ImageView shockWaveImage, boolean hasBitmap, SVGAImageView shockWaveSvga, SVGADrawable cache, long duration, final int start, final int end, final WaveAnimEndListener listener, long waveTime) {
        // 图片位移与SVGA播放两个动画都结束后才通知
        final int[] endCount = {0};

        if (shockWaveImage != null && hasBitmap) {
            shockWaveImage.clearAnimation();
            new ObjectAnimator();
            ObjectAnimator anim = ObjectAnimator.ofFloat(shockWaveImage, "translationX", start, end).setDuration(duration);
            anim.setInterpolator(new LinearInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endCount[0]++;
                    notifyAnimEnd(endCount[0], 2, listener, waveTime);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            shockWaveImage.setVisibility(VISIBLE);
            anim.start();
        } else {
            endCount[0]++;
            notifyAnimEnd(endCount[0], 2, listener, waveTime);
        }

        // The SVGA view takes the video's own pixel size; on its first repeat playback is stopped,
        // so it plays once.
        if (shockWaveSvga != null && cache != null) {
            shockWaveSvga.clearAnimation();
            com.opensource.svgaplayer.utils.SVGARect svgaSize = cache.getVideoItem().getVideoSize();
            ViewGroup.LayoutParams params = shockWaveSvga.getLayoutParams();
            params.width = (int) svgaSize.getWidth();
            params.height = (int) svgaSize.getHeight();
            shockWaveSvga.setLayoutParams(params);
            shockWaveSvga.setImageDrawable(cache);
            shockWaveSvga.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    endCount[0]++;
                    notifyAnimEnd(endCount[0], 2, listener, waveTime);
                }

                @Override
                public void onRepeat() {
                    try {
                        shockWaveSvga.stopAnimation();
                        shockWaveSvga.clearAnimation();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }
            });
            shockWaveSvga.startAnimation();
        } else {
            endCount[0]++;
            notifyAnimEnd(endCount[0], 2, listener, waveTime);
        }
    }

    /**
     * Fires once the count reaches animCount; with two parts only the second end fires.
     */
    private void notifyAnimEnd(int animEndCount, int animCount, WaveAnimEndListener listener, long waveTime) {
        if (animEndCount >= animCount && listener != null) {
            listener.onAnimEnd(waveTime);
        }
    }

    /**
     * Carries the start time of the finished run to onWaveEnded.
     */
    private interface WaveAnimEndListener {
        void onAnimEnd(long time);
    }

    /**
     * Decodes a drawable resource through its TypedValue so density scaling applies; pad goes to
     * decodeResourceStream as its padding argument. Failures are swallowed and give null, except
     * that a caller-provided inBitmap turns a failed decode into IllegalArgumentException.
     */
    public static Bitmap decodeBitmapResource(Resources res, int id, BitmapFactory.Options opts, Rect pad) {
        TypedValue value = new TypedValue();
        Bitmap bitmap = null;
        try (InputStream is = res.openRawResource(id, value)) {
            bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        } catch (Exception ignored) {
        }
        if (bitmap == null && opts != null && opts.inBitmap != null) {
            throw new IllegalArgumentException("Problem decoding into existing bitmap");
        }
        return bitmap;
    }
}
