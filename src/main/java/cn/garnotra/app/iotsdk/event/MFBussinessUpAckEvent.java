package cn.garnotra.app.iotsdk.event;

/**
 * 业务上行数据的应答：选项数据与解密后的内容
 */
public class MFBussinessUpAckEvent {
    public final byte[] opt;
    public final byte[] data;

    public MFBussinessUpAckEvent(byte[] opt, byte[] data) {
        this.opt = opt;
        this.data = data;
    }
}
