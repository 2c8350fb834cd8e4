/*
 * Receives room events as an event name plus a JSON body, logs them and routes them. The "s.pb"
 * event carries a batch array "ms"; each entry is matched on its "tp" type, and known link types
 * are deserialized with JsonUtils and forwarded to the shared listener. Unmatched types go to the
 * subclass through handleServerEvent. Every other event name goes whole to handleSelfEvent. Typed
 * messages reach no one until setListener has been called, because each forward is guarded by a
 * null check.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyReceiveMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the two abstract handlers and may add their own listener type on top of the
 * shared field.
 */
public abstract class LinkObserver extends RoomEventObserver {
    /**
     * Read directly by subclasses (for example for onMute), so replacing it through setListener
     * affects both levels.
     */
    protected LinkEventListener listener;

    public void setListener(LinkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String event, JSONObject json) {
        // Events with an empty name or a null body are dropped without any logging.
        if (!StringUtils.isEmpty(event) && json != null) {
            IKLog.info("BaseLinkObserver", "event= " + event + "; json = " + json);
            String content = null;
            int err = -1;
            // err and content are pulled out here only for the log line. They default to -1 and
            // null when "b" is missing, and subclasses re-read them from the same JSON.
            JSONObject ob = json.optJSONObject("b");
            if (ob != null) {
                err = ob.optInt("err", -1);
                content = ob.optString("c", null);
            }
            IKLog.info("BaseLinkObserver", "err = " + err + "; content = " + content);
            // The comparison ignores case, so "S.PB" is also treated as a batch.
            if ("s.pb".equalsIgnoreCase(event)) {
                dispatchMessages(json);
            } else {
                handleSelfEvent(event, json);
            }
        }
    }

    // Dispatches each entry of the "ms" batch by its "tp" type; unknown types go to handleServerEvent.
    private void dispatchMessages(JSONObject json) {
        JSONArray ms = json.optJSONArray("ms");
        // A missing or empty "ms" dispatches nothing. Entries that are not objects or have an
        // empty "tp" are skipped one by one, so the rest of the batch still runs.
        if (ms != null && ms.length() > 0) {
            int len = ms.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsObject = ms.optJSONObject(i);
                if (jsObject != null) {
                    String type = jsObject.optString("tp");
                    if (!StringUtils.isEmpty(type)) {
                        // Link-end entries are only logged. They call no listener and do not reach
                        // handleServerEvent either.
                        if ("le".equalsIgnoreCase(type) || "link_end".equalsIgnoreCase(type)) {
                            IKLog.info("BaseLinkObserver 结束上麦变动消息， type : %s json : %s", type, jsObject.toString());
                        } else if ("rhl_n".equalsIgnoreCase(type)) {
                            IKLog.info("BaseLinkObserver 申请连麦人数变动， type : %s json : %s", type, jsObject.toString());
                            if (this.listener != null) {
                                // The whole entry, including its "tp" field, is handed to
                                // JsonUtils for mapping onto the entity.
                                this.listener.onLinkEnterNum(JsonUtils.fromJson(jsObject.toString(), SocialLinkEnterNumEntity.class));
                            }
                        } else if ("rhl_u".equalsIgnoreCase(type)) {
                            IKLog.info("BaseLinkObserver 同步连麦列表及流地址， type : %s json : %s", type, jsObject.toString());
                            if (this.listener != null) {
                                this.listener.onLinkUsers(JsonUtils.fromJson(jsObject.toString(), SocialCommonLinkUsersMessage.class));
                            }
                        } else if ("homie_muted_user".equalsIgnoreCase(type)) {
                            IKLog.info("BaseLinkObserver 用戶静广播， type : %s json : %s", type, jsObject.toString());
                            if (this.listener != null) {
                                this.listener.onSelfMuted(JsonUtils.fromJson(jsObject.toString(), SocialMuteMessage.class));
                            }
                        } else if ("stream_c".equalsIgnoreCase(type)) {
                            IKLog.info("BaseLinkObserver音视频切换， type : %s json : %s", type, jsObject.toString());
                            if (this.listener != null) {
                                this.listener.onLinkTypeChange(JsonUtils.fromJson(jsObject.toString(), SocialLinkTypeChangeMessage.class));
                            }
                        } else if ("acc_cev".equalsIgnoreCase(type)) {
                            IKLog.info("BaseLinkObserver 陪伴值兑换成功， type : %s json : %s", type, jsObject.toString());
                            if (this.listener != null) {
                                this.listener.onAccompanyReceive(JsonUtils.fromJson(jsObject.toString(), SocialAccompanyReceiveMessage.class));
                            }
                        } else if ("acc_change".equals(type)) {
                            IKLog.info("BaseLinkObserver 陪伴值改变， type : %s json : %s", type, jsObject.toString());
                            if (this.listener != null) {
                                this.listener.onAccompanyChange(JsonUtils.fromJson(jsObject.toString(), SocialAccompanyChangeMessage.class));
                            }
                        } else {
                            handleServerEvent(type, jsObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the single batch entry and its type, not the enclosing batch.
     */
    public abstract void handleServerEvent(String type, JSONObject jsObject);

    /**
     * Gets the full original JSON, so implementations must read "b" themselves.
     */
    public abstract void handleSelfEvent(String event, JSONObject json);
}
