package cn.garnotra.app.iotsdk.event;

/**
 * 管理上行数据的应答：选项数据与解密后的内容
 */
public class MFManagementUpAckEvent {
    public final byte[] opt;
    public final byte[] data;

    public MFManagementUpAckEvent(byte[] opt, byte[] data) {
        this.opt = opt;
        this.data = data;
    }
}
