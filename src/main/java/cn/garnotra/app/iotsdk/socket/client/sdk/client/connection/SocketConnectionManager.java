package cn.garnotra.app.iotsdk.socket.client.sdk.client.connection;

import cn.garnotra.app.iotsdk.core.iocore.interfaces.IPulseSendable;
import cn.garnotra.app.iotsdk.core.iocore.interfaces.ISendable;
import cn.garnotra.app.iotsdk.core.pojo.OriginalData;
import cn.garnotra.app.iotsdk.core.protocol.IReaderProtocol;
import cn.garnotra.app.iotsdk.core.utils.SLog;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.ConnectionInfo;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.OkSocketOptions;
import cn.garnotra.app.iotsdk.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * TCP 连接：connect 在读线程中建立连接并按分帧协议读帧；send 在写线程中写出；
 * 心跳按 options 的间隔定时写出。事件在读写线程上分发给注册的监听。
 * 对端断开或读写出错时分发 onSocketDisconnection；调用方自己 disconnect 时不再分发事件
 * （调用方随即注销监听）。
 */
public class SocketConnectionManager implements IConnectionManager {
    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService pulseTimer = Executors.newSingleThreadScheduledExecutor();
    private final Pulse pulse = new Pulse();
    private volatile OkSocketOptions options = OkSocketOptions.getDefault();
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean disconnecting;

    public SocketConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        disconnecting = false;
        final Socket s = new Socket();
        socket = s;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "oksocket-read-" + info);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s) {
        for (SocketActionAdapter r : receivers) {
            r.onSocketIOThreadStart(SocketActionAdapter.ACTION_READ_THREAD);
        }
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutMs());
        } catch (IOException | RuntimeException e) {
            socket = null;
            for (SocketActionAdapter r : receivers) {
                r.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e);
            }
            return;
        }
        connected = true;
        for (SocketActionAdapter r : receivers) {
            r.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS);
        }
        Exception cause;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                IReaderProtocol protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int bodyLength = protocol.getBodyLength(head, options.getReadByteOrder());
                byte[] body = new byte[Math.max(bodyLength, 0)];
                in.readFully(body);
                OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                for (SocketActionAdapter r : receivers) {
                    r.onSocketReadResponse(info, SocketActionAdapter.ACTION_READ_COMPLETE, data);
                }
            }
        } catch (Exception e) {
            cause = e;
        }
        closeSocket(cause);
    }

    @Override
    public void disconnect() {
        closeSocket(null);
    }

    /**
     * @param cause why the peer side ended, or null for the caller's own disconnect
     */
    private void closeSocket(Exception cause) {
        Socket s;
        synchronized (this) {
            s = socket;
            if (s == null || disconnecting) {
                return;
            }
            disconnecting = true;
            socket = null;
        }
        boolean wasConnected = connected;
        connected = false;
        pulse.stop();
        try {
            s.close();
        } catch (IOException e) {
            SLog.e("close: " + e.getMessage());
        }
        if (wasConnected && cause != null) {
            for (SocketActionAdapter r : receivers) {
                r.onSocketDisconnection(info, SocketActionAdapter.ACTION_DISCONNECTION, cause);
            }
        }
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        if (adapter != null && !receivers.contains(adapter)) {
            receivers.add(adapter);
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter adapter) {
        receivers.remove(adapter);
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        pulse.reschedule();
        return this;
    }

    @Override
    public IConnectionManager send(final ISendable sendable) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (write(sendable.parse())) {
                    for (SocketActionAdapter r : receivers) {
                        r.onSocketWriteResponse(info, SocketActionAdapter.ACTION_WRITE_COMPLETE, sendable);
                    }
                }
            }
        });
        return this;
    }

    private boolean write(byte[] bytes) {
        Socket s = socket;
        if (s == null || !connected) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            closeSocket(e);
            return false;
        }
    }

    @Override
    public PulseManager getPulseManager() {
        return pulse;
    }

    private class Pulse implements PulseManager {
        private IPulseSendable sendable;
        private ScheduledFuture<?> task;
        private volatile int loseTimes;

        @Override
        public PulseManager setPulseSendable(IPulseSendable sendable) {
            this.sendable = sendable;
            return this;
        }

        @Override
        public synchronized void pulse() {
            stop();
            if (sendable == null) {
                return;
            }
            long period = Math.max(options.getPulseFrequency(), 1);
            task = pulseTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    final IPulseSendable p = sendable;
                    loseTimes++;
                    writer.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (write(p.parse())) {
                                for (SocketActionAdapter r : receivers) {
                                    r.onPulseSend(info, p);
                                }
                            }
                        }
                    });
                }
            }, 0, period, TimeUnit.MILLISECONDS);
        }

        synchronized void reschedule() {
            if (task != null) {
                pulse();
            }
        }

        @Override
        public void feed() {
            loseTimes = 0;
        }

        @Override
        public int getLoseTimes() {
            return loseTimes;
        }

        synchronized void stop() {
            if (task != null) {
                task.cancel(false);
                task = null;
            }
        }
    }
}
