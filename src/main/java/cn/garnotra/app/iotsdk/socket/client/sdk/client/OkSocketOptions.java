package cn.garnotra.app.iotsdk.socket.client.sdk.client;

import cn.garnotra.app.iotsdk.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

/**
 * 连接参数：分帧协议、心跳间隔（毫秒）、连接超时（毫秒）
 */
public class OkSocketOptions {
    private IReaderProtocol readerProtocol;
    private long pulseFrequency = 5000;
    private int connectTimeoutMs = 10000;

    public static OkSocketOptions getDefault() {
        return new OkSocketOptions();
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public ByteOrder getReadByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder(OkSocketOptions base) {
            if (base != null) {
                options.readerProtocol = base.readerProtocol;
                options.pulseFrequency = base.pulseFrequency;
                options.connectTimeoutMs = base.connectTimeoutMs;
            }
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setPulseFrequency(long frequencyMs) {
            options.pulseFrequency = frequencyMs;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions copy = new OkSocketOptions();
            copy.readerProtocol = options.readerProtocol;
            copy.pulseFrequency = options.pulseFrequency;
            copy.connectTimeoutMs = options.connectTimeoutMs;
            return copy;
        }
    }
}
