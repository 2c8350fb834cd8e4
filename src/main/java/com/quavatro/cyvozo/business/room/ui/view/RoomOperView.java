/*
 * Runs a live room's bottom action bar: it finds its child buttons, hands them one shared click
 * listener, and keeps badges, the free-gift widget, hint popups and two timed icon cycles in step.
 * A RoomOperPresenter created in initViews does the data work and calls back through the
 * PlayerStateListener methods onStart, onStop, onRelease and onTabSelected. EventBus events arrive
 * only between onAttachedToWindow and onDetachedFromWindow. They refresh badges, queue hint tips
 * and update the free-gift count, which FreeGiftManager also drives through countdown and info
 * callbacks. Hosts must call setData before setupFreeGift, and initFunProgress before
 * startFunTimer, because each later call reads state the earlier one sets.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.delegate.fullscreen.model.GiftFlag;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.freegift.FreeGiftAnimator;
import com.quavatro.cyvozo.business.room.freegift.FreeGiftManager;
import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftConfigHolder;
import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftCountHolder;
import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftInfoHolder;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftInfoModel;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.helper.DisplayItem;
import com.quavatro.cyvozo.business.room.helper.RoomActionHelper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.roomhavefun.widget.CircleTextProgressbar;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomOperDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperPresenter;
import com.quavatro.cyvozo.business.room.ui.event.ResetEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.cyvozo.gift.giftBadgeView.IGiftBadgeView;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.increase.share.room.ShareRoomDelegate;
import com.quavatro.cyvozo.increase.user.taskcenter.TaskStatusChangedEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述：房间底部操作View
 */
public class RoomOperView extends CustomBaseViewLinear implements PlayerStateListener {

    /**
     * Clickability follows GiftFlag events; the shared listener is attached in
     * setOnOperBtnClickListener.
     */
    public View chatButton;

    public ImageView shareIcon;
    public FrameLayout likeContainer;
    public ImageView emojiIcon;
    public ImageView shutdownIcon;
    public ImageView shareRedDot;
    public ImageView giftDot;
    public SimpleDraweeView liveShopIcon;

    /**
     * Built lazily in the first onStart and attached to operMoreIcon, so the combined unread count
     * appears on the more button.
     */
    private IGiftBadgeView chatBadgeView;
    public ViewGroup shareContainer;
    private SimpleDraweeView operMoreIcon;
    private LinearLayout containerLayout;
    /**
     * Stays null until setData; onStop, setupFreeGift and the free-gift visibility rules read it.
     */
    protected LiveModel liveModel = null;
    /**
     * Created in initViews; the constructor and many public methods check it for null before
     * delegating.
     */
    private RoomOperPresenter presenter;
    /**
     * Wraps shareIcon; resumeGiftWall, pauseGiftWall and release forward to it.
     */
    private ShareRoomDelegate giftWallHelper;
    private View.OnClickListener operClickListener;
    public ImageView linkMicIcon;
    private View operMoreBtn;

    public View linkMicContainer;
    public View linkMicDot;

    public FrameLayout funContainer;
    public CircleTextProgressbar funProgress;
    public SimpleDraweeView funIcon;

    public RedDotBadge redDotView;

    private FrameLayout freeGiftContainer;
    private ImageView freeGiftIcon;
    private TextView freeGiftCount;
    private TaskCenterCircleProgressView freeGiftProgress;
    private TextView countDownText;
    /**
     * Cached after the first lookup in provideVibrator.
     */
    private Vibrator vibrator;
    /**
     * Created once by setupFreeGift(ViewGroup); the free-gift handlers that check it do nothing
     * before then.
     */
    private FreeGiftManager freeGiftManager;
    /**
     * Set to null when the live type rules out free gifts, which also turns off vibration on
     * free-gift clicks.
     */
    private ActivityProvider activityProvider;
    /**
     * This icon and nextIcon take turns being visible under the gift-wall timer started in
     * onTabSelected.
     */
    private ImageView previousIcon;
    private ImageView nextIcon;

    /**
     * Receives the screen position of likeContainer after every layout pass.
     */
    private GiftLocationObserver giftLocationObserver;
    /**
     * Read from the XML attribute with a default of false; only when true does onStart swap the
     * image on operMoreIcon.
     */
    private boolean needChangeIcon;

    public void setGiftLocationObserver(GiftLocationObserver observer) {
        this.giftLocationObserver = observer;
    }

    public RoomOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomOperView, 0, 0);
        this.needChangeIcon = typedArray.getBoolean(R.styleable.RoomOperView_need_change_icon, false);
        // The TypedArray must be recycled after use, so the flag is copied into a field first.
        typedArray.recycle();

        // onStart calls presenter methods without a null check, so it runs here only if the
        // presenter already exists.
        if (this.presenter != null) {
            this.onStart();
        }
    }


    /**
     * Called with the x and y screen coordinates of the like button each time this view is laid
     * out.
     */
    public interface GiftLocationObserver {
        void giftLocationObser(int x, int y);
    }


    /**
     * Supplies the Activity needed for the vibrator service and for FreeGiftManager's click
     * handling.
     */
    public interface ActivityProvider {
        Activity getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_bottom_operview;
    }

    @Override
    protected void initViews() {
        this.containerLayout = (LinearLayout) this.findViewById(R.id.ll_roomBottomOperviewContainer);
        // The presenter must exist before onStart runs further down, because onStart reads the
        // task-center count and pending hints from it.
        this.presenter = new RoomOperPresenter();
        this.presenter.setOperListener(this);
        this.chatButton = this.findViewById(R.id.img_chat);
        this.shareIcon = (ImageView) this.findViewById(R.id.img_shareroom);
        this.shareContainer = (ViewGroup) this.findViewById(R.id.share_container);
        this.freeGiftContainer = (FrameLayout) findViewById(R.id.free_gift_container);
        this.likeContainer = (FrameLayout) this.findViewById(R.id.img_like);
        this.previousIcon = (ImageView) this.findViewById(R.id.img_previous_icon);
        this.nextIcon = (ImageView) this.findViewById(R.id.img_next_icon);
        this.emojiIcon = (ImageView) this.findViewById(R.id.img_emoji_enter);
        this.shareRedDot = (ImageView) this.findViewById(R.id.img_red_share_click);
        this.operMoreIcon = (SimpleDraweeView) this.findViewById(R.id.img_oper_more);
        this.giftDot = (ImageView) this.findViewById(R.id.img_gift_dot);

        this.freeGiftIcon = (ImageView) findViewById(R.id.img_free_gift);
        this.freeGiftProgress = (TaskCenterCircleProgressView) findViewById(R.id.free_gift_progress);
        // Starts the ring empty; updateFreeGift applies the full free-gift state only while the
        // ring reports no progress.
        this.freeGiftProgress.setProgress(0);
        this.countDownText = (TextView) findViewById(R.id.tv_count_down);
        this.freeGiftCount = (TextView) this.findViewById(R.id.quantity_free_gift);
        this.freeGiftIcon.setOnClickListener(this::onFreeGiftClick);
        // The count text uses a bundled font loaded through the TypefaceService registered in
        // ServiceLocator.
        Typeface typeFace = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
        this.freeGiftCount.setTypeface(typeFace);

        this.shutdownIcon = (ImageView) this.findViewById(R.id.img_shutdown);
        this.operMoreBtn = this.findViewById(R.id.oper_more_btn);

        this.linkMicIcon = (ImageView) this.findViewById(R.id.img_link_mic);
        this.linkMicContainer = this.findViewById(R.id.link_mic_btn_container);
        this.linkMicDot = this.findViewById(R.id.img_link_mic_dot);

        this.funContainer = (FrameLayout) this.findViewById(R.id.fun_container);
        this.funProgress = (CircleTextProgressbar) this.findViewById(R.id.progress_fun);
        this.funIcon = (SimpleDraweeView) this.findViewById(R.id.img_fun);

        // The fun widgets are null-checked because the layout may not contain them.
        if (this.funProgress != null) {
            this.funProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT_BACK);
        }

        this.giftWallHelper = new ShareRoomDelegate(this.shareIcon);
        this.liveShopIcon = (SimpleDraweeView) this.findViewById(R.id.sdv_live_shop);
        // Draws the initial badge state now that the presenter exists, then asks the presenter for
        // the remote operation entries.
        this.onStart();
        this.presenter.requestOnlineOpers();
        // Posted, so the free-gift tip request runs on a later main-thread turn instead of inside
        // initViews.
        this.post(this.presenter::showFreeGiftTip);
    }

    /**
     * Returns null until an ActivityProvider is set; after that the system service is looked up
     * once and reused.
     */
    private Vibrator provideVibrator() {
        if (vibrator == null && activityProvider != null) {
            vibrator = (Vibrator) activityProvider.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * Gives haptic feedback (100 ms), then pulses the icon with its progress ring from 1.0 to 1.2
     * to 1.0 and the count from 1.0 to 1.8 to 1.0, all over 300 ms. The burst effect plays only
     * while hasFreeGift is true. The manager's click result comes back through updateFreeGift.
     */
    private void onFreeGiftClick(View v) {
        Vibrator vibrator = this.provideVibrator();
        if (vibrator != null) {
            vibrator.vibrate(100);
        }

        ValueAnimator iconAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        iconAnimator.setDuration(300);
        iconAnimator.addUpdateListener(this::applyIconScale);
        ValueAnimator countAnimator = ValueAnimator.ofFloat(1f, 1.8f, 1.0f);
        countAnimator.setDuration(300);
        countAnimator.addUpdateListener(this::applyCountScale);

        AnimatorSet scale = new AnimatorSet();
        scale.playTogether(iconAnimator, countAnimator);
        scale.setDuration(300);
        scale.start();

        if (this.freeGiftManager != null) {
            if (this.hasFreeGift) {
                this.freeGiftManager.showBurstAt(v);
            }
            // Passes a null Activity when no provider is set.
            this.freeGiftManager.onGiftClicked(this::updateFreeGift,
                    activityProvider == null ? null : activityProvider.getActivity());
        }

    }

    /**
     * The icon and its progress ring get the same scale, so the ring stays aligned around the icon
     * during the pulse.
     */
    private void applyIconScale(ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        if (freeGiftIcon != null) {
            freeGiftIcon.setScaleX(v);
            freeGiftIcon.setScaleY(v);
        }
        if (freeGiftProgress != null) {
            freeGiftProgress.setScaleX(v);
            freeGiftProgress.setScaleY(v);
        }
    }

    private void applyCountScale(ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        if (freeGiftCount != null) {
            freeGiftCount.setScaleX(v);
            freeGiftCount.setScaleY(v);
        }
    }

    /**
     * True when the latest info reported num greater than zero; updateFreeGift and
     * applyFreeGiftState set it, and onFreeGiftClick reads it to decide on the burst.
     */
    private boolean hasFreeGift;

    /**
     * Handles the manager's answer to a click. Example: num 150 shows "99+" with the countdown
     * disabled, num 5 shows "5", and num 0 shows empty text with the countdown enabled and the
     * countdown icon.
     */
    private void updateFreeGift(FreeGiftInfoModel.FreeGiftInfoEntity info) {
        if (info != null) {
            hasFreeGift = info.num > 0;
            //如果有免费礼物数量那么展示具体信息的免费图标，否则展示倒计时图标
            this.setFreeGiftIcon(hasFreeGift);

            // Counts above 99 are capped as "99+" to keep the badge short.
            String value = info.num > 99 ? "99+" : String.valueOf(info.num);
            if ("0".equals(value)) {
                value = "";
            }
            // The countdown runs only when no count is shown, that is, when the count is zero.
            this.freeGiftManager.setCountDownEnabled(value.isEmpty());
            this.freeGiftCount.setText(value);

            // While the ring shows progress, the full state is not reapplied, so
            // applyFreeGiftState does not reset the ring or restart the manager in the middle of a
            // countdown.
            if (this.freeGiftProgress != null && !this.freeGiftProgress.hasProgress()) {
                this.applyFreeGiftState(info);
            }

        }
    }

    /**
     * Shows the presenter's link dialog, passing whether a recommendation exists.
     */
    public void setLinkStatus(boolean isHasRecommend) {
        if (presenter != null) {
            presenter.showDialog(this.getContext(), isHasRecommend);
        }
    }

    public void resetLinkState() {
        if (presenter != null) {
            presenter.dismissDialog();
        }
    }

    /**
     * Refreshes the badges through onStart only for a roomId of 1; other values and null events
     * are ignored.
     */
    public void onEventMainThread(RoomIdHolder event) {
        if (event == null) {
            return;
        }
        if (event.roomId == 1) {
            this.onStart();
        }
    }


    /**
     * Non-null while a hint popup is showing; scheduleHintTip does nothing while it is set, so
     * only one tip is shown at a time.
     */
    private PopupWindow hintPopup;
    /**
     * First-in, first-out queue of tips waiting to be shown; each run of hintRunnable takes one
     * tip off the front.
     */
    private final LinkedList<RoomHintTipModel> hintQueue = new LinkedList<RoomHintTipModel>();

    /**
     * Takes the first queued tip and picks its anchor, bubble style and offset from pos. It shows
     * the tip only if the anchor is visible and the bar sits at the bottom of the screen, and it
     * asks DisplayCollisionDetector before opening the popup. A polled tip that fails any check is
     * dropped, not put back.
     */
    private Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            RoomHintTipModel pollFirst = null;
            if (hintQueue.size() > 0) {
                pollFirst = hintQueue.pollFirst();
            }

            if (pollFirst == null) {
                return;
            }

            // These defaults stay for "oper_share"; an unknown pos leaves locationView null, so
            // that tip is discarded.
            int bubbleRes = PopupTip.DEFAULT_STYLE;
            int yOffset = 0;
            android.view.View locationView = null;
            // Only "gift_wall" is compared without regard to case; the other positions must match
            // exactly.
            if ("gift_wall".equalsIgnoreCase(pollFirst.pos)) {
                locationView = likeContainer;
                // A positive bgRes from the tip overrides the alternate bubble style.
                bubbleRes = pollFirst.bgRes > 0 ? pollFirst.bgRes : PopupTip.ALT_STYLE;
            } else if ("oper_more".equals(pollFirst.pos)) {
                locationView = operMoreBtn;
                bubbleRes = PopupTip.DEFAULT_STYLE;
                // Tips on the more button and the free gift are shifted by 100 dp and 300 dp,
                // converted to pixels for the current density.
                yOffset = (int) AndroidUnit.DP.toPx(100);
            } else if ("oper_share".equals(pollFirst.pos)) {
                locationView = shareContainer;
            } else if ("free_gift".equals(pollFirst.pos)) {
                locationView = freeGiftContainer;
                // Here the tip's bgRes is used as given, with no check that it is positive.
                bubbleRes = pollFirst.bgRes;
                yOffset = (int) AndroidUnit.DP.toPx(300);
            }

            if (locationView != null && locationView.getVisibility() == VISIBLE) {
                int[] pos = new int[2];
                RoomOperView.this.getLocationOnScreen(pos);
                int y = pos[1];
                // 操作栏不在屏幕底部时不展示提示
                if (y < WindowUtils.getScreenHeight(context) - getHeight()) {
                    return;
                }
                // The requested display area is the lower half of the screen, which
                // DisplayCollisionDetector uses to decide whether this tip may appear.
                final Rect area = new Rect(0, WindowUtils.getScreenHeight(context) / 2, WindowUtils.getScreenWidth(context), WindowUtils.getScreenHeight(context));
                // Final copies so the anonymous listener can capture the values picked above.
                final android.view.View anchorView = locationView;
                final RoomHintTipModel tip = pollFirst;
                final int tipBubbleRes = bubbleRes;
                final int tipYOffset = yOffset;
                final DisplayItem item = new DisplayItem(2, 1, area, new DisplayCollisionDetector.DisplayDecisionListener() {
                    @Override
                    public void onDisplayDecided(boolean allowed, DisplayItem displayItem) {
                        if (allowed) {
                            // show_time is in seconds and becomes milliseconds, for example 3
                            // gives 3000. The cast to Activity holds because onEventMainThread
                            // rejects other contexts before queueing.
                            hintPopup = DialogHelper.showPopupWithOffsetAndLayout((Activity) context, anchorView, tip.c, tip.show_time * 1000, true, tipBubbleRes, tipYOffset);
                            // When the popup closes, the detector slot is freed and the next
                            // queued tip is scheduled.
                            hintPopup.setOnDismissListener(() -> {
                                onDisplayEnded(displayItem);
                            });
                        } else {
                            // When display is refused, this tip is lost; scheduleHintTip then
                            // moves on to the next queued tip unless hintPopup is still set.
                            if (hintPopup != null) {
                                hintPopup.dismiss();
                            }
                            scheduleHintTip();
                        }
                    }

                    // Releases the detector slot and clears hintPopup before rescheduling, because
                    // scheduleHintTip returns early while hintPopup is set.
                    private void onDisplayEnded(DisplayItem displayItem) {
                        DisplayCollisionDetector.removeItem(displayItem);
                        hintPopup = null;
                        scheduleHintTip();
                    }
                });
                DisplayCollisionDetector.requestDisplay(item);
            }
        }
    };

    /**
     * Tips with empty content or an empty position are ignored, and so are all tips when the
     * context is not an Activity, because the popup needs one.
     */
    public void onEventMainThread(RoomHintTipModel msg) {
        if (TextUtils.isEmpty(msg.c)) {
            return;
        }
        if (TextUtils.isEmpty(msg.pos)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }

        hintQueue.add(msg);
        scheduleHintTip();
    }

    /**
     * Removes any pending run before posting, so at most one hintRunnable is queued on this view;
     * while a popup is open, the queue waits for its dismiss listener.
     */
    private void scheduleHintTip() {
        if (this.hintPopup != null) {
            return;
        }
        this.removeCallbacks(hintRunnable);
        this.post(hintRunnable);
    }

    @Override
    public void onStart() {
        // The badge number is chat unread plus task-center count, and a center count of -1 means
        // it is left out. Example: chat 3 and center 2 give 5; chat 3 and center -1 give 3. With
        // no count but a pending hint, the badge is shown and given -1.
        int chatCount = IMChatRemindConfigManager.getInstance().getAllUnread();
        int centerCount = this.presenter.getTaskCenterNum();
        boolean bool = this.presenter.hasPendingHint();
        int showCount = centerCount != -1 ? chatCount + centerCount : chatCount;
        // Created only once; later calls only change its visibility and count.
        if (this.chatBadgeView == null) {
            this.chatBadgeView = new IGiftBadgeView(getContext());
            chatBadgeView.setTargetView(operMoreIcon);
            chatBadgeView.setBadgePaddingRight((int) AndroidUnit.DP.toPx(0.5f));
        }
        if (showCount > 0) {
            this.chatBadgeView.setBadgeVisible(true);
            this.chatBadgeView.setBadgeCount(showCount);
        } else if (bool) {
            this.chatBadgeView.setBadgeVisible(true);
            this.chatBadgeView.setBadgeCount(-1);
        } else {
            this.chatBadgeView.setBadgeVisible(false);

        }

        // Picks the more-button image. A positive count shows a local drawable, with ties going to
        // the chat drawable: chat 2 and center 2 pick chat. Otherwise a pending operation's image
        // or the presenter's default URL is loaded, with a local fallback.
        if (this.needChangeIcon && this.presenter != null) {
            final RoomOperDialog.PendingOper pendingOper = this.presenter.getFirstPendingOper();
            String urlStr = this.presenter.getDefaultImg();
            if (showCount > 0) {
                int defaultResId;
                if (chatCount >= centerCount) {
                    defaultResId = R.drawable.room_normal_privatechat;
                } else {
                    defaultResId = R.drawable.zz;
                }
                ImageLoader2.loadResource(operMoreIcon, defaultResId);
            } else if (bool && pendingOper != null) {
                ImageLoader2.loadImage(pendingOper.imageUrl, operMoreIcon, R.drawable.zz, 33, 33);
            } else {
                ImageLoader2.loadImage(urlStr, operMoreIcon, R.drawable.zz, 33, 33);
            }
        }
    }

    public void setLinkEnterDelegate(ChannelPanel linkEnterDelegate) {
        if (this.presenter != null) {
            this.presenter.setLinkEnterDelegate(linkEnterDelegate);
        }
    }

    /**
     * Shows the link-mic button only while the presenter's ChannelPanel reports its panel open,
     * and picks its icon from live_type; with no presenter or delegate the button is hidden.
     */
    @Override
    public void onStop() {
        ChannelPanel linkEnterDelegate = this.presenter != null ? this.presenter.getLinkEnterDelegate() : null;
        boolean expanded = linkEnterDelegate != null && linkEnterDelegate.isPanelShowing();
        if (expanded) {
            this.linkMicContainer.setVisibility(VISIBLE);
            if (this.liveModel != null && "findhomielive".equals(this.liveModel.live_type)) {
                this.linkMicIcon.setImageResource(R.drawable.social_bottom_oper_in_link);
            } else {
                this.linkMicIcon.setImageResource(R.drawable.zz);
            }

        } else {
            this.linkMicContainer.setVisibility(GONE);
        }
    }

    public void onLinkClick() {
        // Logs whether the presenter exists before delegating, since the click is lost without it.
        IKLog.info("RoomLink", " onLinkClick. operPresenter!=null? " + (this.presenter != null));
        if (this.presenter != null) {
            this.presenter.onLinkClick();
        }
    }

    /**
     * Drives the gift-wall icon swap; onTabSelected replaces it, and onRelease and
     * onDetachedFromWindow unsubscribe it.
     */
    private Subscription timerSubscription;

    /**
     * Builds a 500 ms pulse with five evenly spaced keyframes, 125 ms apart: the scale rises to
     * 1.2, returns to 1, dips to 0.8 and recovers, while alpha stays at 1 until it dips to 0.5 at
     * the fourth keyframe.
     */
    private ObjectAnimator createPulseAnimator(ImageView imageView) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 1f, 0.5F, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2F, 1, 0.8F, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2F, 1, 0.8F, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, alpha, scaleX, scaleY);
        objectAnimator.setDuration(500);
        return objectAnimator;
    }


    /**
     * Stops the icon swap and restores the resting state with only previousIcon shown.
     */
    @Override
    public void onRelease() {
        if (this.timerSubscription != null) {
            this.timerSubscription.unsubscribe();
        }
        this.previousIcon.setVisibility(VISIBLE);
        this.nextIcon.setVisibility(GONE);
    }

    /**
     * The parent is hidden too, so the empty slot does not keep its space in the bar.
     */
    public void setLiveShopVisible(int visible) {
        liveShopIcon.setVisibility(visible);
        ((ViewGroup) liveShopIcon.getParent()).setVisibility(visible);
    }

    /**
     * Resets the icons to their resting state, cancels any earlier timer so two never run
     * together, then starts a new one.
     */
    @Override
    public void onTabSelected(int position) {
        if (position == 666) {
            this.nextIcon.setImageResource(R.drawable.zz);
        } else {
            this.nextIcon.setImageResource(R.drawable.zz);
        }
        this.previousIcon.setVisibility(VISIBLE);
        this.nextIcon.setVisibility(GONE);
        if (this.timerSubscription != null) {
            this.timerSubscription.unsubscribe();
        }
        // Ticks every 10 seconds, the first after 10 seconds, and handles them on the main thread;
        // ticks that arrive while a previous one is still being handled are dropped.
        this.timerSubscription = Observable.interval(10L, 10L, TimeUnit.SECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).doOnNext(this::toggleGiftWallIcons).subscribe(new DefaultSubscriber("RoomOperView_startGiftWallTimer"));

    }

    // 每次计时交替显示两个图标并播放脉冲动画
    private void toggleGiftWallIcons(Long next) {
        // interval counts 0, 1, 2 and so on: tick 0 (at 10 s) shows nextIcon, tick 1 (at 20 s)
        // shows previousIcon, and the pulse plays on whichever icon just appeared.
        boolean isPrevious = (next % 2) == 0L;
        this.nextIcon.setVisibility(isPrevious ? VISIBLE : GONE);
        this.previousIcon.setVisibility(isPrevious ? GONE : VISIBLE);
        ObjectAnimator animator = this.createPulseAnimator(isPrevious ? this.nextIcon : this.previousIcon);
        animator.start();

    }

    /**
     * 滑出动画
     */
    public void slideOut() {
        // Moves the drawn bar down by its own height over 200 ms, and setFillAfter keeps it there;
        // as a view animation, it does not move the view's layout bounds.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    /**
     * 滑入动画
     */
    public void slideIn() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    /**
     * 立即滑入
     */
    public void slideInImmediately() {
        // Same translation as slideIn with zero duration, so the bar appears in its final position
        // at once.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(0);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch that starts inside the bar posts a ResetEvent before normal dispatch, even
        // if a child then consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new ResetEvent());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run before setupFreeGift: the manager copies liveModel only when it is first created,
     * and the two-argument setupFreeGift checks the live type. Multi-video and multi-live rooms
     * hide the free-gift container, and nothing in this method shows it again.
     */
    public void setData(LiveModel data) {
        this.liveModel = data;
        if (this.presenter != null) {
            this.presenter.setLiveModel(data);
            this.presenter.requestTaskCenterStatus();
        }

        if (freeGiftContainer != null && liveModel != null) {

            if (liveModel.isMulti4Video() || liveModel.isMultiLive()) {
                freeGiftContainer.setVisibility(GONE);
            }
        }

    }

    /**
     * A null listener is stored, but any listeners already attached to the buttons stay in place.
     */
    public void setOnOperBtnClickListener(View.OnClickListener listener) {
        this.operClickListener = listener;
        if (listener == null) {
            return;
        }
        if (this.chatButton != null) {
            this.chatButton.setOnClickListener(listener);
        }
        if (this.likeContainer != null) {
            this.likeContainer.setOnClickListener(listener);
        }
        if (this.shutdownIcon != null) {
            this.shutdownIcon.setOnClickListener(listener);
        }
        if (this.shareIcon != null) {
            this.shareIcon.setOnClickListener(listener);
        }
        if (this.funProgress != null) {
            this.funProgress.setOnClickListener(listener);
        }
        if (this.emojiIcon != null) {
            this.emojiIcon.setOnClickListener(listener);
        }
        if (this.operMoreBtn != null) {
            this.operMoreBtn.setOnClickListener(listener);
        }
        if (this.linkMicContainer != null) {
            this.linkMicContainer.setOnClickListener(listener);
        }
        if (this.presenter != null) {
            this.presenter.setOnclickListener(listener);
        }

    }


    public void resumeGiftWall() {
        this.giftWallHelper.reset();
    }

    public void pauseGiftWall() {
        this.giftWallHelper.start();
    }

    /**
     * Pauses free gifts, stops the gift-wall helper and the fun timer, and releases the presenter;
     * the gift-wall tick subscription is left to onRelease and detach.
     */
    public void release() {
        if (this.freeGiftManager != null) {
            this.freeGiftManager.pause();
        }
        this.giftWallHelper.release();
        this.cancelFunTimer();
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    /**
     * Turns the shutdown button off for one second; the re-enable is posted to this view's
     * handler.
     */
    public void disableShutdownTemporarily() {
        if (this.shutdownIcon != null) {
            this.shutdownIcon.setEnabled(false);
        }
        this.postDelayed(() -> enableShutdown(), 1000L);
    }

    private void enableShutdown() {
        if (this.shutdownIcon != null) {
            this.shutdownIcon.setEnabled(true);
        }
    }

    public void hideShareViews() {
        if (this.shareRedDot != null) {
            this.shareRedDot.setVisibility(GONE);
        }
        if (this.shareIcon != null) {
            this.shareIcon.setVisibility(GONE);
        }
        if (this.shareContainer != null) {
            this.shareContainer.setVisibility(GONE);
        }
    }

    public void hideLinkButton() {
        if (this.presenter != null) {
            this.presenter.setOperType(8);
        }
    }

    /**
     * The isRegistered guard keeps repeated attaches from registering twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the bus, removes pending posts on the view's handler, and stops the
        // gift-wall timer once the view leaves the window.
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Handler handler = this.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.timerSubscription != null) {
            this.timerSubscription.unsubscribe();
        }


    }

    /**
     * Blocks or allows taps on the chat button according to the flag.
     */
    public void onEventMainThread(GiftFlag flag) {
        if (this.chatButton == null) {
            return;
        }
        if (!flag.enabled) {

            this.chatButton.setClickable(false);
        } else {
            this.chatButton.setClickable(true);
        }

    }

    /**
     * 房间内分享按钮 已点击逻辑处理
     * 【清除分享图标的红点】
     */
    public void setShareClickRedGone() {
        // The click is recorded only when the red dot view exists.
        if (shareRedDot != null) {
            LiveClickStateManager.getInstance().markRoomShareClicked();
            shareRedDot.setVisibility(GONE);
        }
    }

    public RedDotBadge getRedDotView() {
        return this.redDotView;
    }

    /**
     * Does nothing unless startTime is positive; the times are passed to the progress bar
     * unchanged, and showFunCountdown passes milliseconds.
     */
    public void startFunCountdown(int totalTime, int startTime) {

        if (funContainer != null && funProgress != null) {
            if (startTime > 0) {
                funContainer.setVisibility(VISIBLE);
                funProgress.setTotalTime(totalTime);
                funProgress.setStartTime(startTime);
                funProgress.setTextSize(13);
                funProgress.start();
            }
        }
    }

    public void cancelFunTimer() {
        this.cancelTimer(this.funTimer);
    }

    public void resetFunCounter() {
        this.funCounter = 0;
    }

    /**
     * Runs first after 500 and then every 5000 in the scheduler's units, posting to the view's
     * thread before touching views. funTimer is assigned only in initFunProgress, which must run
     * first.
     */
    public void startFunTimer(String url, boolean showTurntable) {
        ScheduledTask animTask = new ScheduledTask() {
            @Override
            public void run() {
                RoomOperView.this.post(() -> showFunIcon(url, showTurntable));
            }

            private void showFunIcon(String url, boolean showTurntable) {
                try {
                    if (funContainer == null) {
                        return;
                    }
                    RoomActionHelper.playBounceAnimation(RoomOperView.this.funContainer);
                    updateFunIcon(url, showTurntable);
                } catch (Throwable tr) {
                    IKLog.error("RoomOperView", tr);
                }

            }
        };
        funTimer.schedule(animTask, 500, 5 * 1000);
    }

    /**
     * funCounter alternates the image: even ticks show the built-in turntable or fun drawable, odd
     * ticks show the configured url when it is not empty. Example: ticks 0, 1, 2 give built-in,
     * url, built-in. The counter advances even when funIcon is null.
     */
    private void updateFunIcon(String url, boolean showTurntable) {
        if (funIcon != null) {
            //偶数 显示动画图片
            if ((funCounter % 2) == 0) {
                if (showTurntable) {
                    funIcon.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.room_have_turntable_icon));
                } else {
                    funIcon.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.room_have_fun_icon));
                }
            } else {
                //奇数 显示配置图片
                if (!TextUtils.isEmpty(url)) {
                    funIcon.setImageURI(Uri.parse(url));
                }
            }
        }
        ++this.funCounter;
    }

    /**
     * Restarts the alternation at an even tick and shows the default fun image.
     */
    public void resetFunIcon() {
        this.funCounter = 0;
        if (this.funIcon != null) {
            funIcon.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.room_have_fun_icon_default));
        }
    }

    public void hideFunProgress() {
        if (funContainer != null && funProgress != null && funIcon != null) {
            funContainer.setVisibility(GONE);
            funIcon.setVisibility(GONE);
            funProgress.setVisibility(GONE);
        }
    }

    /**
     * Cancels the previous scheduler before making a new one, so repeated calls do not leave two
     * fun timers running.
     */
    public void initFunProgress() {
        funContainer.setVisibility(VISIBLE);
        funIcon.setVisibility(VISIBLE);
        funProgress.setVisibility(GONE);
        this.cancelFunTimer();
        this.funTimer = new DelayedTaskScheduler();
    }

    public void setFunProgressBarCountdownListener() {
        this.funProgress.setCountdownProgressListener(0, (time, progress) -> onFunCountdownTick(time, progress));
    }

    /**
     * Acts only when progress reaches 0, and only if the fun container is still visible: it swaps
     * the countdown ring back for the default fun icon.
     */
    private void onFunCountdownTick(int time, double progress) {
        if (progress != 0) {
            return;
        }
        if (this.funContainer != null && funProgress != null && funContainer.getVisibility() == VISIBLE) {
            funProgress.setVisibility(GONE);
            funContainer.setVisibility(VISIBLE);
            funIcon.setVisibility(VISIBLE);
            resetFunIcon();
        }
    }

    /**
     * Converts seconds to milliseconds for both total and start, so the ring starts full; for
     * example 30 gives 30000 for each.
     */
    public void showFunCountdown(int timeSec) {
        funContainer.setVisibility(VISIBLE);
        funIcon.setVisibility(GONE);
        funProgress.setVisibility(VISIBLE);
        int timeMsec = timeSec * 1000;
        startFunCountdown(timeMsec, timeMsec);
    }

    private int funCounter;
    private DelayedTaskScheduler funTimer;

    /**
     * Accepts null, and logs instead of throwing if cancelling fails.
     */
    private void cancelTimer(DelayedTaskScheduler timer) {
        if (timer == null) {
            return;
        }

        try {
            timer.cancel();
        } catch (Throwable tr) {
            IKLog.error("RoomOperView", "", tr);
        }
    }

    /**
     * Shows emojiIcon and its parent container together.
     */
    public void showShareButton() {
        emojiIcon.setVisibility(VISIBLE);
        ((ViewGroup) emojiIcon.getParent()).setVisibility(VISIBLE);
    }

    public void hideShareButton() {
        emojiIcon.setVisibility(GONE);
        ((ViewGroup) emojiIcon.getParent()).setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The like button's screen position can change with any layout, so the observer is updated
        // on every pass.
        super.onLayout(changed, left, top, right, bottom);
        updateGiftLocation();
    }

    private void updateGiftLocation() {
        int[] pos = new int[2];
        if (likeContainer != null) {
            likeContainer.getLocationOnScreen(pos);
            if (giftLocationObserver != null) {
                giftLocationObserver.giftLocationObser(pos[0], pos[1]);
            }
        }
    }

    /**
     * Clears the link panel's entries only when both the presenter and its delegate exist.
     */
    public void pauseLink() {
        if (presenter != null) {
            if (presenter.getLinkEnterDelegate() != null) {
                presenter.getLinkEnterDelegate().clearEntries();
            }
        }
    }

    public void resumeLink() {
        if (presenter != null) {
            presenter.refreshLinkItemOnShow();
        }
    }

    public void clearHints() {
        // The queue is emptied before the popup is dismissed, so the dismiss listener's reschedule
        // finds nothing to show.
        removeCallbacks(hintRunnable);

        hintQueue.clear();
        if (hintPopup != null && hintPopup.isShowing()) {
            try {
                hintPopup.dismiss();
            } catch (Exception ignored) {
            }
        }
        hintQueue.clear();
    }

    public void openTaskCenter() {
        // Opens the task center page through RouterApi with a "live_room" source; nothing happens
        // if the service is not registered.
        RouterApi userService = ServiceLocator.getInstance().getService(RouterApi.class);
        if (userService != null) {
            userService.open(getContext(), "inke://pname=rn&moduleName=TaskCenter&heightpct=0.6&disablepopgesture=1&from=live_room", "live_room");
        }

    }

    public void setRoomBottomOperviewContainerPaddingTop(int paddingTop) {
        // Sets only the top padding; the other three sides become 0.
        this.containerLayout.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * Creates the manager and wires its countdown and info callbacks only on the first call; later
     * calls swap only the animation host. The container is kept in freeGiftParent for the
     * floating-gift effect.
     */
    public void setupFreeGift(ViewGroup container) {
        this.freeGiftParent = container;
        if (freeGiftManager == null) {
            freeGiftManager = new FreeGiftManager();
            freeGiftManager.setLiveModel(liveModel);
            freeGiftManager.setCountDownListener(this::updateFreeGiftCountdown);
            freeGiftManager.setInfoListener(this::onFreeGiftInfo);

        }
        freeGiftManager.setAnimationHost(new FreeGiftAnimator.AnimationHost() {

            @Override
            public ViewGroup getContainer() {
                return container;
            }

            @Override
            public View getAnchorView() {
                return freeGiftIcon;
            }
        });

    }

    /**
     * Moves the ring to the given progress. A countdown of -1 hides the text; otherwise it shows
     * seconds, for example 12 shows "12s".
     */
    private void updateFreeGiftCountdown(float progress, long countdown) {
        if (freeGiftContainer == null || countDownText == null) {
            return;
        }
        freeGiftProgress.setProgress(progress);
        boolean showTime = countdown != -1;
        if (showTime) {
            countDownText.setText(countdown + "s");
        }
        countDownText.setVisibility(showTime ? VISIBLE : GONE);
    }


    /**
     * Applies the full state first, then the capped count text, with the countdown enabled only
     * when the count is zero.
     */
    private void onFreeGiftInfo(FreeGiftInfoModel.FreeGiftInfoEntity info) {

        this.applyFreeGiftState(info);
        if (info != null) {
            String textValue = info.num > 99 ? "99+" : String.valueOf(info.num);
            if ("0".equals(textValue)) {
                textValue = "";
            }
            freeGiftManager.setCountDownEnabled(textValue.isEmpty());
            freeGiftCount.setText(textValue);
        }


    }

    /**
     * Null info resets everything: no gift, icon hidden in the manager, manager reset, empty ring
     * and the countdown icon. Otherwise icon_status 1 marks the icon shown and starts the manager,
     * and any other status clears the ring.
     */
    private void applyFreeGiftState(FreeGiftInfoModel.FreeGiftInfoEntity info) {
        if (info == null) {
            this.hasFreeGift = false;
            if (this.freeGiftManager != null) {
                this.freeGiftManager.setIconShown(false);
                this.freeGiftManager.reset();
            }
            if (this.freeGiftProgress != null) {
                this.freeGiftProgress.setProgress(0);
            }
            this.setFreeGiftIcon(false);
            return;
        }
        this.hasFreeGift = info.num > 0;
        boolean showIcon = info.icon_status == 1;
        this.setFreeGiftIcon(this.hasFreeGift);
        if (this.freeGiftManager != null) {
            this.freeGiftManager.setIconShown(showIcon);
        }
        if (showIcon && freeGiftManager != null) {
            freeGiftManager.start();
        }
        if (!showIcon && this.freeGiftProgress != null) {
            this.freeGiftProgress.setProgress(0);
        }
    }

    /**
     * The free-gift drawable is shown while a count is available, and the countdown drawable
     * otherwise.
     */
    private void setFreeGiftIcon(boolean hasFreeGift) {
        if (this.freeGiftIcon != null) {
            this.freeGiftIcon.setBackgroundResource(hasFreeGift ? R.drawable.icon_free_gift : R.drawable.icon_free_gift_count_down);
        }
    }

    public void setupFreeGift(ViewGroup container, ActivityProvider provider) {
        // Find-friend rooms and rooms with pub_stat 0 hide the free-gift widget and drop the
        // provider. With liveModel still null, setup goes ahead.
        if (this.liveModel != null && (liveModel.isFindFriendLive() || liveModel.pub_stat == 0)) {
            this.activityProvider = null;
            if (this.freeGiftContainer != null) {
                this.freeGiftContainer.setVisibility(GONE);
            }
            return;
        } else {
            if (this.freeGiftContainer != null) {
                this.freeGiftContainer.setVisibility(VISIBLE);
            }
        }
        this.activityProvider = provider;
        this.setupFreeGift(container);
    }

    public void startFreeGift() {

        if (this.freeGiftManager != null) {
            this.freeGiftManager.start();
        }
    }

    /**
     * Supplies the Context for floating gifts; events that arrive before setupFreeGift are
     * ignored.
     */
    private View freeGiftParent;

    public void stopFreeGift() {

        if (this.freeGiftManager != null) {
            this.freeGiftManager.stop();
        }
    }

    public void onEventMainThread(FreeGiftInfoHolder event) {
        // Applies the state, then clears the ring when the event carries info. Null info leaves
        // empty text, and since zero tests only "0", the countdown is disabled in that case.
        this.applyFreeGiftState(event.info);

        if (event.hasInfo && freeGiftProgress != null) {
            freeGiftProgress.setProgress(0);
        }
        String textValue = "";
        if (event.info != null) {
            textValue = event.info.num > 99 ? "99+" : String.valueOf(event.info.num);
        }
        boolean zero = "0".equals(textValue);
        if (zero) {
            textValue = "";
        }
        freeGiftManager.setCountDownEnabled(zero);
        if (freeGiftCount != null) {
            freeGiftCount.setText(textValue);
        }

    }

    public void onEventMainThread(TaskStatusChangedEvent event) {
        if (this.presenter != null) {
            // Any task status change asks the presenter to reload the task-center red dot.
            this.presenter.requestCenterRedDot();
        }
    }

    public void onEventMainThread(FreeGiftCountHolder event) {
        if (this.freeGiftManager != null && this.freeGiftParent != null) {
            // A null count defaults to 1, but the uid check below needs a non-null count, so such
            // an event shows nothing. A count of 0 returns early, and floating gifts appear only
            // when status differs from the logged-in user's uid.
            int count = event.count == null ? 1 : event.count.count;
            if (count == 0) {
                return;
            }
            if (event.count != null && ServiceLocator.getInstance().getService(LoginService.class).getUid() != event.count.status) {
                this.freeGiftManager.showFloatingGifts(this.freeGiftParent.getContext(), count);
            }
        }
    }

    public void onEventMainThread(FreeGiftConfigHolder holder) {
        // Replaces the info listener from setupFreeGift, so later info updates change only the
        // count text and no longer reapply the icon or countdown state.
        this.freeGiftManager.setInfoListener(this::updateFreeGiftCount);
    }


    /**
     * Shows the count capped at "99+", or empty text for zero; null info leaves the text as it
     * was.
     */
    private void updateFreeGiftCount(FreeGiftInfoModel.FreeGiftInfoEntity info) {
        if (info != null) {
            String textValue = info.num > 99 ? "99+" : String.valueOf(info.num);
            if ("0".equals(textValue)) {
                textValue = "";
            }

            freeGiftCount.setText(textValue);
        }
    }
}
