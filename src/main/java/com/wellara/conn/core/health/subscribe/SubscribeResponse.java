/*
 * Parses a subscribe reply body: a 16-bit stat, then domain, group, topic and liveId, each as a
 * 16-bit length followed by that many bytes. This mirrors SubscribeParams.encode, with stat in the
 * place of the action. The string fields are public for callers and logging, while the lengths are
 * kept only for toString.
 */
package com.wellara.conn.core.health.subscribe;

import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 订阅应答格式
 */
public final class SubscribeResponse {

    public UInt16 stat;                 // 结果状态
    private UInt16 domainLen;           // 大域名长度
    public String domain;               // 大域名
    private UInt16 groupLen;
    public String group;                // 具体设备或者群组
    private UInt16 topicLen;
    public String topic;                // 主题分类
    private UInt16 liveIdLen;
    public String liveId;               // 主播 id

    @Override
    public String toString() {
        return "SubscribeResponse{" +
                "stat=" + stat +
                ", domain_len=" + domainLen +
                ", domain='" + domain + '\'' +
                ", group_len=" + groupLen +
                ", group='" + group + '\'' +
                ", topic_len=" + topicLen +
                ", topic='" + topic + '\'' +
                ", liveid_len=" + liveIdLen +
                ", liveid='" + liveId + '\'' +
                '}';
    }

    /**
     * Fields are read strictly in wire order, and trailing bytes after liveId are ignored; a body
     * shorter than its declared lengths makes the Netty read throw IndexOutOfBoundsException.
     */
    static SubscribeResponse decode(byte[] data) {
        SubscribeResponse res = new SubscribeResponse();
        ByteBuf buf = Unpooled.wrappedBuffer(data);
        res.stat = UInt16.read(buf);
        res.domainLen = UInt16.read(buf);
        res.domain = readString(buf, res.domainLen);
        res.groupLen = UInt16.read(buf);
        res.group = readString(buf, res.groupLen);
        res.topicLen = UInt16.read(buf);
        res.topic = readString(buf, res.topicLen);
        res.liveIdLen = UInt16.read(buf);
        res.liveId = readString(buf, res.liveIdLen);
        return res;
    }

    /**
     * readBytes fills the sub-buffer's writable space, which equals len because the buffer is
     * created with that capacity, so exactly len bytes are consumed.
     */
    private static String readString(ByteBuf buf, UInt16 len) {
        ByteBuf sub = Unpooled.buffer(len.value());
        buf.readBytes(sub);
        byte[] data = sub.array();
        sub.release();
        return Utils2.fromBytes(data);
    }

}
