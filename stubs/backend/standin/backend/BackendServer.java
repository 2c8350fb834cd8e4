/*
 * Stand-in for the app's back end (its HTTP API), which cannot be had: a plain HTTP server on
 * loopback that answers the url keys of the service-info host table (src/main/assets/*_host.json)
 * at /api/KEY. Its data starts from the seed files in stubs/backend/data (users, rooms, gifts, banner tickers, the hall's float entry,
 * club rooms' roles, the message server's address) and keeps what it is sent (verify codes, logins, follows, sent gifts, uploaded bytes,
 * served back at /files/KEY/N). A key the table does not hold gets dm_error 404. Not part of the app.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Start: {@code BackendServer.start(port)} from a test, or {@code main} (port and data folder as
 * optional arguments; by default the port of the host table and stubs/backend/data).
 */
public final class BackendServer {
    public static final String HOST_TABLE = "src/main/assets/public_host.json";
    public static final String DATA_DIR = "stubs/backend/data";
    /** dm_error of an answer to a key the host table does not hold. */
    public static final int ERROR_UNKNOWN_KEY = 404;
    /** dm_error when a request names a user, room or gift the back end does not hold. */
    public static final int ERROR_NOT_FOUND = 1;
    /** dm_error of a phone login whose verify code does not match the one sent. */
    public static final int ERROR_WRONG_CODE = 1001;

    private static final Gson GSON = new Gson();
    /** Keys whose POST body is bytes (a log, a file) that is kept as it came. */
    private static final List<String> BYTE_KEYS = List.of("CLIENT_LOG_UPLOAD", "UPLOAD_TOKEN", "IMAGE_UPLOAD", "VOICE_UPLOAD");

    private final HttpServer server;
    private final String hostTable;
    private final Set<String> keys = new LinkedHashSet<>();
    private final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> rooms = new ConcurrentHashMap<>();
    private final JsonArray gifts;
    private final Map<Integer, String> sessions = new ConcurrentHashMap<>();
    /** The verify codes sent by USER_PHONE_CODE: request id to phone and code. */
    private final Map<String, String[]> verifyCodes = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    private final List<JsonObject> sentGifts = new CopyOnWriteArrayList<>();
    private final Map<String, List<byte[]>> uploads = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    private int nextUid = 20001;
    /** The message connection config (LINK_TIME_GETCONFIG): addresses of the message server, timeouts. */
    private volatile JsonObject connConfig;
    /** Club rooms' roles (GET_PREMIT_LIST): for each live id, its managers' and hosts' uids. */
    private final JsonObject clubRoles;
    /** The banner tickers: the default list ("ticker") and the lists of each tab key ("tabs"). */
    private final JsonObject tickers;
    /** The hall's own entries: the floating activity entry ("float_entry"). */
    private final JsonObject hall;

    private BackendServer(int port, File hostTableFile, File dataDir) throws IOException {
        hostTable = read(hostTableFile);
        for (JsonElement e : JsonParser.parseString(hostTable).getAsJsonObject().getAsJsonArray("server")) {
            keys.add(e.getAsJsonObject().get("key").getAsString());
        }
        for (JsonElement e : JsonParser.parseString(read(new File(dataDir, "users.json"))).getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("id").getAsInt(), user);
        }
        for (JsonElement e : JsonParser.parseString(read(new File(dataDir, "rooms.json"))).getAsJsonArray()) {
            JsonObject room = e.getAsJsonObject();
            rooms.put(room.get("id").getAsString(), room);
        }
        gifts = JsonParser.parseString(read(new File(dataDir, "gifts.json"))).getAsJsonArray();
        connConfig = readOptional(dataDir, "conn.json");
        clubRoles = readOptional(dataDir, "club_roles.json");
        tickers = readOptional(dataDir, "tickers.json");
        hall = readOptional(dataDir, "hall.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Starts the back end on 127.0.0.1:port with the project's host table and seed data. */
    public static BackendServer start(int port) throws IOException {
        return start(port, new File(DATA_DIR));
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer backend = new BackendServer(port, new File(HOST_TABLE), dataDir);
        backend.server.start();
        return backend;
    }

    /** The port of the host table's entries (the one place it is set). */
    public static int hostTablePort() throws IOException {
        JsonObject first = JsonParser.parseString(read(new File(HOST_TABLE))).getAsJsonObject()
                .getAsJsonArray("server").get(0).getAsJsonObject();
        return URI.create(first.get("url").getAsString()).getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : hostTablePort();
        File data = new File(args.length > 1 ? args[1] : DATA_DIR);
        start(port, data);
        System.out.println("stand-in back end on http://127.0.0.1:" + port + "/api/KEY (Ctrl-C stops it)");
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bodies POSTed to a key that takes bytes (CLIENT_LOG_UPLOAD, UPLOAD_TOKEN, IMAGE_UPLOAD, VOICE_UPLOAD), oldest first. */
    public List<byte[]> received(String key) {
        List<byte[]> list = uploads.get(key);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** Points the message connection config at the message server on host:port (user and room slots). */
    public void setConnServer(String hostPort) {
        JsonObject config = connConfig.deepCopy();
        JsonArray ip = new JsonArray();
        ip.add(hostPort);
        config.add("uaip", ip);
        if (config.has("slot_saip")) {
            for (JsonElement slot : config.getAsJsonArray("slot_saip")) {
                slot.getAsJsonObject().add("ip", ip.deepCopy());
            }
        }
        connConfig = config;
    }

    /** The verify code sent (as a text message would carry it) for a USER_PHONE_CODE request id, or null. */
    public String sentCode(String requestId) {
        String[] sent = verifyCodes.get(requestId);
        return sent == null ? null : sent[1];
    }

    /** The query and body params of the last request to a key, or null. */
    public Map<String, String> lastParams(String key) {
        List<Map<String, String>> list = requests(key);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The query and body params of each request to a key, oldest first. */
    public List<Map<String, String>> requests(String key) {
        List<Map<String, String>> list = requests.get(key);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals("/serviceinfo/info")) {
                reply(exchange, 200, hostTable);
                return;
            }
            String key = path.startsWith("/api/") ? path.substring(5) : "";
            if (!keys.contains(key) && !path.startsWith("/files/")) {
                reply(exchange, 404, error(ERROR_UNKNOWN_KEY, "unknown url key: " + key).toString());
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            if (BYTE_KEYS.contains(key) && body.length > 0) {
                uploads.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(body);
            }
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery(), body);
            requests.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(params);
            reply(exchange, 200, answer(key, params, exchange).toString());
        } catch (RuntimeException e) {
            reply(exchange, 500, error(500, String.valueOf(e)).toString());
        }
    }

    /** /files/KEY/N: the N-th body uploaded to KEY. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        List<byte[]> files = parts.length == 4 ? received(parts[2]) : Collections.emptyList();
        int index = parts.length == 4 ? toInt(parts[3]) : -1;
        if (index < 0 || index >= files.size()) {
            reply(exchange, 404, error(ERROR_NOT_FOUND, "no such file").toString());
            return;
        }
        byte[] bytes = files.get(index);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String key, Map<String, String> p, HttpExchange exchange) {
        int caller = toInt(p.get("uid"));
        switch (key) {
            case "LIVE_SERVICEINFO":
                return JsonParser.parseString(hostTable).getAsJsonObject();
            case "USER_PHONE_CODE": {
                String requestId = UUID.randomUUID().toString();
                String code = String.format("%04d", new java.util.Random().nextInt(10000));
                verifyCodes.put(requestId, new String[]{p.get("phone"), code});
                return ok("request_id", requestId);
            }
            case "USER_PHONE_LOGIN": {
                String[] sent = verifyCodes.get(String.valueOf(p.get("request_id")));
                if (sent == null || !sent[0].equals(p.get("phone")) || !sent[1].equals(p.get("code"))) {
                    return error(ERROR_WRONG_CODE, "wrong verify code");
                }
                verifyCodes.remove(p.get("request_id"));
                return login(p.get("phone"));
            }
            case "USER_JIGUANG_LOGIN":
            case "USER_ACCOUT_VISITOR_LOGIN":
                return login(p.get("phone"));
            case "USER_INFO": {
                JsonObject user = users.get(toInt(p.containsKey("id") ? p.get("id") : p.get("uid")));
                return user == null ? error(ERROR_NOT_FOUND, "no such user") : ok("user", userView(user, caller));
            }
            case "USER_RELATION_FOLLOW":
            case "USER_ROOM_RELATION_FOLLOW":
                if (!users.containsKey(toInt(p.get("id")))) {
                    return error(ERROR_NOT_FOUND, "no such user");
                }
                follows.computeIfAbsent(caller, k -> ConcurrentHashMap.newKeySet()).add(toInt(p.get("id")));
                return ok();
            case "USER_RELATION_UNFOLLOW":
            case "USER_ROOM_RELATION_UNFOLLOW":
                follows.getOrDefault(caller, Collections.emptySet()).remove(toInt(p.get("id")));
                return ok();
            case "USER_RELATION_RELATION":
                return ok("relation", isFollowing(caller, toInt(p.get("id"))) ? "following" : "null");
            case "USER_RELATION_FOLLOWINGS":
            case "USER_ROOM_RELATION_FOLLOWINGS": {
                JsonArray list = new JsonArray();
                for (int id : follows.getOrDefault(caller, Collections.emptySet())) {
                    if (users.containsKey(id)) {
                        JsonObject entry = new JsonObject();
                        entry.add("user", userView(users.get(id), caller));
                        entry.addProperty("relation", "following");
                        list.add(entry);
                    }
                }
                JsonObject answer = ok("users", list);
                answer.addProperty("total", list.size());
                return answer;
            }
            case "LIVE_INFO": {
                JsonObject room = rooms.get(String.valueOf(p.get("id")));
                return room == null ? error(ERROR_NOT_FOUND, "no such room") : ok("live", roomView(room, caller));
            }
            case "LIVE_INFOS": {
                JsonArray lives = new JsonArray();
                String ids = p.get("id");
                for (JsonObject room : rooms.values()) {
                    if (ids == null || ids.isEmpty() || List.of(ids.split(",")).contains(room.get("id").getAsString())) {
                        lives.add(roomView(room, caller));
                    }
                }
                return ok("lives", lives);
            }
            case "LIVE_OPER_AUTH": {
                JsonObject answer = ok("addr", "rtmp://127.0.0.1/live/" + caller);
                answer.addProperty("silence", 0);
                return answer;
            }
            case "IMAGE_UPLOAD":
            case "VOICE_UPLOAD":
                return ok("url", "http://127.0.0.1:" + port() + "/files/" + key + "/" + (received(key).size() - 1));
            case "LINK_TIME_GETCONFIG": {
                JsonObject answer = ok();
                connConfig.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
                return answer;
            }
            case "IP_REFLECT":
                return ok("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            case "LIVE_TICKER":
                return ok("ticker", tickers.has("ticker") ? tickers.get("ticker").deepCopy() : new JsonArray());
            case "BONUS_HALL_ENTRANCE":
                // Without a float entry of its own the entrance is switched off.
                return ok("data", hall.has("float_entry") ? hall.get("float_entry").deepCopy() : new JsonObject());
            case "TAB_TICKER": {
                // A tab key without tickers of its own gets an empty list.
                JsonObject tabs = tickers.has("tabs") ? tickers.getAsJsonObject("tabs") : new JsonObject();
                String tab = String.valueOf(p.get("tab_key"));
                return ok("data", tabs.has(tab) ? tabs.get(tab).deepCopy() : new JsonArray());
            }
            case "GIFT_RESOURCE":
                return ok("gifts", gifts.deepCopy());
            case "GIFT_WALL_V4_GIFT_WALL": {
                // The gift wall of a room: one tab holding every gift the back end serves.
                JsonObject tab = new JsonObject();
                tab.addProperty("tab_name", "gifts");
                tab.addProperty("type", 0);
                tab.add("gifts", gifts.deepCopy());
                JsonArray tabs = new JsonArray();
                tabs.add(tab);
                JsonObject data = new JsonObject();
                data.add("tabs", tabs);
                data.addProperty("new_gift_background", "");
                return ok("data", data);
            }
            case "GROWTH_SEND_GIFT": {
                JsonObject gift = gift(toInt(p.get("gift_id")));
                if (gift == null) {
                    return error(ERROR_NOT_FOUND, "no such gift");
                }
                JsonObject sent = new JsonObject();
                sent.addProperty("uid", caller);
                sent.addProperty("gift_id", toInt(p.get("gift_id")));
                sent.addProperty("live_id", p.get("live_id"));
                sent.addProperty("gold", gift.get("gold").getAsInt());
                sentGifts.add(sent);
                return ok("gift", gift);
            }
            case "ROOM_GIFT_CONTRIBITION_RANK": {
                Map<Integer, Integer> gold = new LinkedHashMap<>();
                for (JsonObject sent : sentGifts) {
                    if (String.valueOf(p.get("liveid")).equals(sent.get("live_id").getAsString())) {
                        gold.merge(sent.get("uid").getAsInt(), sent.get("gold").getAsInt(), Integer::sum);
                    }
                }
                JsonArray ranks = new JsonArray();
                gold.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                    JsonObject rank = new JsonObject();
                    rank.addProperty("gold", e.getValue());
                    JsonObject user = users.get(e.getKey());
                    rank.add("user", user == null ? null : userView(user, caller));
                    ranks.add(rank);
                });
                return ok("contributions", ranks);
            }
            case "GET_PREMIT_LIST":
                return clubPermission(p.get("liveId"), caller);
            // part 16 begin
            // part 16 end
            // part 17 begin
            case "LIVE_PLAY_PK_API_INDEX":
            case "LIVE_PLAY_PK_API_FRIEND":
            case "LIVE_PLAY_PK_EVENT_INVITE":
            case "LIVE_PLAY_PK_EVENT_MATCH":
            case "LIVE_PLAY_PK_EVENT_CANCEL_MATCH":
                return pk(key, p, caller);
            case "REDPACKET_OPEN":
            case "REDPACKET_GAIN":
            case "REDPACKET_HISTORY":
                return redPacket(key, p, caller);
            case "LIVE_GET_MUSIC":
            case "LIVE_UPLOAD_MUSIC":
                return accompaniment(key, p, caller);
            case "FANS_CLUB_FANS_LIST_NEW":
                return guardTeam(toInt(p.get("anchor_id")), toInt(p.get("start")), caller);
            case "LIVE_MNG_V2_ACTION_LIST":
            case "LIVE_MNG_V2_HANDLE":
            case "MANAGER_LIST":
            case "MANAGER_DEL":
                return roomAdmin(key, p, caller);
            case "RECOMMEND_CARD_LIST":
            case "RECOMMEND_CARD_USE":
                return hotCards(key, p, caller);
            // part 17 end
            // part 18 begin
            // part 18 end
            // part 19 begin
            // part 19 end
            // part 20 begin
            // part 20 end
            // part 21 begin
            // part 21 end
            // part 22 begin
            // part 22 end
            // part 23 begin
            // part 23 end
            // part 24 begin
            // part 24 end
            default:
                return ok();
        }
    }

    /** The roles of user uid in the club room of a live: its creator, a manager, a host (1 on the seat). */
    private JsonObject clubPermission(String liveId, int uid) {
        JsonObject room = rooms.get(String.valueOf(liveId));
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        JsonObject roles = clubRoles.has(liveId) ? clubRoles.getAsJsonObject(liveId) : new JsonObject();
        JsonObject answer = ok();
        answer.addProperty("to_uid", uid);
        answer.addProperty("creator", room.get("creator").getAsInt() == uid ? 1 : 0);
        answer.addProperty("manager", holds(roles, "managers", uid) ? 1 : 0);
        answer.addProperty("host", holds(roles, "hosts", uid) ? 1 : 0);
        return answer;
    }

    private static boolean holds(JsonObject roles, String name, int uid) {
        if (!roles.has(name)) {
            return false;
        }
        for (JsonElement e : roles.getAsJsonArray(name)) {
            if (e.getAsInt() == uid) {
                return true;
            }
        }
        return false;
    }

    /** Logs in by phone: a phone no user holds gets a new user; each login gets a new session. */
    private synchronized JsonObject login(String phone) {
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (phone != null && u.has("phone") && phone.equals(u.get("phone").getAsString())) {
                user = u;
            }
        }
        boolean created = user == null;
        if (created) {
            user = new JsonObject();
            int id = nextUid++;
            user.addProperty("id", id);
            user.addProperty("nick", "user" + id);
            user.addProperty("phone", phone == null ? "" : phone);
            user.addProperty("portrait", "");
            user.addProperty("gender", 0);
            user.addProperty("level", 1);
            users.put(id, user);
        }
        int uid = user.get("id").getAsInt();
        String session = UUID.randomUUID().toString();
        sessions.put(uid, session);
        JsonObject answer = ok("user", userView(user, uid));
        answer.addProperty("uid", uid);
        answer.addProperty("session", session);
        answer.addProperty("first_login", created);
        answer.addProperty("new_add", created);
        return answer;
    }

    private JsonObject userView(JsonObject user, int caller) {
        JsonObject view = user.deepCopy();
        view.remove("phone");
        boolean following = isFollowing(caller, user.get("id").getAsInt());
        view.addProperty("isFollowing", following);
        view.addProperty("relation", following ? "following" : "null");
        return view;
    }

    private JsonObject roomView(JsonObject room, int caller) {
        JsonObject view = room.deepCopy();
        JsonObject creator = users.get(room.get("creator").getAsInt());
        view.add("creator", creator == null ? null : userView(creator, caller));
        return view;
    }

    private boolean isFollowing(int caller, int id) {
        return follows.getOrDefault(caller, Collections.emptySet()).contains(id);
    }

    private JsonObject gift(int id) {
        for (JsonElement e : gifts) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        return o;
    }

    private static JsonObject ok(String name, Object value) {
        JsonObject o = ok();
        o.add(name, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", code);
        o.addProperty("error_msg", message);
        return o;
    }

    /** Query params, then the fields of a JSON object body (a body that is no JSON object adds none). */
    private static Map<String, String> params(String rawQuery, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(name, value);
            }
        }
        if (body.length > 0) {
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException notJson) {
                // a byte body: kept by the upload keys only
            }
        }
        return params;
    }

    // part 16 helpers begin
    // part 16 helpers end
    // part 17 helpers begin
    /** The live room's seed data for part B (17_room.json): PK areas, red packets, accompaniment tracks, guard teams. */
    private JsonObject room17;
    /** Rooms waiting for a PK match: live id to area id. */
    private final Map<String, Integer> pkMatching = new ConcurrentHashMap<>();
    /** PK invitations sent: the invited host's uid to the inviting host's uid. */
    private final Map<Integer, Integer> pkInvitations = new ConcurrentHashMap<>();
    /** What each user grabbed of each red packet: packet id to uid to gold, in grab order. */
    private final Map<Integer, Map<Integer, Integer>> redPacketGrabs = new ConcurrentHashMap<>();
    /** Each user's own accompaniment tracks (ids), in the order added. */
    private final Map<Integer, List<Integer>> accoTracks = new ConcurrentHashMap<>();
    /** The hot recommend cards used: uid to card ids. */
    private final Map<Integer, Set<Integer>> usedHotCards = new ConcurrentHashMap<>();
    /** Each room's admins: live id to uids. */
    private final Map<String, Set<Integer>> roomAdmins = new ConcurrentHashMap<>();

    /** The PK invitations sent, as the invited host's uid to the inviting host's uid. */
    public Map<Integer, Integer> pkInvitations() {
        return new LinkedHashMap<>(pkInvitations);
    }

    /** The rooms waiting for a PK match, as live id to area id. */
    public Map<String, Integer> pkMatching() {
        return new LinkedHashMap<>(pkMatching);
    }

    /** The room's seed data, read once; each seed track's audio is served at /files/ACCO_AUDIO/N. */
    private synchronized JsonObject room17() {
        if (room17 == null) {
            try {
                room17 = readOptional(new File(DATA_DIR), "17_room.json");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            List<byte[]> audio = uploads.computeIfAbsent("ACCO_AUDIO", k -> new CopyOnWriteArrayList<>());
            for (JsonElement ignored : seedArray("tracks")) {
                audio.add(silentWav());
            }
        }
        return room17;
    }

    private JsonArray seedArray(String name) {
        return room17().has(name) ? room17.getAsJsonArray(name) : new JsonArray();
    }

    private JsonObject seedEntry(String name, int id) {
        for (JsonElement e : seedArray(name)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A tenth of a second of silence as an 8 kHz, 8-bit mono WAV file: the audio of a seed track. */
    private static byte[] silentWav() {
        int samples = 800;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    /** The live room the user hosts, or null. */
    private JsonObject hostedRoom(int uid) {
        for (JsonObject room : rooms.values()) {
            if (room.get("creator").getAsInt() == uid) {
                return room;
            }
        }
        return null;
    }

    /** PK: the areas, the live hosts to invite, an invitation, a match request and its cancel. */
    private JsonObject pk(String key, Map<String, String> p, int caller) {
        switch (key) {
            case "LIVE_PLAY_PK_API_INDEX": {
                JsonObject answer = ok("area", seedArray("pk_areas").deepCopy());
                answer.add("ranking", new JsonObject());
                answer.add("victory", new JsonObject());
                answer.add("notice", new JsonArray());
                answer.addProperty("record_url", "");
                return answer;
            }
            case "LIVE_PLAY_PK_API_FRIEND": {
                JsonArray friends = new JsonArray();
                for (JsonObject room : rooms.values()) {
                    int host = room.get("creator").getAsInt();
                    JsonObject user = users.get(host);
                    if (host == caller || user == null || room.get("status").getAsInt() != 1) {
                        continue;
                    }
                    JsonObject friend = new JsonObject();
                    friend.addProperty("id", host);
                    friend.add("nick", user.get("nick"));
                    friend.add("portrait", user.get("portrait"));
                    friend.add("gender", user.get("gender"));
                    friend.add("level", user.get("level"));
                    friend.addProperty("anchor_level", 0);
                    friend.addProperty("status", pkMatching.containsKey(room.get("id").getAsString()) ? "pk" : "live");
                    friends.add(friend);
                }
                return ok("friends", friends);
            }
            case "LIVE_PLAY_PK_EVENT_INVITE": {
                int invitee = toInt(p.get("invitee_id"));
                if (!users.containsKey(invitee)) {
                    return error(ERROR_NOT_FOUND, "no such user");
                }
                if (hostedRoom(invitee) == null) {
                    JsonObject answer = error(1603, "not live");
                    answer.addProperty("tip", users.get(invitee).get("nick").getAsString() + " is not live now");
                    return answer;
                }
                pkInvitations.put(invitee, caller);
                return ok("tip", "");
            }
            case "LIVE_PLAY_PK_EVENT_MATCH": {
                String liveId = String.valueOf(p.get("liveid"));
                if (!rooms.containsKey(liveId)) {
                    return error(ERROR_NOT_FOUND, "no such room");
                }
                pkMatching.put(liveId, toInt(p.get("areaid")));
                return ok();
            }
            default: {
                String liveId = String.valueOf(p.get("liveid"));
                return pkMatching.remove(liveId) == null ? error(ERROR_NOT_FOUND, "the room is not matching") : ok();
            }
        }
    }

    /**
     * A room red packet: opening grabs one share (its gold split evenly, the last share takes the
     * rest); a second grab is refused (782), as is a grab of an empty packet (500).
     */
    private synchronized JsonObject redPacket(String key, Map<String, String> p, int caller) {
        int id = toInt(p.get("packet_id"));
        JsonObject packet = seedEntry("red_packets", id);
        if (packet == null) {
            return error(ERROR_NOT_FOUND, "no such red packet");
        }
        Map<Integer, Integer> grabs = redPacketGrabs.computeIfAbsent(id, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        int gold = packet.get("gold").getAsInt();
        int count = packet.get("count").getAsInt();
        switch (key) {
            case "REDPACKET_OPEN": {
                if (grabs.containsKey(caller)) {
                    return error(782, "You have already grabbed this red packet");
                }
                if (grabs.size() >= count) {
                    return error(500, "The red packet is empty");
                }
                int taken = grabs.values().stream().mapToInt(Integer::intValue).sum();
                int share = grabs.size() == count - 1 ? gold - taken : gold / count;
                grabs.put(caller, share);
                return ok("gold", share);
            }
            case "REDPACKET_GAIN":
                return grabs.containsKey(caller) ? ok("gold", grabs.get(caller)) : error(ERROR_NOT_FOUND, "not grabbed");
            default: {
                int start = toInt(p.get("start"));
                int rows = p.containsKey("count") ? toInt(p.get("count")) : 10;
                JsonArray history = new JsonArray();
                int index = 0;
                for (Map.Entry<Integer, Integer> grab : grabs.entrySet()) {
                    if (index >= start && index < start + rows && users.containsKey(grab.getKey())) {
                        JsonObject entry = new JsonObject();
                        entry.add("user", userView(users.get(grab.getKey()), caller));
                        entry.addProperty("gold", grab.getValue());
                        history.add(entry);
                    }
                    index++;
                }
                JsonObject answer = ok("history", history);
                answer.addProperty("total", grabs.size());
                answer.addProperty("start_id", start);
                answer.addProperty("end_id", start + history.size());
                answer.addProperty("gold", gold);
                answer.add("desc", packet.get("desc"));
                JsonObject sender = users.get(packet.get("sender").getAsInt());
                answer.add("red_owner", sender == null ? null : userView(sender, caller));
                return answer;
            }
        }
    }

    /** Accompaniment: all tracks (type 0) or the user's own (type 1); adding a track (optype 3) keeps it as the user's. */
    private JsonObject accompaniment(String key, Map<String, String> p, int caller) {
        JsonArray all = seedArray("tracks");
        if (key.equals("LIVE_UPLOAD_MUSIC")) {
            if (toInt(p.get("optype")) == 3) {
                List<Integer> own = accoTracks.computeIfAbsent(caller, k -> new CopyOnWriteArrayList<>());
                for (JsonElement e : JsonParser.parseString(String.valueOf(p.get("track_ids"))).getAsJsonArray()) {
                    if (seedEntry("tracks", e.getAsInt()) == null) {
                        return error(ERROR_NOT_FOUND, "no such track");
                    }
                    if (!own.contains(e.getAsInt())) {
                        own.add(e.getAsInt());
                    }
                }
            }
            return ok();
        }
        boolean ownOnly = toInt(p.get("type")) == 1;
        JsonArray tracks = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject seed = all.get(i).getAsJsonObject();
            if (ownOnly && !accoTracks.getOrDefault(caller, Collections.emptyList()).contains(seed.get("id").getAsInt())) {
                continue;
            }
            JsonObject track = new JsonObject();
            track.add("id", seed.get("id"));
            track.add("name", seed.get("name"));
            JsonObject singer = new JsonObject();
            singer.add("name", seed.get("singer"));
            singer.addProperty("photo", "");
            track.add("singer", singer);
            JsonObject audio = new JsonObject();
            audio.addProperty("has_full_url", true);
            audio.add("length", seed.get("length"));
            audio.addProperty("quality", "standard");
            audio.addProperty("url", "http://127.0.0.1:" + port() + "/files/ACCO_AUDIO/" + i);
            track.add("audio", audio);
            tracks.add(track);
        }
        return ok("tracks", tracks);
    }

    /** A host's guard team, 20 a page from start: the commanders apart, every member in the list. */
    private JsonObject guardTeam(int anchor, int start, int caller) {
        JsonObject guards = room17().has("guards") ? room17.getAsJsonObject("guards") : new JsonObject();
        JsonArray team = guards.has(String.valueOf(anchor)) ? guards.getAsJsonArray(String.valueOf(anchor)) : new JsonArray();
        JsonArray commanders = new JsonArray();
        JsonArray items = new JsonArray();
        for (int i = 0; i < team.size(); i++) {
            JsonObject seed = team.get(i).getAsJsonObject();
            JsonObject user = users.get(seed.get("uid").getAsInt());
            if (user == null) {
                continue;
            }
            JsonObject member = seed.deepCopy();
            member.remove("uid");
            member.add("user", userView(user, caller));
            member.addProperty("fans_type", 1);
            if (seed.get("is_commander").getAsInt() == 1) {
                commanders.add(member.deepCopy());
            }
            if (i >= start && i < start + 20) {
                items.add(member);
            }
        }
        JsonObject data = new JsonObject();
        data.add("commander_list", commanders);
        data.add("item_list", items);
        data.addProperty("has_next", start + 20 < team.size());
        data.addProperty("offset", start + items.size());
        data.addProperty("total_count", team.size());
        data.addProperty("fans_type", 1);
        data.addProperty("member_status", 0);
        data.addProperty("bottom_text", "");
        return ok("data", data);
    }

    /** Room admins: the host's actions on a user, setting or removing an admin, the host's list. */
    private synchronized JsonObject roomAdmin(String key, Map<String, String> p, int caller) {
        if (key.equals("MANAGER_LIST")) {
            JsonObject room = hostedRoom(caller);
            JsonArray list = new JsonArray();
            if (room != null) {
                for (int uid : roomAdmins.getOrDefault(room.get("id").getAsString(), Collections.emptySet())) {
                    list.add(userView(users.get(uid), caller));
                }
            }
            JsonObject answer = ok("manager", list);
            answer.addProperty("limit_count", room17().has("admin_limit") ? room17.get("admin_limit").getAsInt() : 0);
            return answer;
        }
        String liveId = String.valueOf(p.get("live_id"));
        JsonObject room = rooms.get(liveId);
        int target = toInt(p.get("id"));
        if (room == null || !users.containsKey(target)) {
            return error(ERROR_NOT_FOUND, room == null ? "no such room" : "no such user");
        }
        if (room.get("creator").getAsInt() != caller) {
            return error(ERROR_NOT_FOUND, "only the room's host manages its admins");
        }
        Set<Integer> admins = roomAdmins.computeIfAbsent(liveId, k -> new LinkedHashSet<>());
        String action = key.equals("MANAGER_DEL") ? "del_manager" : String.valueOf(p.get("action"));
        if (key.equals("LIVE_MNG_V2_ACTION_LIST")) {
            JsonObject entry = new JsonObject();
            boolean admin = admins.contains(target);
            entry.addProperty("name", admin ? "Remove admin" : "Make admin");
            entry.addProperty("action", admin ? "del_manager" : "set_manager");
            entry.addProperty("id", 1);
            JsonArray actions = new JsonArray();
            actions.add(entry);
            return ok("data", actions);
        }
        if (action.equals("set_manager")) {
            int limit = room17().has("admin_limit") ? room17.get("admin_limit").getAsInt() : 0;
            if (!admins.contains(target) && admins.size() >= limit) {
                return error(ERROR_NOT_FOUND, "the room has " + limit + " admins already");
            }
            admins.add(target);
        } else if (action.equals("del_manager")) {
            admins.remove(target);
        }
        JsonArray list = new JsonArray();
        for (int uid : admins) {
            list.add(userView(users.get(uid), caller));
        }
        JsonObject managers = new JsonObject();
        managers.add("users", list);
        managers.addProperty("len", list.size());
        managers.addProperty("total", list.size());
        JsonObject data = new JsonObject();
        data.add("managers", managers);
        return ok("data", data);
    }
    /** A user's hot recommend cards not used yet; using one needs the user's own room. */
    private synchronized JsonObject hotCards(String key, Map<String, String> p, int caller) {
        JsonObject all = room17().has("hot_cards") ? room17.getAsJsonObject("hot_cards") : new JsonObject();
        JsonArray own = all.has(String.valueOf(caller)) ? all.getAsJsonArray(String.valueOf(caller)) : new JsonArray();
        Set<Integer> used = usedHotCards.computeIfAbsent(caller, k -> new LinkedHashSet<>());
        JsonArray cards = new JsonArray();
        for (JsonElement e : own) {
            if (!used.contains(e.getAsJsonObject().get("id").getAsInt())) {
                cards.add(e.deepCopy());
            }
        }
        if (key.equals("RECOMMEND_CARD_LIST")) {
            JsonObject data = new JsonObject();
            data.add("list", cards);
            return ok("data", data);
        }
        int id = toInt(p.get("id"));
        boolean held = false;
        for (JsonElement e : cards) {
            held |= e.getAsJsonObject().get("id").getAsInt() == id;
        }
        JsonObject room = rooms.get(String.valueOf(p.get("liveid")));
        if (!held) {
            return error(ERROR_NOT_FOUND, "no such card");
        }
        if (room == null || room.get("creator").getAsInt() != caller) {
            return error(ERROR_NOT_FOUND, "a card recommends the user's own room");
        }
        used.add(id);
        return ok();
    }
    // part 17 helpers end
    // part 18 helpers begin
    // part 18 helpers end
    // part 19 helpers begin
    // part 19 helpers end
    // part 20 helpers begin
    // part 20 helpers end
    // part 21 helpers begin
    // part 21 helpers end
    // part 22 helpers begin
    // part 22 helpers end
    // part 23 helpers begin
    // part 23 helpers end
    // part 24 helpers begin
    // part 24 helpers end
    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A seed file's JSON object, or an empty object when the data folder has no such file. */
    private static JsonObject readOptional(File dataDir, String name) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? JsonParser.parseString(read(file)).getAsJsonObject() : new JsonObject();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
