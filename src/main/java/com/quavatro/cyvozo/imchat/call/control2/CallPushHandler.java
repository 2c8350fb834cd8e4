/*
 * Handles pushes and router links that announce an incoming voice call. A "chatdetail" route
 * registered with RouterApi feeds handlePushUri with source 2; the uri is validated, the caller's
 * profile is fetched through UserInfoService, and the result decides between opening the chat call
 * page directly and first asking the user to leave a live room. Room state comes from the shared
 * CallSession singleton and RoomManager, and a single Subscription lets a newer push cancel a
 * pending profile fetch.
 */
package com.quavatro.cyvozo.imchat.call.control2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.service.CallLauncher;
import com.quavatro.cyvozo.imchat.call.view.ChatCallView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import rx.Subscription;

public class CallPushHandler {
    private Subscription subscription;

    //router
    public void registerRoute() {
        RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
        if (api != null) {
            // Nothing is registered if the locator has no RouterApi; route params are ignored and
            // every routed uri is handled with source 2.
            api.register("chatdetail", "", (context, uri, params) -> onRouteCalled(context, uri, params));
        }
    }

    private void onRouteCalled(Context context, Uri uri, String params) {
        handlePushUri(context, uri, 2);
    }


    public void handlePushUri(Context context, Uri uri, int from) {
        IKLog.info("paidvoice", "call in:processPush:" + uri);
        if (context == null || uri == null) {
            return;
        }
        // The uri must carry action=call and a userid; linkid is read but never checked, so it may
        // be null further on.
        String action = uri.getQueryParameter("action");
        String uid = uri.getQueryParameter("userid");
        String linkId = uri.getQueryParameter("linkid");
        if (!"call".equals(action)) {
            IKLog.info("paidvoice", "call in:action error");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            IKLog.info("paidvoice", "call in:uid empty");
            return;
        }
        // A non-numeric "userid" is logged and ignored here; a value of zero or less is
        // rejected just after.
        int userId;
        try {
            userId = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            IKLog.info("paidvoice", "call in:uid error");
            return;
        }
        if (userId <= 0) {
            IKLog.info("paidvoice", "call in:uid error");
            return;
        }

        // Only sources 1 and 2 go on to fetch the user; any other value ends here silently.
        if (from == 1) {
            fetchUserInfo(userId, linkId, 1);
        } else if (from == 2) {
            fetchUserInfo(userId, linkId, 2);
        }
    }


    // 获取用户信息，判断打开界面
    private void fetchUserInfo(int uid, String linkId, int from) {
        IKLog.info("paidvoice", "call in:startInitUserInfo");
        // Cancelling the previous fetch means only the latest push can open a page.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        if (userInfoService == null) {
            IKLog.info("paidvoice", "call in:userInfoService null");
            return;
        }
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = uid;
        // The page is opened only from onSuccess with error code 0 and a non-null user; onFail
        // only logs.
        subscription = userInfoService.getUserInfo(param, new HttpCallback<HttpResponse2<UserResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<UserResultModel> resp) {
                IKLog.info("paidvoice", "getUserInfo onSuccess");
                if (resp.getErrorCode() == 0 && resp.getResultEntity() != null && resp.getResultEntity().user != null) {
                    handleIncomingCall(resp.getResultEntity().user, linkId, from);
                } else {
                    IKLog.info("paidvoice", "call in: user error:code:" + resp.getErrorCode() + "\t message:" + resp.getErrorMessage());
                }
            }

            @Override
            public void onFail(int code, String error) {
                IKLog.info("paidvoice", "getUserInfo fail:code:" + code + "\t msg:" + error);
            }
        }).subscribe(new DefaultSubscriber("getUserInfo fail"));
    }

    // 判断是否有直播间
    private void handleIncomingCall(UserModel user, String linkId, int from) {
        IKLog.info("paidvoice", "call in:link id:" + linkId);
        // The page opens directly only when there is neither a visible room host with a context
        // nor a RoomManager room; a hidden host while RoomManager reports a room takes the else
        // branch, where a null host ends the flow.
        if (!hasActiveRoom() && !RoomManager.ins().isInRoom()) {
            openCallPage(false, user, linkId, from);
        } else {
            CallRoomHost host = CallSession.getInstance().getLastMessage();
            if (host == null) {
                IKLog.info("paidvoice", "call in:room host null");
                return;
            }
            // Room type 1 skips the call entirely; other types show the leave-room dialog on the
            // host's room context.
            if (host.getCallRoomType() == 1) {
                IKLog.info("paidvoice", "call in:creator room skip");
                return;
            }
            IKLog.info("paidvoice", "call in:watcher room dialog");
            Context context = host.getRoomContext();
            showRoomLeaveDialog(context, user, linkId, from);
        }
    }

    // 是否有可见的直播间
    private boolean hasActiveRoom() {
        if (CallSession.getInstance().getLastMessage() == null ||
                !CallSession.getInstance().getLastMessage().isVisible() ||
                CallSession.getInstance().getLastMessage().getRoomContext() == null) {
            return false;
        } else {
            return true;
        }
    }

    // 直播间内来电，确认后关闭直播间再接听
    private void showRoomLeaveDialog(Context context, final UserModel userModel, final String linkId, final int from) {
        // The dialog needs an Activity context, and any other context drops the call without
        // notice; confirming finishes the host's room before opening the page with forceNewRoom
        // set.
        if (context instanceof Activity) {
            DialogHelper.showAlertWithCancel(context, "", "接听语音呼叫，将自动关闭当前直播间（若连麦中，则自动退出连麦）", false, "取消", "确定", new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    CallRoomHost host = CallSession.getInstance().getLastMessage();
                    if (host != null) {
                        host.finishRoom();
                    }
                    openCallPage(true, userModel, linkId, from);
                    dialog.dismiss();
                }
            });
        }
    }

    //打开聊天界面
    private void openCallPage(boolean forceNewRoom, UserModel userModel, String linkId, int from) {
        // With no entry yet, a new chat room is opened through the application context.
        if (CallSession.getInstance().getLastCallEntry() == null) {
            IKLog.info("paidvoice", "call in:not have chat room,start new");
            CallLauncher.openChatRoom(AppContext.getContext(), userModel, linkId, from);
        } else {
            ChatCallView chatCallView = CallSession.getInstance().getLastCallEntry();
            // An entry is reused only when it is visible, bound to a non-zero uid equal to the
            // caller's id, and no new room is forced; a visible entry with uid 42 and caller 42
            // gets showCallPage, while caller 43 or forceNewRoom opens a new chat room.
            if (!chatCallView.isVisible() || chatCallView.getUid() == 0
                    || (chatCallView.getUid() != userModel.id) || forceNewRoom) {
                IKLog.info("paidvoice", "call in:have diff chat room,start new");
                CallLauncher.openChatRoom(AppContext.getContext(), userModel, linkId, from);
            } else {
                IKLog.info("paidvoice", "call in:have same chat room");
                chatCallView.showCallPage(linkId, from);
            }
        }
    }
}
