/*
 * Shows a bottom-sheet menu of room management actions for one target user. The constructor asks
 * the presenter for the action list. When the list arrives in onListLoaded, the rows are built and
 * only then is the dialog shown. A tap on a row dispatches on its action string. Some actions open
 * further dialogs, some run through the presenter and report back in onActionResult or
 * onActionFailed, some post quick public messages or events, and block or unblock report through
 * two HTTP callbacks that post to the event bus. A successful presenter action reloads the list,
 * which rebuilds the rows.
 */
package com.quavatro.cyvozo.business.room.admin.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.admin.AdminCallbacks;
import com.quavatro.cyvozo.business.room.admin.AdminMessages;
import com.quavatro.cyvozo.business.room.admin.view2.ActionItemView2;
import com.quavatro.cyvozo.business.room.admin.entity.ActionListEntity;
import com.quavatro.cyvozo.business.room.admin.entity.ActionResultEntity;
import com.quavatro.cyvozo.business.room.admin.event.OpenTitleSettingEvent;
import com.quavatro.cyvozo.business.room.admin.event.QuickMessageSentEvent;
import com.quavatro.cyvozo.business.room.admin.member.MemberListEntryDialog;
import com.quavatro.cyvozo.business.room.admin.presenter.AdminActionPresenter;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.SetTitleClickEvent;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.IntPair;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;
import com.wellara.core.framework.ServiceLocator;
import de.greenrobot.event.EventBus;

public class ManageActionDialog extends InkeBaseBottomSheetDialog implements AdminCallbacks.ActionListener, ActionItemView2.OnItemClickListener {
    /**
     * The user-info dialog this menu came from. It is closed after a successful set_manager if it
     * is still showing.
     */
    private RoomUserInfoBaseDialog userInfoDialog;
    /**
     * Loads the action list and runs actions, calling back into this dialog's listener methods. It
     * is released when the window detaches.
     */
    private AdminActionPresenter adminController;

    private LinearLayout actionContainer;

    private String roomId;
    private int roomType;
    private UserModel targetUser;

    /**
     * Notified after a successful set_manager when the user-info dialog is not showing.
     */
    private ManagerChangeListener listener;

    /**
     * Passed to every list load, both the first one and each reload after a successful action.
     */
    private boolean isAudio;

    /**
     * Delegates with isAudio set to false.
     */
    public ManageActionDialog(Context context, String roomId, int roomType, UserModel targetUser, RoomUserInfoBaseDialog dialog) {
        this(context, roomId, roomType, targetUser, false, dialog);
    }

    public ManageActionDialog(Context context, String roomId, int roomType, UserModel targetUser, boolean isAudio, RoomUserInfoBaseDialog dialog) {
        super(context);
        // The context is cast, so it must be an Activity. The owner activity later hosts the rules
        // web dialog.
        setOwnerActivity((Activity) context);
        adminController = new AdminActionPresenter(this);
        // The load starts before the fields below are assigned. The dialog is not shown here;
        // onListLoaded shows it.
        adminController.loadActionList(roomId, roomType, targetUser.id, isAudio);
        this.roomId = roomId;
        this.roomType = roomType;
        this.targetUser = targetUser;
        this.isAudio = isAudio;
        this.userInfoDialog = dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_roomuser_manage;
    }

    @Override
    protected void initViews() {
        // The cancel button only dismisses the menu.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            onCancelClick(v);
        });
        actionContainer = (LinearLayout) findViewById(R.id.action_container);
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    @Override
    public void onListLoaded(ActionListEntity waplist) {
        // A null or empty list shows an error toast, and the dialog is not shown.
        if (waplist != null && !CollectionUtils.isEmpty(waplist.data)) {
            // Clearing first makes a reload replace the old rows instead of adding to them.
            actionContainer.removeAllViews();

            int count = waplist.data.size();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < waplist.data.size(); i++) {
                ActionListEntity.ActionEntity entity = waplist.data.get(i);
                ActionItemView2 actionView = new ActionItemView2(entity, inflater);
                // The first row hides its divider.
                if (i == 0) {
                    actionView.hideDivider();
                }
                int resId;
                // The background depends on the row's place in the list. A single row gets the
                // cancel-style selector. With three rows, row 0 gets the top-rounded one, row 1
                // the plain one, and row 2 the bottom-rounded one.
                if (count == 1) {
                    resId = R.drawable.btn_selector_report_cancel;
                } else if (i == 0) {
                    resId = R.drawable.btn_selector_top_round_white;
                } else if (i == count - 1) {
                    resId = R.drawable.btn_selector_bottom_round_white;
                } else {
                    resId = R.drawable.btn_selector_white;
                }
                actionView.setActionBackground(resId);
                actionView.setOnItemClickListener(this);
                actionContainer.addView(actionView.getRootView(), actionView.createLayoutParams());
            }
            // Runs on every successful load, including reloads.
            this.show();
        } else {
            ToastUtils.show("管理列表获取失败，请稍后重试");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is released after the superclass has handled the detach.
        adminController.release();
    }

    @Override
    public void onItemClick(ActionItemView2 view, ActionListEntity.ActionEntity entity) {
        // A row without an action string is ignored.
        if (entity == null || TextUtils.isEmpty(entity.action)) {
            return;
        }
        switch (entity.action) {
            case "view_members":
                // Opens the member list for the target user and then closes this menu.
                MemberListEntryDialog dialog = new MemberListEntryDialog(getContext(), roomId, roomType, targetUser.id);
                dialog.show();
                dismiss();
                break;
            case "kick_user":    // 踢人
            case "chat_forbid":    //禁言
                // These open a second menu of sub-options. With no children, the tap does nothing
                // and this menu stays open.
                if (!CollectionUtils.isEmpty(entity.children)) {
                    new ManageActionChildrenDialog(getContext(), roomId, roomType, targetUser.id, entity.children).show();
                    dismiss();
                }
                break;
            case "del_kick_user":    // 解除踢人
            case "del_chat_forbid":    //取消禁言
            case "set_manager":
            case "del_manager":
            case "set_helper":
            case "del_helper":
                // These run directly through the presenter. This menu stays open until the result
                // reaches onActionResult or onActionFailed.
                adminController.executeAction(entity.action, roomId, roomType, targetUser.id);
                break;
            case "set_welcome":
                // Sends a local public message naming the target user, closes the menu, and then
                // posts an event that a quick message was sent.
                sendPublicMessage("欢迎" + targetUser.nick + "来到主播的直播间！");
                dismiss();
                EventBus.getDefault().post(new QuickMessageSentEvent());
                break;
            case "set_thanks":
                sendPublicMessage("感谢" + targetUser.nick + "送给主播的礼物！");
                dismiss();
                EventBus.getDefault().post(new QuickMessageSentEvent());
                break;
            case "set_title":
                // Closes the menu without waiting, posts the click event, and then waits 300 ms on
                // the main thread before asking for the title settings to open.
                dismissImmediately();
                EventBus.getDefault().post(new SetTitleClickEvent());
                MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new OpenTitleSettingEvent());
                    }
                }, 300);
                break;
            case "black_user":
                // The block request reports through blackUserCallback; the menu closes without
                // waiting for it.
                adminController.sendRequestWithParams(getContext(), targetUser.id, roomId, blackUserCallback, "1284");
                dismiss();
                break;

            case "del_black_user":
                // The unblock request reports through delBlackUserCallback; the menu closes
                // without waiting for it.
                adminController.sendRequest(getContext(), targetUser.id, delBlackUserCallback);
                dismiss();
                break;

            case "get_manager_rule":
                String url;
                // Which address key is looked up depends on whether the current live room is an
                // emotion-audio room.
                if (LiveTypeUtils.isEmotionAudio(RoomManager.ins().currentLive)) {
                    url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("GET_AUDIOLIVE_MANAGER_RULE");
                } else {
                    url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("GET_MANAGER_RULE");
                }
                // Only a non-empty address starting with http opens a web dialog, hosted by the
                // owner activity, with the title close control hidden. Any other address does
                // nothing. The menu stays open in both cases.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    WebKitDialogParam webKitDialogParam = new WebKitDialogParam(url);
                    webKitDialogParam.setTitleCloseShow(false);
                    new InKeWebDialog(getOwnerActivity(), webKitDialogParam).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionResult(String action, ActionResultEntity resultEntity) {
        // A successful set_manager closes this menu first.
        if ("set_manager".equals(action) && resultEntity.isSuccess()) {
            dismiss();
            // If the user-info dialog is still showing, it is closed; otherwise the change
            // listener, if one is set, is told instead.
            if (userInfoDialog != null && userInfoDialog.isShowing()) {
                userInfoDialog.dismiss();
            } else {
                if (listener != null) {
                    listener.onManagerChanged();
                }
            }
        }
        // Every result shows a toast with the message for that action and outcome.
        ToastUtils.show(AdminMessages.getResultMessage(action, resultEntity));
        // On success the list is reloaded, which rebuilds the rows and calls show again.
        if (resultEntity.isSuccess()) {
            adminController.loadActionList(roomId, roomType, targetUser.id, isAudio);
        }
    }

    @Override
    public void onRequestFailed() {
        // Shows the toast only while no rows have been built. Once a list is on screen, failures
        // reported here keep the existing rows and show nothing.
        if (actionContainer.getChildCount() == 0) {
            ToastUtils.show("管理列表获取失败，请稍后重试");
        }
    }

    @Override
    public void onActionFailed(String action) {
        // A failed action gets its own failure message.
        ToastUtils.show(AdminMessages.getFailureMessage(action));
    }

    /**
     * Builds a local public message of type 1 for this room and hands it to the shared message
     * manager to send.
     */
    private void sendPublicMessage(String content) {
        PublicMessage message = new PublicMessage(roomId);
        message.type = 1;
        message.isLocalMessage = true;
        message.content = content;
        PublicMessageManager.getInstance().send(message);
    }

    /**
     * Callback for the block request; it reports the outcome as event-bus posts.
     */
    private HttpCallback blackUserCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2) response);
        }

        public void handleResponse(HttpResponse2<BaseModel> response) {
            if(response == null){
                return;
            }

            BaseModel model = response.getResultEntity();

            // Only a model with dm_error 0 counts as success. A null result or a nonzero error
            // posts nothing.
            if (model != null && model.dm_error == 0) {
                // The follow refresh runs on the IO executor instead of the calling thread.
                RxExecutors.Io.execute(() -> refreshFollow());
            }
        }

        private void refreshFollow() {
            if (targetUser != null) {
                // Posts a pair of 0 and the user id, then checks through the follow list loader
                // whether that user is followed.
                EventBus.getDefault().post(new IntPair(0, targetUser.id));
                FollowListLoader.getInstance().isFollowingId(targetUser.id);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // A failed request posts a pair of 1 and the user id.
            EventBus.getDefault().post(new IntPair(1, targetUser.id));
        }
    };
    /**
     * Callback for the unblock request. It posts a pair of 3 and the user id on success with
     * dm_error 0, and a pair of 4 and the user id on failure.
     */
    private HttpCallback delBlackUserCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2) response);
        }

        public void handleResponse(HttpResponse2<BaseModel> response) {
            if(response == null){
                return;
            }

            BaseModel model = response.getResultEntity();

            if (model != null && model.dm_error == 0) {
                EventBus.getDefault().post(new IntPair(3, targetUser.id));
            }
        }

        @Override
        public void onFail(int code, String msg) {
            EventBus.getDefault().post(new IntPair(4, targetUser.id));
        }
    };


    /**
     * Called after a successful set_manager when no user-info dialog is showing to be closed.
     */
    public interface ManagerChangeListener {
        void onManagerChanged();
    }
}
