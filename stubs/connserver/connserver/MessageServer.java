/*
 * Stand-in for the app's message connection server (the long-connection "UA" user server and the
 * "SA" room server), which can't be had. A plain server on loopback that speaks the server side of
 * the frame protocol as com.wellara.conn implements it: the RSA/RC4 handshake (with its own RSA
 * key pair, KEY_FILE), login, heartbeat, push with acks, room subscribe and the push of the room
 * messages it is handed; the users' room events (join, leave, public chat, gift, link mic) are
 * answered, a public chat goes to the room, a gift is paid through the back end and announced in
 * the room, and a link apply takes a seat on the room's mic. Command numbers and flags come from the project's own Cmd/BasicFlags.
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

    /** The app's host table, which names the back end. */
    private static final String HOST_TABLE = "src/main/assets/public_host.json";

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
        backend = hostTableBackend();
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

    /** Pushes what a user's event brings to the room, and prints it, as the room's members see it. */
    private void toRoom(String liveId, JSONObject message) throws IOException {
        System.out.println("== message server, to room " + liveId + ": " + message);
        pushRoom(liveId, message);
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
            } catch (IOException e) {
                close();
            } catch (Exception e) {
                System.out.println("message server: a request failed, the connection is closed: " + e);
                close();
            }
        }

        /** Client to server: RC4(json) after the handshake, plain json otherwise. */
        String uplink(byte[] body) throws Exception {
            return new String(sessionKey == null ? body : rc4(sessionKey, body), StandardCharsets.UTF_8);
        }

        /** Server to client: gzip(json), RC4-wrapped after the handshake. */
        byte[] downlink(String json) throws Exception {
            byte[] compressed = gzip(json);
            return sessionKey == null ? compressed : rc4(sessionKey, compressed);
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
            String room = userRooms.get(uid);
            JSONObject b = event.optJSONObject("b");
            String ev = b == null ? "" : b.optString("ev");
            if ("c.g".equals(ev)) {
                gift(cmd, event, b, room);
                return;
            }
            if (room != null && event.has("userid") && ("ask".equals(event.optString("")) || isUnlink(event))) {
                link(cmd, event, b, room);
                return;
            }
            JSONObject reply = new JSONObject().put("b", new JSONObject().put("ev", ev).put("id", b == null ? "" : b.optString("id")));
            if ("c.jr".equals(ev)) {
                room = event.optString("liveid");
                userRooms.put(uid, room);
                reply.put("liveid", room);
            } else if ("c.lr".equals(ev)) {
                room = null;
                userRooms.remove(uid);
            }
            reply.put("err", 0);
            send(cmd, 0, 0, downlink(reply.toString()), "{}");
            if ("c.ch".equals(ev) && room != null) {
                JSONObject chat = new JSONObject()
                        .put("tp", "pub")
                        .put("c", event.optString("c"))
                        .put("to", event.optInt("to"))
                        .put("from", new JSONObject().put("id", uid));
                if (event.has("msg_content")) {
                    // a voice message: its kind and its recording go along
                    chat.put("msg_type", event.optInt("msg_type")).put("msg_content", event.get("msg_content"));
                }
                // The room message carries its list of messages under the key the app reads.
                toRoom(room, new JSONObject()
                        .put("b", new JSONObject().put("ev", "s.m"))
                        .put("liveid", room)
                        .put("", new JSONArray().put(chat)));
            }
        }

        /**
         * A gift sent in the user's room ("c.g"), paid through the back end: with too little gold
         * the answer carries err -8; else the back end charges the gift (GROWTH_SEND_GIFT), the
         * answer carries err 0, the gift's id and the gold left ("gd"; "sc" the silver left, none
         * here), and the room gets the gift's message (from the sender, with the gift) and the
         * gold the room's host has received in it ("iu").
         */
        void gift(int cmd, JSONObject event, JSONObject b, String room) throws Exception {
            int giftId = event.optInt("id");
            JSONObject reply = new JSONObject().put("b", new JSONObject().put("ev", "c.g").put("id", b.optString("id")));
            reply.put("id", giftId);
            JSONObject gift = null;
            JSONArray gifts = backend("GIFT_RESOURCE", "").optJSONArray("gifts");
            for (int i = 0; gifts != null && i < gifts.length(); i++) {
                if (gifts.getJSONObject(i).optInt("id") == giftId) {
                    gift = gifts.getJSONObject(i);
                }
            }
            double gold = backend("USER_STATISTIC_INFO", "uid=" + uid).getJSONObject("account").getDouble("gold");
            if (gift == null || room == null || gold < gift.getInt("gold")) {
                reply.getJSONObject("b").put("err", -8).put("c", gift == null ? "no such gift" : room == null ? "not in a room" : "not enough gold");
                send(cmd, 0, 0, downlink(reply.toString()), "{}");
                return;
            }
            backend("GROWTH_SEND_GIFT", "uid=" + uid + "&gift_id=" + giftId + "&live_id=" + room);
            reply.getJSONObject("b").put("err", 0);
            reply.put("gd", gold - gift.getInt("gold")).put("sc", 0);
            send(cmd, 0, 0, downlink(reply.toString()), "{}");
            int received = roomGold.merge(room, gift.getInt("gold"), Integer::sum);
            JSONObject user = backend("USER_INFO", "id=" + uid).optJSONObject("user");
            JSONObject message = new JSONObject()
                    .put("tp", "pub")
                    .put("c", "送了" + Math.max(1, event.optInt("repeat")) + "个" + gift.optString("name"))
                    .put("from", new JSONObject().put("id", uid).put("nic", user == null ? "" : user.optString("nick")))
                    .put("gift", new JSONObject(gift.toString()).put("repeat", event.optInt("repeat")).put("seq", event.optInt("seq")));
            toRoom(room, new JSONObject()
                    .put("b", new JSONObject().put("ev", "s.m"))
                    .put("liveid", room)
                    .put("", new JSONArray().put(message).put(new JSONObject().put("tp", "iu").put("num", received))));
        }

        /**
         * A link (mic) request in the user's room: an apply ("" is "ask", with a seat type) or an
         * unlink (the seat's "slot"). The room's host is not among this server's clients, so an
         * apply is answered ("c.hla", err 0, "n" the user's place) and taken at once: the user
         * gets the next free seat, with a push address of its own. Each change goes to the room as
         * the list of users on the mic and the host's link stream ("s.pb", "rhl_users"), and an
         * unlink also as "le".
         */
        void link(int cmd, JSONObject event, JSONObject b, String room) throws Exception {
            String id = b == null ? "" : b.optString("id");
            java.util.Map<Long, Integer> seats = linkSeats.computeIfAbsent(room, r -> new java.util.concurrent.ConcurrentSkipListMap<>());
            JSONArray changes = new JSONArray();
            if (isUnlink(event)) {
                seats.remove(uid);
                send(cmd, 0, 0, downlink(new JSONObject().put("b", new JSONObject().put("id", id).put("err", 0)).toString()), "{}");
                changes.put(new JSONObject().put("tp", "le").put("u", new JSONObject().put("id", uid)));
            } else {
                if (!seats.containsKey(uid)) {
                    seats.put(uid, seats.values().stream().mapToInt(Integer::intValue).max().orElse(0) + 1);
                }
                send(cmd, 0, 0, downlink(new JSONObject()
                        .put("b", new JSONObject().put("ev", "c.hla").put("id", id).put("err", 0))
                        .put("n", seats.size()).toString()), "{}");
            }
            JSONArray users = new JSONArray();
            for (java.util.Map.Entry<Long, Integer> seat : seats.entrySet()) {
                String address = "rtmp://127.0.0.1/link/" + room + "_" + seat.getKey();
                users.put(new JSONObject()
                        .put("u", new JSONObject().put("id", seat.getKey()))
                        .put("slt", seat.getValue())
                        .put("link_id", room + "_" + seat.getKey())
                        .put("pladr", address)
                        .put("pull_addr", address)
                        .put("pull_cdn", address));
            }
            changes.put(new JSONObject()
                    .put("tp", "rhl_users")
                    .put("version", msgIds.incrementAndGet())
                    .put("m_addr", new JSONObject().put("link_addr", "rtmp://127.0.0.1/link/" + room))
                    .put("link_users", users));
            toRoom(room, new JSONObject().put("b", new JSONObject().put("ev", "s.pb")).put("liveid", room).put("ms", changes));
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

    /** An unlink request: the user leaves the seat (the "slot") without a seat type. */
    private static boolean isUnlink(JSONObject event) {
        return event.has("slot") && !event.has("seat_type");
    }

    /** The live room each user joined with "c.jr" (on any of their connections), by uid. */
    private final java.util.Map<Long, String> userRooms = new java.util.concurrent.ConcurrentHashMap<>();

    /** The users on the mic in each room (live id): uid to seat, in uid order. */
    private final java.util.Map<String, java.util.Map<Long, Integer>> linkSeats = new java.util.concurrent.ConcurrentHashMap<>();

    /** The back end's base address (http://host:port), which pays the gifts; set from the host table at the start. */
    public volatile String backend;
    /** The gold each room's host has received in gifts, by live id. */
    private final java.util.Map<String, Integer> roomGold = new java.util.concurrent.ConcurrentHashMap<>();

    /** The back end's answer to GET /api/KEY?QUERY. */
    private JSONObject backend(String key, String query) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend + "/api/" + key + "?" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    /** The back end's address in the app's host table (the base of its GROWTH_SEND_GIFT url). */
    private static String hostTableBackend() throws Exception {
        JSONArray servers = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(HOST_TABLE)),
                StandardCharsets.UTF_8)).getJSONArray("server");
        for (int i = 0; i < servers.length(); i++) {
            String url = servers.getJSONObject(i).getString("url");
            if (url.endsWith("/api/GROWTH_SEND_GIFT")) {
                return url.substring(0, url.length() - "/api/GROWTH_SEND_GIFT".length());
            }
        }
        return null;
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
        try (GZIPOutputStream gzipOut = new GZIPOutputStream(out)) {
            gzipOut.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String gunzip(byte[] data) throws IOException {
        try (GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(gzipIn.readAllBytes(), StandardCharsets.UTF_8);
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
