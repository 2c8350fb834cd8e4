/*
 * Specializes LinkObserver for the current user's link session. It keeps a second reference to the
 * listener, typed as MineLinkListener, so base callbacks and user-specific callbacks reach the
 * same object. Direct events are decoded from their "b" result block: an error code and a message,
 * with the message shown as a toast on failure. Batch entries that the base dispatcher does not
 * recognize arrive through handleServerEvent and are matched here. Matches cover invitations, mute
 * notices, plain toasts, popup tags, remaining time and renewal reminders.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.mine;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkObserver;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialInviteMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkApplyMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.room.model.RoomTag;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MineLinkObserver extends LinkObserver {
    /**
     * Mirrors the base listener field, and is needed to call the methods that only
     * MineLinkListener declares.
     */
    private MineLinkListener mineListener;

    @Override
    public void setListener(LinkEventListener listener) {
        super.setListener(listener);
        // super.setListener runs first, so if the cast throws ClassCastException the base field is
        // already set. A null listener passes the cast and clears both fields.
        this.mineListener = (MineLinkListener) listener;
    }

    @Override
    public void handleSelfEvent(String event, JSONObject json) {
        if (json != null) {
            String content = null;
            int err = -1;
            // Same defaults as the base class. A missing "b" leaves err at -1, and any err other
            // than 0 triggers the toasts below.
            JSONObject ob = json.optJSONObject("b");
            if (ob != null) {
                err = ob.optInt("err", -1);
                content = ob.optString("c", null);
            }
            if ("c.tla".equalsIgnoreCase(event)) {
                IKLog.info("BaseLinkObserver 申请连麦， event : %s json : %s", event, json.toString());
                if (err != 0) {
                    ToastUtils.show(content);
                }
                if (this.mineListener != null) {
                    SocialLinkApplyMessage message = new SocialLinkApplyMessage(err, content);
                    // The count "n" is read from the top-level JSON, not from "b", and defaults to
                    // 0.
                    message.n = json.optInt("n", 0);
                    this.mineListener.onLinkApply(message);
                }
            } else if ("c.tbm".equalsIgnoreCase(event)) {
                IKLog.info("BaseLinkObserver 用户确认上麦， event : %s json : %s", event, json.toString());
                if (err != 0) {
                    ToastUtils.show(content);
                }
            } else if ("c.tka".equals(event)) {
                if (this.mineListener != null) {
                    // The raw code is forwarded, for example 0 on success or -1 when "b" was
                    // missing.
                    this.mineListener.onLinkStatus(err);
                }
            } else if ("c.tmtfb".equals(event)) {
                IKLog.info("BaseLinkObserver 静音结果， event : %s json : %s", event, json.toString());
                if (err != 0) {
                    ToastUtils.show(content);
                }
                // A missing "mute" yields -1 and is not forwarded, although the error toast above
                // has already been shown.
                int mute = json.optInt("mute", -1);
                if (this.mineListener != null && mute >= 0) {
                    this.mineListener.onMuteChanged(mute);
                }
            } else {
                IKLog.warn("BaseLinkObserver", "handleMineEvent user 未处理的消息 json = " + json);
            }
        }
    }

    @Override
    public void handleServerEvent(String type, JSONObject jsObject) {
        if (jsObject != null) {
            if ("rhl_i".equalsIgnoreCase(type)) {
                IKLog.info("BaseLinkObserver邀请上麦消息， type : %s json : %s", type, jsObject.toString());
                SocialInviteMicMessage mess = JsonUtils.fromJson(jsObject.toString(), SocialInviteMicMessage.class);
                if (this.mineListener != null) {
                    this.mineListener.onInviteMic(mess);
                }
            } else if ("homie_mute".equalsIgnoreCase(type)) {
                IKLog.info("BaseLinkObserver自己被静音消息， type : %s json : %s", type, jsObject.toString());
                SocialMuteMessage message = JsonUtils.fromJson(jsObject.toString(), SocialMuteMessage.class);
                // onMute is declared on the base interface, so this branch uses the inherited
                // field.
                if (this.listener != null) {
                    this.listener.onMute(message);
                }
            } else if ("toast".equalsIgnoreCase(type)) {
                // An absent or empty "text" shows nothing.
                String content = jsObject.optString("text");
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.show(content);
                }
            } else if ("mic_popup".equalsIgnoreCase(type)) {
                // The text is nested inside a "content" object. It is posted as a RoomTag on the
                // default EventBus for any subscriber.
                String text = jsObject.optJSONObject("content").optString("text");
                if (!TextUtils.isEmpty(text)) {
                    EventBus.getDefault().post(new RoomTag(text));
                }
            } else if ("rtime".equalsIgnoreCase(type)) {
                IKLog.info("BaseLinkObserver上麦剩余时间， type : %s json : %s", type, jsObject.toString());
                if (this.mineListener != null) {
                    this.mineListener.onRemainTime(JsonUtils.fromJson(jsObject.toString(), SocialLinkRemainTimeMessage.class));
                }
            } else if ("prw".equalsIgnoreCase(type)) {
                IKLog.info("BaseLinkObserver续费提示， type : %s json : %s", type, jsObject.toString());
                if (this.mineListener != null) {
                    this.mineListener.onCostRemind(JsonUtils.fromJson(jsObject.toString(), SocialLinkCostRemindMessage.class));
                }
            } else {
                // Any other entry type is only logged as a warning.
                IKLog.warn("BaseLinkObserver", "EVENT_SERVER_PUB user 未处理的消息 json = " + jsObject);
            }
        }
    }
}
