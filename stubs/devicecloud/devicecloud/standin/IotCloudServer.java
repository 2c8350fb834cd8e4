/*
 * Stand-in for the IoT-cloud platform that cn.garnotra's MFSDKService reports to (a vendor server
 * that can't be had). It listens on loopback only and plays both of the platform's roles on one
 * port: the config server answers a login with a token and the gateway address (itself), the
 * gateway answers a link with the heartbeat interval and acknowledges heartbeats. Every frame it
 * receives is kept, its AES payload decrypted with the device key.
 *
 * Frame: CC DD, (version << 5 | type), option length, checksum, payload length (16-bit little
 * endian), then the option bytes and the payload.
 */
package devicecloud.standin;

import cn.garnotra.app.iotsdk.util.AES;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class IotCloudServer implements AutoCloseable {
    public static final int LOGIN = 0x09;
    public static final int LINK = 0x0A;
    public static final int ACK = 0x0B;
    public static final int HEART = 0x01;
    public static final int HEART_ACK = 0x02;
    public static final int MANAGEMENT_UP = 0x11;
    public static final int BUSINESS_UP = 0x13;

    private final String key;
    private final int heartbeatSeconds;
    private final ServerSocket server;
    private final List<Frame> frames = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * @param port             0 picks a free port
     * @param key              the device's AES key, as the platform knows it
     * @param heartbeatSeconds the interval handed to the device on link
     */
    public IotCloudServer(int port, String key, int heartbeatSeconds) throws IOException {
        this.key = key;
        this.heartbeatSeconds = heartbeatSeconds;
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "iotcloud-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * A received frame: its type, option bytes and decrypted payload (zero padded to 16 bytes).
     */
    public static class Frame {
        public final int type;
        public final byte[] option;
        public final byte[] payload;

        Frame(int type, byte[] option, byte[] payload) {
            this.type = type;
            this.option = option;
            this.payload = payload;
        }
    }

    public synchronized List<Frame> frames() {
        return new ArrayList<>(frames);
    }

    /**
     * Waits up to timeoutMs for the count-th frame of the type (1-based) and returns it, or null.
     */
    public synchronized Frame await(int type, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            int seen = 0;
            for (Frame f : frames) {
                if (f.type == type && ++seen == count) {
                    return f;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                synchronized (this) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "iotcloud-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[7];
                in.readFully(head);
                int type = head[2] & 0x1F;
                int optLen = head[3] & 0xFF;
                int payLen = (head[5] & 0xFF) | ((head[6] & 0xFF) << 8);
                byte[] option = new byte[optLen];
                byte[] payload = new byte[payLen];
                in.readFully(option);
                in.readFully(payload);
                byte[] plain = payLen > 0 ? AES.aesDecrypt(payload, key) : new byte[0];
                synchronized (this) {
                    frames.add(new Frame(type, option, plain));
                    notifyAll();
                }
                byte[] reply = answer(type);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the device closed the link
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private byte[] answer(int type) {
        byte[] ok = {0, 0};
        switch (type) {
            case LOGIN: {
                byte[] plain = new byte[72];
                byte[] token = new byte[32];
                random.nextBytes(token);
                System.arraycopy(token, 0, plain, 2, 32);
                System.arraycopy(new byte[]{127, 0, 0, 1}, 0, plain, 34, 4);
                plain[38] = (byte) getPort();
                plain[39] = (byte) (getPort() >> 8);
                byte[] deviceId = new byte[32];
                random.nextBytes(deviceId);
                System.arraycopy(deviceId, 0, plain, 40, 32);
                return frame(ACK, ok, AES.aesEncrypt(plain, plain.length, key));
            }
            case LINK: {
                byte[] plain = new byte[9];
                plain[2] = (byte) heartbeatSeconds;
                plain[3] = (byte) (heartbeatSeconds >> 8);
                long now = System.currentTimeMillis() / 1000;
                for (int i = 0; i < 4; i++) {
                    plain[5 + i] = (byte) (now >> (8 * i));
                }
                return frame(ACK, ok, AES.aesEncrypt(plain, plain.length, key));
            }
            case HEART: {
                long now = System.currentTimeMillis() / 1000;
                byte[] time = new byte[4];
                for (int i = 0; i < 4; i++) {
                    time[i] = (byte) (now >> (8 * i));
                }
                return frame(HEART_ACK, time, new byte[0]);
            }
            default:
                return null;
        }
    }

    private static byte[] frame(int type, byte[] option, byte[] payload) {
        byte[] f = new byte[7 + option.length + payload.length];
        f[0] = (byte) 0xCC;
        f[1] = (byte) 0xDD;
        f[2] = (byte) ((1 << 5) | type);
        f[3] = (byte) option.length;
        byte sum = 0;
        for (byte b : payload) {
            sum += b;
        }
        f[4] = sum;
        f[5] = (byte) payload.length;
        f[6] = (byte) (payload.length >> 8);
        System.arraycopy(option, 0, f, 7, option.length);
        System.arraycopy(payload, 0, f, 7 + option.length, payload.length);
        return f;
    }

    @Override
    public synchronized void close() throws IOException {
        server.close();
        for (Socket s : clients) {
            s.close();
        }
    }
}
