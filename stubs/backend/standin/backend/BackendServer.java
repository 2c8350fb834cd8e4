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
            // part 17 end
            // part 18 begin
            // part 18 end
            // part 19 begin
            // part 19 end
            // part 20 begin
            // part 20 end
            // part 21 begin
            case "FRIEND_ROOM_TYPE_LIST":
                return ok("list", seed21().get("friend_rooms").deepCopy());
            case "PLAY_ROOM_START":
                return startPlayRoom(p);
            case "LIVE_STICKER_LIST":
                return ok("sticker", seed21().get("stickers").deepCopy());
            case "LIVE_STICKER_POST":
                return postSticker(p);
            case "GAME_PASSENGERS":
                return teamCar(p.get("live_id"), caller);
            case "GAME_BUSINESS_KEEPALIVE": {
                JsonObject data = new JsonObject();
                data.add("interval", seed21().get("keepalive_interval"));
                return ok("data", data);
            }
            case "NEW_ROOM_ICON_LIST_V2": {
                // The routine activities a room type offers: the back end holds none.
                JsonObject data = new JsonObject();
                data.add("all_list", new JsonArray());
                data.add("selected_list", new JsonArray());
                return ok("data", data);
            }
            case "FEED_MUSIC_GET_CATEGORY_LIST":
                return ok("category_list", seed21().get("music_categories").deepCopy());
            case "FEED_MUSIC_GET_MUSIC_LIST":
                return musicList(toInt(p.get("category_id")), toInt(p.get("start")), toInt(p.get("limit")));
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
    // part 17 helpers end
    // part 18 helpers begin
    // part 18 helpers end
    // part 19 helpers begin
    // part 19 helpers end
    // part 20 helpers begin
    // part 20 helpers end
    // part 21 helpers begin
    /** Part 21's seed data (stubs/backend/data/21_seed.json): friend room types, stickers, team cars, music. */
    private JsonObject seed21;
    private int nextPlayRoom = 1;

    private synchronized JsonObject seed21() {
        if (seed21 == null) {
            try {
                seed21 = readOptional(new File(DATA_DIR), "21_seed.json");
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return seed21;
    }

    /** Opens a social room of the creator with its title; an empty title is refused. */
    private synchronized JsonObject startPlayRoom(Map<String, String> p) {
        String title = p.get("title");
        if (title == null || title.trim().isEmpty()) {
            return error(ERROR_NOT_FOUND, "a room needs a title");
        }
        int creator = toInt(p.get("creator"));
        if (!users.containsKey(creator)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        String id = String.valueOf(1800000000L + nextPlayRoom++);
        JsonObject room = new JsonObject();
        room.addProperty("id", id);
        room.addProperty("name", title);
        room.addProperty("city", String.valueOf(p.getOrDefault("location", "")));
        room.addProperty("creator", creator);
        room.addProperty("live_type", String.valueOf(p.get("live_type")));
        room.addProperty("room_id", toInt(p.get("room_id")));
        room.addProperty("stream_addr", "rtmp://127.0.0.1/live/" + id);
        room.addProperty("online_users", 0);
        room.addProperty("status", 1);
        room.addProperty("image", String.valueOf(p.getOrDefault("cover", "")));
        rooms.put(id, room);
        return ok("live", roomView(room, creator));
    }

    /** Puts a sticker on a live (create true) or takes it off: the live must be one the back end holds. */
    private JsonObject postSticker(Map<String, String> p) {
        String liveId = p.get("live_id");
        return liveId != null && rooms.containsKey(liveId) ? ok() : error(ERROR_NOT_FOUND, "no such room");
    }

    /** The team car of a live, its riders as users; a live without a car answers an empty one. */
    private JsonObject teamCar(String liveId, int caller) {
        JsonObject cars = seed21().getAsJsonObject("team_cars");
        if (liveId == null || !cars.has(liveId)) {
            return error(ERROR_NOT_FOUND, "no team car");
        }
        JsonObject car = cars.getAsJsonObject(liveId).deepCopy();
        JsonArray riders = new JsonArray();
        for (JsonElement uid : car.getAsJsonArray("passengers")) {
            JsonObject user = users.get(uid.getAsInt());
            if (user != null) {
                riders.add(userView(user, caller));
            }
        }
        car.add("passengers", riders);
        return ok("infos", car);
    }

    /** One page (start, up to limit) of a music category's tracks. */
    private JsonObject musicList(int categoryId, int start, int limit) {
        JsonArray tracks = new JsonArray();
        int index = 0;
        for (JsonElement e : seed21().getAsJsonArray("music")) {
            if (e.getAsJsonObject().get("category_id").getAsInt() != categoryId) {
                continue;
            }
            if (index++ >= start && tracks.size() < (limit <= 0 ? 20 : limit)) {
                tracks.add(e.deepCopy());
            }
        }
        JsonObject answer = ok("music_list", tracks);
        answer.addProperty("has_more", index > start + tracks.size());
        return answer;
    }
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
