/*
 * A singleton room-event observer that turns mic-change messages into EventBus events. onMessage
 * accepts only the types s.pb and s.m, ignoring case, and passes the JSON to dispatchMessages.
 * dispatchMessages walks the ms array: each ls entry is copied into a StartMicChangeMessage and
 * posted as a PlayerInfo, and each le entry is converted to an EndMicChangeMessage and posted.
 * Entries with any other tp are skipped.
 */
package com.quavatro.cyvozo.business.game.live;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.game.live.doubleplayer.PlayerInfo;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkMessageObserver;
import com.quavatro.cyvozo.business.room.multilives.entity.StartMicChangeMessage;
import com.quavatro.cyvozo.json.JsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息处理类
 */
public class MicChangeMessageHandler extends RoomEventObserver {
    private static final String TAG = MultiLinkMessageObserver.class.getSimpleName();

    private MicChangeMessageHandler(){}

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    public static MicChangeMessageHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 单例持有者
    private static class InstanceHolder {
        private static final MicChangeMessageHandler INSTANCE = new MicChangeMessageHandler();
    }

    @Override
    public void onMessage(String type, JSONObject json) {
        // An empty type or null payload is dropped before any parsing.
        if (StringUtils.isEmpty(type) || json == null) {
            return;
        }
        JSONObject bjson = json.optJSONObject("b");
        if (bjson != null) {
            bjson.optInt("err", -1);
            bjson.optString("c", null);
        }
        if ("s.pb".equalsIgnoreCase(type)) {
            dispatchMessages(json);
        } else if ("s.m".equalsIgnoreCase(type)) {
            // 处理收到的消息
            dispatchMessages(json);
        }
    }

    /**
     * 处理消息
     *
     * @param data 服务端返回数据
     */
    private void dispatchMessages(JSONObject data) {
        // A missing or empty ms array produces no events.
        JSONArray ms = data.optJSONArray("ms");
        if (ms != null && ms.length() > 0) {
            int size = ms.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = ms.optJSONObject(i);
                if (json == null) {
                    continue;
                }

                // Entries that are not objects or have no tp are skipped, and the loop continues
                // with the next entry.
                String tp = json.optString("tp");
                if (StringUtils.isEmpty(tp)) {
                    continue;
                }
                if ("ls".equalsIgnoreCase(tp)) {
                    try {
                        StartMicChangeMessage message = new StartMicChangeMessage();
                        message.adr = json.optString("adr");
                        message.slt = json.optInt("slt");
                        message.tp = json.optString("tp");
                        message.lk_id = json.optString("lk_id");
                        // getJSONArray throws when blk is missing. The catch below then drops this
                        // ls entry without posting, and the loop goes on.
                        JSONArray blk = json.getJSONArray("blk");
                        if (blk != null) {
                            int blkCount = blk.length();
                            if (blkCount > 0) {
                                // blk stays null for an empty array. For example, [2,5] becomes an
                                // int array of 2 and 5.
                                message.blk = new int[blkCount];
                                for (int j = 0; j < blkCount; j++) {
                                    message.blk[j] = blk.getInt(j);
                                }
                            }
                        }
                        // Only slot, address and blk are carried on; lk_id and tp are read but not
                        // posted.
                        EventBus.getDefault().post(new PlayerInfo(null, message.slt, message.adr, message.blk));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("le".equalsIgnoreCase(tp)) {
                    // The whole entry is re-serialized and mapped onto EndMicChangeMessage, which
                    // is then posted.
                    EventBus.getDefault().post(JsonUtils.fromJson(json.toString(), EndMicChangeMessage.class));
                }
            }
        }
    }
}
