package cn.garnotra.app.iotsdk.event;

/**
 * 平台下发的升级命令
 */
public class MFUpgradeCmdEvent {
    public final byte[] cmd;

    public MFUpgradeCmdEvent(byte[] cmd) {
        this.cmd = cmd;
    }
}
