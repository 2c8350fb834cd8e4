/*
 * Holds subscription parameters and serializes them into a subscribe request body. of() sets
 * liveId and derives the topic from its last two characters, while domain and group keep their
 * fixed defaults. encode writes the 16-bit action followed by domain, group, topic and liveId,
 * each as a 16-bit length and then its bytes, the layout that SubscribeResponse reads back.
 */
package com.wellara.conn.core.health.subscribe;

import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 订阅参数
 */
public final class SubscribeParams {

    private String domain = "domain";        // 服务大域名
    private String group = "group";          // 具体设备或者群组
    private String topic = "";               // 主题分类
    private String liveId;                   // 主播 id

    /**
     * liveId must be non-null because its length is read; "12345" gives topic "topic_45", and "7"
     * gives "topic_7".
     */
    public static SubscribeParams of(String liveId) {
        SubscribeParams params = new SubscribeParams();
        params.liveId = liveId;
        params.topic = "topic_" + lastTwoChars(liveId);
        return params;
    }

    private static String lastTwoChars(String liveId) {
        int len = liveId.length();
        // Ids of two characters or fewer are used whole, which avoids a negative substring start.
        if (len <= 2) {
            return liveId;
        }
        return liveId.substring(len - 2, len);
    }

    /*
     * 序列化
     */

    static byte[] encode(UInt16 action, SubscribeParams params) {
        byte[] domain = Utils2.toBytes(params.domain);
        UInt16 domain_len = UInt16.of(domain.length);
        byte[] group = Utils2.toBytes(params.group);
        UInt16 group_len = UInt16.of(group.length);
        byte[] topic = Utils2.toBytes(params.topic);
        UInt16 topic_len = UInt16.of(topic.length);
        byte[] liveid = Utils2.toBytes(params.liveId);
        UInt16 liveid_len = UInt16.of(liveid.length);

        // There are five 2-byte fields plus the string bytes; strings of 6, 5, 8 and 5 bytes give
        // 10 + 24 = 34.
        int cap = 2 + 2 + 2 + 2 + 2 + domain_len.value() + group_len.value() + topic_len.value() + liveid_len.value();
        ByteBuf buf = Unpooled.buffer(cap);
        action.write(buf);
        domain_len.write(buf);
        buf.writeBytes(domain);
        group_len.write(buf);
        buf.writeBytes(group);
        topic_len.write(buf);
        buf.writeBytes(topic);
        liveid_len.write(buf);
        buf.writeBytes(liveid);
        // array() returns the heap buffer's backing array; sizing the buffer to cap up front makes
        // that array match the bytes written.
        byte[] data = buf.array();
        buf.release();
        return data;
    }

    @Override
    public String toString() {
        return "SubscribeParams{" +
                "domain='" + domain + '\'' +
                ", group='" + group + '\'' +
                ", topic='" + topic + '\'' +
                ", liveid='" + liveId + '\'' +
                '}';
    }

}
