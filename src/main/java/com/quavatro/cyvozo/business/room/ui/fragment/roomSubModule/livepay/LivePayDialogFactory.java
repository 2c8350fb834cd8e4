/*
 * Builds and shows a web dialog for a live room that handles payment. The dialog URL is the given
 * URL with JSON parameters appended, plus the live id and publisher id. The video player is muted
 * while the dialog is shown and unmuted when the page closes it. The close button and the back key
 * both dismiss the dialog and notify the leave listener. Two JS actions are wired in: JSLeaveRoom
 * notifies the same listener, and JSNeedPay opens the charge page, records a first-recharge
 * tracking event and replies with result true.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.livepay;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.webkit.util.UrlParamUtils;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;
import com.quavatro.meelivevideo.VideoPlayer;

import org.json.JSONObject;

public class LivePayDialogFactory {

    private static final String TAG = "a";

    /**
     * videoPlayer and onJSLeaveRoomCalled may be null and are checked before each use, but
     * liveModel and its creator are read directly.
     */
    public static InKeWebDialog create(final Context context,
                                       LiveModel liveModel,
                                       final VideoPlayer videoPlayer,
                                       String url, final JSLeaveRoomListener onJSLeaveRoomCalled) {

        String format = UrlParamUtils.appendJsonParams(url);
        // The separator depends on whether a query string already exists, so a URL without "?"
        // gets "?liveid=7&publisher=9" and one with it gets "&liveid=7&publisher=9".
        String property = format + (format.contains("?") ? "&" : "?") + "liveid=" + liveModel.id + "&publisher=" + liveModel.creator.id;

        WebKitDialogParam param = new WebKitDialogParam(property);
        // Touching outside does not dismiss the dialog, so it closes only through the page, the
        // close button or the back key.
        param.setCanceledOnTouchOutside(false);
        param.setShowFullCloseBtn(true);
        param.setTitleCloseShow(false);

        final InKeWebDialog dialog = new InKeWebDialog(context, param);
        // The mute runs on every show of the dialog, not just the first.
        dialog.setOnShowListener(dialog1 -> muteOnShow(videoPlayer, dialog1));
        dialog.setOnJSCloseCalled(inKeWebDialog -> unmuteOnClose(videoPlayer, inKeWebDialog));
        dialog.setOnCloseBtnClickListener(inKeWebDialog -> closeButtonLeave(onJSLeaveRoomCalled, inKeWebDialog));
        dialog.setOnBackPressedListener(inKeWebDialog -> backPressedLeave(onJSLeaveRoomCalled, inKeWebDialog));

        dialog.registerJsBridge(new InkeJsBridge() {
            @Override
            public void request(Object o, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) throws Exception {
                // The leave listener is notified without calling the response callback.
                if (null != onJSLeaveRoomCalled) {
                    onJSLeaveRoomCalled.onJSLeaveRoomCalled();
                }
            }

            @Override
            public String getAction() {
                return "JSLeaveRoom";
            }
        });

        dialog.registerJsBridge(new InkeJsBridge() {
            @Override
            public void request(Object o, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) throws Exception {
                JSONObject jsonObject = (JSONObject) o;
                // getString throws if payType is missing, and the exception leaves request before
                // the charge page opens and before any response is sent.
                String payType = jsonObject.getString("payType");
                // The payType sent by the page is passed to the charge page and also stored as the
                // tracking event's entry value.
                ChargeRouter.gotoChargePage(context, payType, "no_money");

                TrackPayFirstRecharge event = new TrackPayFirstRecharge();
                event.enter = payType;
                event.stage = "pub";

                RoomTracker.track(event);
                JSONObject res = new JSONObject();
                res.put("result", true);
                // The page always receives result true once the charge page has been opened and
                // the event tracked.
                inKeJsResponseCallback.callback(res);
            }

            @Override
            public String getAction() {
                return "JSNeedPay";
            }
        });

        // The dialog is shown here, so callers get an instance that is already visible.
        dialog.show();
        return dialog;
    }

    private static void muteOnShow(VideoPlayer videoPlayer, DialogInterface dialogInterface) {
        if (null != videoPlayer) {
            videoPlayer.setAudioMute(true);
        }
    }

    private static void unmuteOnClose(VideoPlayer videoPlayer, InKeWebDialog inKeWebDialog) {
        try {
            // The page can close the dialog while it is still showing, so it is dismissed first
            // and only when showing, which avoids dismissing one that is already gone.
            if (inKeWebDialog.isShowing()) {
                inKeWebDialog.dismiss();
            }
            if (null != videoPlayer) {
                videoPlayer.setAudioMute(false);
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    private static void closeButtonLeave(JSLeaveRoomListener onJSLeaveRoomCalled, InKeWebDialog inKeWebDialog) {
        // The dialog is dismissed before the listener runs, so the listener never sees it still
        // open.
        inKeWebDialog.dismiss();
        if (null != onJSLeaveRoomCalled) {
            onJSLeaveRoomCalled.onJSLeaveRoomCalled();
        }
    }

    private static void backPressedLeave(JSLeaveRoomListener onJSLeaveRoomCalled, InKeWebDialog inKeWebDialog) {
        inKeWebDialog.dismiss();
        if (null != onJSLeaveRoomCalled) {
            onJSLeaveRoomCalled.onJSLeaveRoomCalled();
        }
    }
}
