package cn.garnotra.app.iotsdk.core.iocore.interfaces;

/**
 * 要发送的数据：parse 给出写到连接上的字节
 */
public interface ISendable {
    byte[] parse();
}
