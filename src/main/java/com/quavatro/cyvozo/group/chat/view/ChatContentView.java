/*
 * Runs a group or family chat screen: it inflates the chat layout, picks a presenter from the
 * "chat_type" extra, and takes the presenter's GroupChatCallback calls to fill the message list,
 * input bar, banned bar, room users and activities entry. The soft keyboard and the extra "more"
 * panel are coordinated through the KPSwitch root and panel layouts, KeyboardPanelHelper and a
 * KeyboardVisibilityObserver, which together drive isKeyboardVisible, the panel's visibility and
 * the activities entry's visibility. A chat event about a live stream is resolved through a
 * live-info request and shown in a floating LivePreviewWindow by posting PreviewParams on
 * EventBus; the anchor badge stays hidden until the preview closes. init must run first, because
 * it builds the presenter, inflates the views and registers with EventBus. onDestroy and
 * onDetachedFromWindow undo those registrations.
 */
package com.quavatro.cyvozo.group.chat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.ui.widget.keyboard.handler.KeyboardConflictHandler;
import com.quavatro.cyvozo.base.ui.widget.keyboard.util.KeyboardHider;
import com.quavatro.cyvozo.base.ui.widget.keyboard.util.KeyboardPanelHelper;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchPanelLinearLayout;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchRootLinearLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewConfig;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewWindow;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewWindowUtils;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewCallback;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewParams;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.member.FamilyChatPresenter;
import com.quavatro.cyvozo.group.chat.adapter.MessageAdapter;
import com.quavatro.cyvozo.group.chat.adapter.holder.ChatHolders;
import com.quavatro.cyvozo.group.chat.callback.GroupChatCallback;
import com.quavatro.cyvozo.group.chat.entity.GroupChatBannedEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;
import com.quavatro.cyvozo.group.chat.model.ActivitiesEntryModel;
import com.quavatro.cyvozo.group.chat.presenter.BaseChatPresenter;
import com.quavatro.cyvozo.group.chat.presenter.GroupChatPresenter;
import com.quavatro.cyvozo.group.chat.util.MessageComparator;
import com.quavatro.cyvozo.group.chat.util.SortSettings;
import com.quavatro.cyvozo.group.chat.view.ui.GroupMessagesListView;
import com.quavatro.cyvozo.group.chat.view.ui.GroupRoomUserView;
import com.quavatro.cyvozo.group.chat.view.ui.ImMoreKeyboardView;
import com.quavatro.cyvozo.group.chat.view.ui.MessageBannedView;
import com.quavatro.cyvozo.group.chat.view.ui.MessageInputView;
import com.quavatro.cyvozo.group.chat.view.ui.NotifyNewView;
import com.quavatro.cyvozo.imchat.utils.KeyboardVisibilityObserver;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatLiveClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatLiveClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatLiveShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;
import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener for the online-users row, the new-message badge and the anchor
 * badge. It is also the input bar's send listener, the fan-out view's listener and the presenter's
 * callback.
 */
public class ChatContentView extends CyvoZoBaseView implements View.OnClickListener, GroupChatCallback, FanOutTimeView.FanOutTimeListener, MessageInputView.MessageInputListener {
    /**
     * Built in setupMessageAdapter with the current userId, so userId must be read in init before
     * that runs.
     */
    private MessageAdapter<GroupUiMessageEntity> messageAdapter;
    private GlobalTitleBar titleBar;
    private MessageInputView inputView;
    private GroupMessagesListView messagesList;
    private GroupRoomUserView roomUserView;
    private MessageBannedView bannedView;
    private FanOutTimeView fanOutTimeView;
    private NotifyNewView notifyNewView;
    private SimpleDraweeView activitiesEntryView;
    private View anchorView, anchorShadowView;
    private LivePreviewWindow previewWindow;
    private View clickView;
    private ImMoreKeyboardView moreKeyboardView;
    private View emptyView;
    private KPSwitchRootLinearLayout rootLayout;
    private KPSwitchPanelLinearLayout panelLayout;
    private boolean isKeyboardVisible;
    private boolean loading;
    private String chatType;
    /**
     * Holds "0" until init reads the logged-in uid from LoginService.
     */
    protected String userId = "0";
    private KeyboardVisibilityObserver keyboardListener;
    /**
     * The live event currently shown in the preview. showLivePreview sets it and onChatEventSent
     * clears it. A tap on the anchor badge replays it through onChatEvent, and the preview's close
     * and click tracking read it.
     */
    private GroupChatEventEntity eventEntity;

    /**
     * Reacts to preview-window operations. Clicks and closes are tracked, and touches on the
     * preview may hide the keyboard.
     */
    final LivePreviewWindow.PreviewOperateListener previewListener = new LivePreviewWindow.PreviewOperateListener() {
        @Override
        public void onPreviewClick() {
            trackLiveClick(eventEntity);
        }

        @Override
        public void onPreviewClose() {
            // The anchor badge is only restored, with the creator's portrait, when the stored
            // event still carries a creator. The close is tracked in every case.
            if (eventEntity != null && eventEntity.info != null && eventEntity.info.creator != null) {
                if (anchorView != null && anchorShadowView != null) {
                    anchorView.setVisibility(View.VISIBLE);
                    anchorShadowView.setVisibility(View.VISIBLE);
                    SimpleDraweeView liveStateImageV = (SimpleDraweeView) anchorView.findViewById(R.id.iv_hostlive_liveState);
                    SimpleDraweeView portraitImageV = (SimpleDraweeView) anchorView.findViewById(R.id.iv_hostlive_portrait);
                    ImageLoader2.loadImage(portraitImageV, eventEntity.info.creator.portrait, ImageRequest.CacheChoice.DEFAULT);
                    ImageLoader2.loadAnimatedImage(liveStateImageV, "http://images.example/MTU3NDM5NDY3ODUyOSM3NDQjd2VicA==.webp", true);
                    ViewAnimator viewAnimator = new ViewAnimator();
                    viewAnimator.setTarget(anchorView);
                    viewAnimator.start();

                    viewAnimator = new ViewAnimator();
                    viewAnimator.setTarget(anchorShadowView);
                    viewAnimator.start();
                }
            }
            trackLiveClose(eventEntity);
        }

        @Override
        public void onPreviewTouch(MotionEvent motionEvent) {
            // Only the first two touches after a preview opens hide the keyboard. With count 0 it
            // hides and becomes 1, then hides and becomes 2, then it stops. showLivePreview resets
            // the count to 0.
            if (inputTapCount <= 1) {
                KeyboardHider.hideKeyboard(inputView.getInputEditText(), getContext());
                inputTapCount++;
            }
        }
    };
    private int inputTapCount = 0;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The "more below" flag is only recomputed after scrolling settles, not during a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // With 20 items, size is 19. If the last fully visible position is 17, more
                // content lies below; if it is 19, the list is at the bottom and the new-message
                // badge is hidden.
                int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                int size = layoutManager.getItemCount() - 1;

                if (size > lastCompletelyVisibleItemPosition) {
                    hasMoreBelow = true;
                } else {
                    hasMoreBelow = false;
                    notifyNewView.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * True while the user is scrolled up from the last item. onHistoryLoaded uses it to show the
     * new-message badge and to decide whether added messages scroll the list. Tapping the badge
     * clears it.
     */
    private boolean hasMoreBelow;
    private BaseChatPresenter chatPresenter;

    public ChatContentView(Context context) {
        super(context);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();

        // Read once here, before setupMessageAdapter hands userId to the adapter.
        userId = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        // The comparison ignores case. Any value other than "chat_type_group", including a
        // different spelling, selects the family presenter.
        chatType = viewParam.extras.getString("chat_type", "chat_type_group");

        if ("chat_type_group".equalsIgnoreCase(chatType)) {
            chatPresenter = new GroupChatPresenter(this, getContext());
        } else { //家族聊天
            chatPresenter = new FamilyChatPresenter(this, getContext());
        }

        // The presenter reads its params before the views are built, because setupTitleBar and
        // initFanOutView use presenter fields such as roomId and liveModel.
        chatPresenter.readParams(viewParam);

        // 1. init views
        initViews();
        // 2. start presenter
        startPresenter();

        // Checked first because greenrobot EventBus throws when the same subscriber registers
        // twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Starts the room, joins the channel, then requests messages, chat state and the activities
     * entry in that order. Results come back through the callback methods. loading is cleared
     * afterwards so that refreshMessages can act.
     */
    private void startPresenter() {
        chatPresenter.startRoom();
        chatPresenter.joinChatChannel();
        chatPresenter.fetchChatMessages();
        chatPresenter.queryChatState();
        chatPresenter.loadActivitiesEntry();
        loading = false;
    }

    private void initViews() {
        setContentView(R.layout.room_group_chat_content);
        rootLayout = (KPSwitchRootLinearLayout) findViewById(R.id.chat_root);
        moreKeyboardView = (ImMoreKeyboardView) findViewById(R.id.more_keyboard_view);
        messagesList = (GroupMessagesListView) findViewById(R.id.messagesList);
        // Lets scrollListener keep hasMoreBelow current as the user scrolls.
        messagesList.addOnScrollListener(scrollListener);
        notifyNewView = (NotifyNewView) findViewById(R.id.notifyNewView);
        notifyNewView.setOnClickListener(this);

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        panelLayout = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);

        inputView = (MessageInputView) findViewById(R.id.chat_input);
        clickView = findViewById(R.id.chat_click_view);

        anchorShadowView = findViewById(R.id.fl_hostlive_anchorShadow);
        anchorView = findViewById(R.id.fl_hostlive_anchor);
        anchorView.setOnClickListener(this);

        previewWindow = (LivePreviewWindow) findViewById(R.id.lpw_groupchat_previewWindow);
        previewWindow.addOnLivePreviewWindowOperateListener(previewListener);
        // shouldAutoStop always returns false, so the preview window is never asked to stop on its
        // own.
        previewWindow.setOnAutoStop(() -> shouldAutoStop());
        // The supplier is memoized, so getSourceName runs at most once however often the window
        // asks for it.
        previewWindow.setNotRoomFromProvider(Suppliers.memoize(() -> ChatContentView.getSourceName()));

        // On every layout pass, the preview's allowed area becomes the parent's drawing rect
        // stretched 10dp lower. For example, a bottom of 1800px at density 3 becomes 1830px.
        final ViewParent previewParent = this.previewWindow.getParent();
        ((ViewGroup)previewParent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                ((ViewGroup) previewParent).getDrawingRect(rect);
                rect.bottom = rect.bottom + DensityUtils.dpToPx(getContext(), 10);
                previewWindow.setDisplayArea(rect);
            }
        });

        bannedView = (MessageBannedView) findViewById(R.id.chat_input_banned);
        inputView.setInputListener(this);

        activitiesEntryView = (SimpleDraweeView)findViewById(R.id.activities_entry);
        roomUserView = (GroupRoomUserView) findViewById(R.id.roomUserView);
        roomUserView.setChatType(chatType);
        roomUserView.findViewById(R.id.online_layout).setOnClickListener(this);

        chatPresenter.setupTitleBar(titleBar);
        setupClickListeners();
        setupKeyboardHelper(inputView);

        setupMessageAdapter();
        this.initFanOutView();

        // When the keyboard shows, the activities entry is hidden and the more button is refreshed
        // if the panel is open. When it hides, the entry comes back only if the panel is not
        // taking its place.
        rootLayout.getConflictHandler().setKeyboardShowingListener(new KeyboardConflictHandler.KeyboardShowingListener() {
            @Override
            public void onShowingChanged(boolean show) {
                if (show) {
                    activitiesEntryView.setVisibility(View.GONE);
                    if(panelLayout.getVisibility() == View.VISIBLE){
                        inputView.updateMoreButton();
                    }
                } else {
                    if(panelLayout.getVisibility() != View.VISIBLE){
                        activitiesEntryView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Handles the more button toggling the panel. Both branches first call hideKeyboardPanel,
        // which also shows the activities entry. The open branch then makes the panel visible and
        // hides the entry again, so the order of these calls decides the final state.
        KeyboardPanelHelper.attach(this.panelLayout, null, this.inputView.getMoreButton(), this.inputView.getInputEditText(), new KeyboardPanelHelper.KeyboardStateListener() {
            @Override
            public void onSwitchPanel(boolean keyboardShown, int keyboardHeight) {
                if(keyboardShown){
                    hideKeyboardPanel();
                    inputView.updateMoreButton();
                    panelLayout.setVisibility(VISIBLE);
                    activitiesEntryView.setVisibility(View.GONE);
                }else{
                    hideKeyboardPanel();
                    inputView.updateMoreButton();
                    activitiesEntryView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Supplier for the preview window's auto-stop check; always answers false.
     */
    private static Boolean shouldAutoStop() {
        return false;
    }


    private void initFanOutView() {
        fanOutTimeView = (FanOutTimeView) findViewById(R.id.fan_out_time_view);
        // Passes the presenter's fan state, live model and room id to the fan-out view, with this
        // view as its listener.
        fanOutTimeView.setData(chatPresenter.fansMemberStatus, chatPresenter.liveModel, chatPresenter.roomId, chatPresenter.fansOutInThirty, this);
    }

    private void setupClickListeners() {
        // Returns false, so the touch is not consumed and still reaches the views below. On
        // ACTION_DOWN, handleBackPress runs 50ms later to close the keyboard or the panel.
        clickView.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleBackPress();
                        }
                    }, 50);
                }


                return false;
            }
        });

        activitiesEntryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when the presenter has no activities URL. Otherwise room_id is
                // appended with "&", so a URL such as "page?x=1" becomes "page?x=1&room_id=42".
                if (!TextUtils.isEmpty(chatPresenter.getActivitiesUrl())) {
                    String url = chatPresenter.getActivitiesUrl() + "&room_id="+chatPresenter.roomId;
                    WebKitParam param = new WebKitParam(url, chatPresenter.title);
                    DMGT.gotoWebKit(getContext(), param);
                }
            }
        });
    }

    private void setupKeyboardHelper(MessageInputView inputView) {
        this.panelLayout.setIgnoreRecommendHeight(true);
        // Casts the context to Activity, so this view must be hosted directly in an Activity
        // context. Each visibility change goes to onKeyboardStateChanged.
        keyboardListener = new KeyboardVisibilityObserver((Activity) getContext(), (showing -> onKeyboardStateChanged((boolean) showing)));
        keyboardListener.register();
    }

    private void setupMessageAdapter() {
        ChatHolders holdersConfig = new ChatHolders();

        messageAdapter = new MessageAdapter<>(userId, holdersConfig);
        messagesList.setAdapter(messageAdapter, false);
        // Every insert, removal or full change rechecks the empty state. updateEmptyView does
        // nothing while emptyView is null.
        messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });

        // Child clicks are routed by view id. Only the avatar handler navigates anywhere.
        messageAdapter.setOnItemChildClickListener(R.id.messageUserAvatar, (v, data) -> onAvatarClick(v, data));
        messageAdapter.setOnItemChildClickListener(R.id.imchat_left_click, (v, data) -> onLeftClick(v, data));
        messageAdapter.setOnItemChildClickListener(R.id.msg_fail, (v, data) -> onFailedMessageClick(v, data));
        messageAdapter.setOnItemChildClickListener(R.id.image, (v, data) -> onImageClick(v, data));
    }

    private static void onImageClick(final View view, final GroupUiMessageEntity msg) {
        ClickUtils.isValidClick(view);
    }

    private static void onLeftClick(View v, GroupUiMessageEntity data) {
    }

    private static void onFailedMessageClick(View view, GroupUiMessageEntity data) {
        ClickUtils.isValidClick(view);
    }

    /**
     * A non-numeric or missing user id is logged and leaves userId at 0, so no page opens. For
     * example, id "1234" opens that user's home and "abc" only logs.
     */
    private void onAvatarClick(View view, GroupUiMessageEntity data) {
        int userId = 0;
        try {
            userId = Integer.parseInt(data.getMsgUiUser().getId());
        } catch (Exception ex) {
            IKLog.info("group", ex.toString());
        }
        if (userId > 0) {
            DMGT.gotoOtherUserHome(getContext(), userId);
        }
    }

    private void resetAdapter() {
        if (messageAdapter != null) {
            messageAdapter.reset();
        }
    }

    /**
     * Shows the empty placeholder exactly when the adapter holds zero items.
     */
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

        int count = messageAdapter.getItemCount();
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the back press was consumed. An open keyboard is closed first, and the
     * panel only on a later press. False lets the caller handle back normally.
     */
    public boolean handleBackPress() {
        if (isKeyboardVisible) {
            KeyboardHider.hideKeyboard(inputView.getInputEditText(), getContext());
            return true;
        }

        if (panelLayout.getVisibility() == View.VISIBLE) {
            panelLayout.setVisibility(View.GONE);
            activitiesEntryView.setVisibility(View.VISIBLE);
            inputView.updateMoreButton();
            return true;
        }

        return false;
    }

    /**
     * Returns silently if the views are not built yet. Otherwise it closes both the panel and the
     * keyboard and always shows the activities entry.
     */
    public void hideKeyboardPanel(){
        if(panelLayout == null || inputView == null || inputView.getInputEditText() == null){
            return;
        }

        KeyboardPanelHelper.hidePanelAndKeyboard(panelLayout, inputView.getInputEditText());
        activitiesEntryView.setVisibility(VISIBLE);
    }

    public void setEmojiBtnState() {
    }

    /**
     * 键盘显示/隐藏监听
     */
    private void onKeyboardStateChanged(boolean showing) {
        // The adapter is reset on every keyboard change, whether it opens or closes.
        isKeyboardVisible = showing;
        resetAdapter();
        // 修改表情按钮状态
        if (isKeyboardVisible) {
            setEmojiBtnState();
            activitiesEntryView.setVisibility(View.GONE);
        }else{
            // Unlike hideKeyboardPanel, this shows the entry only when the presenter reports one.
            if (chatPresenter.hasActivitiesEntry()) {
                activitiesEntryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onSendMessage(CharSequence msg) {
        // Whitespace-only input such as "   " trims to length 0 and returns false without sending.
        // Any other text goes to the presenter and returns true.
        if (msg.toString().trim().length() < 1) {
            return false;
        }

        chatPresenter.sendText(msg);
        return true;
    }

    @Override
    public void onInputClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        IKLog.verbose("ChatContentView: onResume");
        if (previewWindow != null) {
            previewWindow.resumePreview();
        }
    }

    /**
     * Closes the keyboard and panel and pauses the input bar and preview before the screen leaves
     * the foreground. onResume resumes only the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        IKLog.verbose("ChatContentView: onPause");
        hideKeyboardPanel();
        inputView.onPause();
        if (previewWindow != null) {
            previewWindow.pausePreview();
        }
    }

    /**
     * Drops the EventBus subscription and the preview window. The keyboard observer is released
     * separately in onDetachedFromWindow.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IKLog.verbose("ChatContentView: onDestroy");
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (previewWindow != null) {
            previewWindow.destroy();
        }
    }

    /**
     * Does nothing while loading is set; otherwise it releases the presenter.
     */
    public void refreshMessages() {
        if (loading) {
            return;
        }
        chatPresenter.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (keyboardListener != null) {
            keyboardListener.unregister();
        }
        // Uses the edit text's window token to close any keyboard still open as the view leaves
        // the window.
        KeyboardUtils.hideKeyboardFromToken(inputView.getInputEditText().getWindowToken(), getContext());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The new-message badge jumps to the last item and clears the
        // scrolled-up state. The anchor badge replays the stored event, which fetches the room
        // info again and reopens the preview.
        if (v.getId() == R.id.online_layout) {
            chatPresenter.openManagePage(chatPresenter.roomId);
        } else if (v.getId() == R.id.notifyNewView) {
            messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
            hasMoreBelow = false;
            notifyNewView.setVisibility(GONE);
        } else if (v.getId() == R.id.fl_hostlive_anchor) {
            //主播点击
            if (eventEntity != null) {
                this.onChatEvent(eventEntity);
            }
        }
    }

    @Override
    public void onUiMessagesLoaded(List<GroupUiMessageEntity> data) {

        // Replaces the whole list with the presenter's messages.
        messageAdapter.setItems(data, false);

    }

    @Override
    public void onUiMessageUpdated(GroupUiMessageEntity fakeMsg, boolean autoScroll, String realId) {
        if (fakeMsg == null) {
            return;
        }

        int operation;
        // A local message is appended only when autoScroll is false and no item with realId exists
        // yet. In every other case the item with realId is replaced. For example, autoScroll true
        // with an unknown realId still takes the replace path.
        if (!autoScroll && messageAdapter.findById(realId) == null) {
            operation = 0;
        } else {
            operation = 2;
        }

        // Every update restores the default input hint.
        inputView.setEditHint(AppContext.getString(R.string.hint_enter_a_message));


        switch (operation) {
            case 1:
            case 2:
                messageAdapter.replaceItem(realId, fakeMsg);
                break;
            case 0:
                messageAdapter.addItem(fakeMsg, true);

                break;
            case 4:
                fakeMsg.setUiStatus(5);
                messageAdapter.replaceItem(realId, fakeMsg);
                break;
        }
    }

    @Override
    public void onHistoryLoaded(List<GroupChatMessageEntity> messages) {
        // Null or empty history is ignored. Otherwise the ids already in the adapter are
        // collected, so repeated deliveries are skipped.
        if (!CollectionUtils.isEmpty(messages)) {
            List<GroupUiMessageEntity> adapterItems = this.messageAdapter.getItems();
            Set<String> cleanIds = new HashSet<>();
            for (GroupUiMessageEntity msg : adapterItems) {
                cleanIds.add(msg.getMsgUiId());
            }

            // Sorts the caller's list in place before merging, so items are added in comparator
            // order.
            Collections.sort(messages, new MessageComparator());

            // If the user is scrolled up, the new-message badge shows instead of the list moving.
            if (hasMoreBelow) {
                notifyNewView.setVisibility(VISIBLE);
            }

            for (int i = 0; i < messages.size(); i++) {
                // For example, with adapter ids {"5","6"} and incoming msg_ids 6 and 7, 6 is
                // skipped and only 7 is converted.
                if (messages.get(i) != null && cleanIds.contains(String.valueOf(messages.get(i).msg_id))) {
                    continue;
                } else {
                    GroupChatMessageEntity entity = messages.get(i);
                    GroupUiMessageEntity uiEntity = chatPresenter.toUiMessage(entity);
                    // Messages the presenter cannot convert are dropped. A converted message whose
                    // seq id is already listed replaces that item; otherwise it is appended,
                    // passing true only when the user is at the bottom.
                    if (NullUtils.isNull(uiEntity)) {
                        continue;
                    } else if (messageAdapter.findById(uiEntity.getUiSeqId()) != null) {
                        messageAdapter.replaceItem(uiEntity.getUiSeqId(), uiEntity);
                    } else {
                        messageAdapter.addItem(uiEntity, !hasMoreBelow);
                    }
                }
            }
        }
    }

    @Override
    public void onKeyboardMoreLoaded(GroupKeyBoardMoreModel data) {
        // A null model or an empty data list hides the more keyboard. Otherwise it is shown with
        // the data.
        boolean isEmpty = ((data == null) || CollectionUtils.isEmpty(data.data));
        if (isEmpty) {
            moreKeyboardView.setVisibility(GONE);
        } else {
            moreKeyboardView.setVisibility(VISIBLE);
            moreKeyboardView.setData(data);
        }
    }

    @Override
    public void onRoomUsersLoaded(RoomUserListEntity model) {
        roomUserView.setUserData(model);
    }

    @Override
    public void settActivitiesEntry(ActivitiesEntryModel result) {
        // A missing, empty or closed entry hides the icon. An open entry with an empty icon URL
        // leaves the visibility as it was.
        if (result == null || result.data == null || !result.isOpen()) {
            activitiesEntryView.setVisibility(View.GONE);
            return;
        }

        ActivitiesEntryModel.Data data = result.data;

        if (!TextUtils.isEmpty(data.icon)) {

            // Loads the icon at 80 by 64 with the default room drawable as placeholder.
            ImageLoader2.loadImage(data.icon, activitiesEntryView, R.drawable.default_room, 80, 64);
        }
    }

    @Override
    public void hideSoftKeyboard() {
        // Returns without acting until the input view and its edit text exist; showSoftKeyboard
        // below does the same.
        if(inputView == null || inputView.getInputEditText() == null){
            return;
        }
        KeyboardUtils.hideKeyboardFromToken(inputView.getInputEditText().getWindowToken(), getContext());
    }

    @Override
    public void showSoftKeyboard() {
        if(inputView == null || inputView.getInputEditText() == null){
            return;
        }
        KeyboardUtils.showKeyboard(getContext(), inputView.getInputEditText());
    }

    @Override
    public void onRefreshRequested() {
        // Acts on a refresh request by clicking the title bar's back button.
        titleBar.findViewById(R.id.back).performClick();
    }

    //禁言
    public void onEventMainThread(GroupChatBannedEntity event) {
        IKLog.verbose("ChatContentView: GroupChatBannedEntity  event.isBanned:" + event.isBanned);
        setBannedState(event.isBanned);
    }

    /**
     * Finishes the hosting chat activity and sets the global reverse-order flag. Nothing happens
     * under any other host context.
     */
    public void onEventMainThread(PreviewCallback event) {
        if (getContext() instanceof GroupChatActivity) {
            ((GroupChatActivity) getContext()).finish();

            SortSettings.reverseOrder = true;
        }
    }

    @Override
    public void setBannedState(boolean isBanned) {
        if (isBanned) {
            bannedView.setVisibility(VISIBLE);
            inputView.setVisibility(GONE);
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
                inputView.updateMoreButton();
            }

            hideSoftKeyboard();
        } else {
            bannedView.setVisibility(GONE);
            inputView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onChatEvent(GroupChatEventEntity event) {
        // Needs a live with a non-empty id and a creator id above 0. The live info is fetched and
        // the preview opens when the result is emitted.
        if (event != null && event.info != null && !TextUtils.isEmpty(event.info.id) && event.info.creator != null && event.info.creator.id > 0) {
            //预览
            this.requestRoomInfo(event).doOnNext((r) -> {
                this.showLivePreview(r);
            }).subscribe(new DefaultSubscriber("DMGT  gotoRoomFromOtherRoomInfo()"));
        }
    }

    /**
     * eventEntity is stored and dataSourceKey is set before the click check, so a rejected click
     * still updates them. For example, live id "abc" gives the key "specialfollow-abc".
     */
    private void showLivePreview(GroupChatEventEntity entity) {
        if (entity == null) {
            return;
        }
        eventEntity = entity;
        LiveModel model = entity.info;
        model.dataSourceKey = "specialfollow-" + model.id;
        if (!ClickUtils.isValidClick(previewWindow)) {
            return;
        }

        LiveRoomNewType type = model.getLiveRoomNewType();
        int playType = 0;
        // Main type 1 with sub type 1 uses play type 1, which passes the stream address. Every
        // other room uses play type 2, without a stream address.
        if (type.liveRoomMainType == 1 && type.liveRoomSubType == 1) {
            playType = 1;
        } else {
            playType = 2;
        }

        if (playType == 0) {
            return;
        }

        //预览窗口默认显示在右上角
        final Point point =
                new Point(WindowUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(AppContext.getApplication(), 90), 10);

        if (playType == 1) {
            LivePreviewConfig config =
                    new LivePreviewConfig(playType, 4, model, null, entity.info.creator, entity.info.stream_addr, null, 0, 7);
            EventBus.getDefault().post(new PreviewParams(true, config, null, point, false, true, 400, false));

            // After the preview request is posted, play type 1 also updates the model's jump
            // stream URL.
            LivePreviewWindowUtils.replaceJumpRoomStreamUrl(model);

        } else if (playType == 2) {
            LivePreviewConfig config =
                    new LivePreviewConfig(playType, 4, model, null, entity.info.creator, null, null, 0, 7);
            EventBus.getDefault()
                    .post(new PreviewParams(true, config, null, point, false, true, 400, false));
        }

        // The anchor badge is hidden while the preview is open; onPreviewClose restores it.
        if (anchorView != null && anchorShadowView != null) {
            anchorView.setVisibility(View.GONE);
            anchorShadowView.setVisibility(View.GONE);
        }
        previewWindow.bringToFront();

        this.inputTapCount = 0;

        trackLiveShow(entity);
    }

    /**
     * Fetches fresh info for the live. A response counts only if its first live has the same id.
     * Otherwise defaultIfEmpty supplies a successful response wrapping the event's own LiveModel,
     * so the stream still emits exactly one value. For example, if the server returns a different
     * live, the preview uses the event's original model.
     */
    private Observable<GroupChatEventEntity> requestRoomInfo(final GroupChatEventEntity entity) {
        return LiveNetManager.requestLiveInfos(String.valueOf(entity.info.id)).filter(response -> {
            return isSameLive(entity, response);
        }).defaultIfEmpty(new HttpResponse2(LiveInfosModel.class) {
            @Override
            public Object getResultEntity() {
                return buildFallbackResult();
            }

            public LiveInfosModel buildFallbackResult() {
                LiveInfosModel model = new LiveInfosModel();
                model.lives = new ArrayList<LiveModel>();
                model.lives.add(entity.info);
                return model;
            }

            @Override
            public boolean isSuccess() {
                return true;
            }

            @Override
            public int getErrorCode() {
                return 0;
            }
        }).map(response -> {
            return mergeStreamInfo(entity, (HttpResponse2) response);
        });
    }

    /**
     * True only for a non-empty lives list whose first entry's id equals the event's live id.
     */
    private static Boolean isSameLive(GroupChatEventEntity entity, HttpResponse2 response) {
        LiveInfosModel model = (LiveInfosModel) response.getResultEntity();
        return model != null && model.lives != null && model.lives.size() > 0 && TextUtils.equals(model.lives.get(0).id, entity.info.id);
    }

    /**
     * Mutates and returns the same event. The fetched first live replaces info but keeps the
     * stream address from the event. In the fallback case that live is the original info, so the
     * copy changes nothing.
     */
    private static GroupChatEventEntity mergeStreamInfo(GroupChatEventEntity entity, HttpResponse2 response) {
        LiveInfosModel model = (LiveInfosModel) response.getResultEntity();
        LiveModel newModel = model.lives.get(0);
        newModel.stream_addr = entity.info.stream_addr;
        entity.info = newModel;
        return entity;
    }

    /**
     * The show event takes the room id from the hosting Activity intent's "group_extra" bundle.
     * The click and close events take it from the view params' extras instead.
     */
    private void trackLiveShow(GroupChatEventEntity entity) {
        TrackFansChatLiveShow show = new TrackFansChatLiveShow();
        Context context = this.getContext();
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            Bundle bundle = intent.getBundleExtra("group_extra");
            if (bundle != null) {
                show.chatroom_id = bundle.getString("key_roomid");
            }
        }

        show.live_id = entity.info.id;
        show.live_uid = String.valueOf(entity.info.creator.id);

        RoomTracker.track(show);
    }

    private void trackLiveClick(GroupChatEventEntity entity) {
        TrackFansChatLiveClick click = new TrackFansChatLiveClick();
        if (this.getViewParam() != null && this.getViewParam().extras != null) {
            click.chatroom_id = this.getViewParam().extras.getString("key_roomid");
        }

        if (entity.info != null) {
            click.live_id = entity.info.id;
            click.live_uid = String.valueOf(entity.info.creator.id);
        }

        RoomTracker.track(click);
    }

    private void trackLiveClose(GroupChatEventEntity entity) {
        TrackFansChatLiveClose close = new TrackFansChatLiveClose();
        if (this.getViewParam() != null && this.getViewParam().extras != null) {
            close.chatroom_id = this.getViewParam().extras.getString("key_roomid");
        }

        if (entity.info != null) {
            close.live_id = entity.info.id;
            close.live_uid = String.valueOf(entity.info.creator.id);
        }

        RoomTracker.track(close);
    }

    /**
     * Posts a hide request without animation, with duration 400, then hides the anchor badge and
     * forgets the event. This means a later anchor tap does nothing. A fixed toast says the host
     * has gone offline.
     */
    @Override
    public void onChatEventSent(GroupChatEventEntity event) {
        PreviewParams params = new PreviewParams(false);
        params.duration = 400;
        params.animate = false;
        EventBus.getDefault().post(params);
        if (anchorView != null && anchorShadowView != null) {
            anchorView.setVisibility(View.GONE);
            anchorShadowView.setVisibility(View.GONE);
        }

        eventEntity = null;

        ToastUtils.show("主播已下播");
    }

    /**
     * Source name given to the preview window through the memoized supplier set in initViews.
     */
    private static String getSourceName() {
        return "fans_chat_live";
    }
}
