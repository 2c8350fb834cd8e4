package cn.garnotra.app.iotsdk.socket.client.sdk.client.connection;

import cn.garnotra.app.iotsdk.core.iocore.interfaces.IPulseSendable;
import cn.garnotra.app.iotsdk.core.iocore.interfaces.ISendable;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.OkSocketOptions;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * 一条 TCP 长连接
 */
public interface IConnectionManager {
    void connect();

    void disconnect();

    boolean isConnect();

    void registerReceiver(SocketActionAdapter adapter);

    void unRegisterReceiver(SocketActionAdapter adapter);

    OkSocketOptions getOption();

    IConnectionManager option(OkSocketOptions options);

    IConnectionManager send(ISendable sendable);

    PulseManager getPulseManager();

    /**
     * 心跳：定时发送心跳包，feed 表示收到了对端的心跳应答
     */
    interface PulseManager {
        PulseManager setPulseSendable(IPulseSendable sendable);

        void pulse();

        void feed();

        int getLoseTimes();
    }
}
