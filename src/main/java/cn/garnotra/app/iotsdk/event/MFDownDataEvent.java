package cn.garnotra.app.iotsdk.event;

/**
 * 平台下行数据：包头与包体
 */
public class MFDownDataEvent {
    public final byte[] head;
    public final byte[] body;

    public MFDownDataEvent(byte[] head, byte[] body) {
        this.head = head;
        this.body = body;
    }
}
