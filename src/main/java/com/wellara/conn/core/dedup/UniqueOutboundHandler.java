/*
 * Stamps each outbound protocol message's header JSON with max-id, the largest id in the shared
 * RecentIdCache, and with xid, a process-wide counter, then passes the write on. Any other message
 * type goes through untouched. Each step parses and rewrites headerJson on its own, so addXid
 * builds on the header that already carries max-id. A step that fails leaves the header as it was,
 * and the write still proceeds.
 */
package com.wellara.conn.core.dedup;

import android.text.TextUtils;

import com.wellara.conn.core.codec.ConnCodec;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.support.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.ChannelOutboundHandlerAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 给消息填充 max-id 和 xid
 */
public class UniqueOutboundHandler extends ChannelOutboundHandlerAdapter implements ConnCodec {


    /**
     * Static, so every handler instance draws from one sequence starting at 1.
     */
    private static AtomicInteger xidCounter = new AtomicInteger(0);
    private volatile RecentIdCache cache;

    public UniqueOutboundHandler(RecentIdCache cache) {
        this.cache = cache;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof InkeProtocol) {
            InkeProtocol c = ((InkeProtocol) msg);
            addMaxId(c);

            addXid(c);
        }
        super.write(ctx, msg, promise);
    }


    public void addMaxId(InkeProtocol c) {
        // No max-id is added until the cache holds at least one id.
        cache.getMax().ifPresent(
                maxId -> putMaxId(c, maxId)
        );
    }

    private static void putMaxId(InkeProtocol c, Long maxId) {
        try {
            String h = c.headerJson;
            JSONObject header;
            // An empty or missing header starts a fresh JSON object instead of failing to parse.
            if (TextUtils.isEmpty(h)) {
                header = new JSONObject();
            } else {
                header = new JSONObject(h);
            }
            header.put("max-id", maxId);
            c.headerJson = header.toString();
        } catch (Exception e) {
            Logger.logError("UniqueOutboundHandler", "添加max-id发生异常", e);
        }
    }

    public void addXid(InkeProtocol c) {
        try {
            String h = c.headerJson;
            JSONObject header;
            if (TextUtils.isEmpty(h)) {
                header = new JSONObject();
            } else {
                header = new JSONObject(h);
            }
            int xid = xidCounter.incrementAndGet();
            // Once the counter passes Integer.MAX_VALUE, incrementAndGet wraps to a negative
            // value. Resetting to 0 makes xid restart at 1.
            if (xid < 0) {
                xidCounter.getAndSet(0);
                xid = xidCounter.incrementAndGet();
            }
            header.put("xid", xid);
            c.headerJson = header.toString();
        } catch (Exception e) {
            Logger.logError("UniqueOutboundHandler", "添加xid发生异常", e);
        }
    }

}
