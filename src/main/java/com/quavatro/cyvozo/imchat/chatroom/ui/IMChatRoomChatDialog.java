/*
 * Shows a one-to-one chat with a single user inside a dialog and links that chat to the voice-call
 * flow. setupDialog lays out the window in one of two layouts (hall or full screen), builds an
 * IMChattingView inside dialog_container, makes a verify code for this dialog, registers it with
 * CallSession and observes the owner activity's lifecycle. Closing by the back button, back press,
 * outside click or IMChatEvent first lets the chatting view handle back, then asks interceptExit,
 * which may show a leave-call prompt instead of closing. Call events reach the onEventMainThread
 * methods only while the window is attached, and they act only when their verify code matches this
 * dialog's.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.PlayerManager;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.quavatro.cyvozo.imchat.call.event.CallJumpEvent;
import com.quavatro.cyvozo.imchat.call.event.CallPlaceholderEvent;
import com.quavatro.cyvozo.imchat.call.event.CallResultEvent;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.call.guard.StringHelper;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.imchat.call.service.CallLauncher;
import com.quavatro.cyvozo.imchat.call.view.ChatCallView;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.b.WindowInsetUtils;
import com.quavatro.cyvozo.imchat.event.ChatDialogExitEvent;
import com.quavatro.cyvozo.imchat.event.ChatDialogOutsideClickEvent;
import com.quavatro.cyvozo.imchat.event.ChatExitNotifyEvent;
import com.quavatro.cyvozo.imchat.event.IMChatEvent;
import com.ralmevia.chatdata.log.ChatLogger;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

/**
 * 聊天弹窗
 */
public class IMChatRoomChatDialog extends InkeBaseRoomBottomOrRightDialog implements View.OnClickListener, LifecycleObserver, ChatCallView, IMChattingView.ExitCallback {
    /**
     * Main-looper handler, used to delay the outside-click exit by 200 ms.
     */
    private Handler handler;
    /**
     * 取消
     */
    private View clickView;

    /**
     * Created by bindChattingView and left null when the user model is null, which is why most
     * callers check it first.
     */
    private IMChattingView chattingView;

    private UserModel userModel;
    /**
     * Identifies this dialog to the call flow; call events whose verify code differs from this one
     * are ignored.
     */
    private String verifyCode;
    private String enterSource;
    /**
     * The value "hall" selects the hall layout and sizing throughout setup.
     */
    private String followFrom = "";
    /**
     * Set true by show and onResume and false by dismiss and onPause; reported to the call flow
     * through isVisible.
     */
    private boolean visible;
    private String linkId;
    private int showWay;
    /**
     * Set by ChatExitNotifyEvent; while true, exits from the back button and back press post a
     * ChatDialogExitEvent.
     */
    private boolean shouldNotifyExit;

    public IMChatRoomChatDialog(Activity context, UserModel userModel, int windowType, boolean isShield, String followFrom, String enter, String pv_enter, String manner, boolean AVAILABLE_VOICE, DynamicMessageEntity dynamicMessageEntity, boolean canBeVoiced, boolean popupKeyBoard, boolean greet_dynamic_callee, int msg_label) {
        super(context, R.style.RoomPrivateChatAnimationDialog, DialogHeight.HEIGHT_FULL_SCREEN);
        setupDialog(context, userModel, windowType, isShield, followFrom, enter, pv_enter, manner, AVAILABLE_VOICE, dynamicMessageEntity, canBeVoiced, popupKeyBoard, greet_dynamic_callee, msg_label);
    }

    /**
     * Shorter form: passes an empty enter value, no greet flag and message label 0.
     */
    public IMChatRoomChatDialog(Activity context, UserModel userModel, int windowType, boolean isShield, String followFrom, String pv_enter, String manner, boolean AVAILABLE_VOICE, DynamicMessageEntity dynamicMessageEntity, boolean canBeVoiced, boolean popupKeyBoard) {
        super(context, R.style.RoomPrivateChatAnimationDialog, DialogHeight.HEIGHT_FULL_SCREEN);
        setupDialog(context, userModel, windowType, isShield, followFrom, "", pv_enter, manner, AVAILABLE_VOICE, dynamicMessageEntity, canBeVoiced, popupKeyBoard, false, 0);
    }

    /**
     * The content view is set before setupClickView and bindChattingView because both look up
     * views (click_view, dialog_container) in the inflated layout. The verify code exists before
     * the dialog registers with CallSession, so the call flow can query it at once.
     */
    public void setupDialog(Activity context, UserModel userModel, int windowType, boolean isShield, String followFrom, String enter, String pv_enter, String manner, boolean AVAILABLE_VOICE, DynamicMessageEntity dynamicMessageEntity, boolean canBeVoiced, boolean popupKeyBoard, boolean greet_dynamic_callee, int msg_label) {
        this.followFrom = followFrom;
        handler = new Handler(Looper.getMainLooper());
        //设置窗口大小及透明度
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        enterSource = manner;
        // The "greet_dialog" entry makes the window slide in from the right; an outside click
        // later switches it to a bottom animation.
        if ("greet_dialog".equals(enterSource)) {
            window.setWindowAnimations(R.style.AnimationRight);
        }

        // Hall mode has a transparent window whose height is the screen minus the status bar, e.g.
        // 2340 - 80 = 2260 px.
        if (isHallMode(followFrom)) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wl.height = DensityUtils.getScreenHeight(AppContext.getApplication()) - WindowUtils.getStatusBarHeight(AppContext.getApplication());
            window.setAttributes(wl);
        }
        // The owner activity is needed later to create the chatting view, register the lifecycle
        // observer, show the leave-call prompt and start calls.
        if (context != null) {
            this.setOwnerActivity(context);
        }

        if (isHallMode(followFrom)) {
            setContentView(R.layout.dialog_hall_privatechat);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));

            Window win = this.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();

            // Resized only when a navigation bar exists, to screen height minus bar height, e.g.
            // 2400 - 126 = 2274 px. On Lollipop and later the status bar turns transparent and
            // content is laid out behind it.
            if (WindowInsetUtils.getNavBarHeight() > 0) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowInsetUtils.getScreenHeight(AppContext.getContext()) - WindowInsetUtils.getNavBarHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
            win.setAttributes(lp);

            // The soft keyboard neither resizes nor pans this window.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            setContentView(R.layout.dialog_chat_layout);
        }

        setupClickView(isHallMode(followFrom));

        bindChattingView(userModel, windowType, isShield, enter, pv_enter, manner, AVAILABLE_VOICE, dynamicMessageEntity, canBeVoiced, popupKeyBoard, greet_dynamic_callee, msg_label);

        // Makes the dialog a call entry whose overridden ChatCallView methods answer for its user;
        // dismiss removes it again.
        CallSession.getInstance().addCallEntry(this);

        // 注册生命周期
        registerLifecycle();
    }

    private static boolean isHallMode(String followFrom) {
        return "hall".equals(followFrom);
    }


    @Override
    protected void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
    }

    /**
     * 绑定聊天视图
     */
    private void bindChattingView(UserModel userModel, int windowType, boolean isShield, String enter, String pv_enter, String manner, boolean AVAILABLE_VOICE, DynamicMessageEntity dynamicMessageEntity, boolean canBeVoiced, boolean popupKeyBoard, boolean greet_dynamic_callee, int msg_label) {
        this.userModel = userModel;
        // With no user there is nothing to chat with, so the dialog closes at once and
        // chattingView and verifyCode stay unset.
        if (userModel == null) {
            this.dismiss();
            return;
        }

        // The launch options reach the chatting view through ViewParam.extras, with the peer type
        // and user passed alongside.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_shield", isShield);
        bundle.putBoolean("is_dialog", true);
        bundle.putString("follow_from", followFrom);
        bundle.putString("ENTER", enter);
        bundle.putString("pv_enter", pv_enter);
        bundle.putString("pv_manner", manner);
        bundle.putBoolean("AVAILABLE_VOICE", AVAILABLE_VOICE);
        bundle.putBoolean("pop_up_key_board", popupKeyBoard);
        bundle.putBoolean("isNeedGreet", greet_dynamic_callee);
        bundle.putInt("msgLabel", msg_label);
        ViewParam param = new ViewParam();
        param.peerType = windowType;
        param.data = userModel;
        param.extras = bundle;
        chattingView = (IMChattingView) createChildView(IMChattingView.class, param);
        if (isHallMode(followFrom)) {
            chattingView.setBackgroundColor(Color.WHITE);
        }
        if (dynamicMessageEntity != null) {
            chattingView.showDynamicFeed(dynamicMessageEntity);
        }
        chattingView.setBackClickListener(this);
        chattingView.setChattingViewCallBack(this);

        // The code is made after the view exists and is handed to it, so the view and the dialog
        // share the same value.
        generateVerifyCode();

        chattingView.setVerifyCode(verifyCode);
    }

    /**
     * 创建子视图
     *
     * @param viewClass view类型
     * @param vp        参数
     * @return 子视图
     */
    protected CyvoZoBaseView createChildView(Class<?> viewClass, ViewParam vp) {
        // Returns null for a null class or when ViewFactory builds nothing. Otherwise the view is
        // added full size to dialog_container before init is called.
        if (viewClass == null) {
            return null;
        }
        CyvoZoBaseView view = ViewFactory.createView(getOwnerActivity(), viewClass, vp);
        if (view == null) {
            return null;
        }
        ViewGroup dialogContainer = getDialogContainer();
        dialogContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.init();
        return view;
    }

    private ViewGroup getDialogContainer() {
        return (ViewGroup) this.findViewById(R.id.dialog_container);
    }

    @Override
    public void onClick(View v) {
        // Back button: the chatting view handles back, an exit event is posted if one was
        // requested, and the dialog closes unless interceptExit takes over.
        if (v.getId() == R.id.back) {
            if (chattingView != null) {
                chattingView.handleBackPressed();
            }
            if (shouldNotifyExit) {
                EventBus.getDefault().post(new ChatDialogExitEvent());
            }
            if (interceptExit()) {
                return;
            }
            dismiss();
        } else if (v.getId() == R.id.click_view) {
            // The animation is switched before the delayed dismiss, so a greet dialog leaves
            // downward, not to the right.
            if ("greet_dialog".equals(enterSource)) {
                getWindow().setWindowAnimations(R.style.AnimationBottomShow);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chattingView != null) {
                        chattingView.handleBackPressed();
                    }
                    // Unlike the back button, an outside click always posts its event, even before
                    // interceptExit may cancel the exit.
                    EventBus.getDefault().post(new ChatDialogOutsideClickEvent());
                    if (interceptExit()) {
                        return;
                    }
                    dismiss();
                }
            }, 200);

        }
    }

    /**
     * Any IMChatEvent closes the dialog through the same back-handling and intercept path, without
     * posting an exit event.
     */
    public void onEventMainThread(IMChatEvent event) {
        if (chattingView != null) {
            chattingView.handleBackPressed();
        }

        if (interceptExit()) {
            return;
        }

        dismiss();
    }

    /**
     * 退出时需要发送退出事件
     */
    public void onEventMainThread(ChatExitNotifyEvent event) {
        shouldNotifyExit = true;
    }


    @Override
    public void onAttachedToWindow() {
        // Event subscriptions last only while the window is attached, so no call or exit events
        // arrive before attach or after detach.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same steps as the back button, but the base class
        // performs the final close.
        if (chattingView != null) {
            chattingView.handleBackPressed();
        }
        if (shouldNotifyExit) {
            EventBus.getDefault().post(new ChatDialogExitEvent());
        }

        if (interceptExit()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        visible = true;
        // While the user is in a room, the user-info dialog cache is enabled for as long as this
        // dialog is shown; dismiss disables it again.
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        // Dismiss stops audio playback, restarts chat data sync, leaves the call session and posts
        // a RoomIdHolder event before the base dismiss runs.
        PlayerManager.getInstance().stop();
        visible = false;
        ChatLogger.log("IMChatRoomChatDialog", "dismiss", "聊天界面弹窗消失");
        ImChatDataManager.getInstance().startSync();
        CallSession.getInstance().removeCallEntry(this);
        EventBus.getDefault().post(new RoomIdHolder(1));
        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }


    /**
     * 设置底部弹出.点击消失
     */
    private void setupClickView(boolean isHall) {
        clickView = findViewById(R.id.click_view);
        if (clickView == null) return;

        if (isHall) {
            // In hall mode the tap-to-close strip is a fixed 100 dp tall and transparent.
            clickView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(AppContext.getApplication(), 100.0F)));
            clickView.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Routes to onClick, whose click_view branch handles the close.
        clickView.setOnClickListener(v -> onClick(v));
    }

    public void onEventMainThread(CallResultEvent event) {
        // The event is ignored unless its verify code matches this dialog's.
        if (!StringHelper.equalNonEmpty(verifyCode, event.verifyCode)) {
            return;
        }
        // 未挂断时，其他页面不展示此浮层
        if (event.connected && !CallSession.getInstance().isEnded()) {
            return;
        }
        chattingView.updateCallTime(event.callTime, event.connected);
    }

    public void onEventMainThread(CallJumpEvent event) {
        // A jump to the call page needs an ended session and a known user. It then opens the call
        // activity (show way 3) at the coordinates carried by the event.
        if (!CallSession.getInstance().isEnded() || userModel == null) {
            IKLog.info("paidvoice", "onEventMainThread CallSpreadEvent null");
            return;
        }

        if (!StringHelper.equalNonEmpty(verifyCode, event.verifyCode)) {
            IKLog.info("paidvoice", "onEventMainThread CallSpreadEvent verify error");
            return;
        }
        IKLog.info("paidvoice", "onEventMainThread CallSpreadEvent ok");
        CallPageInfo pageInfo = new CallPageInfo(3);
        pageInfo.mShowWay = 3;
        pageInfo.mX = event.x;
        pageInfo.mY = event.y;
        pageInfo.mVerifyCode = verifyCode;
        CallLauncher.startCallActivity(getOwnerActivity(), pageInfo);
    }

    @Override
    public int getUid() {
        if (userModel != null) {
            return userModel.id;
        }

        return 0;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void showCallPage(String link_id, int way) {
        linkId = link_id;
        showWay = way;

        IKLog.info("paidvoice", "call in:showCallPage:linkId:" + linkId);
        Context context = getContext();
        Activity activity = getOwnerActivity();
        // Calls can only be started from an CyvoZoBaseActivity owner; otherwise the request is
        // dropped after recording the link id.
        if (activity == null || !(activity instanceof CyvoZoBaseActivity)) {
            return;
        }
        IKLog.info("paidvoice", "call in:startServiceForCallIn");
        // Starts the outgoing call with page info of type 2, positioned at the chatting view's
        // call-status view.
        CallLauncher.startCallOut(activity, userModel, linkId, showWay, verifyCode, buildCallPageInfo(2));
    }

    public void onEventMainThread(CallPlaceholderEvent event) {
        if (chattingView != null) {
            chattingView.setCallStatusViewGone();
        }
    }

    private void generateVerifyCode() {
        int uid = 0;
        if (userModel != null) {
            uid = userModel.id;
        }

        // The code comes from this dialog's hashCode string passed through StringHelper.identity.
        verifyCode = StringHelper.identity("" + hashCode());
    }


    /**
     * The call page is placed at the call-status view's position; with no chatting view the
     * coordinates keep the values the CallPageInfo constructor gives them.
     */
    private CallPageInfo buildCallPageInfo(int type) {
        CallPageInfo info = new CallPageInfo(type);
        if (chattingView != null) {
            int[] pos = chattingView.getCallStatusPos();
            info.mX = pos[0];
            info.mY = pos[1];
        }
        return info;
    }

    private boolean interceptExit() {
        // Returns true when the leave-call prompt takes over the exit, so the caller must not
        // dismiss. If the user then chooses to leave, the call is hung up and the dialog dismisses
        // itself.
        return CallGuard.showLeaveCallDialog(getOwnerActivity(), new CallGuard.LeaveCallback() {
            @Override
            public void onLeave() {
                CallLauncher.phoneOut(getContext());
                dismiss();
            }
        });
    }

    @Override
    public void setLinkId(String linkId, int uid) {
        // The link id is accepted only for this dialog's user; other uids are ignored.
        if (userModel != null && userModel.id == uid) {
            this.linkId = linkId;
        }
    }

    private void registerLifecycle() {
        IKLog.info("paidvoice", "registParentLifeCircle");
        // The lifecycle observer can only attach to an CyvoZoBaseActivity; other owners get no
        // resume or pause callbacks.
        if (getOwnerActivity() == null || !(getOwnerActivity() instanceof CyvoZoBaseActivity) ) {
            IKLog.info("paidvoice", "registParentLifeCircle 不合法");
            return;
        }
        IKLog.info("paidvoice", "registParentLifeCircle 1");
        ((CyvoZoBaseActivity)getOwnerActivity()).getLifecycle().addObserver(this);
    }

    /**
     * On resume the dialog counts as visible again and the chatting view reloads the user
     * relation.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        visible = true;
        if (chattingView != null) {
            chattingView.requestUserRelation();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        visible = false;
        if (chattingView != null) {
            chattingView.pause();
        }
    }

    @Override
    public String getVerifyCode(int uid) {
        // Both this method and getPageInfo answer only for this dialog's user and return null for
        // any other uid.
        if (userModel != null && userModel.id == uid) {
            return verifyCode;
        }

        return null;
    }

    @Override
    public CallPageInfo getPageInfo(int uid) {
        if (userModel != null && userModel.id == uid) {
            return buildCallPageInfo(1);
        }

        return null;
    }

    @Override
    public void autoSendMsg(int uid, String msg) {
        if (chattingView != null) {
            // The uid is passed through to the chatting view without checking it against this
            // dialog's user.
            chattingView.sendText(msg, uid);
        }
    }

    @Override
    public void doExit() {
        if (chattingView != null) {
            chattingView.handleBackPressed();
        }
        dismiss();
    }

    @Override
    public int getIndex() {
        // Returns 0 when there is no chatting view.
        if (chattingView != null) {
            return chattingView.getIndex();
        }

        return 0;
    }
}
