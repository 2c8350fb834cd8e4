/*
 * Stand-in for the app's message connection server (the long-connection "UA" user server and the
 * "SA" room server), which can't be had. A plain server on loopback that speaks the server side of
 * the frame protocol as com.wellara.conn implements it: the RSA/RC4 handshake (with its own RSA
 * key pair, KEY_FILE), login, heartbeat, push with acks, room subscribe and the push of the room
 * messages it is handed; the users' room events (join, leave, public chat) are answered, and a
 * public chat goes to the room. Command numbers and flags come from the project's own Cmd/BasicFlags.
 * Start: java connserver.MessageServer [port]; by default the port that the stand-in back end's
 * LINK_TIME_GETCONFIG answer (stubs/backend/data/conn.json) names.
 */
package connserver;

import com.wellara.conn.core.protocol.BasicFlags;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.protocol.ProtocolVersions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageServer implements AutoCloseable {

    /** The port of the message server in stubs/backend/data/conn.json. */
    public static final int DEFAULT_PORT = 18095;

    /** The file of the server's RSA key pair and its id. */
    public static final String KEY_FILE = "stubs/connserver/server_key.properties";

    /** Salt of the handshake signature, as the client builds it. */
    private static final String SIGN_SALT = "::HANDSHAKE_SALT_PLACEHOLDER";

    /** The RSA key pair the handshake is sealed with, and its id; rotateKey replaces both. */
    public volatile int publicKeyId;
    private volatile KeyPair keyPair;
    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong msgIds = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    public final AtomicInteger accepted = new AtomicInteger();
    public final AtomicInteger handshakes = new AtomicInteger();
    public final AtomicInteger logins = new AtomicInteger();
    public final AtomicInteger heartbeats = new AtomicInteger();
    /** Task ids the clients acked, as "type:taskid". */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    /** Subscribes received, as "action:domain/group/topic/liveid". */
    public final List<String> subscribes = new CopyOnWriteArrayList<>();
    /** Room events the users sent (each one's bus_buf: its "b" header and fields), in order. */
    public final List<JSONObject> roomEvents = new CopyOnWriteArrayList<>();
    /** Login bodies (the client's bus_buf), in order. */
    public final List<JSONObject> loginParams = new CopyOnWriteArrayList<>();

    public MessageServer(int port) throws Exception {
        Properties key = key();
        publicKeyId = Integer.parseInt(key.getProperty("public_id"));
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        keyPair = new KeyPair(
                rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key.getProperty("public_key")))),
                rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key.getProperty("private_key")))));
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "connserver-accept");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The server's own key pair and id (KEY_FILE: public_id, public_key and private_key, X.509 and
     * PKCS#8 in base64), which it starts with and which the start command stores for the app.
     */
    public static Properties key() throws IOException {
        Properties key = new Properties();
        try (InputStream in = new FileInputStream(KEY_FILE)) {
            key.load(in);
        }
        return key;
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        return gen.generateKeyPair();
    }

    /**
     * Retires the RSA key: the user's sessions get result code 116 with the new key (id and
     * X.509 base64) sealed with their last handshake nonce; the old key is refused from now on.
     */
    public int rotateKey(long uid) throws Exception {
        keyPair = newKeyPair();
        publicKeyId++;
        String newKey = new JSONObject().put("public_id", publicKeyId).put("public_key", publicKeyBase64()).toString();
        int n = 0;
        for (Session s : sessions) {
            if (s.uid == uid && s.nonce != null) {
                s.send(Cmd.PLAIN_NOTIFY.value(), BasicFlags.DEFAULT.value(), 116,
                        rc4(s.nonce, newKey.getBytes(StandardCharsets.UTF_8)), "{}");
                n++;
            }
        }
        return n;
    }

    public static void main(String[] args) throws Exception {
        MessageServer server = new MessageServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("message server on 127.0.0.1:" + server.port() + " rsa key id " + server.publicKeyId
                + " public key " + server.publicKeyBase64());
        Thread.currentThread().join();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** X.509 public key, base64, for the client's RSA provider. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Session s : sessions) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                accepted.incrementAndGet();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s::readLoop, "connserver-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Pushes one message to the user's connections; with needAck the frame asks for an ack. */
    public int push(long uid, JSONObject message, boolean needAck) throws Exception {
        int n = 0;
        for (Session s : sessions) {
            if (s.loggedIn && s.uid == uid) {
                s.send(Cmd.PUSH.value(), needAck ? BasicFlags.ACK.value() : BasicFlags.DEFAULT.value(), 0,
                        s.downlink(new JSONArray().put(message).toString()), nextMsgHeader());
                n++;
            }
        }
        return n;
    }

    /** Pushes one room message to every connection subscribed to liveId. */
    public int pushRoom(String liveId, JSONObject message) throws IOException {
        return pushRoom(liveId, message, msgIds.incrementAndGet());
    }

    /** Pushes one room message under the given msg-id (a resend repeats the id). */
    public int pushRoom(String liveId, JSONObject message, long msgId) throws IOException {
        int n = 0;
        for (Session s : sessions) {
            if (liveId.equals(s.liveId)) {
                s.send(Cmd.PUSH.value(), BasicFlags.DEFAULT.value(), 0, gzip(message.toString()), "{\"msg-id\":" + msgId + "}");
                n++;
            }
        }
        return n;
    }

    /** Sends an empty notice with the given result code (113 reboot, 115 RC4 expired) to the user. */
    public int sendResultCode(long uid, int resultCode) throws IOException {
        int n = 0;
        for (Session s : sessions) {
            if (s.uid == uid && s.sessionKey != null) {
                s.send(Cmd.PLAIN_NOTIFY.value(), BasicFlags.DEFAULT.value(), resultCode, new byte[0], "{}");
                n++;
            }
        }
        return n;
    }

    /** Closes the user's sockets, as a server restart would. */
    public void dropUser(long uid) {
        for (Session s : sessions) {
            if (s.uid == uid) {
                s.close();
            }
        }
    }

    private String nextMsgHeader() {
        return "{\"msg-id\":" + msgIds.incrementAndGet() + "}";
    }

    private final class Session {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        volatile long uid = -1;
        volatile int version;
        volatile String sessionKey;
        volatile String nonce;
        volatile boolean loggedIn;
        volatile String liveId;
        /** The live room the user joined with "c.jr" on this connection. */
        volatile String room;
        int mark = 0x89;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }

        void readLoop() {
            try {
                while (true) {
                    mark = in.readUnsignedByte();
                    version = in.readUnsignedShort();
                    in.readUnsignedByte(); // basic flags
                    int cmd = in.readUnsignedShort();
                    in.readUnsignedShort(); // sequence
                    long frameUid = in.readInt() & 0xFFFFFFFFL;
                    in.readInt(); // session (app id)
                    in.readUnsignedShort(); // result code
                    byte[] body = new byte[in.readUnsignedShort()];
                    in.readFully(body);
                    if ((mark & 0x80) != 0) {
                        byte[] header = new byte[in.readInt()];
                        in.readFully(header);
                    }
                    handle(cmd, frameUid, body);
                }
            } catch (Exception e) {
                close();
            }
        }

        /** Client to server: RC4(json) after the handshake, plain json otherwise. */
        String uplink(byte[] body) throws Exception {
            return new String(sessionKey == null ? body : rc4(sessionKey, body), StandardCharsets.UTF_8);
        }

        /** Server to client: gzip(json), RC4-wrapped after the handshake. */
        byte[] downlink(String json) throws Exception {
            byte[] z = gzip(json);
            return sessionKey == null ? z : rc4(sessionKey, z);
        }

        void handle(int cmd, long frameUid, byte[] body) throws Exception {
            if (cmd == Cmd.HANDSHAKE.value()) {
                handshake(frameUid, body);
            } else if (cmd == Cmd.LOGIN.value()) {
                if (version == ProtocolVersions.HANDSHAKE.value() && sessionKey == null) {
                    send(cmd, 0, 1, new byte[0], "{}");
                    return;
                }
                JSONObject text = new JSONObject(uplink(body));
                uid = text.getLong("uid");
                loginParams.add(text.optJSONObject("bus_buf"));
                loggedIn = true;
                logins.incrementAndGet();
                send(cmd, 0, 0, downlink("{\"gid\":\"g" + uid + "\",\"retcode\":0}"), "{}");
            } else if (cmd == Cmd.HEARTBEAT.value()) {
                uid = frameUid;
                heartbeats.incrementAndGet();
                send(cmd, 0, 0, new byte[0], "{}");
            } else if (cmd == Cmd.PUSH_ACK.value()) {
                JSONArray list = new JSONObject(uplink(body)).getJSONArray("bus_buf");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject a = list.getJSONObject(i);
                    acks.add(a.getString("type") + ":" + a.getString("taskid"));
                }
            } else if (cmd == Cmd.SUBSCRIBE.value()) {
                subscribe(body);
            } else if (loggedIn && cmd > Cmd.PLAIN_NOTIFY.value()) {
                roomEvent(cmd, body);
            }
        }

        /**
         * A room event a user sent (a command above the protocol's own): "c.jr" joins the user to
         * the room it names and "c.lr" leaves it; a public chat ("c.ch") goes to everyone in the
         * user's room as a room message ("s.m"). Each event is answered on its command with its
         * own "b" header (ev and id), so that the sender can match the answer.
         */
        void roomEvent(int cmd, byte[] body) throws Exception {
            JSONObject event = new JSONObject(uplink(body)).optJSONObject("bus_buf");
            if (event == null) {
                return;
            }
            roomEvents.add(event);
            JSONObject b = event.optJSONObject("b");
            String ev = b == null ? "" : b.optString("ev");
            JSONObject reply = new JSONObject().put("b", new JSONObject().put("ev", ev).put("id", b == null ? "" : b.optString("id")));
            if ("c.jr".equals(ev)) {
                room = event.optString("liveid");
                reply.put("liveid", room);
            } else if ("c.lr".equals(ev)) {
                room = null;
            }
            reply.put("err", 0);
            send(cmd, 0, 0, downlink(reply.toString()), "{}");
            if ("c.ch".equals(ev) && room != null) {
                JSONObject chat = new JSONObject()
                        .put("tp", "pub")
                        .put("c", event.optString("c"))
                        .put("to", event.optInt("to"))
                        .put("from", new JSONObject().put("id", uid));
                // The room message carries its list of messages under the key the app reads.
                pushRoom(room, new JSONObject()
                        .put("b", new JSONObject().put("ev", "s.m"))
                        .put("liveid", room)
                        .put("", new JSONArray().put(chat)));
            }
        }

        void handshake(long frameUid, byte[] body) throws Exception {
            DataInputStream req = new DataInputStream(new ByteArrayInputStream(body));
            req.readUnsignedShort(); // request version
            int keyId = req.readUnsignedByte();
            byte[] sealed = new byte[req.available()];
            req.readFully(sealed);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            DataInputStream plain = new DataInputStream(new ByteArrayInputStream(rsa.doFinal(sealed)));
            byte[] sig = new byte[plain.readUnsignedShort()];
            plain.readFully(sig);
            byte[] nonce = new byte[plain.readUnsignedShort()];
            plain.readFully(nonce);
            handshakes.incrementAndGet();
            String expected = md5Hex(String.valueOf((int) frameUid) + SIGN_SALT);
            if (keyId != publicKeyId || !expected.equals(new String(sig, StandardCharsets.UTF_8))) {
                send(Cmd.HANDSHAKE.value(), 0, 1, new byte[0], "{}");
                return;
            }
            uid = frameUid;
            this.nonce = new String(nonce, StandardCharsets.UTF_8);
            String key = randomKey();
            byte[] reply = rc4(new String(nonce, StandardCharsets.UTF_8),
                    new JSONObject().put("key", key).toString().getBytes(StandardCharsets.UTF_8));
            send(Cmd.HANDSHAKE.value(), 0, 0, reply, "{}");
            sessionKey = key;
        }

        void subscribe(byte[] body) throws Exception {
            DataInputStream req = new DataInputStream(new ByteArrayInputStream(body));
            int action = req.readUnsignedShort();
            String domain = readString(req);
            String group = readString(req);
            String topic = readString(req);
            String live = readString(req);
            subscribes.add(Integer.toHexString(action) + ":" + domain + "/" + group + "/" + topic + "/" + live);
            liveId = live;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(reply);
            d.writeShort(0);
            for (String s : new String[]{domain, group, topic, live}) {
                byte[] b = s.getBytes(StandardCharsets.UTF_8);
                d.writeShort(b.length);
                d.write(b);
            }
            send(Cmd.SUBSCRIBE.value(), 0, 0, reply.toByteArray(), "{}");
        }

        /** One frame: the fixed header, the body, and (mark bit 0x80) the gzip JSON header. */
        synchronized void send(int cmd, int flags, int resultCode, byte[] body, String headerJson) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(buf);
            d.writeByte(mark);
            d.writeShort(version);
            d.writeByte(flags);
            d.writeShort(cmd);
            d.writeShort(0);
            d.writeInt((int) Math.max(uid, 0));
            d.writeInt(0);
            d.writeShort(resultCode);
            d.writeShort(body.length);
            d.write(body);
            if ((mark & 0x80) != 0) {
                byte[] header = gzip(headerJson);
                d.writeInt(header.length);
                d.write(header);
            }
            out.write(buf.toByteArray());
            out.flush();
        }
    }

    private String randomKey() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            b.append((char) ('a' + random.nextInt(26)));
        }
        return b.toString();
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    static byte[] rc4(String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        return c.doFinal(data);
    }

    static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String gunzip(byte[] data) throws IOException {
        try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(z.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) {
            b.append(String.format(Locale.ENGLISH, "%02x", x & 0xFF));
        }
        return b.toString();
    }

    /** Sessions now open, for inspection. */
    public List<String> describeSessions() {
        List<String> list = new ArrayList<>();
        for (Session s : sessions) {
            list.add("uid=" + s.uid + " live=" + s.liveId + " loggedIn=" + s.loggedIn);
        }
        return list;
    }
}
