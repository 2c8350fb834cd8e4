package cn.garnotra.app.iotsdk.core.iocore.interfaces;

/**
 * 心跳包：按 OkSocketOptions 的心跳间隔定时发送
 */
public interface IPulseSendable extends ISendable {
}
