package com.quavatro.cyvozo.business.fmroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.fmroom.manager.FmShareHelper;
import com.quavatro.cyvozo.business.fmroom.gift.GiftDelegate;
import com.quavatro.cyvozo.business.fmroom.track.FmRoomTrackHelper;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.cyvozo.gift.giftBadgeView.IGiftBadgeView;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import de.greenrobot.event.EventBus;

/**
 * 电台观众主界面
 */
public class FmAudienceCenterView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    private View container;
    private FmRoomChattingView chattingView;
    private FmChatterView chatterView;
    private View bottomContainer;
    private View hostBottomContainer;
    private View.OnClickListener externalClickListener;
    private FmShareHelper sharePanel;
    private LiveModel liveModel;
    private TextView chatTextView;
    private IGiftBadgeView unreadBadge;
    private FrameLayout privateChatLayout;
    private Button linkMicDot;
    private GiftDelegate continueGiftDelegate;

    public FmAudienceCenterView(Context context) {
        super(context);
    }

    public FmAudienceCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fm_audience_center;
    }

    @Override
    protected void initViews() {
        chatTextView = (TextView) findViewById(R.id.tv_chat);
        // Tapping the chat text opens the chat input.
        chatTextView.setOnClickListener(this::onChatClicked);

        container = findViewById(R.id.container);
        chattingView = (FmRoomChattingView) findViewById(R.id.chat_container);
        chatterView = (FmChatterView) findViewById(R.id.fm_chatter);
        chatterView.setPrivateChatListener(chattingView);
        // On touch-down in the chatter area an open chat input is closed; returning false lets the
        // touch still reach the chatter view.
        chatterView.setInnerOnTouchListener(this::onChatterTouch);

        bottomContainer = findViewById(R.id.bottom_container);
        findViewById(R.id.iv_link_mic).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        hostBottomContainer = findViewById(R.id.host_bottom_container);
        findViewById(R.id.tv_host_music).setOnClickListener(this);
        findViewById(R.id.iv_host_link_mic).setOnClickListener(this);
        findViewById(R.id.iv_host_share).setOnClickListener(this);
        findViewById(R.id.iv_host_more).setOnClickListener(this);

        linkMicDot = (Button) findViewById(R.id.btn_link_mic_dot);
        linkMicDot.setVisibility(GONE);

        privateChatLayout = (FrameLayout) findViewById(R.id.lay_host_private_chat);
        findViewById(R.id.iv_host_private_chat).setOnClickListener(this);

        findViewById(R.id.lay_gift_wall).setOnClickListener(this);

        continueGiftDelegate = (GiftDelegate) findViewById(R.id.continue_gift_delegate);
    }

    private void onChatClicked(View v) {
        setChatInputVisible(true);
    }

    private boolean onChatterTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (chattingView.isChatInputVisible()) {
                setChatInputVisible(false);
            }
        }
        return false;
    }

    public void setOnClick(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    public void setChatInputVisible(boolean isVisible) {
        chattingView.setChatInputVisible(isVisible);
    }

    public void hideChatInput() {
        setChatInputVisible(false);
    }

    /**
     * Returns true only when the touch closed the chat input, so the caller can consume it.
     */
    public boolean handleOutsideTouch(float x, float y) {
        if (chattingView.isChatInputVisible() && !isPointInView(chattingView, x, y)) {
            setChatInputVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Set once per attach so the global layout listener resizes the container only on its first
     * pass, not on every keyboard layout change; cleared in onAttachedToWindow.
     */
    private boolean contentHeightSet;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateContentHeight;

    /**
     * Layout height never drops below the screen height, so a shrunk content area (for example
     * with the keyboard up) does not shrink the container.
     */
    private void updateContentHeight() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        int screenHeight = DensityUtils.getScreenHeight(context);
        Rect rect = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int contentHeight = ((Activity) getContext()).findViewById(android.R.id.content).getHeight();
        if (contentHeight <= screenHeight) {
            contentHeight = screenHeight;
        }
        if (!contentHeightSet) {
            setContentHeight(contentHeight);
        }
    }

    /**
     * Subtracts the status bar height when an offset is needed, e.g. a 2340px height with an 80px
     * bar gives 2260px.
     */
    private void setContentHeight(int height) {
        contentHeightSet = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        int statusParamHeight = 0;

        if (RoomActivityHelper.isImmersive()) {
            statusParamHeight += StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        }

        params.height = height - statusParamHeight;
        container.setLayoutParams(params);
    }

    /**
     * Compares screen coordinates from getLocationOnScreen, so x and y must be raw screen
     * positions; edges count as inside.
     */
    private boolean isPointInView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int right = viewX + view.getMeasuredWidth();
        int bottom = viewY + view.getMeasuredHeight();
        return y >= viewY && y <= bottom && x >= viewX && x <= right;
    }

    /**
     * A null model or creator leaves the views untouched and unreadBadge unset; refreshUnreadCount
     * would then fail on the null badge.
     */
    public void setData(LiveModel model) {
        liveModel = model;
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        unreadBadge = new IGiftBadgeView(getContext());
        UserModel host = liveModel.creator;
        // The host sees the host bottom bar with the unread badge on private chat; viewers see the
        // plain bar.
        if (RoomManager.isCreator()) {
            bottomContainer.setVisibility(GONE);
            hostBottomContainer.setVisibility(VISIBLE);
            unreadBadge.setTargetView(privateChatLayout);
        } else {
            bottomContainer.setVisibility(VISIBLE);
            hostBottomContainer.setVisibility(GONE);
        }
        chatterView.setLiveId(model.id);
        chattingView.setRoomId(model.id);
        int login = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        chattingView.setCreator(host.id == login);
        refreshUnreadCount();
    }

    private void refreshUnreadCount() {
        int unread = IMChatRemindConfigManager.getInstance().getAllUnread();
        setUnReadCount(unread);
    }

    private void setUnReadCount(int count) {
        // Negative counts are shown as zero.
        count = count >= 0 ? count : 0;
        unreadBadge.setBadgeCount(count);
    }

    /**
     * Only roomId 1 refreshes the unread badge; other ids are ignored.
     */
    public void onEventMainThread(RoomIdHolder holder) {
        if (holder == null) {
            return;
        }
        switch (holder.roomId) {
            case 1:
                refreshUnreadCount();
                break;
            default:
                break;
        }
    }

    public void setLinkMicCount(int count) {
        if (linkMicDot.getVisibility() != VISIBLE) {
            linkMicDot.setVisibility(VISIBLE);
        }
        // Shows the dot on first use and writes the count as text; hideLinkMicDot removes it.
        linkMicDot.setText(String.valueOf(count));
    }

    public void hideLinkMicDot() {
        if (linkMicDot.getVisibility() != GONE) {
            linkMicDot.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reset so the container height is recomputed after each reattach.
        contentHeightSet = false;
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Guarded so a repeat attach does not register twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clears the listener to chattingView before resetting and releasing the chatter view.
        if (chatterView != null) {
            chatterView.setPrivateChatListener(null);
            chatterView.reset();
            chatterView.release();
        }
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (sharePanel != null) {
            sharePanel.release();
        }
        externalClickListener = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void pauseShare() {
        if (sharePanel != null) {
            sharePanel.hide();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks rejected by ClickUtils before any routing.
        if (!ClickUtils.isValidClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_share || id == R.id.iv_host_share) {
            showSharePanel(liveModel, "pub");
        } else if (id == R.id.iv_host_private_chat) {
            openLivePage();
        } else if (externalClickListener != null) {
            externalClickListener.onClick(view);
        }
    }

    private void openLivePage() {
        FmRoomTrackHelper.trackMessEnter(liveModel);
        // Assumes the view's context is an Activity; otherwise this cast throws.
        Activity activity = (Activity) getContext();
        DMGT.gotoRoomContactsDialog(activity, "live");
    }

    public void showSharePanel(LiveModel liveModel, String key) {
        // The panel is created once with the first model; later calls only change shareSource, so
        // a different liveModel passed later is not used.
        if (sharePanel == null) {
            sharePanel = FmShareHelper.create((Activity) getContext(), liveModel, key);
        } else {
            sharePanel.shareSource = key;
        }
        sharePanel.show();
    }

    public int getChatterViewHeight() {
        int contentHeight = ((Activity) getContext()).findViewById(android.R.id.content).getHeight();
        // Chatter area is 40% of the content height, e.g. 2000px gives 800px.
        return (int) (contentHeight * 0.4f);
    }

    public GiftDelegate getContinueGiftDelegate() {
        return continueGiftDelegate;
    }

    public void pauseGiftDelegate(){
        if (continueGiftDelegate!=null){
            continueGiftDelegate.onPause();
        }
    }
    public void resumeGiftDelegate(){
        if (continueGiftDelegate!=null){
            continueGiftDelegate.onResume();
        }
    }

    public void destroyGiftDelegate(){
        if (continueGiftDelegate!=null){
            continueGiftDelegate.onDestroyView();
        }
    }
}
