/*
 * Routes link events from the room connection to a LinkEventCallback on the host side. Local
 * events are first read for a nested error object whose code and message default to -1 and null.
 * The first matching type builds a GrabMicMessage for onInvited, and the other types show the
 * message as a toast on a nonzero code or report a successful link. Push events either forward a
 * live id to onLinkStreamChanged or show a toast text. Unmatched types of both kinds are logged as
 * warnings, and setListener must be given a LinkEventCallback because it casts the listener.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.host;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.link.domain.conn.BaseLinkObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.GrabMicMessage;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONObject;

public class LinkEventObserver extends BaseLinkObserver {

    private LinkEventCallback  listener2;

    @Override
    public void setListener(LinkEventListener listener) {
        super.setListener(listener);
        // The cast throws ClassCastException for a listener that is not a LinkEventCallback, and a
        // null listener leaves listener2 null.
        listener2 = (LinkEventCallback) listener;
    }

    @Override
    public void onLocalEvent(String eventType, JSONObject json) {
        if (json == null) return;

        JSONObject errorJson = json.optJSONObject("");
        // -1 stays as the code when the nested error object is absent, so a missing object counts
        // as a failure wherever errorCode != 0 is tested.
        int errorCode = -1;
        String msg = null;
        if (errorJson != null) {
            errorCode = errorJson.optInt("err", -1);
            msg = errorJson.optString("", null);
        }

        if ("".equalsIgnoreCase(eventType)) {
            //主播主动邀请
            IKLog.info("BaseLinkObserver 主播邀请了连麦， event : %s json : %s", eventType, json.toString());

            // optInt and optLong return 0 when the key is missing, so a GrabMicMessage may carry
            // seat 0 and version 0.
            int slt = json.optInt("");
            long version = json.optLong("version");

            if (listener2 != null) {
                GrabMicMessage message = new GrabMicMessage(errorCode, msg);
                message.errorCode = errorCode;
                message.msg = msg;
                message.slt = slt;
                message.version = version;
                listener2.onInvited(message);
            }

        } else if ("".equals(eventType)) {
            if (errorCode != 0) {
                ToastUtils.show(msg);
            } else {
                listener2.onLinkSucceeded();
            }
        } else if ("".equals(eventType)) {
            if (errorCode != 0) {
                ToastUtils.show(msg);
            }
        } else {
            IKLog.warn("BaseLinkObserver", "handleMineEvent host 未处理的消息 json = " + json);
        }
    }


    @Override
    public void onPushEvent(String eventType, JSONObject json) {
        if (json == null) return;

        if ("".equalsIgnoreCase(eventType)) {
            //主播上麦 非连麦流 切换连麦流
            IKLog.info("BaseLinkObserver 主播上麦非连麦流切换连麦流， " + "type : %s json : %s", eventType, json.toString());

            String liveId = json.optString("");
            if (listener2 != null) {
                listener2.onLinkStreamChanged(liveId);
            }
        } else if ("recs".equalsIgnoreCase(eventType)) {
            //所有观众都下麦 主播连麦流切 非连麦流
            IKLog.info("BaseLinkObserver 所有观众都下麦主播连麦流切非连麦流， type : %s json : %s", eventType, json.toString());

            String liveId = json.optString("");
            if (listener2 != null) {
                listener2.onLinkStreamChanged(liveId);
            }
        } else if ("toast".equalsIgnoreCase(eventType)) {
            // optString returns an empty string for a missing key, so the isEmpty check then skips
            // the toast.
            String text = json.optString("text");
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(text);
            }
        } else {
            IKLog.warn("BaseLinkObserver", "EVENT_SERVER_PUB host 未处理的消息 json = " + json);
        }

    }
}
