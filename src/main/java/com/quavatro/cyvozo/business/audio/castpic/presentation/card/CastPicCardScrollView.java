/*
 * Horizontal two-page card where the first page shows the mic-slot users and the second the cast
 * picture. Touch handling works relative to pageOffset, the scroll position of the current base
 * page. Drags past a threshold snap to the neighbouring page, while onScrollChanged scales the two
 * cards' heights against each other. Cast state arrives through the CastPicCallback methods, which
 * setLiveModel hands to CastPicManager, and through onEventMainThread handlers that only run while
 * the owner has called registerEventBus. Toasts, tracking, loading and fail views change depending
 * on whether isCreator holds for the current user.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.card;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicCellHolder;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicCloseEvent;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicIndexHolder;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicPhotoInfo;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicUriEvent;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioLinkUsersView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicCardCancel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicChange;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicSuccess;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicUserCard;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CastPicCardScrollView extends HorizontalScrollView implements View.OnClickListener, CastPicCallback {

    /**
     * Display size in pixels, refreshed by updateLayoutSizes. One page is screenWidth wide, so all
     * page arithmetic divides or multiplies by it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Scroll X of the page treated as the base. getBaseScrollX subtracts it, so a base scroll of 0
     * means resting on that page: 0 for the first page, screenWidth for the second.
     */
    private int pageOffset;

    /**
     * Pixels the base scroll must pass on release before snapToPage moves a whole page; shorter
     * drags snap back.
     */
    private int swipeThreshold = 200;
    /**
     * Page index kept as pageOffset / screenWidth; scrollToCurrentPage uses it to restore position
     * after a configuration change.
     */
    private int currentPage;
    private int pageCount;
    /**
     * False in the no-picture state, so the touch handlers ignore drags and the picture page can't
     * be reached by hand.
     */
    private boolean touchEnabled = true;
    /**
     * True once a cast image is shown and cleared on success, retry and reset. It gates image
     * click events, picks the toast text and is passed to the picker.
     */
    private boolean casting = false;
    /**
     * Index from the last reported failure, handed to retryCastPic when the fail view is tapped.
     */
    private int castFailIndex = 0;
    private LiveModel liveModel;

    private AudioLinkUsersView linkUsersView;
    private RelativeLayout picCardContainer;
    private SimpleDraweeView castPicImage;
    private ImageView arrowToRight;
    private ImageView arrowToLeft;
    private LinearLayout picCardOperContainer;
    private RelativeLayout loadingContainer;
    private RelativeLayout failContainer;
    private TextView castFailView;
    private TextView changeCastButton;
    private TextView cancelCastButton;
    private Context context;
    /**
     * X of the last ACTION_DOWN; ACTION_MOVE measures horizontal travel from it.
     */
    private float touchStartX;
    private int overScrollDistance;
    /**
     * Last URL passed to showCastImage; showing the same URL again skips the loading view.
     */
    private String currentImageUrl;
    /**
     * Flipped on every showCastToast call, so toasts appear only on alternate calls.
     */
    private boolean creatorToastPending = true;
    /**
     * Set on ACTION_DOWN so that ACTION_UP releases the same card that was pressed.
     */
    private boolean atFirstPage = true;

    // on MotionEvent.ACTION_UP, we consider it a click action if no scroll mode
    private boolean swipeTriggered = false;

    /**
     * Both constructors build the content before computing the overscroll limit, because that
     * limit needs the stored context.
     */
    public CastPicCardScrollView(Context context) {
        super(context);
        this.context = context;
        initView(context);
        initOverScrollDistance();
    }

    public CastPicCardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        initOverScrollDistance();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutSizes();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentPage();
            }
        }, 200);
    }

    private void scrollToCurrentPage() {
        scrollTo(currentPage * screenWidth, 0);
    }

    /**
     * Reads the display metrics and resizes the cards, button bar, loading and fail containers to
     * the screen width minus 14 dp on each side.
     */
    private void updateLayoutSizes() {
        int formerScreenWidth = screenWidth;

        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        // Rescales pageOffset in proportion so it still marks the same page, e.g. 1080 at width
        // 1080 becomes 1920 at width 1920. The guard skips the first call from initView, when the
        // old width is 0 and would be a divisor.
        if (pageOffset != 0 && formerScreenWidth != 0) {
            pageOffset = pageOffset * screenWidth / formerScreenWidth;
        }

        linkUsersView.getLayoutParams().width = screenWidth - (DensityUtils.dpToPx(getContext(), 14) * 2);
        castPicImage.getLayoutParams().width = screenWidth - (DensityUtils.dpToPx(getContext(), 14) * 2);

        RelativeLayout.LayoutParams rightArrowLp = new RelativeLayout.LayoutParams(
                arrowToRight.getLayoutParams().width,
                arrowToRight.getLayoutParams().height);
        rightArrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left margin of screenWidth minus 18 dp places the right arrow that far from the parent's
        // left edge.
        rightArrowLp.leftMargin = screenWidth - DensityUtils.dpToPx(getContext(), 18);
        arrowToRight.setLayoutParams(rightArrowLp);

        RelativeLayout.LayoutParams operBtnContainerLp = new RelativeLayout.LayoutParams(
                screenWidth - (DensityUtils.dpToPx(getContext(), 14) * 2),
                picCardOperContainer.getLayoutParams().height);
        operBtnContainerLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        operBtnContainerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        picCardOperContainer.setLayoutParams(operBtnContainerLp);

        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
                screenWidth - (DensityUtils.dpToPx(getContext(), 14) * 2),
                loadingContainer.getLayoutParams().height);
        loadingContainer.setLayoutParams(loadingLp);

        RelativeLayout.LayoutParams failLp = new RelativeLayout.LayoutParams(
                screenWidth - (DensityUtils.dpToPx(getContext(), 14) * 2),
                failContainer.getLayoutParams().height);
        failContainer.setLayoutParams(failLp);
    }

    /**
     * Inflates the layout without a parent and routes the change, cancel and fail-retry taps to
     * onClick. It sizes the children and starts in the no-picture state before adding the content
     * as this scroll view's single child.
     */
    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cast_pic_card_scroll_layout, null);
        linkUsersView = (AudioLinkUsersView) view.findViewById(R.id.link_users);
        picCardContainer = (RelativeLayout) view.findViewById(R.id.pic_card_container);

        castPicImage = (SimpleDraweeView) view.findViewById(R.id.cast_pic_img_container);
        // Starts the picture at 0.8717949 of its height. onScrollChanged adds up to 0.12820512, so
        // the picture reaches 1.0 after one card width of scroll.
        castPicImage.setScaleY(0.8717949f);

        arrowToRight = (ImageView) view.findViewById(R.id.arrow_to_right);
        arrowToLeft = (ImageView) view.findViewById(R.id.arrow_to_left);
        picCardOperContainer = (LinearLayout) view.findViewById(R.id.pic_card_oper_container);

        changeCastButton = (TextView) view.findViewById(R.id.change_cast);
        changeCastButton.setOnClickListener(this);

        cancelCastButton = (TextView) view.findViewById(R.id.cancel_cast);
        cancelCastButton.setOnClickListener(this);
        loadingContainer = (RelativeLayout) view.findViewById(R.id.loading_container);
        failContainer = (RelativeLayout) view.findViewById(R.id.fail_container);
        castFailView = (TextView) view.findViewById(R.id.cast_fail);
        castFailView.setOnClickListener(this);

        updateLayoutSizes();
        setNoPicCardStatus();

        addView(view);
    }

    private void initOverScrollDistance() {
        // Overscroll limit of 50 dp in pixels, e.g. 150 px at density 3.0; overScrollBy applies
        // it.
        overScrollDistance = (int) (context.getResources().getDisplayMetrics().density * 50);
    }

    /**
     * Both methods check registration first, because EventBus rejects a second register. The owner
     * must pair them for the onEventMainThread handlers to receive events.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * No-picture state: empty background, both arrows and the picture container gone, touch
     * disabled.
     */
    public void setNoPicCardStatus() {
        linkUsersView.setBackgroundResource(R.drawable.cast_pic_card_empty_bg);
        arrowToRight.setVisibility(GONE);
        arrowToLeft.setVisibility(GONE);
        picCardContainer.setVisibility(GONE);
        touchEnabled = false;
    }

    /**
     * Picture state: the right arrow is INVISIBLE, keeping its layout space, the left arrow is
     * visible and touch is enabled.
     */
    public void setWithPicCardStatus() {
        linkUsersView.setBackgroundResource(R.drawable.cast_pic_mic_card_bg);
        arrowToRight.setVisibility(INVISIBLE);
        arrowToLeft.setVisibility(VISIBLE);
        picCardContainer.setVisibility(VISIBLE);
        touchEnabled = true;
    }

    /**
     * Moves to the picture page and makes it the base by setting pageOffset to screenWidth, so
     * later snapping measures drags from there.
     */
    public void showNextPage() {
        smoothScrollTo(screenWidth, 0);
        currentPage = 1;
        pageOffset = screenWidth;
        arrowToRight.setVisibility(VISIBLE);
        arrowToLeft.setVisibility(INVISIBLE);
    }

    /**
     * Scrolls back to the first page without touching pageOffset; resetCastState clears it right
     * after calling this.
     */
    public void showPreviousPage() {
        smoothScrollTo(0, 0);
        currentPage = 0;
        arrowToRight.setVisibility(INVISIBLE);
        arrowToLeft.setVisibility(VISIBLE);
    }

    @Override
    public void showCastImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.equals(currentImageUrl)) {
            showLoading();
            currentImageUrl = url;
        }

        if (!TextUtils.equals(url, (String) castPicImage.getTag())) {
            ImageLoader2.loadImage(castPicImage, url, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    onCastImageLoaded(id, (ImageInfo) imageInfo, animatable);
                }

                public void onCastImageLoaded(String id, ImageInfo imageInfo, Animatable animatable) {
                    setCasting(true);

                    UserModel user = ServiceLocator.getInstance()
                            .getService(UserInfoService.class)
                            .getCurrentUser();

                    if (!isCreator(user)) {
                        hideLoading();
                        TrackRadioPicUserCard card = new TrackRadioPicUserCard();
                        card.live_id = liveModel.id;
                        // The creator can be null, so live_uid falls back to an empty string.
                        card.live_uid = liveModel.creator != null ? String.valueOf(liveModel.creator.id) : "";
                        RoomTracker.track(card);
                    }
                }
            });
        } else {
            setCasting(true);
        }

        setWithPicCardStatus();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextPage();
            }
        }, 300);
    }

    public void showLoading() {
        loadingContainer.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingContainer.setVisibility(GONE);
    }

    /**
     * After 600 ms the loading view is hidden and the fail view shown in the same step.
     */
    public void showFail() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                failContainer.setVisibility(VISIBLE);
            }
        }, 600);
    }

    public void hideFail() {
        failContainer.setVisibility(GONE);
    }

    @Override
    public void onCastReset() { }

    public void onCastCancelled() { }

    /**
     * Stores the index for a later retry tap, then shows the fail view.
     */
    public void onCastFailed(int index) {
        castFailIndex = index;
        showFail();
    }

    /**
     * Only alternate calls show a toast, since creatorToastPending flips on every call, e.g. the
     * first call shows, the second is silent and the third shows. Callers pass the isCreator
     * result as aud. True shows the creator text and sets casting; false shows the change text if
     * already casting and the cast text if not.
     */
    public void showCastToast(boolean aud) {
        if (creatorToastPending) {
            if (aud) {
                ToastUtils.show(AppContext.getString(R.string.audio_cast_pic_creator_cast_toast));
                setCasting(true);
            } else {
                if (casting) {
                    ToastUtils.show(AppContext.getString(R.string.audio_cast_pic_audience_change_toast));
                } else {
                    ToastUtils.show(AppContext.getString(R.string.audio_cast_pic_audience_cast_toast));
                }
            }
        }

        creatorToastPending = !creatorToastPending;
    }

    /**
     * Callers pass the isCreator result; true selects the creator cancel text, false the audience
     * text.
     */
    public void showCancelToast(boolean user) {
        if (user) {
            ToastUtils.show(AppContext.getString(R.string.audio_cast_pic_creator_cancel_toast));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cast_pic_audience_cancel_toast));
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Positive when scrolled toward the next page past the base, negative toward the previous, 0
     * when resting on it.
     */
    private int getBaseScrollX() {
        return getScrollX() - pageOffset;
    }

    private void smoothScrollToBase(int scrollX) {
        smoothScrollTo(scrollX + pageOffset, 0);
    }

    /**
     * At offset 0 the left arrow shows; on any shifted base the right arrow shows instead.
     */
    private void updateArrows() {
        if (pageOffset == 0) {
            arrowToLeft.setVisibility(VISIBLE);
            arrowToRight.setVisibility(INVISIBLE);
        } else {
            arrowToLeft.setVisibility(INVISIBLE);
            arrowToRight.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN means this view receives no further events of that
                // gesture.
                if (!touchEnabled)
                    return false;

                      touchStartX = ev.getX();
                    // A base scroll of exactly 0, whichever page pageOffset marks, presses the
                    // link-users card; any other position presses the picture.
                    if (getBaseScrollX() == 0) {
                        startPressAnimation(linkUsersView);
                        atFirstPage = true;
                    } else {
                        startPressAnimation(castPicImage);
                        atFirstPage = false;
                    }

                    arrowToLeft.setVisibility(INVISIBLE);
                    arrowToRight.setVisibility(INVISIBLE);
                    break;

                // Returning true without calling the superclass skips its release handling, fling
                // included, so snapToPage alone picks the resting page.
                case MotionEvent.ACTION_UP:
                    if (atFirstPage) {
                        startReleaseAnimation(linkUsersView);
                    } else {
                        startReleaseAnimation(castPicImage);

                        if (!swipeTriggered) {
                            postImageClickEvent(castPicImage);
                        }
                    }

                    // Cleared for the next gesture.
                    swipeTriggered = false;
                    snapToPage();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(ev.getX() - touchStartX);
                    IKLog.verbose("deltaX=" + deltaX);

                    if (!atFirstPage) {
                        // On the picture side, 100 px of travel from the down point counts as a
                        // swipe. It is recomputed on each move, so drifting to 120 px sets it and
                        // coming back to 80 px clears it.
                        swipeTriggered = deltaX >= 100;
                    } else {
                        swipeTriggered = false;
                    }

                    break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Past swipeThreshold in either direction the view moves one page and shifts pageOffset so
     * that page becomes the base; within it, it returns to the base. E.g. with width 1080, offset
     * 0 and a drag to 250, 250 > 200 scrolls to 1080, makes pageOffset 1080 and currentPage 1,
     * while a drag to 150 snaps back to 0.
     */
    private void snapToPage() {
        final int baseScrollX = getBaseScrollX();

        if (baseScrollX > swipeThreshold) {
            smoothScrollToBase(screenWidth);
            pageOffset += screenWidth;
        } else if (baseScrollX > 0) {
            smoothScrollToBase(0);
        } else if (baseScrollX > -swipeThreshold) {
            smoothScrollToBase(0);
        } else {
            smoothScrollToBase(-screenWidth);
            pageOffset -= screenWidth;
        }

        updateArrows();
        // Integer division of offset by width; screenWidth is set in initView, before any touch.
        currentPage = pageOffset / screenWidth;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        float scale = 0.12820512f * (l * 1.0f / linkUsersView.getWidth());
        linkUsersView.setPivotX(0);
        linkUsersView.setPivotY(linkUsersView.getHeight() / 2);
        linkUsersView.setScaleY(1 - scale);

        castPicImage.setPivotX(0);
        castPicImage.setPivotY(castPicImage.getHeight() / 2);
        castPicImage.setScaleY(0.8717949f + scale);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overScrollDistance, maxOverScrollY, isTouchEvent);
    }

    /**
     * Shrinks to 95% around the centre over 100 ms and holds that size through fill-after until
     * the release animation scales it back.
     */
    private void startPressAnimation(View view) {
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(100);
        view.startAnimation(scaleAnimation);
    }

    private void startReleaseAnimation(View view) {
        Animation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(100);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Does nothing unless casting. Otherwise it posts a holder with the image view and the
     * manager's current image URL on the EventBus.
     */
    private void postImageClickEvent(SimpleDraweeView view) {
        if (!casting)
            return;

        CastPicCellHolder holder = new CastPicCellHolder();
        holder.view = view;
        holder.label = CastPicManager.getInstance().getImageUrl();
        EventBus.getDefault().post(holder);
    }

    public AudioLinkUsersView getLinkUsersView() {
        return linkUsersView;
    }

    /**
     * Null is ignored. The change and cancel buttons become visible only for the creator, and
     * nothing here hides them for others. The model then goes to the link-users view and to the
     * manager along with this view.
     */
    public void setLiveModel(LiveModel liveModel) {
        if (liveModel == null)
            return;

        this.liveModel = liveModel;

        if (isCreator(liveModel.creator)) {
            changeCastButton.setVisibility(VISIBLE);
            cancelCastButton.setVisibility(VISIBLE);
        }

        if (linkUsersView != null)
            linkUsersView.setLiveModel(liveModel);

        CastPicManager.getInstance().init(this, liveModel);
    }

    /**
     * False when user, liveModel or its creator is missing. Otherwise it compares the creator id
     * with the uid from LoginService; the argument is only null-checked, never compared.
     */
    protected boolean isCreator(UserModel user) {
        if (user == null
                || liveModel == null
                || liveModel.creator == null) {
            return false;
        }

        int currentUid = ServiceLocator.getInstance()
                .getService(LoginService.class)
                .getUid();
        return liveModel.creator.id == currentUid;
    }

    /**
     * This and the following setters forward to the link-users view when it exists.
     */
    public void setOnChangeBtnClickListener(OnClickListener l) {
        if (linkUsersView != null)
            linkUsersView.setOnChangeBtnClickListener(l);
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.DialogListener listener) {
        if (linkUsersView != null)
            linkUsersView.setPrivateChatListener(listener);
    }

    public void setmVideoPlayer(VideoPlayer mVideoPlayer) {
        if (linkUsersView != null)
            linkUsersView.setmVideoPlayer(mVideoPlayer);
    }

    public void setLinkUsers(List<MicSlotEntity> list) {
        if (linkUsersView != null)
            linkUsersView.updateSeats(list);
    }

    public void setVideoManager(VideoManager mgr) {
        if (linkUsersView != null)
            linkUsersView.setVideoManager(mgr);
    }

    public void setEmptySlotClickListener(AudioLinkUsersView.EmptySlotListener listener) {
        if (linkUsersView != null)
            linkUsersView.setEmptySlotClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_cast) {
            DMGT.gotoCastPicPicker(context, casting);
            TrackRadioPicChange radioPicChange = new TrackRadioPicChange();
            radioPicChange.live_id = liveModel.id;
            RoomTracker.track(radioPicChange);
        } else if (id == R.id.cancel_cast) {
            CastPicManager.getInstance().sendCancelPrintEvent();
            resetCastState();
            TrackRadioPicCardCancel cardCancel = new TrackRadioPicCardCancel();
            cardCancel.live_id = liveModel.id;
            RoomTracker.track(cardCancel);
        } else if (id == R.id.cast_fail) {
            CastPicManager.getInstance().retryCastPic(castFailIndex);
            hideFail();
        }
    }

    @Override
    public void onCastSucceeded(String path) {
        setCasting(false);
        setWithPicCardStatus();
        ImageLoader2.loadImage(castPicImage, "file://" + path, ImageRequest.CacheChoice.DEFAULT);
        showLoading();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextPage();
            }
        }, 300);
    }

    @Override
    public void onCastRetry(String url) {
        setCasting(false);
        showCastToast(false);
        showCastImage(url);
    }

    @Override
    public void getCastlistFailed() {
        resetToNoPicCard();
    }

    /**
     * Switches to the no-picture state at once, unlike resetCastState.
     */
    public void resetToNoPicCard() {
        setNoPicCardStatus();
        setCasting(false);
    }

    /**
     * Scrolls back and clears pageOffset and casting at once. The no-picture state waits 1 s, so
     * the picture card stays visible while the smooth scroll back runs.
     */
    public void resetCastState() {
        showPreviousPage();
        pageOffset = 0;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setNoPicCardStatus();
            }
        }, 1000);

        setCasting(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CastPicManager.getInstance().clearView();
    }

    /**
     * Hands the chosen photo's path and name to the manager for this room. For the creator
     * onCastCancelled then runs, whose body is empty.
     */
    public void onEventMainThread(CastPicPhotoInfo photoInfo) {
        CastPicManager.getInstance().sendPrintImageEvent(liveModel.id, photoInfo.path, photoInfo.name);

        UserModel user = ServiceLocator
                .getInstance()
                .getService(UserInfoService.class)
                .getCurrentUser();

        if (isCreator(user)) {
            onCastCancelled();
        }
    }

    /**
     * Stores the URI on the manager. When isCreator holds, the local named audience is true:
     * loading and fail views are hidden and a success is tracked; otherwise the image is loaded
     * from the URI. Both paths end in showCastToast.
     */
    public void onEventMainThread(CastPicUriEvent event) {
        CastPicManager.getInstance().setImageUrl(event.uri);

        UserModel userModel = ServiceLocator
                .getInstance()
                .getService(UserInfoService.class)
                .getCurrentUser();

        boolean audience = isCreator(userModel);

        if (audience) {
            hideLoading();
            hideFail();

            TrackRadioPicSuccess radioPicSuccess = new TrackRadioPicSuccess();
            radioPicSuccess.live_id = liveModel.id;
            RoomTracker.track(radioPicSuccess);
        } else {
            showCastImage(event.uri);
        }

        showCastToast(audience);
    }

    /**
     * Resets the card, then picks the cancel toast by isCreator.
     */
    public void onEventMainThread(CastPicCloseEvent closeEvent) {
        resetCastState();
        UserModel userModel = ServiceLocator
                .getInstance()
                .getService(UserInfoService.class)
                .getCurrentUser();
        boolean audience = isCreator(userModel);
        showCancelToast(audience);
    }

    /**
     * Only the creator reacts, storing the index and showing the fail view.
     */
    public void onEventMainThread(CastPicIndexHolder indexHolder) {
        UserModel userModel = ServiceLocator
                .getInstance()
                .getService(UserInfoService.class)
                .getCurrentUser();

        if (isCreator(userModel))
            onCastFailed(indexHolder.index);
    }

    public void setCasting(boolean casting) {
        this.casting = casting;
    }
}
