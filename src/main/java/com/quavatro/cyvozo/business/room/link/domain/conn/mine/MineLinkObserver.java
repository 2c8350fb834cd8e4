/*
 * Handles link messages meant for the current user. onLocalEvent matches four reply events; for
 * three of them it shows the server's c text when err is nonzero, and it forwards results to a
 * MineLinkListener. onPushEvent receives the batched entries the base class leaves unhandled and
 * handles invites and self-mute notices. setListener stores one listener in two fields, as the
 * base type and cast to MineLinkListener.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.mine;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.link.domain.conn.BaseLinkObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONObject;

public class MineLinkObserver extends BaseLinkObserver {

    private MineLinkListener mineListener = null;

    @Override
    public void setListener(LinkEventListener listener) {
        super.setListener(listener);
        // A listener that is not a MineLinkListener makes the cast throw ClassCastException; a
        // null listener leaves both fields null.
        mineListener = (MineLinkListener) listener;
    }

    @Override
    public void onLocalEvent(String event, JSONObject object) {
        if (object == null) {
            return;
        }
        // Same extraction as the base class: err is -1 and content null when b is absent, and -1
        // counts as a failure below.
        int err = -1;
        String content = null;
        JSONObject tmpData = object.optJSONObject("b");

        if (tmpData != null) {
            err = tmpData.optInt("err", -1);
            content = tmpData.optString("c", null);
        }
        if ("c.hla".equalsIgnoreCase(event)) {
            // 申请连麦
            IKLog.info("BaseLinkObserver 申请连麦，" + " event : %s json : %s", event, object.toString());
            if (err != 0) {
                ToastUtils.show(content);
            }

            if (mineListener != null) {
                LinkApplyMessage message = new LinkApplyMessage(err, content);
                // n is read from the top level of the message, not from b, and defaults to 0.
                message.n = object.optInt("n", 0);
                mineListener.onLinkMicApplyEvent(message);
            }
        } else if ("c.hbm".equalsIgnoreCase(event)) {
            // 用户确认上麦
            IKLog.info("BaseLinkObserver 用户确认上麦，" + " event : %s json : %s", event, object.toString());
            // A confirmation reply only shows the error; no listener is notified.
            if (err != 0) {
                ToastUtils.show(content);
            }
        } else if ("c.lka".equals(event)) {
            if (mineListener != null) mineListener.onKeepLiveEvent(err);
        } else if ("c.mtfb".equals(event)) {
            // 静音结果
            IKLog.info("BaseLinkObserver 静音结果，" + " event : %s json : %s", event, object.toString());
            if (err != 0) {
                ToastUtils.show(content);
            }
            // A missing mute field gives -1, and any negative value skips onMuteResult, so a toast
            // can appear with no callback.
            int mute = object.optInt("mute", -1);
            if (mineListener != null) {
                if (mute >= 0) {
                    mineListener.onMuteResult(mute);
                }
            }
        } else {
            IKLog.warn("BaseLinkObserver", "handleMineEvent user 未处理的消息 json = " + object);
        }
    }

    @Override
    public void onPushEvent(String event, JSONObject object) {
        if (object == null) {
            return;
        }

        if ("rhl_invite".equalsIgnoreCase(event)) {
            IKLog.info("BaseLinkObserver邀请上麦消息，" + " type : %s json : %s", event, object.toString());
            // The invite goes to mineListener, but the self-mute notice below uses the base
            // listener field, so it reaches any LinkEventListener.
            InviteMicMessage ret = JsonUtils.fromJson(object.toString(), InviteMicMessage.class);
            if (mineListener != null) {
                mineListener.onInviteMicEvent(ret);
            }
        } else if ("raudio_mute".equalsIgnoreCase(event)) {
            IKLog.info("BaseLinkObserver自己被静音消息，" + " type : %s json : %s", event, object.toString());
            MuteMessage message = JsonUtils.fromJson(object.toString(), MuteMessage.class);
            if (listener != null) {
                listener.onMutedByAnchor(message);
            }
        } else {
            IKLog.warn("BaseLinkObserver", "EVENT_SERVER_PUB user 未处理的消息 json = " + object );
        }
    }
}
