/*
 * Turns room messages into group chat callbacks. onMessage first scans the "ms" array for
 * chat_cont entries carrying a mute acknowledgement and posts a GroupChatBannedEntity on the
 * default EventBus for each one; it stops there if a mute is found. Otherwise dispatchMessages
 * walks the same array again, parsing chat_cont entries into messages and chat_event entries into
 * events for the GroupChatListener. Entries that are not objects or have no tp are skipped.
 */
package com.quavatro.cyvozo.group.chat.message;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.group.chat.entity.GroupChatBannedEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.model.GroupChatListener;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接收聊天消息
 */
public class ChatMessageObserver extends RoomEventObserver {

    /**
     * When null, no entry is parsed or delivered.
     */
    private GroupChatListener chatModel;

    public ChatMessageObserver(GroupChatListener mChatModel) {
        this.chatModel = mChatModel;
    }

    @Override
    public void onMessage(String tp, JSONObject jo) {
        // The tp argument is only checked for emptiness; routing uses each entry's own tp.
        if (StringUtils.isEmpty(tp) || jo == null) {
            return;
        }
        IKLog.info("LinkChatMessageObserver.class", "Receive::" + jo.toString());
        JSONArray msi = jo.optJSONArray("ms");
        // 禁言
        if (msi != null) {
            for (int ii = 0; ii < msi.length(); ii++) {
                JSONObject mmsi = msi.optJSONObject(ii);
                if (mmsi == null) {
                    continue;
                }
                String tpi = mmsi.optString("tp");
                // optInt gives 0 when ack_back is missing, so ordinary chat entries match neither
                // branch.
                int ack_back = mmsi.optInt("ack_back");
                if ("chat_cont".equals(tpi) && ack_back == 1) {
                    IKLog.verbose("LinkChatMessageObserver.class: " + "CHAT_CONT.equals(tp) && ack_back == 1");
                    EventBus.getDefault().post(new GroupChatBannedEntity(true));
                    // ack_back 1 returns before dispatch, so no entry of this batch is delivered,
                    // including chat messages before or after it.
                    return;
                } else if ("chat_cont".equals(tpi) && ack_back == 2) {
                    IKLog.verbose("LinkChatMessageObserver.class: " + "CHAT_CONT.equals(tp) && ack_back == 2");
                    // ack_back 2 keeps scanning, and this entry is later delivered as a chat
                    // message too. For example, ms [{tp:chat_cont, ack_back:2}, {tp:chat_cont}]
                    // posts one unbanned event and then two messages.
                    EventBus.getDefault().post(new GroupChatBannedEntity(false));
                }
            }
        }
        dispatchMessages(jo);
    }

    private void dispatchMessages(final JSONObject jsonObject) {
        final JSONArray msi = jsonObject.optJSONArray("ms");
        if (msi == null || msi.length() <= 0) {
            return;
        }
        int len = msi.length();
        for (int index = 0; index < len; index++) {
            JSONObject msii = msi.optJSONObject(index);
            if (msii == null) {
                continue;
            }
            String tpi = msii.optString("tp");
            if (StringUtils.isEmpty(tpi)) {
                continue;
            }
            if ("chat_cont".equals(tpi)) {
                //聊天消息接收
                if (chatModel != null) {
                    GroupChatMessageEntity msgEntity = JsonUtils.fromJson(msii.toString(), GroupChatMessageEntity.class);
                    chatModel.onChatMessage(msgEntity);
                }

            } else if (TextUtils.equals("chat_event", tpi) && chatModel != null) {
                final GroupChatEventEntity event = JsonUtils.fromJson(msii.toString(), GroupChatEventEntity.class);
                // An event is delivered only if it has a non-empty room id, stream address and
                // event name and a creator id above zero; any other event is dropped silently.
                boolean isValidEvent = event != null
                        && event.info != null
                        && !TextUtils.isEmpty(event.info.id)
                        && !TextUtils.isEmpty(event.info.stream_addr)
                        && event.info.creator != null
                        && event.info.creator.id > 0
                        && !TextUtils.isEmpty(event.event);

                if (isValidEvent) {
                    chatModel.onChatEvent(event);
                }
            }
        }
    }
}
