package cn.garnotra.app.iotsdk.core.protocol;

import java.nio.ByteOrder;

/**
 * 分帧协议：先读定长包头，再按包头给出的长度读包体
 */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
