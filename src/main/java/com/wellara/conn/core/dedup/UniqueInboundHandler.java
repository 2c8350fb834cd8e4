/*
 * Drops inbound protocol messages whose header msg-id was already recorded in a shared
 * RecentIdCache, and fires every other message on to the next pipeline handler. Each read parses
 * the header JSON for msg-id, then checks and records it in one cache call. A message with an
 * empty header, no msg-id or an unreadable header is never treated as a duplicate.
 */
package com.wellara.conn.core.dedup;

import android.text.TextUtils;

import com.wellara.conn.core.codec.ConnCodec;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.support.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONObject;

import xin.banana.function.Maybe;

/**
 * 条件：
 * <li> msg-id 是唯一的
 */
public class UniqueInboundHandler extends SimpleChannelInboundHandler implements ConnCodec {

    private volatile RecentIdCache cache;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Every inbound message is cast to InkeProtocol, so a message of any other type fails
        // here.
        dispatch(ctx, ((InkeProtocol) msg));
    }

    public UniqueInboundHandler(RecentIdCache cache) {
        this.cache = cache;
    }

    protected void dispatch(ChannelHandlerContext ctx, InkeProtocol msg) {
        if (!isDuplicate(msg)) {
            ctx.fireChannelRead(msg);
        } else {
            Logger.logWarn("UniqueInboundHandler", "收到重复的消息，msg: " + msg);
        }
    }

    public boolean isDuplicate(InkeProtocol msg) {
        Maybe<Long> maybe = extractMsgId(msg);
        if (maybe.isPresent()) {
            // The check also records the id, so the first copy is passed on and later copies are
            // dropped while the id stays in the cache.
            return cache.checkAndRecord(maybe.get());
        } else {
            return false;
        }

    }

    static Maybe<Long> extractMsgId(InkeProtocol msg) {
        try {
            String h = msg.headerJson;
            if (TextUtils.isEmpty(h)) {
                return Maybe.empty();
            }
            JSONObject header = new JSONObject(h);
            if (!header.has("msg-id")) {
                return Maybe.empty();
            } else {
                // A value that can't be read as a long throws and lands in the catch below, so the
                // message counts as having no id.
                long id = header.getLong("msg-id");
                return Maybe.of(id);
            }
        } catch (Exception e) {
            Logger.logError("UniqueInboundHandler", "获取 msgId failed", e);
            return Maybe.empty();
        }
    }

}
