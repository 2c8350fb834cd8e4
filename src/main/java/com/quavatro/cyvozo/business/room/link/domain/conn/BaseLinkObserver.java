/*
 * Parses room socket messages for the mic-link feature and routes them either to a
 * LinkEventListener or to subclass hooks. onMessage splits on the event name: the batched push
 * s.pb is unpacked from its ms array and each entry is dispatched by its tp field, while any other
 * event goes whole to onLocalEvent. Five tp strings are handled here, the two end-of-link ones
 * only by logging, and the rest fall to onPushEvent. Until setListener is called, the three
 * listener-bound types are silently dropped.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLinkObserver extends RoomEventObserver {

    protected LinkEventListener listener;

    public void setListener(LinkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String event, JSONObject object) {
        // Empty event names and null payloads are dropped before anything is logged.
        if (StringUtils.isEmpty(event) || object == null) {
            return;
        }

        IKLog.info("BaseLinkObserver", "event= " + event + "; json = " + object);
        // err and content come from the b object and default to -1 and null when b is missing.
        // Here they are only logged; subclasses read them again themselves.
        int err = -1;
        String content = null;
        JSONObject tmpData = object.optJSONObject("b");

        if (tmpData != null) {
            err = tmpData.optInt("err", -1);
            content = tmpData.optString("c", null);
        }

        IKLog.info("BaseLinkObserver", "err = " + err + "; content = " + content);
        // The match ignores case, so S.PB is also treated as a batched push.
        if ("s.pb".equalsIgnoreCase(event)) {
            handleMessageArray(object);
        } else {
            onLocalEvent(event, object);
        }
    }


    private void handleMessageArray(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("ms");
        // A missing or empty ms array ends processing with no callbacks.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject message = jsonArray.optJSONObject(i);
            // Null entries and entries without tp are skipped one by one, so a bad element does
            // not stop the rest of the batch.
            if (message == null) {
                continue;
            }
            String type = message.optString("tp");  // 后台tp字段定义了不同的消息类型
            if (StringUtils.isEmpty(type)) {
                continue;
            }
            if ("le".equalsIgnoreCase(type) || "link_end".equalsIgnoreCase(type)) {
                IKLog.info("BaseLinkObserver 结束上麦变动消息，" + " type : %s json : %s", type, message.toString());
            } else if ("rhln".equalsIgnoreCase(type)) {
                // 申请连麦人数变动
                IKLog.info("BaseLinkObserver 申请连麦人数变动，" + " type : %s json : %s", type, message.toString());
                if (listener != null) {
                    // Each typed callback converts the whole entry string with JsonUtils.fromJson,
                    // so the entity fields map onto the entry's top-level keys.
                    listener.receiveNumUpdate(JsonUtils.fromJson(message.toString(), LinkEnterNumEntity.class));
                }
            } else if ("rhl_users".equalsIgnoreCase(type)) {
                // 同步连麦列表及流地址
                IKLog.info("BaseLinkObserver 同步连麦列表及流地址，" + " type : %s json : %s", type, message.toString());
                if (listener != null) {
                    listener.onUpdateLinkState(JsonUtils.fromJson(message.toString(), CommonLinkUsersMessage.class));
                }
            } else if ("raudio_mute_user".equalsIgnoreCase(type)) {
                //  用戶静广播
                IKLog.info("BaseLinkObserver 用戶静广播，" + " type : %s json : %s", type, message.toString());
                if (listener != null) {
                    listener.onMutedEvent(JsonUtils.fromJson(message.toString(), MuteMessage.class));
                }
            } else {
                // Any other tp, including types a subclass knows, is passed on with the single
                // entry, not the batch.
                onPushEvent(type, message);
            }
        }

    }

    /**
     * Receives each batched entry whose tp the base class does not handle, with that tp as type.
     */
    public abstract void onPushEvent(String type, JSONObject jsonObject);

    /**
     * Receives every event other than s.pb, together with the full message object.
     */
    public abstract void onLocalEvent(String event, JSONObject jsonObject);
}
