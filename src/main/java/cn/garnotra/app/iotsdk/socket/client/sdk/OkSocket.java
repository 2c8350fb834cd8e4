package cn.garnotra.app.iotsdk.socket.client.sdk;

import cn.garnotra.app.iotsdk.socket.client.sdk.client.ConnectionInfo;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.connection.IConnectionManager;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.connection.SocketConnectionManager;

/**
 * 入口：为一个地址打开连接管理器（调用 connect 后才真正连接）
 */
public class OkSocket {
    public static IConnectionManager open(ConnectionInfo info) {
        return new SocketConnectionManager(info);
    }
}
