package cn.garnotra.app.iotsdk.sendata;

import cn.garnotra.app.iotsdk.core.iocore.interfaces.ISendable;

/**
 * 一帧已封装好的上行数据
 */
public class MCSendData implements ISendable {
    private final byte[] data;

    public MCSendData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] parse() {
        return data;
    }
}
