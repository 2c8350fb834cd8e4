/*
 * Maps frame types to the numbers placed in the frame header's type bits; heartBeat sends heart as
 * 1.
 */
package cn.garnotra.app.iotsdk.util;

/**
 * 压缩包类型
 * <p>
 * 每种对应一个数字
 *
 */
public enum PType {
    // 保留
    reserved(0),

    // 心跳包
    heart(1),

    // 心跳回复
    heart_ack(2),

    ;


    private int value = 0;

    private PType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
