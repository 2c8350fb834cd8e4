package cn.garnotra.app.iotsdk.socket.client.sdk.client.action;

import cn.garnotra.app.iotsdk.core.iocore.interfaces.IPulseSendable;
import cn.garnotra.app.iotsdk.core.iocore.interfaces.ISendable;
import cn.garnotra.app.iotsdk.core.pojo.OriginalData;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.ConnectionInfo;

/**
 * 连接事件监听，按需覆盖
 */
public abstract class SocketActionAdapter {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_COMPLETE = "action_read_complete";
    public static final String ACTION_WRITE_COMPLETE = "action_write_complete";
    public static final String ACTION_READ_THREAD = "action_read_thread";

    public void onSocketIOThreadStart(String action) {
    }

    public void onSocketIOThreadShutdown(String action, Exception e) {
    }

    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
    }

    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
    }

    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
    }
}
