/*
 * Shows in-app tip popups for push messages over the activity in front. handlePush cannot show
 * anything until registerLifecycle has installed the app-wide callback. That callback keeps the
 * shared state: a weak reference to the last resumed activity, the class names of live activities,
 * and one reusable popup that is dropped when any activity pauses or is destroyed. handlePush
 * builds the popup data, applies pop_limit and the blocking-screen check, then picks the link,
 * chat-room or call popup, whose clicks route the push link through RouterApi.
 */
package com.quavatro.cyvozo.business.push.business.globaltip;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicActivityNames;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 1. 管理全局的相关提示Tips
 */
public class GlobalTipManager {
    private static final GlobalTipManager instance = new GlobalTipManager();
    /**
     * Weak so that a finished activity can be collected; null until the first resume.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily on the current activity by the show methods and cleared by dismissDialog.
     */
    private InKeMsgPushDialog dialog;
    /**
     * A list, not a set, so two live instances of one class add the name twice, and the name stays
     * until the last of them is destroyed.
     */
    private List<String> activityClassNames = new ArrayList<>();

    private GlobalTipManager() {
    }

    public static GlobalTipManager getInstance() {
        return instance;
    }

    /**
     * 注册监听
     */
    public void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                activityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                // Leaving the foreground removes the popup, so it does not carry over to the next
                // screen.
                dismissDialog();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                activityClassNames.add(activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                dismissDialog();
                activityClassNames.remove(activity.getClass().getName());
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Cleared even when it was not showing, so the next popup builds a new dialog on the
        // current activity instead of reusing one tied to an old window.
        dialog = null;
    }

    public void handlePush(PushModel data) {
        InKeMsgPushDialog.PushDialogData dialogData = new InKeMsgPushDialog.PushDialogData();
        // The popup fields are copied before any check, and a non-empty extra_link overwrites link
        // on the passed-in PushModel itself.
        if (!TextUtils.isEmpty(data.extra_link)) {
            data.link = data.extra_link;
        }
        if (data.alert != null) {
            dialogData.imageUrl = data.alert.image;
            dialogData.title = data.alert.title;
            dialogData.body = data.alert.body;
        }
        // An empty extra_style keeps the default style, under which the dialog shows no arrow,
        // text or button.
        if (!TextUtils.isEmpty(data.extra_style)) {
            dialogData.style = data.extra_style;
        }
        dialogData.buttonText = data.extra_text;
        dialogData.buttonColor = data.extra_color;

        dialogData.prefix = data.prefix;

        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        String popLimit = data.pop_limit;
        if (TextUtils.isEmpty(popLimit)) {
            return;
        }
        // call pushes skip the follow-feed detail check in canShowPopup but are still blocked by
        // the issue and create-room screens.
        boolean fromCall = "call".equalsIgnoreCase(popLimit);
        if (!canShowPopup(fromCall)) {
            return;
        }

        // The pop_limit values are distinct, so at most one branch below runs; for example, ROOM
        // while in a room shows the link popup, while the same push outside a room, or an unknown
        // value, shows nothing.
        if ("room".equalsIgnoreCase(popLimit) && RoomManager.ins().isInRoom()) {
            showLinkDialog(dialogData, data, activity);
        }

        if ("app".equalsIgnoreCase(popLimit) && !RoomManager.ins().isInRoom()) {
            showLinkDialog(dialogData, data, activity);
        }

        if ("none".equalsIgnoreCase(popLimit)) {
            showLinkDialog(dialogData, data, activity); // 无限制弹框提示
        }

        if ("out_of_chatroom".equalsIgnoreCase(popLimit) && !RoomManager.ins().isInChatRoom) {
            showChatRoomDialog(dialogData, data, activity); // 聊天室 点击弹框提示
        }

        if (fromCall) {
            showCallDialog(dialogData, data, activity);
        }
    }

    private void showChatRoomDialog(InKeMsgPushDialog.PushDialogData dialogData, PushModel data, Activity activity) {
        if (dialog == null) {
            dialog = new InKeMsgPushDialog(activity);
        }
        // bind first installs a listener with no callback and setForceOnClik then replaces it;
        // this order must hold for clicks to reach onDialogClick.
        dialog.bind(dialogData, null);
        dialog.setForceOnClik(view -> onDialogClick(data, view));
        dialog.show();
    }

    private void onDialogClick(PushModel data, View view) {
        // Outside a room the link opens at once; inside a room the user must first confirm leaving
        // through a second dialog; with no link nothing opens. In every case the popup is then
        // dismissed.
        if (!RoomManager.ins().isInRoom && !TextUtils.isEmpty(data.link)) {
            RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
            if (api != null) {
                api.open(view.getContext(), data.link, "push");
            }
        } else if (RoomManager.ins().isInRoom && !TextUtils.isEmpty(data.link)) {
            showCreatorRoomDialog(data);
        }
        dialog.dismiss();
    }

    private void showCreatorRoomDialog(PushModel data) {
        // This local dialog is a separate confirmation dialog on the last resumed activity, not
        // the push popup held in the field.
        CreatorRoomSpecialTwoButtonDialog dialog = CreatorRoomSpecialTwoButtonDialog.create(activityRef.get());
        dialog.hideTitle();
        dialog.setContentTextColor(activityRef.get().getResources().getColor(R.color.inke_color_72));
        dialog.setRightBtnTextColor(activityRef.get().getResources().getColor(R.color.inke_color_1));
        dialog.setCancelTextColor(activityRef.get().getResources().getColor(R.color.inke_color_1));
        dialog.setContentTextSize(15);
        dialog.setContent("前往聊天室时，我们将自动关闭当前直播间,是否确认进入真爱团聊天室？");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton inkeDialogTwoButton) {
                // On confirm, the current top activity is finished before the link is opened
                // against the last resumed activity.
                Activity activity = ServiceLocator.getInstance().getTopActivity();
                if (activity != null) {
                    activity.finish();
                }
                inkeDialogTwoButton.dismiss();
                RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
                if (api != null) {
                    api.open(activityRef.get(), data.link, "push");
                }
            }

            @Override
            public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                inkeDialogTwoButton.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks activities that are created and not yet destroyed, not only the one on top; while
     * CreateRoomActivity is alive, no push popup of any pop_limit shows.
     */
    private boolean canShowPopup(boolean fromCall) {
        if (fromCall) {
            return !(activityClassNames.contains(DynamicActivityNames.ISSUE_ACTIVITY_NAME_ALIAS)
                    || activityClassNames.contains(CreateRoomActivity.class.getName()));
        }
        return !(activityClassNames.contains(DynamicActivityNames.ISSUE_ACTIVITY_NAME_ALIAS)
                || activityClassNames.contains(DynamicActivityNames.DYNAMIC_VIDEO_FOLLOW_FEED_DETAIL_ACTIVITY_NAME)
                || activityClassNames.contains(CreateRoomActivity.class.getName()));
    }

    private void showCallDialog(InKeMsgPushDialog.PushDialogData dialogData, PushModel data, Context context) {
        if (!TextUtils.isEmpty(data.link)) {
            IMChatHost funcModule = ServiceLocator.getInstance().getService(IMChatHost.class);
            if (funcModule == null) {
                return;
            }
            // When hasPermission is false for the link, the call page opens directly and no popup
            // is shown.
            if (!funcModule.hasPermission(data.link)) {
                RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
                if (api != null) {
                    IKLog.info("paidvoice", "direct show call page");
                    api.open(context, data.link, "push");
                }
            } else {
                // 自己创建的房间且在房间内时推送不显示
                if (RoomManager.ins().isInRoom
                        && RoomManager.ins().creator != null
                        && ServiceLocator.getInstance().getService(LoginService.class).getUid() == RoomManager.ins().creator.id) {
                    IKLog.info("paidvoice", "creator not show call page");
                    return;
                }

                IKLog.info("paidvoice", "show call push dialog");

                if (dialog == null) {
                    dialog = new InKeMsgPushDialog(context);
                }
                // Forced, so a click opens the call link even inside a room, and kept up for 5000
                // ms instead of the default 3000.
                dialog.bind(true, 5000, dialogData, (v) -> openLinkOnClick(data, v));
                dialog.show();
            }
        }
    }

    private static void openLinkOnClick(PushModel data, View v) {
        if (!TextUtils.isEmpty(data.link)) {
            IKLog.info("paidvoice", "push dialog click:" + data.link);
            RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
            if (api != null) {
                api.open(v.getContext(), data.link, "push");
            }
        }
    }

    private void showLinkDialog(InKeMsgPushDialog.PushDialogData dialogData, PushModel data, Context context) {
        if (dialog == null) {
            dialog = new InKeMsgPushDialog(context);
        }
        // Not forced, so the click still goes through dispatchClick and does nothing while the
        // user is in a room.
        dialog.bind(dialogData, (v) -> openLink(data, v));
        dialog.show();
    }

    private static void openLink(PushModel data, View v) {
        if (!TextUtils.isEmpty(data.link)) {
            RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
            if (api != null) {
                api.open(v.getContext(), data.link, "push");
            }
        }
    }

}
