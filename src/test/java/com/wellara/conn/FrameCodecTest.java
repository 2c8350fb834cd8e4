package com.wellara.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.codec.MessageDecoder;
import com.wellara.conn.core.codec.MessageEncoder;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Framing: a frame split over several reads is decoded once it is whole, with its gzip header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameCodecTest {

    @Before
    public void setUp() {
        ConnectionManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new ConnectionConfig(UInt32.of(10000), UInt16.of(1)));
    }

    @Test
    public void frameSplitAcrossReadsDecodesWhenWhole() {
        InkeProtocol p = new InkeProtocol();
        p.mark = ProtocolFlags.FLAG_B;
        p.command = Cmd.LOGIN;
        p.sequence = UInt16.of(7);
        p.uid = UInt32.of(4242);
        p.session = UInt32.of(10000);
        p.text = "{\"uid\":4242}";
        p.headerJson = "{\"msg-id\":5}";
        ByteBuf frame = new MessageEncoder().encodeMessage(p);
        byte[] bytes = new byte[frame.readableBytes()];
        frame.readBytes(bytes);

        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
        // Up to the body length, then up to the header length field: nothing yet.
        channel.writeInbound(io.netty.buffer.Unpooled.wrappedBuffer(bytes, 0, 20));
        assertNull(channel.readInbound());
        channel.writeInbound(io.netty.buffer.Unpooled.wrappedBuffer(bytes, 20, bytes.length - 21));
        assertNull(channel.readInbound());
        channel.writeInbound(io.netty.buffer.Unpooled.wrappedBuffer(bytes, bytes.length - 1, 1));

        InkeProtocol decoded = channel.readInbound();
        assertEquals(Cmd.LOGIN, decoded.command);
        assertEquals(4242L, decoded.uid.value());
        assertEquals("{\"uid\":4242}", new String(decoded.body, InkeProtocol.UTF8));
        assertEquals("{\"msg-id\":5}", decoded.headerJson);
    }
}
