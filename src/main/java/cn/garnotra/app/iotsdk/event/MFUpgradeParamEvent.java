package cn.garnotra.app.iotsdk.event;

/**
 * 平台下发的升级参数
 */
public class MFUpgradeParamEvent {
    public final byte[] param;

    public MFUpgradeParamEvent(byte[] param) {
        this.param = param;
    }
}
