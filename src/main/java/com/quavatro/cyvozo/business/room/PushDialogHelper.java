/*
 * Builds and shows tip dialogs that offer to open a pushed live room, a live recording, or the
 * home page of a host whose live has ended. Each entry point formats its text from the LiveModel
 * and passes cancel and confirm callbacks to createDialog, which shows the dialog at once.
 * Confirming navigates through DMGT, in most paths after a one-second delay. When the host context
 * is a LivePushActivity, the room and record dialogs finish it as they close.
 */
package com.quavatro.cyvozo.business.room;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.TipPushDialog;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.ui.LivePushActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * 判断是否显示push 的 info_dialog. 是否进入push 对应的直播间
 */
public class PushDialogHelper {

    /**
     * 显示直播
     */
    public static void showPushDialog(final Context context, final LiveModel live, final PushModel pushModel) {

        IKLog.info("[InkeCommand] showPush", context, live, pushModel);

        // Public rooms show the push's own abs text, and every other live type gets a sentence
        // built from the host's nick, id and city. Both paths ask for a delayed jump tagged
        // "push".
        if ("public".equals(live.live_type)) {
            gotoLiveRoomDialog(context, pushModel.abs, live, true, "push");
        } else {
            gotoLiveRoomDialog(context, buildLiveTitle(live), live, true, "push");
        }
    }

    /**
     * Announces a pushed live recording. The text comes from buildLiveTitle and the record dialog
     * is tagged "push".
     */
    public static void showPushLiveRecord(final Context context, final LiveModel live) {
        IKLog.info("[InkeCommand] showPushLiveRecord", live.id);
        showLiveRecordDialog(context, buildLiveTitle(live), live, "push");
    }

    /**
     * 显示直播间dialog
     */
    public static void gotoLiveRoomDialog(final Context context, String title, final LiveModel model, final boolean delayedJump, final String from) {
        IKLog.info("[InkeCommandUIHelper] gotoLiveRoomDialog", context, title, model.id, delayedJump, from);
        TipPushDialog dialog = null;
        // The from value picks the dialog. "push" gets the global_tip title and opens the room
        // tagged "push"; any other value gets the inke_secretcode title and opens it tagged
        // "inpwd".
        if ("push".equals(from)) {
            dialog = createDialog(context, context.getResources().getString(R.string.global_tip), title,
                    context.getResources().getString(R.string.global_cancel), context.getResources().getString(R.string.immedia_look), new TipPushDialog.ClickListener() {
                        @Override
                        public void onCancel(TipPushDialog dialog) {
                            // Cancelling also finishes a LivePushActivity host before the dialog
                            // closes.
                            if (context instanceof LivePushActivity) {
                                ((LivePushActivity) context).finish();
                            }
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm(TipPushDialog dialog) {
                            // The dialog closes first. The hall is then marked visible only when
                            // HallStatus accepts this context.
                            dialog.cancel();
                            if (ServiceLocator.getInstance().getService(HallStatus.class).isContextValid(context)) {
                                ServiceLocator.getInstance().getService(HallStatus.class).setVisible(true);
                            }
                            // Delayed jumps apply only to CyvoZoBaseActivity hosts; any other
                            // context opens the room at once below.
                            if (delayedJump) {
                                // A RoomActivity host gets message 3026 posted and stays open, and
                                // a LivePushActivity host gets the same message and is finished.
                                // In either case the room opens one second later and the method
                                // returns, so the direct jump below is skipped.
                                if (context instanceof CyvoZoBaseActivity) {
                                    CyvoZoBaseActivity baseactivity = (CyvoZoBaseActivity) context;
                                    if (baseactivity instanceof RoomActivity) {
                                        MessageDispatcher.getInstance().post(3026, 0, 0, null);
                                    } else if (baseactivity instanceof LivePushActivity) {
                                        MessageDispatcher.getInstance().post(3026, 0, 0, null);
                                        baseactivity.finish();
                                    }
                                    MainThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DMGT.gotoRoom(context, model, "push", 0);
                                        }
                                    }, 1000);
                                    return;
                                }
                            }
                            // Reached when delayedJump is false or the context is not a
                            // CyvoZoBaseActivity, and the room opens immediately.
                            DMGT.gotoRoom(context, model, "push", 0);
                        }
                    });
        } else {
            // Same flow as the push branch, except the source tag is "inpwd" and a
            // LivePushActivity host is finished without posting message 3026.
            dialog = createDialog(context, context.getResources().getString(R.string.inke_secretcode), title,
                    context.getResources().getString(R.string.global_cancel), context.getResources().getString(R.string.immedia_look), new TipPushDialog.ClickListener() {
                        @Override
                        public void onCancel(TipPushDialog dialog) {
                            if (context instanceof LivePushActivity) {
                                ((LivePushActivity) context).finish();
                            }
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm(TipPushDialog dialog) {
                            dialog.cancel();
                            if (ServiceLocator.getInstance().getService(HallStatus.class).isContextValid(context)) {
                                ServiceLocator.getInstance().getService(HallStatus.class).setVisible(true);
                            }
                            if (delayedJump) {
                                if (context instanceof CyvoZoBaseActivity) {
                                    CyvoZoBaseActivity baseactivity = (CyvoZoBaseActivity) context;
                                    if (baseactivity instanceof RoomActivity) {
                                        MessageDispatcher.getInstance().post(3026, 0, 0, null);
                                    } else if (baseactivity instanceof LivePushActivity) {
                                        baseactivity.finish();
                                    }
                                    MainThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DMGT.gotoRoom(context, model, "inpwd", 0);
                                        }
                                    }, 1000);
                                    return;
                                }
                            }
                            DMGT.gotoRoom(context, model, "inpwd", 0);
                        }
                    });
        }

        // createDialog returns null for a null context, so the listener is attached only to a real
        // dialog. Any dismissal, including the cancel() calls in both callbacks, finishes a
        // LivePushActivity host.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (context instanceof CyvoZoBaseActivity) {
                        CyvoZoBaseActivity baseactivity = (CyvoZoBaseActivity) context;
                        if (baseactivity instanceof LivePushActivity) {
                            baseactivity.finish();
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns a single space when the live has no creator. Otherwise the text is the nick (or the
     * default derived from the id), then the id in brackets, then a phrase that differs for audio
     * rooms and names the city only when one is set. For example, an audio room with an empty city
     * gets the radio phrase with no place in it.
     */
    private static String buildLiveTitle(LiveModel live) {
        if (live.creator == null) {
            return " ";
        }
        if (LiveTypeUtils.isAudioRoom(live)) {
            return UserListUtils.getNickOrDefault(live.creator.nick, live.creator.id) + "（映客号" +
                    live.creator.id + "）" + (TextUtils.isEmpty(live.city) ? "正在进行电台直播" : "正在" + live.city + "进行电台直播");
        } else {
            return UserListUtils.getNickOrDefault(live.creator.nick, live.creator.id) + "（映客号" +
                    live.creator.id + "）" + (TextUtils.isEmpty(live.city) ? "正在进行直播" : "正在" + live.city + "直播");

        }
    }

    /**
     * Offers to leave a finished live for the host's home page. Cancel only dismisses, and confirm
     * opens the creator's profile by id. Both the text and the confirm read live.creator, so the
     * live must carry one.
     */
    public static void showLiveEndDialog(final Context context, final LiveModel live) {
        IKLog.info("[InkeCommandUIHelper] show live end dialog: ", context, live);

        createDialog(context, "提示", buildLiveEndText(live), context.getString(R.string.global_cancel), "去主页", new TipPushDialog.ClickListener() {
            @Override
            public void onCancel(TipPushDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(TipPushDialog dialog) {
                dialog.cancel();
                DMGT.gotoOtherUserHome(context, live.creator.id);
            }
        });
    }

    /**
     * Unlike the room dialog, confirming here always finishes a LivePushActivity host and always
     * waits one second before navigating, whatever the host type.
     */
    public static void showLiveRecordDialog(final Context context, String title, final LiveModel model, final String from) {
        IKLog.info("[InkeCommandUIHelper] show live record dialog: ", context, title, model.id, from);
        createDialog(context, context.getResources().getString(R.string.global_tip), title,
                context.getResources().getString(R.string.global_cancel), context.getResources().getString(R.string.immedia_look), new TipPushDialog.ClickListener() {
                    @Override
                    public void onCancel(TipPushDialog dialog) {
                        if (context instanceof LivePushActivity) {
                            ((LivePushActivity) context).finish();
                        }
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(TipPushDialog dialog) {
                        if (ServiceLocator.getInstance().getService(HallStatus.class).isContextValid(context)) {
                            ServiceLocator.getInstance().getService(HallStatus.class).setVisible(true);
                        }
                        dialog.cancel();
                        if (context instanceof LivePushActivity) {
                            ((LivePushActivity) context).finish();
                        }
                        MainThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Audio rooms open the audio record screen and anything else opens
                                // the video record screen, both with the caller's from tag.
                                if (LiveTypeUtils.isAudioRoom(model)) {
                                    DMGT.gotoLiveRecord(context, model, 0, from);
                                } else {
                                    DMGT.gotoVideoLiveRecord(context, model, 0, from);
                                }
                            }
                        }, 1000);
                    }
                });
    }


    private static String buildLiveEndText(LiveModel live) {
        return UserListUtils.getNickOrDefault(live.creator.nick, live.creator.id) + "（映客号" + live.creator.id + "）" + "直播已结束，去他主页看看回放吧!";
    }

    /**
     * create inkedialog
     */
    private static TipPushDialog createDialog(Context context, String title, String brief, String cancelText, String confirmText, TipPushDialog.ClickListener listener) {
        // A null context yields null and nothing is shown, so callers must accept a null result.
        if (context == null) {
            return null;
        }
        TipPushDialog dialog = new TipPushDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(brief);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setOnBtnClickListener(listener);
        // Any exception from show() is printed and swallowed. The dialog is still returned, so
        // callers cannot tell whether it appeared.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
