/*
 * Turns incoming link JSON events into calls on a SocialLinkEventListener or into toasts.
 * setListener must run first: it stores the listener in the parent and also, cast to the social
 * interface, in a field that both handlers use. handleSelfEvent reads an error code and message
 * from a nested object, then dispatches on the event name. handleServerEvent routes server events
 * to flow-change callbacks or to a toast. In both handlers, events that match no branch are only
 * logged as warnings.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.listener;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkObserver;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialGrabMicMessage;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONObject;

public class LinkEventObserver extends LinkObserver {

    private SocialLinkEventListener linkListener;

    @Override
    public void setListener(LinkEventListener listener) {
        super.setListener(listener);
        // The cast throws ClassCastException for a listener that does not implement
        // SocialLinkEventListener, and by then super.setListener has already stored it. A null
        // listener passes the cast and leaves linkListener null.
        this.linkListener = (SocialLinkEventListener) listener;
    }

    @Override
    public void handleSelfEvent(String event, JSONObject json) {
        if (json == null) {
            return;
        }
        // When the nested object is absent, errorCode stays -1 and msg stays null, and optInt also
        // gives -1 when "err" is missing. The error branches below therefore treat a missing
        // result as a failure and call ToastUtils.show with null.
        int errorCode = -1;
        String msg = null;
        JSONObject message = json.optJSONObject("");
        if (message != null) {
            errorCode = message.optInt("err", -1);
            msg = message.optString("", null);
        }

        if ("".equalsIgnoreCase(event)) {
            IKLog.info("BaseLinkObserver 主播邀请了连麦， event : %s json : %s", event, json.toString());
            // slot and version come from the top-level json, not the nested object, and optInt and
            // optLong yield 0 when their keys are missing.
            int slot = json.optInt("");
            long version = json.optLong("version");

            if (null != linkListener) {
                SocialGrabMicMessage grabMicMessage = new SocialGrabMicMessage(errorCode, msg);
                grabMicMessage.errorCode = errorCode;
                grabMicMessage.msg = msg;
                grabMicMessage.slt = slot;
                grabMicMessage.version = version;
                linkListener.onGrabMicRequested(grabMicMessage);
            }

        } else if ("".equals(event)) {
            // Example: a nested object with err 0 calls onLinkApproved. With err 5, or with no
            // nested object (errorCode -1), msg is shown instead.
            if (errorCode != 0) {
                ToastUtils.show(msg);
            } else {
                linkListener.onLinkApproved();
            }

        } else if ("".equals(event)) {
            if (errorCode != 0) {
                ToastUtils.show(msg);
            }
        } else {
            IKLog.warn("BaseLinkObserver", "handleMineEvent host 未处理的消息 json = " + json);
        }
    }

    @Override
    public void handleServerEvent(String event, JSONObject json) {
        if (json == null) {
            return;
        }
        if ("".equalsIgnoreCase(event)) {// 主播流切换
            IKLog.info("BaseLinkObserver 主播上麦非连麦流切换连麦流，" + " type : %s json : %s", event, json.toString());
            // optString returns an empty string when the key is missing, so the listener receives
            // an empty string rather than null.
            String items = json.optString("");
            if (null != linkListener) {
                linkListener.onLinkFlowChanged(items);
            }
        } else if ("recs".equalsIgnoreCase(event)) { // 所有观众都下麦主播连麦流切非连麦流
            IKLog.info("BaseLinkObserver 所有观众都下麦主播连麦流切非连麦流，" + " type : %s json : %s", event, json.toString());
            String items = json.optString("");
            if (null != linkListener) {
                linkListener.onLinkFlowChanged(items);
            }
        } else if ("toast".equalsIgnoreCase(event)) {
            String text = json.optString("text");
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(text);
            }
        } else {
            IKLog.warn("BaseLinkObserver", "EVENT_SERVER_PUB host 未处理的消息 json = " + json);
        }
    }

}
