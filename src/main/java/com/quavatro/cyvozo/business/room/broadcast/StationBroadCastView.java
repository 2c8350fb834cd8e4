/*
 * Shows room broadcast notices one at a time as an animated banner. showNotice builds the text,
 * then styles the background, sets the button and the click action for the notice's actionType,
 * sets the head icons and measures. It then plays an enter, scroll and hold sequence, and hideView
 * runs when that sequence ends. For actionType 4 it fetches a live stream address through
 * LiveAddrFetcher and times handler messages 2 and 3 to open and close a preview window around the
 * scroll. The fetched address in currentLiveId/currentStream, the liveNotice the window acts on,
 * and expireTime are shared between the animation setup, the fetch callbacks and the click paths.
 */
package com.quavatro.cyvozo.business.room.broadcast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.noticehelper.LiveAddrFetcher;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLabelHelper;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLayoutHelper;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLog;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeRoomJumper;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeTrackHelper;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeWindowHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LinkController;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.MultiLinkSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SubModuleManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewWindowUtils;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fetch results come back through the AddrCallback methods. isBusy, handler, noticeText,
 * noticeContainer, containerWidth and PADDING are not declared here, so they are inherited from
 * BaseBroadCastView.
 */
public class StationBroadCastView extends BaseBroadCastView implements LiveAddrFetcher.AddrCallback {

    private static final String TAG4 = "StationBroadCastView";
    private RelativeLayout specialHeadLayout;
    private SimpleDraweeView headIconLeft, headIconCenter, headIconRight;

    private TextView noticeText2;

    private LinearLayout buttonLayout;
    private ImageView arrowIcon;

    private ImageView leftIcon, rightIcon;
    private View rightHolder, topHolder, leftHolder, rightPaddingHolder;
    private LinearLayout noticeLayout;

     /**
      * Created on first use in startStream and released and nulled in release.
      */
     private LiveAddrFetcher streamLoader;
     /**
      * The last fetched address. It is cleared by startStream and scheduleNext, and showWindow
      * only uses it when both values are non-empty and the id matches the notice.
      */
     private String currentLiveId, currentStream;
     /**
      * Set in createNoticeAnimator before any click can happen, then handed to the fetcher by
      * jumpToPreview so a late address does not open the window.
      */
     private Long expireTime;

     /**
      * Widths taken in measureContainer. containerWidth2 caps the exit distance, and buttonWidth
      * and headIconWidth are what availableWidth reserves.
      */
     private int textWidth, containerWidth2, buttonWidth, headIconWidth;
     /**
      * Caches CreateRoomFragment.isLandscape so setLargeText runs only when the flag has changed
      * since the last notice.
      */
     private boolean roomMode = false;

     public StationBroadCastView(Context context) {
        this(context, null);
    }

     public StationBroadCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_broadcast_station;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initChildViews() {
        // Every view looked up here is later used without a null check, so each id must exist in
        // layout_broadcast_station.
        buttonLayout = (LinearLayout) this.findViewById(R.id.notice_btn_layout);
        noticeText2 = (TextView) this.findViewById(R.id.notice_tv);
        arrowIcon = (ImageView) this.findViewById(R.id.iv_arrow);

        leftIcon = (ImageView) this.findViewById(R.id.notice_left_icon);
        rightIcon = (ImageView) this.findViewById(R.id.notice_right_icon);
        rightHolder = findViewById(R.id.notice_holder_right);
        topHolder = findViewById(R.id.notice_holder_top);
        leftHolder = findViewById(R.id.notice_holder_left);
        rightPaddingHolder = findViewById(R.id.notice_holder_right_padding);

        noticeLayout = (LinearLayout) this.findViewById(R.id.ll_notice);

        specialHeadLayout = (RelativeLayout) this.findViewById(R.id.rl_shl);
        headIconLeft = (SimpleDraweeView) this.findViewById(R.id.sdv_1);
        headIconCenter = (SimpleDraweeView) this.findViewById(R.id.sdv_2);
        headIconRight = (SimpleDraweeView) this.findViewById(R.id.sdv_3);
    }

    @Override
    protected void showNotice(NoticeItem mNoticeItem) {
         IKLog.info("xyz","station realLoadData ");
        // A notice that arrives while another is showing returns here without scheduling anything,
        // so the running animation is not restarted.
        if (this.isBusy) return;
        this.isBusy = true;
        // Orientation is checked once per notice. isLandscape() returns this cached value between
        // notices.
        if (CreateRoomFragment.isLandscape != roomMode) {
            roomMode = CreateRoomFragment.isLandscape;
            this.setLargeText(roomMode);
        }

        RoomLiveNotice notice = mNoticeItem.notice;
        // A notice that cannot be shown, or (below) whose text builds to null, is skipped through
        // scheduleNext before any view is changed.
        if (!NoticeRoomJumper.canShowNotice(notice)) {
             IKLog.info("xyz","station !canShowNotice ");
            scheduleNext();
            return;
        }

        SpannableStringBuilder mSpannableString = this.buildNoticeText(notice);

        if (mSpannableString == null) {
             IKLog.info("xyz","station builder == null");
            scheduleNext();
            return;
        }

        // background labels
         applyBackground(notice);

        // show text
         noticeText.setText(mSpannableString);

        // set up button, click handling and preview for the notice
         this.dispatchNotice(notice, notice.bgEndColor);

        // Hidden first so the three-head layout of an earlier notice does not remain when this
        // notice uses the normal head icon.
        specialHeadLayout.setVisibility(View.GONE);
        if (notice.isShowSpecialHeadIcon()) {
            setSpecialHeadIcon(notice);
        } else {
            this.updateHeadIcon(notice);
        }

      // measure text size
        this.measureContainer();

        // start animation to show
        this.showNotice(mNoticeItem, mSpannableString.toString());
    }

    /**
     * Widens leftSmallIcon to 60dp to fit the three overlapping heads. The two side images load at
     * 34x34 with a default-head placeholder, and the center one loads at 60x37 with no
     * placeholder.
     */
    private void setSpecialHeadIcon(RoomLiveNotice notice) {
        if (!notice.isShowSpecialHeadIcon()) return;

        specialHeadLayout.setVisibility(View.VISIBLE);
        leftSmallIcon.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams()).width = DensityUtils.dpToPx(AppContext.getContext(), 60.0F);
        ImageLoader2.loadImage(notice.special_c_head_icon.img_1, headIconLeft, R.drawable.specific_focus_default_head, 34, 34);
        ImageLoader2.loadImage(notice.special_c_head_icon.img_2, headIconCenter, 0, 60, 37);
        ImageLoader2.loadImage(notice.special_c_head_icon.img_3, headIconRight, R.drawable.specific_focus_default_head, 34, 34);
    }

  /**
   * A null or empty color list changes nothing, so the layout keeps whatever background it already
   * had.
   */
  protected void applyLabels(View target, ArrayList<String> colors, int gradient){
      if(colors == null || colors.size() == 0){
          return;
      }
      LabelStyleHelper.setGradientBackground(target, colors, gradient, "#FFFFFF",
              1, 255);
  }

    @Override
    protected void loadLeftSmallIcon(String url, SimpleDraweeView mLeft_small_icon) {
        // Resets the container width to 15dp, because setSpecialHeadIcon and the convex loaders
        // may have widened it for an earlier notice.
        int smallIconSize = DensityUtils.dpToPx(AppContext.getContext(), 15.0F);
        ((LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams()).width = smallIconSize;
     ImageLoader2.loadImage(url, mLeft_small_icon, -1, smallIconSize, smallIconSize);
    }

    @Override
    protected void loadConvexIcon(String bigIconUrl, SimpleDraweeView mLeft_big_icon) {
        // The container and the convex icon are both set to 40dp so they line up.
        int bigIconSize = DensityUtils.dpToPx(AppContext.getContext(), 40.0F);
        ((LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams()).width = bigIconSize;
        ((RelativeLayout.LayoutParams) leftConvexIcon.getLayoutParams()).width = bigIconSize;
        ImageLoader2.loadImage(bigIconUrl, mLeft_big_icon, -1, bigIconSize, bigIconSize);
    }

    @Override
    protected void loadLargeConvexIcon(String largeIconUrl, SimpleDraweeView mLeft_large_icon) {
        // Loads the image at 60dp wide by 40dp tall, and sets both containers to the 60dp width.
        int largeWidth = DensityUtils.dpToPx(AppContext.getContext(), 60.0F);
        int largeIconSize = DensityUtils.dpToPx(AppContext.getContext(), 40.0F);
        ((LinearLayout.LayoutParams) leftSmallIcon.getLayoutParams()).width = largeWidth;
        ((RelativeLayout.LayoutParams) leftConvexIcon.getLayoutParams()).width = largeWidth;
        ImageLoader2.loadImage(largeIconUrl, mLeft_large_icon, -1, largeWidth, largeIconSize);
    }

    private void applyBackground(RoomLiveNotice notice) {
        // Type 4 notices use NoticeLabelHelper's styling. All others use the notice's own
        // bgColors, if any.
        if(notice.actionType == 4){
            NoticeLabelHelper.setupLabels(noticeLayout, 33);
        }else{
            applyLabels(noticeLayout,notice.bgColors, 33);
        }
    }

    @Override
    protected void scheduleNext() {
         // Clearing the address keeps showWindow for the next notice from finding this notice's
         // stream.
         currentLiveId = null;
         currentStream = null;
        super.scheduleNext();
    }

    @Override
    protected void release() {
        // After release, isInLink can only detect a link through AudioUserLinkPresenter, because
        // both link references are null.
        super.release();
        if(streamLoader != null){
            streamLoader.release();
            streamLoader = null;
        }
        subModuleManager = null;
        linkPresenter = null;
    }

    @Override
    protected void measureContainer() {
        // headIconWidth is 0 when the small icon is GONE, so availableWidth reserves no space for
        // it.
        super.measureContainer();
        textWidth = noticeText.getMeasuredWidth();
        containerWidth2 = noticeTextLayout.getMeasuredWidth();
        buttonWidth = buttonLayout.getMeasuredWidth();

        if (leftSmallIcon.getVisibility() != View.GONE) {
            headIconWidth = leftSmallIcon.getMeasuredWidth();
        } else {
            headIconWidth = 0;
        }
    }

    /**
     * Routes by actionType: 0 is not clickable; 1 and 3 open a preview; 2 opens a personal page; 4
     * opens the room and prefetches its stream. Any other nonzero value only becomes clickable and
     * gets the button here. trackShow runs for every notice that passes the null checks, type 0
     * included.
     */
    private void dispatchNotice(final RoomLiveNotice notice, String bgEndColor) {
        if (notice == null || noticeContainer == null) return;
        if (notice.actionType == 0) {
             disableClick();
        } else {
            noticeContainer.setClickable(true);
            noticeText.setClickable(true);

             showButton(notice);

            if (notice.actionType == 1 || notice.actionType == 3) {
                showPreviewNotice(notice);
            } else if (notice.actionType == 2) {
                showJumpPageNotice(notice);
            } else if (notice.actionType == 4) {
                showPicNotice(notice);
            }
        }


         NoticeTrackHelper.trackShow(notice);
    }

    private void showButton(final RoomLiveNotice notice) {

        // With no button data the button layout is hidden. With button data, text_color must be a
        // string Color.parseColor accepts, such as #RRGGBB, or the call throws.
        if (notice.button == null) {
            hideButton();
            return;
        }
         buttonLayout.setVisibility(View.VISIBLE);
        noticeText2.setText(notice.button.text);
        noticeText2.setTextColor(Color.parseColor(notice.button.text_color));
        arrowIcon.setVisibility(View.VISIBLE);
        // The arrow is tinted with the button's text color so the two match.
        arrowIcon.setColorFilter(Color.parseColor(notice.button.text_color));
        LabelStyleHelper.setSolidBackground(buttonLayout,notice.button.bk_color,25);

    }

    private void showPreviewNotice(final RoomLiveNotice notice) {

        NoticeLog.logText(TAG4, "preview pic:" + notice.actionType);
        setButtonsVisible(false);
        // Clicks are checked in order. During a link nothing happens. In a nine room the preview
        // opens even for the creator. Otherwise the creator gets a toast and everyone else opens
        // the preview.
        OnClickListener mOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice == null) return;
                if(isInLink()) {
                     IKLog.info("xyz", "showPreviewNotice onClick isInLink");
                    return;
                }
                if(isNineRoom()) {
                     IKLog.info("xyz", "showPreviewNotice onClick isNineRoom");
                    onPreviewClick(v, notice);
                    return;
                }
                if(NoticeRoomJumper.isCurrentUserCreator()){
                     IKLog.info("xyz", "showPreviewNotice onClick isCreator");
                   showInRoomToast();
                    return;
                }
                onPreviewClick(v, notice);
            }
        };
        noticeContainer.setOnClickListener(mOnClick);
        noticeText.setOnClickListener(mOnClick);
    }

    /**
     * jumpToPreview checks fast clicks and creator status again, so this path holds the same rules
     * when called directly.
     */
    private void onPreviewClick(View v, final RoomLiveNotice notice) {
         IKLog.info("xyz", "onPreviewClick");
        NoticeLog.logText(TAG4, "showPreviewNotice click");
        jumpToPreview(v, notice);
    }

    /**
     * Shows a fixed message, used on every click path that stops the creator from leaving.
     */
    private void showInRoomToast() {
        ToastUtils.show("直播中不支持跳转");
    }

    /**
     * Fetching starts as soon as the notice is shown, with expire time 0, so the address can be
     * ready when message 2 calls showWindow 800 ms later.
     */
    private void showPicNotice(final RoomLiveNotice notice) {
        NoticeLog.logText(TAG4, "pic broadcast:" + notice.actionType);

        setButtonsVisible(true);
         startStream(notice, 0L);
        LivePreviewWindowUtils.replaceJumpRoomStreamUrl(notice.live);
        OnClickListener mOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice == null) return;
                if(isInLink()) {
                     IKLog.info("xyz", "showPicNotice click isInLink");
                    return;
                }
                if(isNineRoom()) {
                     IKLog.info("xyz", "showPicNotice click isNineRoom");
                   onPicClick(v, notice);
                    return;
                }

                if(NoticeRoomJumper.isCurrentUserCreator()){
                     IKLog.info("xyz", "showPicNotice click isCreator");
                    showInRoomToast();
                    return;
                }
                onPicClick(v, notice);

            }
        };
        noticeContainer.setOnClickListener(mOnClick);
        noticeText.setOnClickListener(mOnClick);
    }

    /**
     * Returns true only for an audio-club or multi-4-video live. No current live, or a null
     * live_type, returns false.
     */
    private boolean isNineRoom(){
        LiveModel mLiveModel =  RoomManager.ins().currentLive;
        if(mLiveModel == null || mLiveModel.live_type == null) return false;
        if(mLiveModel.isAudioClub() || mLiveModel.isMulti4Video()){
            return true;
        }
        return false;
    }

    /**
     * Tracks the click before entering the other room.
     */
    private void onPicClick(View v, final RoomLiveNotice notice) {
        NoticeTrackHelper.trackClick(notice);

         IKLog.info("xyz", "showPicNotice click onPicClick");

        NoticeLog.logText(TAG4, "showPicNotice click");
        NoticeRoomJumper.enterAnotherRoom(v.getContext(),notice);
    }

    private void showJumpPageNotice(final RoomLiveNotice notice) {

        NoticeLog.logText(TAG4, "personal page:" + notice.actionType);

        setButtonsVisible(false);
        OnClickListener mOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice == null) return;
                if(isInLink()) {
                     IKLog.info("xyz","showJumpPageNotice click isInLink ");
                    return;
                }
                if(isNineRoom()) {
                     IKLog.info("xyz","showJumpPageNotice click isNineRoom ");
                    onGoPersonalPage(v, notice);
                    return;
                }
                if(NoticeRoomJumper.isCurrentUserCreator()){
                     IKLog.info("xyz","showJumpPageNotice click isCreator ");
                    showInRoomToast();
                    return;
                }
                onGoPersonalPage(v, notice);

            }
        };
        noticeContainer.setOnClickListener(mOnClick);
        noticeText.setOnClickListener(mOnClick);
    }

    /**
     * Tracks the click and then opens the personal page for the notice.
     */
    private void onGoPersonalPage(View v,final RoomLiveNotice notice) {
        NoticeTrackHelper.trackClick(notice);
         IKLog.info("xyz","showJumpPageNotice onGoPersonalPage ");
        NoticeRoomJumper.goToPersonalPage(v,notice);
    }

    /**
     * Hides the side icons and the button and makes both views unclickable. Listeners set for an
     * earlier notice stay attached but no longer receive clicks.
     */
    private void disableClick() {
        NoticeLog.logText(TAG4, "can not click");
        setButtonsVisible(false);
         hideButton();

        noticeContainer.setClickable(false);
        noticeText.setClickable(false);
    }

    /**
     * Clears the stored address before each request, so an address from an earlier request cannot
     * match. onAddrReady or onAddrReadyWithDelay fills it in again.
     */
    private void startStream(final RoomLiveNotice notice, Long expireTime) {


        if (streamLoader == null) {
           streamLoader = new LiveAddrFetcher(this);
        }
        currentStream = null;

        currentLiveId = null;

        NoticeLog.logText(TAG4, "start get stram");

        streamLoader.loadLiveAddr(notice, expireTime.longValue());
    }

    /**
     * Shows or hides the side icons and their spacer holders together. Only type 4 notices show
     * them.
     */
    private void setButtonsVisible(boolean visible) {

        if (noticeContainer == null) return;
        int vi = (visible ? View.VISIBLE : View.GONE);
        this.rightHolder.setVisibility(vi);
        this.leftHolder.setVisibility(vi);
        this.rightPaddingHolder.setVisibility(vi);
        this.rightIcon.setVisibility(vi);
        this.leftIcon.setVisibility(vi);

    }

    private void hideButton() {
        buttonLayout.setVisibility(View.GONE);

    }

    /**
     * Audio receivers (streamType 2) open the window without a stream URL. Other receivers need a
     * fetched stream whose live id equals the receiver's liveid. If either condition fails nothing
     * opens. The flag is true from the delayed fetch callback and false from handler message 2.
     */
    private void showWindow(boolean mNeedShowWindow) {
        NoticeLog.logText(TAG4, "show showWindow");
        if (liveNotice == null || liveNotice.mReceiverInfo == null) {
            NoticeLog.logText(TAG4, "show mCurrentLiveNotice is null");
            return;
        }
        if (liveNotice.mReceiverInfo.streamType == 2) {
                NoticeLog.logText(TAG4, "show audio");
               NoticeWindowHelper.showNotice(this, getContext(), liveNotice, null, mNeedShowWindow);


        } else {

                if (TextUtils.isEmpty(currentStream) || TextUtils.isEmpty(currentLiveId)) {
                    NoticeLog.logText(TAG4, "show mCurrentStream null");
                } else {
                    if (currentLiveId.equals(liveNotice.mReceiverInfo.liveid)) {
                        NoticeLog.logText(TAG4, "id ok");
                       NoticeWindowHelper.showNotice(this, getContext(), liveNotice, currentStream, mNeedShowWindow);
                    }
                }
            }

    }

    /**
     * For example, outside a nine room a creator only gets the toast. For an audio receiver the
     * window opens at once. For other receivers the stream is fetched with expireTime, and
     * onAddrReadyWithDelay opens the window only if that time has not passed.
     */
    private void jumpToPreview(View view, final RoomLiveNotice notice) {

        if (ClickUtils.isFastClick(view)) return;

        if (notice == null) return;

        NoticeTrackHelper.trackClick(notice);

        if(!isNineRoom() && NoticeRoomJumper.isCurrentUserCreator()){
            showInRoomToast();
            return;
        }

        NoticeLog.logText(TAG4, "preview click");
        if (!NoticeRoomJumper.canEnterNotice(notice)) return;

         // If the user is already in the notice's room, a toast is shown instead of a preview.
         boolean inRoom = NoticeRoomJumper.isInRoom(notice.live.id);

        if (!inRoom) {

            NoticeLog.logText(TAG4, "show preview window");
            if (notice.mReceiverInfo != null && notice.mReceiverInfo.streamType == 2) {
                 NoticeWindowHelper.showNotice(this, getContext(), notice, null, true);
            } else {
                 startStream(notice, expireTime);
            }

        } else {
             ToastUtils.show(getContext().getString(R.string.notice_already_inroom));
        }




    }

    @Override
    public void onAddrReady(String liveId, String stream) {
        // Only stores the address. For type 4 the window is opened later by handler message 2
        // through showWindow.
        currentLiveId = liveId;
        currentStream = stream;
        NoticeLog.logText(TAG4, "pic return mCurrentLiveId:" + currentLiveId + "\nmCurrentStream:" + currentStream);
    }

    @Override
    public void onAddrReadyWithDelay(String liveId, String stream, long expireTime) {
        currentLiveId = liveId;
        currentStream = stream;
        NoticeLog.logText(TAG4, "click return mCurrentLiveId:" + currentLiveId + "\nmCurrentStream:" + currentStream);
        // Example: with expireTime set 6500 ms after the scroll was set up, an address that
        // returns after 7000 ms is stored but opens no window.
        if (expireTime > System.currentTimeMillis()) {
            NoticeLog.logText(TAG4, "time ok");
            this.showWindow(true);

        }
    }

    private void showNotice(final NoticeItem mNoticeItem,final String text) {

        this.setVisibility(View.VISIBLE);
        // Cleared before createNoticeAnimator sets it again, and only for types 1, 3 and 4. For
        // types 0 and 2 it stays null, so showWindow and the PreviewState handler do nothing.
        liveNotice = null;
        AnimatorSet mAnSet = new AnimatorSet();
        // The order is enter, then scroll, then hold-and-exit. hideView runs only after the whole
        // sequence ends, not on cancel.
        mAnSet.playSequentially(prepareEnterAnimator(), createNoticeAnimator(mNoticeItem, text), createHoldAnimator(mNoticeItem.notice));
        mAnSet.addListener(new WeakAnimatorListener(this));
        mAnSet.start();
    }

    private ObjectAnimator prepareEnterAnimator() {

        // Puts the text back at its start position so each notice scrolls from the left edge, even
        // after an earlier notice scrolled.
        noticeText.setTranslationX(0);
        return createEnterAnimator(this,containerWidth - PADDING);
    }

    private ObjectAnimator createHoldAnimator(RoomLiveNotice notice) {

        // Exit distance is min(containerWidth - 2*PADDING, containerWidth2) + PADDING. With
        // containerWidth 1000, PADDING 20 and containerWidth2 600 that is 620. The last argument
        // is 3000 for type 4 and 2000 otherwise, the same values added to expireTime.
        return createExitAnimator(this,
                Math.min(containerWidth - PADDING * 2, containerWidth2) + PADDING,
                notice.actionType == 4 ? 3 * 1000 : 2 * 1000);
    }

    private ObjectAnimator createNoticeAnimator(final NoticeItem mNoticeItem,final String text) {

        boolean showButton = buttonLayout.getVisibility() == View.VISIBLE;
        boolean showHead = leftIcon.getVisibility() == View.VISIBLE;
        // Text width beyond the available width, plus 5, is the scroll distance. With textWidth
        // 800 and available width 600 the text moves 205 px. Text that fits gives 0.
        int containerWidth = NoticeLayoutHelper.availableWidth(this.containerWidth, PADDING, showHead, showButton, buttonWidth,
                headIconWidth, false);
        int translationX = Math.max(textWidth - containerWidth + 5, 0);
        long duration = calcDuration(text, containerWidth, translationX);

        // latest time at which the preview window may still be opened
        expireTime = System.currentTimeMillis() + 500 + duration + 2000;

        if (mNoticeItem.notice != null) {

            // For type 4, pending messages from an earlier notice are removed first so they cannot
            // open or close a window for this one. The window then opens 800 ms later and closes
            // 1500 + duration + 3000 - 400 ms later. With a duration of 4000 that is 8100 ms.
            boolean isPreView = mNoticeItem.notice.actionType == 4;

            if (isPreView) {
                liveNotice = mNoticeItem.notice;
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(2, 800);
                expireTime = System.currentTimeMillis() + 500 + duration + 3000;
                handler.sendEmptyMessageDelayed(3, 1500 + duration + 3000 - 400);
            } else if (mNoticeItem.notice.actionType == 1 || mNoticeItem.notice.actionType == 3) {
                liveNotice = mNoticeItem.notice;
            }
        }

        // The 500 passed here is the same 500 added to expireTime above.
        return  createScrollAnimator(noticeText, translationX, 500, duration);
    }

    /**
     * EventBus calls this on the main thread for each PreviewState event, but it acts only when a
     * room jump is pending. The flag is reset before the null checks, so a single event uses it up
     * even if no jump follows.
     */
    public void onEventMainThread(PreviewState event) {
        NoticeLog.logText(TAG4, "onEventMainThread");
        if (NoticeRoomJumper.pendingRoomJump) {
            NoticeLog.logText(TAG4, "onEventMainThread need jump");
            NoticeRoomJumper.pendingRoomJump = false;

            if (liveNotice == null)  return;
            NoticeLog.logText(TAG4, "onEventMainThread notice not null");

            if (NoticeRoomJumper.pendingLive == null || NoticeRoomJumper.pendingLive.creator == null) return;
            NoticeLog.logText(TAG4, "onEventMainThread live model and creator not null");
            // The notice's live is tagged with the other_live source key before the jump to that
            // room.
            liveNotice.live.dataSourceKey = "other_live";
            DMGT.gotoRoomFromOtherRoomInfo(getContext(), liveNotice.live, NoticeRoomJumper.pendingLive,
                    "",-1);
        }
    }

    /**
     * Counts as linked if the current live is linked and the LinkController is playing or the
     * MultiLinkSubModule is ready, which is checked only after setLinkModules. It also counts if
     * the audio user link stream is active, or if the club manager reports on mic or mic enabled.
     */
    private  boolean isInLink(){
        if (subModuleManager != null) {
            if (LiveTypeUtils.isLinked(RoomManager.ins().currentLive) && subModuleManager.getModule(LinkController.class).isLinkPlaying()) {
                return true;
            } else if (LiveTypeUtils.isLinked(RoomManager.ins().currentLive) && subModuleManager.getModule(MultiLinkSubModule.class).isReady()) {
                return true;
            }
        }

        if (AudioUserLinkPresenter.getInstance().isStreamActive()) {
            return true;
        }

        if (linkPresenter != null && (linkPresenter.isOnMic() || linkPresenter.isMicEnabled())) {
            return true;
        }
        return  false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration follows attachment, so PreviewState events reach this view only while it is
        // in a window.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps repeated attaches from registering the view twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Provided through setLinkModules and set to null in release. While null, isInLink skips those
     * checks.
     */
    private SubModuleManager subModuleManager;
    private ClubManager linkPresenter;

    public void setLinkModules(SubModuleManager subModuleManager, ClubManager linkPresenter) {
        this.subModuleManager = subModuleManager;
        this.linkPresenter = linkPresenter;
    }

    @Override
    protected boolean isLandscape() {
        return roomMode;
    }

    @Override
    protected void handleCustomMessage(BaseBroadCastView sbc, Message msg) {
          StationBroadCastView mSelf = (StationBroadCastView) sbc;
        if (mSelf == null) return;
        switch (msg.what) {
            case  2:
               {

                mSelf.showWindow(false);
                NoticeLog.logText(TAG4, "SHOW_WIDOW");
                break;
            }
            case  3:
                NoticeWindowHelper.dismissPreview();
                NoticeLog.logText(TAG4, "CLOSE_WINDOW");
                break;
            default:
                break;
        }
    }

    /**
     * Only the end event matters. It starts the next notice through hideView once the view is
     * still reachable.
     */
    private static class WeakAnimatorListener implements Animator.AnimatorListener {
        /**
         * A weak reference, so the running AnimatorSet does not keep the view alive through this
         * listener.
         */
        private WeakReference<StationBroadCastView> viewRef;

        WeakAnimatorListener(StationBroadCastView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            StationBroadCastView view = viewRef.get();
            // If the view has been collected, hideView is skipped and this listener does not start
            // the next notice.
            if (view == null) return;
            view.hideView();
        }

        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {}
    }


}
