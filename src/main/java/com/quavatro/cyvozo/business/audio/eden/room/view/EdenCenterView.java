/*
 * Builds the centre overlay of an audio room: a chatter message list, an expandable chat input
 * panel, a bottom bar with a gift icon, two commercial delegates, a continue-gift delegate and a
 * spine gift view. setData supplies the LiveModel, which drives the host check that hides the gift
 * icon, chatter binding and message heights. showChat and hideChat switch between chat-input mode
 * and bottom-bar mode by re-anchoring the chatter list, and onTouchOutside lets a parent close
 * chat on an outside tap. The host must forward onResume, onPause, onDestroy and releaseDelegates.
 * While attached, EventBus events refresh the unread badge, and each layout pass reports the gift
 * icon's screen position to an observer.
 */
package com.quavatro.cyvozo.business.audio.eden.room.view;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.cyvozo.gift.spine.ui.SpineGiftView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.fmroom.gift.GiftDelegate;
import com.quavatro.cyvozo.business.fmroom.track.FmRoomTrackHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.cyvozo.gift.giftBadgeView.IGiftBadgeView;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

/**
 * Clicks from the chatter list, gift icon, settings and mute buttons all go to onClick, which
 * forwards them to the listener stored by the overridden setOnClickListener.
 */
public class EdenCenterView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    /**
     * Assigned in initSpineView; the lifecycle methods null-check it before use.
     */
    public SpineGiftView spineView;
    protected CommercialDelegate roomCommercialDelegate;
    protected CommercialDelegate fullScreenCommercialDelegate;
    private EdenRoomChatView chatView;
    private RoomChatterView chatterView;
    private View.OnClickListener clickListener;
    private GiftLocationObserver giftLocationObserver;
    private FrameLayout bottomGiftIcon;
    /**
     * True from showChat until hideChat; onChatterTouch and onTouchOutside read it to decide
     * whether chat mode is active.
     */
    private boolean chatShown = false;
    /**
     * Null until setData runs; isHost, onResume and the delegate factories all depend on it.
     */
    private LiveModel liveModel;
    private View bottomContainer;
    /**
     * Recreated on every setData call; setUnReadCount does nothing while it is still null.
     */
    private IGiftBadgeView unReadBadgeView;
    private GiftDelegate continueGiftDelegate;

    public EdenCenterView(Context context) {
        super(context);
    }

    public EdenCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_eden_room_center;
    }

    private void onExpandChatClicked(View view) {
        showChat();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.expand_chat_view).setOnClickListener(v -> onExpandChatClicked(v));
        chatView = findViewById(R.id.chat_container);
        chatterView = findViewById(R.id.room_chatter_view);
        chatterView.setVisibility(VISIBLE);
        chatterView.setPrivateChatListener(chatView);
        chatterView.setOnClickListener(this);
        // The chatter list gets an inner touch hook rather than a plain touch listener, so taps
        // can re-run showChat without consuming the event.
        chatterView.setInnerOnTouchListener((v, event) -> onChatterTouch(v, event));
        chatterView.setLiveModel(liveModel);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomContainer.setVisibility(VISIBLE);
        // Cast from the inflated view; the layout must declare a GiftDelegate under this id.
        continueGiftDelegate = (GiftDelegate) findViewById(R.id.continue_gift_delegate);
        bottomGiftIcon = findViewById(R.id.eden_bottom_gift_icon);
        // isHost reads liveModel, so the icon is hidden here only if a model was already held;
        // setData repeats this check with the real model.
        if (isHost()) {
            bottomGiftIcon.setVisibility(GONE);
        }
        roomCommercialDelegate = findViewById(R.id.room_commercial_delegate);
        fullScreenCommercialDelegate = findViewById(R.id.full_screen_commerical_delegate);
        // Initial cap of one third of the screen, e.g. 2400 px gives 800 px; setData later
        // replaces it through setRoomPublicChatMsgMaxHeight.
        int height = DensityUtils.getScreenHeight(getContext());
        chatterView.setMaxHeight(height / 3);
        initSpineView();
        bottomGiftIcon.setOnClickListener(this);
        findViewById(R.id.eden_room_setting).setOnClickListener(this);
        findViewById(R.id.eden_room_mute_state).setOnClickListener(this);
    }

    /**
     * On touch down while chat is already open, showChat runs again to refocus the input and
     * restore the layout; returning false leaves the event to the chatter list.
     */
    private boolean onChatterTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (chatShown) {
                showChat();
            }
        }
        return false;
    }

    public void setFragment(RoomFragmentView fragment) {
        if (chatView != null) {
            chatView.setRoomDialog(fragment);
        }
    }

    /**
     * Uid falls back to 0 when LoginService is unavailable; the user is host only when the model
     * has a creator whose id equals that uid.
     */
    private boolean isHost() {
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        int myId = service != null ? service.getUid() : 0;
        return (liveModel != null && liveModel.creator != null) && (liveModel.creator.id == myId);
    }

    /**
     * Does not call super, so no listener is attached to this frame itself; the stored listener
     * only receives clicks forwarded by onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * The flag is set after startChat, so onChatterTouch and onTouchOutside see chat as open only
     * once the layout switch has been made.
     */
    public void showChat() {
        startChat();
        chatShown = true;
    }

    /**
     * Hides the bottom bar, puts the chat view in layout mode 1, anchors the chatter list above
     * the chat container so messages stay visible over the input, then focuses input and targets
     * private chat before showing the panel.
     */
    private void startChat() {
        IKLog.info("EdenCenterView", "startChat: ");
        bottomContainer.setVisibility(GONE);
        chatView.setLayoutMode(1);
        // The cast requires chatterView's parent to be a RelativeLayout; addRule replaces any
        // earlier ABOVE anchor.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatterView.getLayoutParams();
        lp.addRule(RelativeLayout.ABOVE, R.id.chat_container);
        chatterView.setLayoutParams(lp);
        chatterView.requestLayout();
        chatView.focusInputByState();
        chatView.setPrivateChatToTarget();
        chatView.setVisibility(VISIBLE);
    }

    /**
     * Reverses startChat: hides the panel, restores the bottom bar, hides the soft keyboard and
     * anchors the chatter list back above the oper container.
     */
    private void hideChat() {
        chatView.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        // The cast requires the view to be inflated with an Activity context, otherwise it throws
        // ClassCastException.
        KeyboardUtils.hideKeyboardFromWindow(((Activity) getContext()), getWindowToken());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatterView.getLayoutParams();
        lp.addRule(RelativeLayout.ABOVE, R.id.oper_container);
        chatterView.setLayoutParams(lp);
        chatShown = false;
    }

    public void closeChat() {
        hideChat();
    }

    /**
     * x and y must be raw screen coordinates, since they are compared with getLocationOnScreen;
     * returns true only when the tap closed chat, so the caller can treat it as consumed.
     */
    public boolean onTouchOutside(float x, float y) {
        if (chatShown && !isPointInView(chatView, x, y)) {
            hideChat();
            return true;
        }
        return false;
    }

    /**
     * Uses measured size and inclusive edges; e.g. a view at screen (0, 1500) measuring 1080x600
     * contains the point (540, 2100).
     */
    private boolean isPointInView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        int left = viewPos[0];
        int top = viewPos[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * The model is stored even when it or its creator is null, but then no views are updated.
     */
    public void setData(LiveModel liveModel) {
        this.liveModel = liveModel;
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        if (isHost()) {
            bottomGiftIcon.setVisibility(GONE);
        } else {
            bottomGiftIcon.setVisibility(VISIBLE);
        }
        unReadBadgeView = new IGiftBadgeView(getContext());
        bottomContainer.setVisibility(VISIBLE);
        chatterView.setLiveModel(liveModel);
        chatView.setRoomId(this.liveModel.id);
        refreshUnReadCount();
        // Half the screen minus 80 dp, e.g. 2400 px screen and density 3 gives 1200 - 240 = 960
        // px.
        setRoomPublicChatMsgMaxHeight(WindowUtils.getScreenHeight(this.getContext()) / 2 - DensityUtils.dpToPx(this.getContext(), 80.0F));
    }

    private void refreshUnReadCount() {
        int count = IMChatRemindConfigManager.getInstance().getAllUnread();
        setUnReadCount(count);
    }

    /**
     * Negative counts are clamped to 0 before reaching the badge.
     */
    private void setUnReadCount(int unreadCount) {
        if (unreadCount < 0) {
            unreadCount = 0;
        }
        if (unReadBadgeView == null) {
            return;
        }
        unReadBadgeView.setBadgeCount(unreadCount);
    }

    // event bus 主线程调用
    public void onEventMainThread(RoomIdHolder id) {
        if (id == null) {
            return;
        }
        // Called by EventBus on the main thread while attached; only a holder whose roomId equals
        // 1 triggers a badge refresh.
        if (id.roomId == 1) {
            refreshUnReadCount();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, so registration is guarded to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the private-chat listener drops chatterView's reference to chatView before the
        // chatter is released.
        if (chatterView != null) {
            chatterView.setPrivateChatListener(null);
            chatterView.clearAllState();
            chatterView.release();
        }
        // Clicks arriving after detach are ignored, because onClick only forwards to a non-null
        // listener.
        clickListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Hides both the chatter list and bottom bar together; showChatterAndBottom restores both.
     */
    public void hideChatterAndBottom() {
        hideChatterView();
        hideBottomContainer();
    }

    public void showChatterAndBottom() {
        showChatterView();
        showBottomContainer();
    }

    private void hideChatterView() {
        IKLog.info("EdenCenterView", "hideChatterView: " + chatterView);
        if (chatterView != null) {
            chatterView.setVisibility(GONE);
        }
    }

    private void showChatterView() {
        IKLog.info("EdenCenterView", "showChatterView: " + chatterView);
        if (chatterView != null) {
            chatterView.setVisibility(VISIBLE);
        }
    }

    /**
     * bottomContainer is not null-checked, so this and showBottomContainer need initViews to have
     * run.
     */
    private void hideBottomContainer() {
        bottomContainer.setVisibility(GONE);
    }

    private void showBottomContainer() {
        bottomContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtils.isValidClick are dropped before any routing.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        // The private-chat id is handled here; every other id is passed to the external listener.
        if (v.getId() == R.id.iv_host_private_chat) {
            onPrivateChatClick();
        } else {
            if (this.clickListener != null) {
                this.clickListener.onClick(v);
            }
        }
    }

    public void setGiftLocationObserver(GiftLocationObserver observer) {
        this.giftLocationObserver = observer;
    }

    private void onPrivateChatClick() {
        // Records the entry for tracking, then opens the contacts dialog; the cast requires an
        // Activity context.
        FmRoomTrackHelper.trackMessEnter(liveModel);
        DMGT.gotoRoomContactsDialog(((Activity) getContext()), "live");
    }

    public GiftDelegate getContinueGiftDelegate() {
        return continueGiftDelegate;
    }

    /**
     * Releases the full-screen and continue-gift delegates; the room delegate is disposed in
     * onDestroy instead. Ends with onEmptyHook, which a subclass can override to add its own
     * release.
     */
    public void releaseDelegates() {
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.release();
        }
        if (continueGiftDelegate != null) {
            continueGiftDelegate.onDestroy();
        }
        onEmptyHook();
    }

    /**
     * In landscape the full-screen commercial slot is hidden and spine gifts are suppressed;
     * portrait shows the slot and un-hides gifts.
     */
    public void setLandscape(boolean isLandscpae) {
        //横屏模式禁用全屏广告位
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.setVisibility(isLandscpae ? GONE : VISIBLE);
        }
        if (spineView != null) {
            spineView.setGiftHidden(isLandscpae);
        }
    }

    /**
     * Each call creates a fresh CommercialQueueManager keyed to the live id and shares it between
     * both delegates, binding and attaching each one that was inflated; afterwards every present
     * child is resumed.
     */
    public void onResume() {
        if (liveModel != null) {
            final CommercialQueueManager manager = new CommercialQueueManager();
            manager.setLiveId2(liveModel.id);
            CommercialDelegate roomDelegate = createRoomDelegate(manager, liveModel);
            if (roomDelegate != null) {
                roomDelegate.attach();
            }
            CommercialDelegate fullScreenDelegate = createFullScreenDelegate(manager, liveModel);
            if (fullScreenDelegate != null) {
                fullScreenDelegate.attach();
            }
        } else {
            // Binding is skipped without a model, but the delegates and spine view below still
            // resume.
            IKLog.warn("%s: onResume, but liveModel == null !!!", "EdenCenterView");
        }
        if (continueGiftDelegate != null) {
            continueGiftDelegate.onResume();
        }

        if (spineView != null) {
            spineView.onResume();
        }
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.resume();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.resume();
        }
    }

    /**
     * Mirrors onResume without unbinding; the continue-gift delegate is stopped rather than
     * paused.
     */
    public void onPause() {
        if (continueGiftDelegate != null) {
            continueGiftDelegate.onStop();
        }
        if (spineView != null) {
            spineView.onPause();
        }
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.pause();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.pause();
        }
    }

    public void startSpine() {
        if (spineView != null) {
            spineView.stopGift();
        }
    }

    /**
     * Tears down child views; releaseDelegates handles the full-screen and continue-gift release
     * separately.
     */
    public void onDestroy() {
        if (continueGiftDelegate != null) {
            continueGiftDelegate.onDestroyView();
        }
        if (spineView != null) {
            spineView.onDestroy();
        }
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.dispose();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.dispose();
        }
    }

    /**
     * Every layout pass re-reports the gift icon position, so the observer tracks moves caused by
     * visibility or size changes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateGiftLocation();
    }

    /**
     * Reports screen coordinates of the icon's top-left corner; nothing is reported until an
     * observer is set.
     */
    private void updateGiftLocation() {
        int[] location = new int[2];
        if (bottomGiftIcon != null) {
            bottomGiftIcon.getLocationOnScreen(location);
            if (giftLocationObserver != null) {
                giftLocationObserver.onLocationChanged(location[0], location[1]);
            }
        }
    }

    public interface GiftLocationObserver {
        void onLocationChanged(int x, int y);
    }

    /**
     * The spine view is started and given normal hint 1 as soon as views are initialised.
     */
    private void initSpineView() {
        spineView = findViewById(R.id.spine_container);
        spineView.onStart();
        spineView.showNormalHint(1);
    }

    public void setSpineTitleHeight(LiveModel model) {
        if (spineView != null && model != null) {
            // New-UI multi rooms place the sender view at 36, all others at 118.
            int position = model.isMultiWithNewUi() ? 36 : 118;
            spineView.setSpineSenderViewPosition(position);
        }
    }

    public void setSpineFinishLive() {
        if (spineView != null) {
            spineView.resumeGift();
        }
    }

    /**
     * Returns null when the full-screen delegate was not inflated. The channel tag is chosen as
     * MULTI_LOOP_TAG for new-UI multi rooms, else SINGLE_LOOP_TAG for multi rooms, else
     * DEFAULT_CHANNEL_TAG; the current user may be null if UserInfoService is missing. liveModel
     * must be non-null.
     */
    private CommercialDelegate createFullScreenDelegate(CommercialQueueManager queueManager, LiveModel liveModel) {
        if (fullScreenCommercialDelegate == null) {
            return null;
        }
        // 获取用户service
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = null;
        // 安全判断
        if (userInfoService != null) {
            // 获取当前自己用户信息
            userModel = userInfoService.getCurrentUser();
        }


        // 绑定直播间
        return fullScreenCommercialDelegate.bind(queueManager, liveModel.id, liveModel.creator, userModel, liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG : liveModel.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG)
                .addCenterGroup();
    }

    /**
     * Binds like createFullScreenDelegate with the same tag choice, then adds the bottom gift view
     * and a left-bottom group offset by -102 dp; the above-barrage view is added only when
     * FeatureFlags.isSeatEnabled is true.
     */
    public CommercialDelegate createRoomDelegate(CommercialQueueManager queueManager, LiveModel liveModel) {
        if (roomCommercialDelegate == null) {
            return null;
        }
        // 获取用户service
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = null;
        // 安全判断
        if (userInfoService != null) {
            // 获取当前自己用户信息
            userModel = userInfoService.getCurrentUser();
        }

        // 绑定直播间
        CommercialDelegate commercialDelegate = roomCommercialDelegate.bind(queueManager, liveModel.id, liveModel.creator, userModel, liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG : liveModel.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG).addBottomGiftView().addLeftBottomGroup(DensityUtils.dpToPx(AppContext.getContext(), -102.0F));
        if (FeatureFlags.isSeatEnabled()) {
            commercialDelegate.addAboveBarrageView();
        }
        return commercialDelegate;
    }

    /* 设置消息高度 */
    protected void setRoomPublicChatMsgMaxHeight(final int height) {
        // Applies the new cap to the chatter list, then sets the room delegate's bottom margin to
        // that height plus the bottom bar height.
        if (chatterView != null) {
            chatterView.setMaxHeight(height);
        }

        // When already measured the margin applies at once, e.g. 960 + 150 = 1110 px.
        if (bottomContainer.getMeasuredHeight() != 0) {
            if (roomCommercialDelegate != null) {
                roomCommercialDelegate.setBottomMargin(height + bottomContainer.getMeasuredHeight());
            }
        } else {
            // bottomContainer 尚未测量，等布局完成后再设置
            bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the deferred margin update runs only once, on the first
                    // layout after measuring.
                    bottomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (roomCommercialDelegate != null) {
                        roomCommercialDelegate.setBottomMargin(height + bottomContainer.getMeasuredHeight());
                    }
                }
            });
        }
    }

    /**
     * Extension point invoked at the end of releaseDelegates; empty here.
     */
    public void onEmptyHook() {
        // DO NOTHING
    }
}
