package cn.garnotra.app.iotsdk.sendata;

import cn.garnotra.app.iotsdk.core.iocore.interfaces.IPulseSendable;
import cn.garnotra.app.iotsdk.util.PkgDataUtil;

/**
 * 心跳帧：每次发送时按当前时间重新封装
 */
public class HeartBeadData implements IPulseSendable {
    @Override
    public byte[] parse() {
        return PkgDataUtil.heartBeat(null);
    }
}
