/*
 * Stand-in for the app's back end (its HTTP API), which cannot be had: a plain HTTP server on
 * loopback that answers the url keys of the service-info host table (src/main/assets/*_host.json)
 * at /api/KEY. Its data starts from the seed files in stubs/backend/data (users, rooms, gifts, banner tickers, the hall's float entry, tabs and areas,
 * club rooms' roles, the message server's address, and each part's NN_*.json) and keeps what it is sent (verify codes, logins, follows,
 * settings, sent gifts, uploaded bytes, served back at /files/KEY/N). A key the table does not hold gets dm_error 404. Purchases with the
 * app's coins or points stay unpaid. Not part of the app.
 * As the phone's HTTP proxy it answers an outside http address with the file that data/54_cdn.json names for it.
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
    /** dm_error of a purchase with the app's coins or points (a noble, an exchange): it stays unpaid. */
    public static final int ERROR_UNPAID = 1002;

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
    /** The hall's own entries: the floating activity entry ("float_entry"), the tab list ("navigation"), the province tab's areas ("areas"). */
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
        room17 = readOptional(dataDir, "17_room.json");
        // each seed track's audio is served at /files/ACCO_AUDIO/N
        List<byte[]> accoAudio = uploads.computeIfAbsent("ACCO_AUDIO", k -> new CopyOnWriteArrayList<>());
        for (JsonElement ignored : seedArray("tracks")) {
            accoAudio.add(silentWav());
        }
        shareTips = readOptional(dataDir, "18_share_tips.json");
        userData = readOptional(dataDir, "19_user.json");
        seed21 = readOptional(dataDir, "21_seed.json");
        for (JsonElement e : JsonParser.parseString(read(new File(dataDir, "22_feeds.json"))).getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("text", seed.get("text").getAsString());
            feeds.add(0, feed(seed.get("feed_id").getAsString(), seed.get("uid").getAsInt(),
                    seed.get("type").getAsInt(), content, seed.get("create_at").getAsLong()));
        }
        accounts = readOptional(dataDir, "23_accounts.json");
        publishTopics = readOptional(dataDir, "37_topics.json");
        settings41 = readOptional(dataDir, "41_settings.json");
        seed42 = readOptional(dataDir, "42_room.json");
        seed43 = seedFollows(readOptional(dataDir, "43_users.json"));
        hall44 = readOptional(dataDir, "44_hall.json");
        seed45 = readOptional(dataDir, "45_chat.json");
        JsonObject topicFeeds = readOptional(dataDir, "47_topic_feeds.json");
        topicPosts = topicFeeds.has("posts") ? topicFeeds.getAsJsonArray("posts") : new JsonArray();
        seed51 = readOptional(dataDir, "51_visitors.json");
        seed52 = readOptional(dataDir, "52_gain.json");
        seed53 = readOptional(dataDir, "53_boards.json");
        seed54 = readOptional(dataDir, "54_cdn.json");
        seed60 = readOptional(dataDir, "60_families.json");
        seed61 = readOptional(dataDir, "61_screens.json");
        seed62 = readOptional(dataDir, "62_seed.json");
        seed63 = readOptional(dataDir, "63_history.json");
        seed71 = readOptional(dataDir, "71_devices.json");
        seed72 = readOptional(dataDir, "72_parties.json");
        seed73 = readOptional(dataDir, "73_family_home.json");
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
            if (path.startsWith(CDN)) {
                cdnFile(exchange, path, body);
                return;
            }
            if (exchange.getRequestURI().isAbsolute()) {
                outsideFile(exchange);
                return;
            }
            if (path.equals("/serviceinfo/info")) {
                reply(exchange, 200, hostTable);
                return;
            }
            if (path.startsWith("/web/")) {
                webPage(exchange, path.substring(5));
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
                textMessage(p.get("phone"), code);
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
            case "LINK_TIME_GETCONFIG":
                return okWith(connConfig);
            case "IP_REFLECT":
                return ok("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            case "LIVE_TICKER":
                return ok("ticker", tickers.has("ticker") ? tickers.get("ticker").deepCopy() : new JsonArray());
            case "BONUS_HALL_ENTRANCE":
                // Without a float entry of its own the entrance is switched off.
                return ok("data", hall.has("float_entry") ? hall.get("float_entry").deepCopy() : new JsonObject());
            case "LIVE_NAVIGATION":
                // The hall's tab list as the seed gives it (action "on" shows it).
                return okWith(hall.getAsJsonObject("navigation"));
            case "NEAR_PROVINCE_LIST":
                // The areas the hall's province tab switches between: the hot ones and all.
                return okWith(hall.getAsJsonObject("areas"));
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
            case "GROWTH_NEW_USER_FIRST": {
                // status 1 the first time a user asks about this event (a room join), 0 after
                JsonObject data = new JsonObject();
                data.addProperty("status", firstEvents.add(caller + "/" + p.get("event_type")) ? 1 : 0);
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
                    if (String.valueOf(p.get("liveid")).equals(sent.get("live_id").getAsString())
                            && !hiddenContributions.contains(p.get("liveid") + "/" + sent.get("uid").getAsInt())) {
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
            case "THEME_SEARCH":
                return ok("lives", roomsMatching(p.get("keyword"), caller));
            case "BILL_BOARD_LIVE_GET": {
                JsonObject answer = ok("contributions", liveContributors(String.valueOf(p.get("liveid")), toInt(p.get("start")), toInt(p.get("count")), caller));
                answer.addProperty("start", toInt(p.get("start")));
                return answer;
            }
            case "LIVE_STATISTIC":
                return liveStatistic(String.valueOf(p.get("id")));
            case "LIVE_USERS_V2":
                return liveUsers(String.valueOf(p.get("id")), toInt(p.get("start")), toInt(p.get("count")), caller);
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
            case "PAYMENT_CREATE":
                return createPayment(p);
            case "BUY_NOBLE_BY_COINS":
            case "CONVERSION_POINT_DIAMOND":
                return error(ERROR_UNPAID, "not paid");
            case "LIVE_TIPS":
                return shareTips();
            case "USER_UPDATE_INFO":
            case "USER_UPDATE_PROFILE":
                return updateProfile(caller, p);
            case "MESSAGE_USER_CONFIG":
                return okWith(messageConfig(caller));
            case "MESSAGE_SET_RECEIVE_RANGE":
            case "MESSAGE_SET_REMIND":
                return setMessageConfig(key.equals("MESSAGE_SET_REMIND") ? "remind" : "receive_range", caller, p);
            case "MESSAGE_CLEAR_TYPE":
                return clearMessages(caller, toInt(p.get("type")));
            case "PAY_CONTRACT_STATUS":
                return ok("data", contracts(caller).deepCopy());
            case "PAY_ALIPAY_CONTRACT_CANCEL":
                return cancelContract(caller, "alipay_sign_info");
            case "PAY_WECHAT_CONTRACT_CANCEL":
                return cancelContract(caller, "weixin_sign_info");
            case "USER_CONTRIBUTION_HIDE":
                return hideContribution(caller, String.valueOf(p.get("live_id")), toInt(p.get("hide")));
            case "USER_CONTRIBUTION_HIDE_ALL":
                return hideBoard(caller, String.valueOf(p.get("action")));
            case "CLOUD_VOICE_SETTING":
                return cloudVoice(caller, p);
            case "ONE_KEY_PHONE_BIND":
                return oneKeyBind(caller, p.get("token"));
            case "USER_SEARCH":
                return searchUsers(String.valueOf(p.get("keyword")), caller);
            case "USER_BLACKLIST_ADD":
                if (!users.containsKey(toInt(p.get("id")))) {
                    return error(ERROR_NOT_FOUND, "no such user");
                }
                blacklists.computeIfAbsent(caller, k -> ConcurrentHashMap.newKeySet()).add(toInt(p.get("id")));
                return ok();
            case "USER_BLACKLIST_REMOVE":
                blacklists.getOrDefault(caller, Collections.emptySet()).remove(toInt(p.get("id")));
                return ok();
            case "USER_BLACKLIST_BATCH_REMOVE":
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    blacklists.getOrDefault(caller, Collections.emptySet()).remove(toInt(id));
                }
                return ok();
            case "USER_BLACKLIST_STATE":
                return blackStates(String.valueOf(p.get("id")), caller);
            case "USER_HIS_VIEW_LIST":
                return browseHistory(caller);
            case "DEL_USER_HIS_VIEW":
                return deleteBrowse(caller, toInt(p.get("creator")), toInt(p.get("mode")));
            case "USER_TASKLIST":
                return ok("tasks", userData.has("tasks") ? userData.get("tasks").deepCopy() : new JsonArray());
            case "TASK_COMPLETE":
                return ok("num", countTasks(1));
            case "SUBPROFILE_LIKE_DEFAULT":
                return ok("data", userData.has("tag_groups") ? userData.get("tag_groups").deepCopy() : new JsonArray());
            case "SUBPROFILE_LIKE_SET":
                return setLikes(caller, p);
            case "SUBPROFILE_TAG_GET": {
                JsonObject answer = ok("likes", likes.getOrDefault(toInt(p.containsKey("id") ? p.get("id") : p.get("uid")), new JsonArray()).deepCopy());
                answer.add("labels", new JsonArray());
                return answer;
            }
            case "TRAIN_RESOURCE":
                // the images the room's train is drawn with
                return ok("data", seed42.get("train_resource").deepCopy());
            case "TRAIN_GRANT_AWARD":
                return grantTrainAward(p.get("live_id"), p.get("batch_number"), caller);
            case "LIVE_FLOATING_WINDOW":
            case "LIVE_FLOATING_WINDOW_CONTAINER":
                return floatingWindows(String.valueOf(p.get("liveid")));
            case "APP_ENTRY_SWITCH":
                // the business switches of the app's entries; 9002 picks the room's floating window kind (2: native)
                return ok("entries", seed42.get("entry_switches").deepCopy());
            case "SDK_INFO":
                // the device's video settings that the video SDK's AdaptConfigMgr asks for
                return ok("info", seed42.get("sdk_info").deepCopy());
            case "MESSAGE_V2_SEND":
                return chatSend(caller, p);
            case "MESSAGE_V2_LIST":
                return chatContacts(caller, p);
            case "MESSAGE_V2_FETCH":
                return chatMessages(caller, p);
            case "MESSAGE_V2_UNREAD_CLEAN":
                return chatRead(caller, toInt(p.get("peer_id")));
            case "USER_FANS":
                return relationPage(toInt(p.get("id")), fansOf(toInt(p.get("id"))), toInt(p.get("start")), toInt(p.get("count")), caller);
            case "USER_RELATION_MUTUAL":
                return relationPage(toInt(p.get("id")), mutualsOf(toInt(p.get("id"))), toInt(p.get("start")), toInt(p.get("count")), caller);
            case "USER_RELATION_FANS_RECENT":
                return recentFans(toInt(p.get("id")), caller);
            case "USER_RELATION_NUMRELATIONS":
                return relationNumbers(toInt(p.get("id")));
            case "USER_NOTIFY_RECENT":
                return notifyUsers(caller, toInt(p.get("start")), toInt(p.get("count")));
            case "USER_NOTIFY_BLOCK":
            case "USER_NOTIFY_UNBLOCK":
                return notifySwitch(caller, toInt(p.get("id")), key.equals("USER_NOTIFY_BLOCK"));
            case "RECORD_LIST":
                return records(List.of(toInt(p.get("id"))), toInt(p.get("start")), toInt(p.get("count")), caller);
            case "RECORD_CIRCLE":
                return records(new ArrayList<>(follows.getOrDefault(caller, Collections.emptySet())), toInt(p.get("start")), toInt(p.get("count")), caller);
            case "RECORD_NUMBER":
                return ok("number", recordsOf(List.of(toInt(p.get("id")))).size());
            case "USER_STATIATIC_CONTRIBUTION":
                return userContributors(toInt(p.get("id")), String.valueOf(p.get("type")), toInt(p.get("start")), toInt(p.get("count")), caller);
            case "USER_RANK":
                return userRank(toInt(p.get("id")));
            case "FEED_USER_INFO_DETAILS":
                return feedUserInfos(String.valueOf(p.get("target_uids")), caller);
            case "FRIEND_ROOM_TYPE_LIST":
                return ok("list", seed21.get("friend_rooms").deepCopy());
            case "PLAY_ROOM_START":
                return startPlayRoom(p);
            case "LIVE_STICKER_LIST":
                return ok("sticker", seed21.get("stickers").deepCopy());
            case "LIVE_STICKER_POST":
                return postSticker(p);
            case "GAME_PASSENGERS":
                return teamCar(p.get("live_id"), caller);
            case "GAME_BUSINESS_KEEPALIVE": {
                JsonObject data = new JsonObject();
                data.add("interval", seed21.get("keepalive_interval"));
                return ok("data", data);
            }
            case "NEW_ROOM_ICON_LIST_V2": {
                // The routine activities a room type offers: the back end holds none.
                JsonObject data = new JsonObject();
                data.add("all_list", new JsonArray());
                data.add("selected_list", new JsonArray());
                return ok("data", data);
            }
            case "NOBLE_CHARGE_LIST":
                return nobleCharges(toInt(p.get("noble_level")), caller);
            case "CONVERSION_LIST_INROOM":
                // the exchange's tiers: points (or money) for diamonds
                return ok("list", hall44Entry("conversions", new JsonArray()));
            case "SOCIAL_CARD_LIST":
                return socialCards(String.valueOf(p.get("tab_key")), toInt(p.get("page_num")), caller);
            case "CARD_RECOMMEND":
                return recommendCards(toInt(p.get("offset")), toInt(p.get("count")), caller);
            case "CARD_DISCOVER":
                return discoverCards(caller);
            case "LIVE_RECOMMEND":
                return replaceLives(String.valueOf(p.get("has_shown_uids")), caller);
            case "LIVE_SUB_NAVIGATION": {
                // The sub tabs of a tab type; a type without tabs of its own gets none.
                JsonObject tabs = hall44Entry("sub_tabs", new JsonObject()).getAsJsonObject();
                String type = String.valueOf(toInt(p.get("tab_type")));
                return tabs.has(type) ? ok("tabs", tabs.get(type).deepCopy()) : ok();
            }
            case "LIVE_HOMEPAGE":
                return followedLives(caller);
            case "CHANGE_LIVE":
                // the follow page's recommended lives: the hall's recommended cards
                return recommendCards(0, 0, caller);
            case "COMMUNITY_SQUARE": {
                // the Recent tab's square: the posts, under the name its list reads them from
                JsonObject square = feedList(null, p.get("offset"));
                square.add("feed", square.remove("data"));
                return square;
            }
            case "ROOM_ICON_NEW_LIST":
                return roomIcons(String.valueOf(p.get("live_type")));
            case "FEED_MUSIC_GET_CATEGORY_LIST":
                return ok("category_list", seed21.get("music_categories").deepCopy());
            case "FEED_MUSIC_GET_MUSIC_LIST":
                return musicList(toInt(p.get("category_id")), toInt(p.get("start")), toInt(p.get("limit")));
            case "USER_PHONE_BIND":
                return phoneBindState(caller);
            case "FEED_PUBLISH":
                return feedPublish(p, caller);
            case "FEED_PUBLISH_TOPIC":
                // the topics a post can be published under (data/37_topics.json)
                return ok("data", publishTopics.get("topics").deepCopy());
            case "FEED_USER_TIMELINE": {
                // a timeline with no user (target_uid 0, as the feed tab's user timeline sends its page there) is all the posts
                int uid = toInt(p.get("target_uid"));
                return feedList(uid == 0 ? null : Collections.singleton(uid), p.get("offset"));
            }
            case "FEED_RECOMMEND":
                return feedList(null, p.get("offset"));
            case "FEED_FRIEND_TIMELINE":
                return feedList(timelineAuthors(toInt(p.get("family_id")), caller), p.get("offset"));
            case "GAME_ROOM_MSGLIST":
                return gameRoomMessages(String.valueOf(p.get("liveid")));
            case "GAME_HOT_WORDS":
                return ok("hot_words", seed45Array("hot_words"));
            case "GAME_CARD_PURPOSE":
                return gameCard(caller);
            case "CHATROOM_CHAT_HIS_MSG":
                return chatRoomHistory(String.valueOf(p.get("room_id")), caller);
            case "CHATROOM_DRAWER_LIST": {
                JsonObject room = chatRoom(p.get("chat_room_id"));
                return room == null ? error(ERROR_NOT_FOUND, "no such chat room") : ok("data", room.get("drawer").deepCopy());
            }
            case "CHAT_ROOM_ONLINE_LIST":
            case "CHAT_ROOM_LIST":
            case "CHAT_ROOM_LIST_SEARCH":
                return chatRoomUsers(key, p, caller);
            case "CHATROOM_CHAT_BANNED_TOGGLE":
                return chatRoomBan(p);
            case "CHAT_ROOM_PERMANENT_ENTRY":
            case "PLAY_CHAT_ROOM_LIST":
                return chatRoomsOf(key, caller);
            case "FAMILY_INTERACTIVE":
                return familyNotices(caller, toInt(p.get("page")), toInt(p.get("page_size")));
            case "FAMILY_APPLY_HANDLE":
                return familyApply(caller, toInt(p.get("applyid")), toInt(p.get("action")));
            case "FAMILY_APPLY_MARK_READ":
                familyNoticesRead.add(caller);
                return ok();
            case "PLAY_ROOM_RANDOM_TITLE":
                // the titles the page picks one from at random
                return ok("data", seed45Array("room_titles"));
            case "FRIEND_ANNOUNCE":
                return ok("announce", seed45Array("announce"));
            case "FEED_LIKE_LIST":
                return feedLikers(String.valueOf(p.get("feed_id")), caller);
            case "FAMILY_PROFILE":
                return familyProfile(toInt(p.get("familyid")), caller);
            case "SUBPROFILE_FOOT_GET":
                return footprints(toInt(p.get("id")));
            case "USER_FETCH_LABELS":
                return labels(toInt(p.get("host_uid")), toInt(p.get("viewer_uid")), false);
            case "USER_TOP_LABELS":
                return labels(toInt(p.get("host_uid")), 0, true);
            case "LIVE_AUDIO_THEME":
                return fmChannel(String.valueOf(p.get("tab_key")), caller);
            case "LIVE_NOW_PUBLISH": {
                // The live the user hosts now; a user who is not on air gets none.
                JsonObject live = liveOf(toInt(p.get("id")));
                return live == null ? ok() : ok("live", live);
            }
            case "LIVE_ADDR": {
                // The room's stream; asked from the VR player, its VR stream (none for a room without one).
                JsonObject room = rooms.get(String.valueOf(p.get("liveid")));
                if (room == null) {
                    return error(ERROR_NOT_FOUND, "no such room");
                }
                String field = "vr".equals(p.get("from")) ? "vr_stream_addr" : "stream_addr";
                JsonObject data = new JsonObject();
                if (room.has(field)) {
                    data.add("stream_addr", room.get(field));
                }
                return ok("data", data);
            }
            case "LIVE_STAT": {
                // The room's state; the seed rooms have nobody on the mic.
                JsonObject room = rooms.get(String.valueOf(p.get("id")));
                if (room == null) {
                    return error(ERROR_NOT_FOUND, "no such room");
                }
                int status = room.get("status").getAsInt();
                JsonObject answer = ok("mker", new JsonArray());
                answer.addProperty("status", status);
                answer.addProperty("alive", status);
                return answer;
            }
            case "API_LIVE_THEME_CARD_RECOMMEND":
                // the theme list's cards (teen mode's list): the hall's recommended cards
                return recommendCards(0, 0, caller);
            case "HISTORY_VISITORS":
                return visitorPage(caller, toInt(p.get("start")), toInt(p.get("count")));
            case "HISTORY_VISITOR_SUMMARY":
                return visitorSummary(caller);
            case "HISTORY_EMPTY":
                visitorsClearedAt.put(caller, new long[]{requests("USER_INFO").size(), System.currentTimeMillis() / 1000});
                return ok();
            case "USER_INFO_FILL_RATE":
                return fillRates(String.valueOf(p.get("uids")), caller);
            case "CARD_ACTIVITY": {
                // the nearby people lists, or an hour billboard's tab
                String tabKey = String.valueOf(p.get("tab_key"));
                return NEARBY_PEOPLE_TABS.contains(tabKey)
                        ? nearbyPeople(p.get("latitude"), p.get("longitude"), toInt(p.get("page_num")), caller)
                        : hourBillboardCards(tabKey, caller);
            }
            case "USER_ACCOUNT_DEVICE_LIST":
                return ok("devices", devices(caller));
            case "USER_ACCOUNT_DEVICE_REMOVE":
                return removeDevice(caller, String.valueOf(p.get("smid")));
            case "LIVE_AUDIO_HOME":
                return fmHall(String.valueOf(p.get("tab_key")), toInt(p.get("offset")), caller);
            case "CERTIFICATION_AUTH_PAGE_STATUS": {
                // The caller's real-name certification: 0 none, 1 or 2 passed, 3 failed, 4 under review.
                JsonObject certs = seed61.has("cert_status") ? seed61.getAsJsonObject("cert_status") : new JsonObject();
                JsonObject data = new JsonObject();
                data.addProperty("uid", caller);
                data.addProperty("cert_status", certs.has(String.valueOf(caller)) ? certs.get(String.valueOf(caller)).getAsInt() : 0);
                return ok("data", data);
            }
            case "FAMILY_MEMBERS":
                return familyMembers(toInt(p.get("familyid")), "", toInt(p.get("page")), toInt(p.get("page_size")), caller);
            case "FAMILY_SEARCH":
                return familyMembers(toInt(p.get("familyid")), String.valueOf(p.get("text")), 0, 100, caller);
            case "FAMILY_PERSON_PROFILE":
                return familyPersonProfile(toInt(p.get("target_uid")));
            case "COMMUNITY_INTEREST_CIRCLE":
                return interestCircle(toInt(p.get("target_uid")));
            case "COMMUNITY_PARTY_INFO":
                return ok("data", parties(toInt(p.get("target_uid"))));
            case "FEED_TOPIC_LIST":
                return topicFeedList(toInt(p.get("topic_id")), toInt(p.get("offset")));
            case "CONVERSION_RATE":
                return conversionRate(caller);
            case "CONVERSION_IS_BIND":
                return withdrawBinds(caller);
            case "USER_ANCHOR_GUIDE":
                // the guide of a page (key 2: the gain page); a page without one gets a hidden guide
                return seed52Answer("anchor_guides", String.valueOf(toInt(p.get("key"))), ok("a", 0));
            case "PAYMENT_INFO":
                // the charge items of a channel and the one picked first; a channel without items has none
                return seed52Answer("payments", String.valueOf(p.get("channel")), ok("payments", new JsonArray()));
            case "FAMILY_HOMEPAGE":
                return familyHomepage(toInt(p.get("familyid")), caller);
            case "FAMILY_HOMEPAGE_CONTRIBUTION":
                return familyContribution(toInt(p.get("familyid")), caller);
            case "FAMILY_BOTTOM_ENTRY":
                return familyChatEntry(toInt(p.get("family_id")), caller);
            case "FAMILY_CONVENETOKEN_DAY_LIST":
                return familyActivityRecords(toInt(p.get("family_id")), toInt(p.get("offset")));
            case "FAMILY_APPLY_JOIN":
                return familyApplyJoin(toInt(p.get("familyid")), caller);
            case "USER_ACCOUNT_LIST":
                return linkedAccounts(caller);
            case "FANS_CLUB_CLUB_INFO":
                return fanClub(toInt(p.get("anchor_id")));
            case "FAMILY_LIKES":
                return familyGuards(String.valueOf(toInt(p.get("familyid"))), toInt(p.get("page")), toInt(p.get("page_size")), caller);
            case "RECORD_USERS":
                return recordUsers(String.valueOf(p.get("id")), caller);
            case "CARD_ACTIVITY_TABS":
                return hourBillboardTabs(String.valueOf(p.get("tab_key")));
            case "API_LIVE_CITY_CARD_RECOMMEND":
                return cityCards(p.get("tab_key"), p.get("location"), toInt(p.get("offset")), caller);
            case "CONVENETOKEN_COMMUNITY_LIST":
                return convenes(toInt(p.get("offset")), toInt(p.get("size")), caller);
            case "HISTORY_SEEN":
                return seenPage(toInt(p.get("target_uid")) > 0 ? toInt(p.get("target_uid")) : caller, toInt(p.get("start")), toInt(p.get("count")), caller);
            case "API_LIVE_CARD_OPER":
                return goldOfficialCards(caller);
            case "ROOM_USER_LIVE_HISTORY_LIST":
                return liveHistory(caller);
            case "CONVERSION_HISTORY":
                return withdrawals(caller, toInt(p.get("start")), toInt(p.get("count")));
            case "USER_STATISTIC_INFO":
                return ok("account", account(caller));
            case "UPLOAD_TOKEN":
                return ok("response", uploadPlaces(p.get("resource")));
            default:
                return ok();
        }
    }

    /** Part 42's seed data (stubs/backend/data/42_room.json): the train's images and awards, rooms' floating windows, the entries' business switches, the device's video settings. */
    private final JsonObject seed42;
    /** The train awards granted: "uid/live id/batch". */
    private final Set<String> trainAwards = ConcurrentHashMap.newKeySet();

    /** TRAIN_GRANT_AWARD: the caller's award of a train batch in a room; asked again, the window that says it is taken. */
    private JsonObject grantTrainAward(String liveId, String batch, int uid) {
        if (!rooms.containsKey(String.valueOf(liveId))) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        boolean first = trainAwards.add(uid + "/" + liveId + "/" + batch);
        JsonObject window = seed42.getAsJsonObject(first ? "train_award" : "train_award_granted").deepCopy();
        window.addProperty("batch_number", batch);
        return ok("data", window);
    }

    /** LIVE_FLOATING_WINDOW(_CONTAINER): a room's floating windows; a room without any shows none. */
    private JsonObject floatingWindows(String liveId) {
        JsonObject windows = seed42.getAsJsonObject("floating_windows");
        if (windows.has(liveId)) {
            return okWith(windows.getAsJsonObject(liveId));
        }
        JsonObject answer = ok("list", new JsonArray());
        answer.addProperty("uid", 0);
        answer.addProperty("show", false);
        return answer;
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

    /** A success answer holding the entries of a seed object (none when it is missing). */
    private static JsonObject okWith(JsonObject entries) {
        JsonObject answer = ok();
        if (entries != null) {
            entries.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
        }
        return answer;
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
    /** The rooms whose name or city holds the keyword (every room for an empty keyword). */
    private JsonArray roomsMatching(String keyword, int caller) {
        JsonArray lives = new JsonArray();
        for (JsonObject room : rooms.values()) {
            String text = room.get("name").getAsString() + " " + (room.has("city") ? room.get("city").getAsString() : "");
            if (keyword == null || keyword.isEmpty() || text.contains(keyword)) {
                lives.add(roomView(room, caller));
            }
        }
        return lives;
    }
    /** Part 43's seed data (data/43_users.json): who follows whom at the start, the rooms' records, past gift contributions, rank values, feed likes. */
    private final JsonObject seed43;
    /** The fans each user has seen in his recent fans (USER_RELATION_FANS_RECENT). */
    private final Map<Integer, Set<Integer>> seenFans = new ConcurrentHashMap<>();
    /** The users whose live notices each user switched off (USER_NOTIFY_BLOCK). */
    private final Map<Integer, Set<Integer>> blockedNotices = new ConcurrentHashMap<>();

    /** Puts the seed's follows ("follows": uid to the uids he follows) into the kept follows. */
    private JsonObject seedFollows(JsonObject seed) {
        if (seed.has("follows")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
                Set<Integer> followed = follows.computeIfAbsent(toInt(e.getKey()), k -> ConcurrentHashMap.newKeySet());
                e.getValue().getAsJsonArray().forEach(id -> followed.add(id.getAsInt()));
            }
        }
        return seed;
    }

    private JsonArray seed43Array(String name) {
        return seed43.has(name) ? seed43.getAsJsonArray(name) : new JsonArray();
    }

    /** The users who follow uid, by id. */
    private List<Integer> fansOf(int uid) {
        List<Integer> fans = new ArrayList<>();
        follows.forEach((fan, followed) -> {
            if (fan != uid && followed.contains(uid) && users.containsKey(fan)) {
                fans.add(fan);
            }
        });
        Collections.sort(fans);
        return fans;
    }

    /** The users who follow uid and whom uid follows, by id. */
    private List<Integer> mutualsOf(int uid) {
        List<Integer> mutuals = new ArrayList<>(fansOf(uid));
        mutuals.removeIf(fan -> !isFollowing(uid, fan));
        return mutuals;
    }

    /** The caller's relation to uid: self, mutual, following (the caller follows him), befollow (he follows the caller) or null. */
    private String relationOf(int caller, int uid) {
        boolean following = isFollowing(caller, uid);
        boolean followed = isFollowing(uid, caller);
        return caller == uid ? "self" : following && followed ? "mutual" : following ? "following" : followed ? "befollow" : "null";
    }

    /** One user of a relation list: the user, the caller's relation to him and the caller's live notice switch for him (1 on). */
    private JsonObject relationEntry(int uid, int caller) {
        JsonObject entry = new JsonObject();
        entry.add("user", userView(users.get(uid), caller));
        entry.addProperty("relation", relationOf(caller, uid));
        entry.addProperty("stat", blockedNotices.getOrDefault(caller, Collections.emptySet()).contains(uid) ? 0 : 1);
        return entry;
    }

    /** A page (start, count, 20 without one) of a relation list of user uid, with its total. */
    private JsonObject relationPage(int uid, List<Integer> ids, int start, int count, int caller) {
        if (!users.containsKey(uid)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < ids.size() && page.size() < (count > 0 ? count : 20); i++) {
            page.add(relationEntry(ids.get(i), caller));
        }
        JsonObject answer = ok("users", page);
        answer.addProperty("start", start);
        answer.addProperty("total", ids.size());
        return answer;
    }

    /** The fans of uid who came since he last asked: each is shown once. */
    private JsonObject recentFans(int uid, int caller) {
        if (!users.containsKey(uid)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        Set<Integer> seen = seenFans.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        JsonArray recent = new JsonArray();
        for (int fan : fansOf(uid)) {
            if (seen.add(fan)) {
                recent.add(relationEntry(fan, caller));
            }
        }
        JsonObject answer = ok("users", recent);
        answer.addProperty("total", recent.size());
        return answer;
    }

    /** How many users uid follows, how many follow him, and how many of them both. */
    private JsonObject relationNumbers(int uid) {
        if (!users.containsKey(uid)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        JsonObject answer = ok("id", uid);
        answer.addProperty("num_followings", (int) follows.getOrDefault(uid, Collections.emptySet()).stream().filter(users::containsKey).count());
        answer.addProperty("num_followers", fansOf(uid).size());
        answer.addProperty("num_mutuals", mutualsOf(uid).size());
        return answer;
    }

    /** A page of the users whose live notices the caller gets (those he follows), each with its switch (stat 1 on, 0 off). */
    private JsonObject notifyUsers(int caller, int start, int count) {
        if (!users.containsKey(caller)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        List<Integer> followed = new ArrayList<>(follows.getOrDefault(caller, Collections.emptySet()));
        followed.removeIf(id -> !users.containsKey(id));
        Collections.sort(followed);
        JsonArray recent = new JsonArray();
        for (int i = Math.max(0, start); i < followed.size() && recent.size() < (count > 0 ? count : 20); i++) {
            JsonObject entry = relationEntry(followed.get(i), caller);
            entry.remove("relation");
            recent.add(entry);
        }
        JsonObject answer = ok("recent", recent);
        answer.addProperty("total", followed.size());
        return answer;
    }

    /** Switches the caller's live notices of user id off (block) or on again. */
    private JsonObject notifySwitch(int caller, int id, boolean block) {
        if (!users.containsKey(id)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        Set<Integer> blocked = blockedNotices.computeIfAbsent(caller, k -> ConcurrentHashMap.newKeySet());
        if (block) {
            blocked.add(id);
        } else {
            blocked.remove(id);
        }
        return ok();
    }

    /** The seed records of the rooms the users host, newest first: each is its room (the record's id is the live's) with its time, length and url. */
    private List<JsonObject> recordsOf(List<Integer> hosts) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed43Array("records")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject room = rooms.get(seed.get("live_id").getAsString());
            if (room != null && hosts.contains(room.get("creator").getAsInt())) {
                JsonObject record = room.deepCopy();
                record.remove("vr_stream_addr");
                record.remove("viewers");
                record.add("create_time", seed.get("create_time"));
                record.add("record_seconds", seed.get("record_seconds"));
                record.add("record_url", seed.get("record_url"));
                list.add(record);
            }
        }
        list.sort((a, b) -> Long.compare(toLong(b.get("create_time").getAsString()), toLong(a.get("create_time").getAsString())));
        return list;
    }

    /** A page (start, count, 20 without one) of the records of the hosts' rooms, each with its creator. */
    private JsonObject records(List<Integer> hosts, int start, int count, int caller) {
        List<JsonObject> all = recordsOf(hosts);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && page.size() < (count > 0 ? count : 20); i++) {
            JsonObject record = all.get(i);
            JsonObject creator = users.get(record.get("creator").getAsInt());
            record.add("creator", creator == null ? null : userView(creator, caller));
            page.add(record);
        }
        return ok("records", page);
    }

    /**
     * A page of the users who gave gifts to uid, the most gold first, and the gold of them all (income):
     * the seed's past gifts (within the range: day, week, month; all without one) and the gifts sent
     * since in his rooms. Contributions their givers hid are left out, and a board its owner hid shows
     * others none.
     */
    private JsonObject userContributors(int uid, String range, int start, int count, int caller) {
        if (!users.containsKey(uid)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        int days = range.equals("day") ? 1 : range.equals("week") ? 7 : range.equals("month") ? 30 : Integer.MAX_VALUE;
        Map<Integer, Integer> gold = new LinkedHashMap<>();
        for (JsonElement e : seed43Array("contributions")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("to").getAsInt() == uid && gift.get("days_ago").getAsInt() < days) {
                gold.merge(gift.get("uid").getAsInt(), gift.get("gold").getAsInt(), Integer::sum);
            }
        }
        for (JsonObject sent : sentGifts) {
            JsonObject room = rooms.get(sent.get("live_id").getAsString());
            if (room != null && room.get("creator").getAsInt() == uid) {
                gold.merge(sent.get("uid").getAsInt(), sent.get("gold").getAsInt(), Integer::sum);
            }
        }
        for (String hidden : hiddenContributions) {
            JsonObject room = rooms.get(hidden.substring(0, hidden.indexOf('/')));
            if (room != null && room.get("creator").getAsInt() == uid) {
                gold.remove(toInt(hidden.substring(hidden.indexOf('/') + 1)));
            }
        }
        boolean boardHidden = hiddenBoards.contains(uid);
        if (boardHidden && caller != uid) {
            gold.clear();
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(gold.entrySet());
        ranked.removeIf(e -> !users.containsKey(e.getKey()));
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < ranked.size() && page.size() < (count > 0 ? count : 20); i++) {
            JsonObject entry = new JsonObject();
            entry.add("user", userView(users.get(ranked.get(i).getKey()), caller));
            entry.addProperty("contribution", ranked.get(i).getValue());
            entry.addProperty("hide", 0);
            page.add(entry);
        }
        JsonObject answer = ok("contributions", page);
        answer.addProperty("start", start);
        answer.addProperty("offset", Math.max(0, start) + page.size());
        answer.addProperty("count", ranked.size());
        answer.addProperty("has_next", Math.max(0, start) + page.size() < ranked.size());
        answer.addProperty("board_type", range);
        answer.addProperty("open_all", boardHidden ? 1 : 0);
        answer.addProperty("income", ranked.stream().mapToInt(Map.Entry::getValue).sum());
        return answer;
    }

    /** The user's rank: his level and the seed's rank values (current value, what the next level lacks). */
    private JsonObject userRank(int uid) {
        JsonObject user = users.get(uid);
        if (user == null) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        JsonObject ranks = seed43.has("ranks") ? seed43.getAsJsonObject("ranks") : new JsonObject();
        JsonObject rank = ranks.has(String.valueOf(uid)) ? ranks.getAsJsonObject(String.valueOf(uid)).deepCopy() : new JsonObject();
        rank.add("level", user.get("level"));
        return ok("rank", rank);
    }

    /** The feed details of the users (ids separated by commas): each with the caller's relation and the likes their posts got. */
    private JsonObject feedUserInfos(String ids, int caller) {
        JsonObject likes = seed43.has("feed_likes") ? seed43.getAsJsonObject("feed_likes") : new JsonObject();
        JsonArray infos = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject user = users.get(toInt(id));
            if (user == null) {
                continue;
            }
            int liked = 0;
            for (JsonObject feed : feeds) {
                String feedId = feed.get("feed_id").getAsString();
                if (feed.get("uid").getAsInt() == toInt(id) && likes.has(feedId)) {
                    liked += likes.getAsJsonArray(feedId).size();
                }
            }
            JsonObject view = userView(user, caller);
            view.addProperty("beliked_num", liked);
            JsonObject info = new JsonObject();
            info.addProperty("relation", relationOf(caller, toInt(id)));
            info.add("user", view);
            infos.add(info);
        }
        return ok("infos", infos);
    }

    /** A page (start, count) of the users who gave gifts in a live, the most gold first. */
    private JsonArray liveContributors(String liveId, int start, int count, int caller) {
        Map<Integer, Integer> gold = new LinkedHashMap<>();
        for (JsonObject sent : sentGifts) {
            if (liveId.equals(sent.get("live_id").getAsString()) && !hiddenContributions.contains(liveId + "/" + sent.get("uid").getAsInt())) {
                gold.merge(sent.get("uid").getAsInt(), sent.get("gold").getAsInt(), Integer::sum);
            }
        }
        JsonArray page = new JsonArray();
        gold.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).skip(start).limit(count > 0 ? count : 20)
                .filter(e -> users.containsKey(e.getKey())).forEach(e -> {
                    JsonObject entry = new JsonObject();
                    entry.add("user", userView(users.get(e.getKey()), caller));
                    entry.addProperty("contribution", e.getValue());
                    entry.addProperty("hide", 0);
                    page.add(entry);
                });
        return page;
    }
    /** The users of a live's record: the users other than its host and the caller (whom the app adds itself). */
    private JsonObject recordUsers(String liveId, int caller) {
        JsonObject room = rooms.get(liveId);
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : users.values()) {
            int id = user.get("id").getAsInt();
            if (id != room.get("creator").getAsInt() && id != caller) {
                list.add(userView(user, caller));
            }
        }
        return ok("users", list);
    }
    /** The figures of a live at its end: its viewers and the gold of the gifts given in it. */
    private JsonObject liveStatistic(String liveId) {
        JsonObject room = rooms.get(liveId);
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        JsonObject answer = ok("viewd_num", room.get("online_users").getAsInt());
        answer.addProperty("gold_num", sentGifts.stream().filter(s -> liveId.equals(s.get("live_id").getAsString()))
                .mapToInt(s -> s.get("gold").getAsInt()).sum());
        return answer;
    }
    /** The growth events each user has had once, as "uid/event_type". */
    private final Set<String> firstEvents = ConcurrentHashMap.newKeySet();
    /** A page of a live's viewers (its "viewers" in rooms.json), count of them from start, and its online total. */
    private JsonObject liveUsers(String liveId, int start, int count, int caller) {
        JsonObject room = rooms.get(liveId);
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        JsonArray viewers = room.has("viewers") ? room.getAsJsonArray("viewers") : new JsonArray();
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < viewers.size() && page.size() < count; i++) {
            JsonObject user = users.get(viewers.get(i).getAsInt());
            if (user != null) {
                page.add(userView(user, caller));
            }
        }
        JsonObject answer = ok("users", page);
        answer.addProperty("total", room.get("online_users").getAsInt());
        return answer;
    }
    /** The live room's seed data for part B (17_room.json): PK areas, red packets, accompaniment tracks, guard teams. */
    private final JsonObject room17;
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

    private JsonArray seedArray(String name) {
        return room17.has(name) ? room17.getAsJsonArray(name) : new JsonArray();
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

    /** The hall's cards, the noble levels, the exchange's tiers and the rooms' icons (stubs/backend/data/44_hall.json). */
    private final JsonObject hall44;

    private JsonElement hall44Entry(String name, JsonElement none) {
        return hall44.has(name) ? hall44.get(name).deepCopy() : none;
    }

    /** The user's points, which the exchange turns into diamonds. */
    private int points(int uid) {
        JsonObject points = hall44Entry("points", new JsonObject()).getAsJsonObject();
        return points.has(String.valueOf(uid)) ? points.get(String.valueOf(uid)).getAsInt() : 0;
    }

    /** The charges of a noble level (its prices for its terms), each ending its term from today; an unknown level has none. */
    private JsonObject nobleCharges(int level, int caller) {
        for (JsonElement e : hall44Entry("noble_levels", new JsonArray()).getAsJsonArray()) {
            JsonObject noble = e.getAsJsonObject();
            if (noble.get("noble_level").getAsInt() != level) {
                continue;
            }
            JsonArray charges = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement c : noble.getAsJsonArray("charges")) {
                JsonObject charge = c.getAsJsonObject();
                charge.addProperty("uid", caller);
                charge.addProperty("noble_level", level);
                charge.add("noble_name", noble.get("noble_name"));
                charge.addProperty("is_show_switch", true);
                charge.addProperty("end_date", now + charge.get("days").getAsLong() * 86400);
                charges.add(charge);
            }
            return ok("data", charges);
        }
        return error(ERROR_NOT_FOUND, "no such noble level");
    }

    /** A page (20 a page) of a same-city tab's cards: its seed users, each with the room he hosts. */
    private JsonObject socialCards(String tabKey, int page, int caller) {
        JsonObject tabs = hall44Entry("social_cards", new JsonObject()).getAsJsonObject();
        JsonArray uids = tabs.has(tabKey) ? tabs.getAsJsonArray(tabKey) : new JsonArray();
        JsonArray cards = new JsonArray();
        for (int i = Math.max(0, page) * 20; i < uids.size() && cards.size() < 20; i++) {
            JsonObject user = users.get(uids.get(i).getAsInt());
            if (user == null) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.addProperty("card_id", user.get("id").getAsInt());
            card.addProperty("card_type", 0);
            card.add("user_info", userView(user, caller));
            JsonObject room = hostedRoom(user.get("id").getAsInt());
            card.addProperty("liveid", room == null ? "" : room.get("id").getAsString());
            card.addProperty("online_mark", room == null ? 0 : room.get("status").getAsInt());
            if (room != null && room.has("city")) {
                JsonObject label = new JsonObject();
                label.addProperty("type", 0);
                label.add("text", room.get("city"));
                JsonArray row = new JsonArray();
                row.add(label);
                JsonArray labels = new JsonArray();
                labels.add(row);
                card.add("labels", labels);
            }
            cards.add(card);
        }
        JsonObject answer = ok("cards", cards);
        answer.addProperty("more", (Math.max(0, page) + 1) * 20 < uids.size() ? 1 : 0);
        return answer;
    }

    /** The rooms on air, the most viewers first. */
    private List<JsonObject> roomsOnAir() {
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            if (room.get("status").getAsInt() == 1) {
                live.add(room);
            }
        }
        live.sort((a, b) -> b.get("online_users").getAsInt() != a.get("online_users").getAsInt()
                ? b.get("online_users").getAsInt() - a.get("online_users").getAsInt()
                : a.get("id").getAsString().compareTo(b.get("id").getAsString()));
        return live;
    }

    /** A page (offset, count) of the hall's recommended cards: a live card (style 1) for each room on air. */
    private JsonObject recommendCards(int offset, int count, int caller) {
        List<JsonObject> live = roomsOnAir();
        int size = count > 0 ? count : 20;
        JsonArray cards = new JsonArray();
        for (int i = Math.max(0, offset); i < live.size() && cards.size() < size; i++) {
            cards.add(liveCard(live.get(i), 0, caller));
        }
        JsonObject answer = ok("cards", cards);
        answer.addProperty("offset", Math.max(0, offset) + cards.size());
        answer.addProperty("has_more", Math.max(0, offset) + cards.size() < live.size() ? 1 : 0);
        return answer;
    }

    /** The follow tab's discovery cards: the rooms on air, each with its name and city. */
    private JsonObject discoverCards(int caller) {
        JsonArray cards = new JsonArray();
        for (JsonObject room : roomsOnAir()) {
            JsonObject card = new JsonObject();
            card.add("uid", room.get("creator"));
            card.add("title", room.get("name"));
            card.add("sub_title", room.get("city"));
            card.add("image", room.get("image"));
            card.add("live_info", roomView(room, caller));
            cards.add(card);
        }
        return ok("cards", cards);
    }

    /** Lives that replace disliked ones in the hall: the rooms on air whose hosts the caller has not been shown. */
    private JsonObject replaceLives(String shownUids, int caller) {
        List<String> shown = List.of(shownUids.split(","));
        JsonArray data = new JsonArray();
        for (JsonObject room : roomsOnAir()) {
            if (!shown.contains(room.get("creator").getAsString())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", "live");
                entry.add("live", roomView(room, caller));
                data.add(entry);
            }
        }
        return ok("data", data);
    }

    /** The operations a room offers in its "more" sheet: those of every room ("all"), then its live type's own. */
    private JsonObject roomIcons(String liveType) {
        JsonObject types = hall44Entry("room_icons", new JsonObject()).getAsJsonObject();
        JsonArray list = types.has("all") ? types.getAsJsonArray("all") : new JsonArray();
        if (!"all".equals(liveType) && types.has(liveType)) {
            list.addAll(types.getAsJsonArray(liveType));
        }
        JsonObject answer = ok("res_list", list);
        answer.addProperty("default_img", "");
        return answer;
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

    /** The chat seed data (data/45_chat.json): game rooms' messages and cards, chat rooms, family notices, room titles. */
    private final JsonObject seed45;
    /** Users muted in a chat room: room id to uids (CHATROOM_CHAT_BANNED_TOGGLE). */
    private final Map<String, Set<Integer>> chatRoomBans = new ConcurrentHashMap<>();
    /** The answers given to family applications: notice id to action (1 agreed, 2 refused). */
    private final Map<Integer, Integer> familyAnswers = new ConcurrentHashMap<>();
    /** The users who marked their family notices read. */
    private final Set<Integer> familyNoticesRead = ConcurrentHashMap.newKeySet();

    private JsonArray seed45Array(String name) {
        return seed45.has(name) ? seed45.getAsJsonArray(name).deepCopy() : new JsonArray();
    }

    /**
     * A game room's public messages: one room message (liveid, its list under "") as the message
     * server pushes it; each is received ("rcv") by the room's host.
     */
    private JsonObject gameRoomMessages(String liveId) {
        JsonObject room = rooms.get(liveId);
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        JsonObject all = seed45.has("game_rooms") ? seed45.getAsJsonObject("game_rooms") : new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : all.has(liveId) ? all.getAsJsonArray(liveId) : new JsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject user = users.get(seed.get("from").getAsInt());
            JsonObject from = new JsonObject();
            from.add("id", seed.get("from"));
            from.add("nic", user == null ? null : user.get("nick"));
            from.add("lvl", user == null ? null : user.get("level"));
            JsonObject message = new JsonObject();
            message.addProperty("tp", "pub");
            message.add("c", seed.get("c"));
            message.add("t", seed.get("t"));
            message.add("rcv", room.get("creator"));
            message.add("from", from);
            list.add(message);
        }
        JsonObject roomMessage = new JsonObject();
        roomMessage.addProperty("liveid", liveId);
        roomMessage.add("", list);
        JsonArray response = new JsonArray();
        response.add(roomMessage);
        return ok("response", response);
    }

    /** A player's game card: every option of each list, the player's picks selected ("1"); card_state "1" when the player filled it in. */
    private JsonObject gameCard(int uid) {
        JsonObject cards = seed45.has("game_cards") ? seed45.getAsJsonObject("game_cards") : new JsonObject();
        JsonObject picks = cards.has(String.valueOf(uid)) ? cards.getAsJsonObject(String.valueOf(uid)) : null;
        JsonObject options = seed45.getAsJsonObject("game_card_options");
        JsonObject answer = ok("card_state", picks == null ? "0" : "1");
        for (String list : List.of("purpose", "dan_grading", "game_area")) {
            JsonArray items = new JsonArray();
            for (JsonElement option : options.getAsJsonArray(list)) {
                JsonObject item = new JsonObject();
                item.add("card_key", option);
                item.addProperty("isSelected", picks != null && option.equals(picks.get(list)) ? "1" : "0");
                items.add(item);
            }
            answer.add(list, items);
        }
        answer.addProperty("discrib", picks == null ? "" : picks.get("discrib").getAsString());
        return answer;
    }

    /** A chat room of the seed by its id, or null. */
    private JsonObject chatRoom(String roomId) {
        for (JsonElement e : seed45Array("chat_rooms")) {
            if (e.getAsJsonObject().get("room_id").getAsString().equals(roomId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A chat room's history, oldest first: text messages (type 1) with their senders. */
    private JsonObject chatRoomHistory(String roomId, int caller) {
        JsonObject room = chatRoom(roomId);
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such chat room");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("messages")) {
            JsonObject seed = e.getAsJsonObject();
            int from = seed.get("from").getAsInt();
            JsonObject text = new JsonObject();
            text.add("content", seed.get("text"));
            JsonObject content = new JsonObject();
            content.add("text_content", text);
            JsonObject message = new JsonObject();
            message.addProperty("msg_id", list.size() + 1);
            message.addProperty("seq_id", roomId + "-" + (list.size() + 1));
            message.addProperty("type", 1);
            message.add("content", content);
            message.add("create_time", seed.get("create_time"));
            message.add("timestamp", seed.get("create_time"));
            message.addProperty("user_id", from);
            message.add("user_info", users.containsKey(from) ? userView(users.get(from), caller) : null);
            list.add(message);
        }
        JsonObject data = new JsonObject();
        data.add("msg", list);
        return ok("data", data);
    }

    /**
     * A chat room's members, 20 a page from start (the app sends the chat room's id as anchor_id,
     * as room_id when it searches them by nick): the online list (CHAT_ROOM_ONLINE_LIST) with its
     * online count, the manage page's list (CHAT_ROOM_LIST) with the next offset.
     */
    private JsonObject chatRoomUsers(String key, Map<String, String> p, int caller) {
        boolean search = key.equals("CHAT_ROOM_LIST_SEARCH");
        String roomId = String.valueOf(search ? p.get("room_id") : p.get("anchor_id"));
        JsonObject room = chatRoom(roomId);
        if (room == null) {
            return error(ERROR_NOT_FOUND, "no such chat room");
        }
        String word = search ? String.valueOf(p.get("key")) : "";
        int start = search ? 0 : Math.max(0, toInt(p.get("start")));
        JsonArray items = new JsonArray();
        int total = 0;
        int online = 0;
        for (JsonElement e : room.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            JsonObject user = users.get(member.get("uid").getAsInt());
            if (user == null || !user.get("nick").getAsString().contains(word)) {
                continue;
            }
            online += member.get("online").getAsInt();
            if (total++ < start || items.size() >= 20) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("identity", member.get("identity"));
            item.addProperty("is_forbidden", chatRoomBans.getOrDefault(roomId, Collections.emptySet()).contains(member.get("uid").getAsInt()) ? 1 : 0);
            item.add("online_status", member.get("online"));
            item.add("user", userView(user, caller));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("item_list", items);
        data.addProperty("total_count", total);
        data.addProperty("online_num", online);
        data.addProperty("offset", start + items.size());
        data.addProperty("has_next", start + items.size() < total);
        return ok("data", data);
    }

    /** Mutes (ban true) or unmutes a member of a chat room. */
    private JsonObject chatRoomBan(Map<String, String> p) {
        String roomId = String.valueOf(p.get("room_id"));
        if (chatRoom(roomId) == null) {
            return error(ERROR_NOT_FOUND, "no such chat room");
        }
        Set<Integer> banned = chatRoomBans.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
        if (Boolean.parseBoolean(p.get("ban"))) {
            banned.add(toInt(p.get("user_id")));
        } else {
            banned.remove(toInt(p.get("user_id")));
        }
        return ok();
    }

    /** The chat rooms the caller is a member of: the contacts list's entries, or the full list's rooms (PLAY_CHAT_ROOM_LIST). */
    private JsonObject chatRoomsOf(String key, int caller) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed45Array("chat_rooms")) {
            JsonObject room = e.getAsJsonObject();
            boolean member = false;
            for (JsonElement m : room.getAsJsonArray("members")) {
                member |= m.getAsJsonObject().get("uid").getAsInt() == caller;
            }
            JsonObject anchor = users.get(room.get("anchor").getAsInt());
            if (!member || anchor == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("chat_room_name", room.get("name"));
            entry.add("room_id", room.get("room_id"));
            entry.add("slot", room.get("slot"));
            entry.addProperty("fans_member_status", 1);
            if (key.equals("PLAY_CHAT_ROOM_LIST")) {
                entry.add("portrait", anchor.get("portrait"));
                JsonArray messages = room.getAsJsonArray("messages");
                entry.addProperty("last_msg_time", messages.size() == 0 ? "" : messages.get(messages.size() - 1).getAsJsonObject().get("create_time").getAsString());
                JsonObject item = new JsonObject();
                item.add("room_info", entry);
                item.addProperty("room_type", 0);
                item.addProperty("is_news", 0);
                list.add(item);
            } else {
                entry.addProperty("chat_room_type", 0);
                entry.addProperty("member_status", 1);
                entry.add("user", userView(anchor, caller));
                entry.addProperty("have_unread_message", 0);
                list.add(entry);
            }
        }
        if (key.equals("CHAT_ROOM_PERMANENT_ENTRY")) {
            return ok("data", list);
        }
        JsonObject data = new JsonObject();
        data.add("room_list", list);
        return ok("data", data);
    }

    /** A page (page_size from page * page_size) of the applications to join the caller's family, newest first. */
    private JsonObject familyNotices(int caller, int page, int pageSize) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : seed45Array("family_notices")) {
            if (e.getAsJsonObject().get("to").getAsInt() == caller) {
                mine.add(0, e.getAsJsonObject());
            }
        }
        int size = pageSize > 0 ? pageSize : 20;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, page) * size; i < mine.size() && list.size() < size; i++) {
            JsonObject seed = mine.get(i);
            JsonObject applicant = users.get(seed.get("from").getAsInt());
            JsonObject user = new JsonObject();
            user.add("nick", applicant == null ? null : applicant.get("nick"));
            user.add("portrait", applicant == null ? null : applicant.get("portrait"));
            JsonObject family = new JsonObject();
            family.add("name", seed.get("family"));
            JsonObject item = new JsonObject();
            item.add("id", seed.get("id"));
            item.add("user", user);
            item.addProperty("status", familyAnswers.getOrDefault(seed.get("id").getAsInt(), 0));
            item.add("create_at", seed.get("create_at"));
            item.add("family", family);
            list.add(item);
        }
        int unread = familyNoticesRead.contains(caller) ? 0 : mine.size();
        JsonObject data = new JsonObject();
        data.addProperty("size", unread);
        data.addProperty("unread_num", unread);
        data.add("list", list);
        return ok("data", data);
    }

    /** Agrees to (1) or refuses (2) an application to join the caller's family, once. */
    private JsonObject familyApply(int caller, int id, int action) {
        for (JsonElement e : seed45Array("family_notices")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("id").getAsInt() == id && seed.get("to").getAsInt() == caller) {
                return familyAnswers.putIfAbsent(id, action) == null ? ok() : error(ERROR_NOT_FOUND, "the application was answered");
            }
        }
        return error(ERROR_NOT_FOUND, "no such application");
    }

    /** A host's guard team, 20 a page from start: the commanders apart, every member in the list. */
    private JsonObject guardTeam(int anchor, int start, int caller) {
        JsonObject guards = room17.has("guards") ? room17.getAsJsonObject("guards") : new JsonObject();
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
            answer.addProperty("limit_count", room17.has("admin_limit") ? room17.get("admin_limit").getAsInt() : 0);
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
            int limit = room17.has("admin_limit") ? room17.get("admin_limit").getAsInt() : 0;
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
        JsonObject all = room17.has("hot_cards") ? room17.getAsJsonObject("hot_cards") : new JsonObject();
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

    /** LIVE_HOMEPAGE: the lives on air of the users the caller follows, the most viewers first, each an entry of type "live". */
    private JsonObject followedLives(int caller) {
        JsonArray data = new JsonArray();
        for (JsonObject room : roomsOnAir()) {
            if (isFollowing(caller, room.get("creator").getAsInt())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", "live");
                entry.add("live", roomView(room, caller));
                data.add(entry);
            }
        }
        return ok("data", data);
    }

    /** Part 41's seed data (stubs/backend/data/41_settings.json): message settings, greetings, contracts, cloud voice, one-key tokens. */
    private final JsonObject settings41;
    /** Whether the seed's greetings joined the private messages yet. */
    private boolean greetingsSent;
    /** The id of the last private message kept (each message gets the next one). */
    private long lastMsgId;
    /** Each user's message settings (MESSAGE_USER_CONFIG), from the seed's until he changes them. */
    private final Map<Integer, JsonObject> messageConfigs = new ConcurrentHashMap<>();
    /** Each user's automatic-payment contracts (PAY_CONTRACT_STATUS), from the seed's until he cancels one. */
    private final Map<Integer, JsonObject> contracts = new ConcurrentHashMap<>();
    /** Each user's cloud voice call settings (CLOUD_VOICE_SETTING). */
    private final Map<Integer, JsonObject> cloudVoices = new ConcurrentHashMap<>();
    /** The contributions their givers hid: "liveId/uid". */
    private final Set<String> hiddenContributions = ConcurrentHashMap.newKeySet();
    /** The users who hid their whole contributor board. */
    private final Set<Integer> hiddenBoards = ConcurrentHashMap.newKeySet();

    /** The seed; at its first use its greetings join the private messages (contact type 1). */
    private synchronized JsonObject settings41() {
        if (!greetingsSent) {
            greetingsSent = true;
            if (settings41.has("greetings")) {
                for (JsonElement e : settings41.getAsJsonArray("greetings")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("msgid", ++lastMsgId);
                    m.addProperty("contact_type", 1);
                    m.addProperty("create_time", System.currentTimeMillis() / 1000);
                    m.addProperty("read", false);
                    chats.add(m);
                }
            }
        }
        return settings41;
    }

    private JsonObject seed41(String name) {
        JsonElement e = settings41().get(name);
        return e == null ? new JsonObject() : e.getAsJsonObject().deepCopy();
    }

    private JsonObject messageConfig(int caller) {
        return messageConfigs.computeIfAbsent(caller, k -> seed41("message_config"));
    }

    /**
     * Sets the caller's receive range (1 everyone, 2 gift senders only, 3 nobody) or remind switch
     * (1 on, 2 off) of a kind of message (type 1 greetings).
     */
    private JsonObject setMessageConfig(String field, int caller, Map<String, String> p) {
        int value = toInt(p.get("value"));
        if (toInt(p.get("type")) != 1) {
            return error(ERROR_NOT_FOUND, "no such message type");
        }
        if (value < 1 || value > (field.equals("remind") ? 2 : 3)) {
            return error(ERROR_NOT_FOUND, "no such " + field + " value: " + p.get("value"));
        }
        JsonObject config = messageConfig(caller);
        synchronized (config) {
            JsonObject values = config.has(field) ? config.getAsJsonObject(field) : new JsonObject();
            values.addProperty("greet", value);
            config.add(field, values);
        }
        return ok();
    }

    /** MESSAGE_CLEAR_TYPE: removes the caller's private messages of a contact type (1 greetings). */
    private synchronized JsonObject clearMessages(int caller, int type) {
        settings41();
        List<JsonObject> cleared = new ArrayList<>();
        for (JsonObject m : chats) {
            boolean mine = m.get("to").getAsInt() == caller || m.get("from").getAsInt() == caller;
            if (mine && m.has("contact_type") && m.get("contact_type").getAsInt() == type) {
                cleared.add(m);
            }
        }
        chats.removeAll(cleared);
        System.out.println("== cleared " + cleared.size() + " message(s) of contact type " + type + " for user " + caller);
        return ok();
    }

    private JsonObject contracts(int caller) {
        return contracts.computeIfAbsent(caller, k -> seed41("contracts"));
    }

    /** Cancels the caller's contract of one payment (its sign info goes); nothing is charged. */
    private JsonObject cancelContract(int caller, String payment) {
        JsonObject held = contracts(caller);
        synchronized (held) {
            JsonElement sign = held.get(payment);
            if (sign == null || !sign.getAsJsonObject().get("status").getAsBoolean()) {
                return error(ERROR_NOT_FOUND, "no such contract");
            }
            held.remove(payment);
        }
        System.out.println("== contract " + payment + " of user " + caller + " cancelled");
        return error(0, "contract cancelled");
    }

    /** USER_CONTRIBUTION_HIDE: hide 1 hides the caller's contribution on the boards of the live, 0 shows it. */
    private JsonObject hideContribution(int caller, String liveId, int hide) {
        if (!rooms.containsKey(liveId)) {
            return error(ERROR_NOT_FOUND, "no such room");
        }
        if (hide == 1) {
            hiddenContributions.add(liveId + "/" + caller);
        } else {
            hiddenContributions.remove(liveId + "/" + caller);
        }
        JsonObject data = new JsonObject();
        data.addProperty("hide", hide == 1 ? 1 : 0);
        JsonObject answer = ok("data", data);
        answer.addProperty("status", hide == 1 ? 1 : 0);
        return answer;
    }

    /** USER_CONTRIBUTION_HIDE_ALL: action "add" hides the caller's whole board, "delete" shows it. */
    private JsonObject hideBoard(int caller, String action) {
        if (action.equals("add")) {
            hiddenBoards.add(caller);
        } else if (action.equals("delete")) {
            hiddenBoards.remove(caller);
        } else {
            return error(ERROR_NOT_FOUND, "no such action: " + action);
        }
        return ok();
    }

    /** CLOUD_VOICE_SETTING: the caller's cloud voice settings; a set_switch sent with it is kept. */
    private JsonObject cloudVoice(int caller, Map<String, String> p) {
        JsonObject setting = cloudVoices.computeIfAbsent(caller, k -> seed41("cloud_voice"));
        if (p.containsKey("set_switch")) {
            setting.addProperty("set_switch", toInt(p.get("set_switch")));
        }
        return ok("data", setting.deepCopy());
    }

    /** ONE_KEY_PHONE_BIND: binds the phone of a carrier's one-key token (the seed's tokens) to the caller. */
    private JsonObject oneKeyBind(int caller, String token) {
        if (token == null || token.isEmpty()) {
            return error(ERROR_ONE_KEY_TOKEN, "no one-key token");
        }
        JsonObject tokens = seed41("one_key_tokens");
        JsonObject user = users.get(caller);
        if (!tokens.has(token)) {
            return error(ERROR_ONE_KEY_TOKEN, "the one-key token is not valid");
        }
        if (user == null) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        user.addProperty("phone", tokens.get(token).getAsString());
        return ok();
    }
    /** dm_error of a one-key phone bind without a valid carrier token. */
    private static final int ERROR_ONE_KEY_TOKEN = 1101;

    /** The share text templates (LIVE_TIPS): each tip's key (type), title, content and id. */
    private final JsonObject shareTips;
    private final JsonObject publishTopics;

    private JsonObject shareTips() {
        JsonObject answer = ok();
        shareTips.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
        return answer;
    }

    private int payments;

    /**
     * A top-up order for a charge item: its id, and the order strings the Alipay and WeChat
     * payments take. No payment service pays it: only the app's PAYMENT_STATUS_NOTIFY tells of a
     * payment.
     */
    private synchronized JsonObject createPayment(Map<String, String> p) {
        String order = "order-" + (++payments);
        JsonObject answer = ok("order", order);
        answer.addProperty("data", "out_trade_no=" + order + "&charge_id=" + p.get("charge_id") + "&manner=" + p.get("manner"));
        answer.addProperty("prepayid", "prepay-" + order);
        answer.addProperty("is_first_charge", false);
        return answer;
    }
    /** Each user's blacklist: the uids he blocked. */
    private final Map<Integer, Set<Integer>> blacklists = new ConcurrentHashMap<>();
    /** Each user's liked tags as SUBPROFILE_LIKE_SET sent them ([{"name": ...}]). */
    private final Map<Integer, JsonArray> likes = new ConcurrentHashMap<>();
    /** The browse history each user cleared: how many USER_INFO requests there were then, and the time. */
    private final Map<Integer, long[]> historyClearedAt = new ConcurrentHashMap<>();
    /** The entries each user deleted from his browse history: viewed uid to the request count and the time then. */
    private final Map<Integer, Map<Integer, long[]>> historyDeletedAt = new ConcurrentHashMap<>();
    /** The seed data of the user pages (stubs/backend/data/19_user.json): tag groups and tasks. */
    private final JsonObject userData;

    /** The verify code last sent (as a text message would carry it) to a phone number, or null. */
    public String sentCodeTo(String phone) {
        for (String[] sent : verifyCodes.values()) {
            if (sent[0].equals(phone)) {
                return sent[1];
            }
        }
        return null;
    }

    /** Takes the fields a profile update sends; -1 and empty values leave a field as it is. */
    private JsonObject updateProfile(int caller, Map<String, String> p) {
        JsonObject user = users.get(caller);
        if (user == null) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        for (String field : List.of("nick", "portrait", "location", "description", "birth", "hometown", "profession", "want_type", "emotion")) {
            String value = p.get(field);
            if (value != null && !value.isEmpty()) {
                user.addProperty(field, value);
            }
        }
        for (String field : List.of("gender", "height", "weight")) {
            String value = p.get(field);
            if (value != null && !value.isEmpty() && toInt(value) >= 0) {
                user.addProperty(field, toInt(value));
            }
        }
        return ok("user", userView(user, caller));
    }

    /** Users whose nick holds the keyword (any case) or whose id is the keyword. */
    private JsonObject searchUsers(String keyword, int caller) {
        JsonArray list = new JsonArray();
        String key = keyword.trim().toLowerCase();
        for (JsonObject user : users.values()) {
            boolean match = !key.isEmpty() && (user.get("nick").getAsString().toLowerCase().contains(key)
                    || user.get("id").getAsString().equals(key));
            if (match) {
                JsonObject entry = new JsonObject();
                entry.add("user", userView(user, caller));
                entry.addProperty("relation", isFollowing(caller, user.get("id").getAsInt()) ? "following" : "null");
                entry.addProperty("live_id", "");
                list.add(entry);
            }
        }
        JsonObject answer = ok("users", list);
        answer.addProperty("total", list.size());
        return answer;
    }

    /** For each uid: "mutual" when both blocked each other, "blacklist" when the caller blocked him, "defriend" when he blocked the caller, else "normal". */
    private JsonObject blackStates(String ids, int caller) {
        JsonArray states = new JsonArray();
        for (String id : ids.split(",")) {
            int uid = toInt(id);
            boolean blocked = blacklists.getOrDefault(caller, Collections.emptySet()).contains(uid);
            boolean blockedBy = blacklists.getOrDefault(uid, Collections.emptySet()).contains(caller);
            JsonObject state = new JsonObject();
            state.addProperty("stat", blocked && blockedBy ? "mutual" : blocked ? "blacklist" : blockedBy ? "defriend" : "normal");
            states.add(state);
        }
        return ok("user", states);
    }

    /**
     * The users whose pages uid opened, latest first, one each (uid -> time in seconds): the seed's visits
     * (data/51_visitors.json) and the USER_INFO requests uid sent for another user, less those he cleared
     * or deleted from his browse history since.
     */
    private Map<Integer, Long> pagesSeenBy(int uid) {
        return visits(uid, true, historyClearedAt.getOrDefault(uid, new long[]{0, 0}),
                historyDeletedAt.getOrDefault(uid, Collections.emptyMap()));
    }

    /** The other users whose pages the caller opened (USER_HIS_VIEW_LIST), latest first. */
    private JsonObject browseHistory(int caller) {
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, Long> seen : pagesSeenBy(caller).entrySet()) {
            int id = seen.getKey();
            JsonObject entry = new JsonObject();
            entry.add("user_info", userView(users.get(id), caller));
            entry.addProperty("live_id", "");
            entry.addProperty("is_gift", false);
            entry.addProperty("view_time", seen.getValue());
            entry.addProperty("relation", isFollowing(caller, id) ? "following" : "null");
            data.add(entry);
        }
        return ok("data", data);
    }

    /** Mode 0 clears the caller's whole history, mode 1 the views of one user (creator). */
    private JsonObject deleteBrowse(int caller, int creator, int mode) {
        long[] now = {requests("USER_INFO").size(), System.currentTimeMillis() / 1000};
        if (mode == 0) {
            historyClearedAt.put(caller, now);
        } else {
            historyDeletedAt.computeIfAbsent(caller, k -> new ConcurrentHashMap<>()).put(creator, now);
        }
        return ok();
    }

    /** The tasks of the seed data in the given status (0 open, 1 done with its reward to collect, 2 collected). */
    private int countTasks(int status) {
        int count = 0;
        if (userData.has("tasks")) {
            for (JsonElement task : userData.getAsJsonArray("tasks")) {
                if (task.getAsJsonObject().get("status").getAsInt() == status) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Keeps the chosen tags (selected) and the caller's own ones (self_define) as his likes. */
    private JsonObject setLikes(int caller, Map<String, String> p) {
        if (!users.containsKey(caller)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        JsonArray all = new JsonArray();
        for (String field : List.of("selected", "self_define")) {
            String value = p.get(field);
            if (value != null && !value.isEmpty()) {
                for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) {
                    all.add(e.deepCopy());
                }
            }
        }
        likes.put(caller, all);
        return ok();
    }
    /** Private messages, oldest first: each one's msgid, from, to, type, content (JSON) and read flag. */
    private final List<JsonObject> chats = new CopyOnWriteArrayList<>();

    /** The private messages sent to uid by from, oldest first. */
    public List<JsonObject> chatsTo(int uid, int from) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : chats) {
            if (m.get("to").getAsInt() == uid && m.get("from").getAsInt() == from) {
                list.add(m.deepCopy());
            }
        }
        return list;
    }

    /** MESSAGE_V2_SEND: keeps a message from the caller to peer_id (a user the back end holds). */
    private synchronized JsonObject chatSend(int caller, Map<String, String> p) {
        int peer = toInt(p.get("peer_id"));
        if (!users.containsKey(peer)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgid", ++lastMsgId);
        m.addProperty("contact_type", toInt(p.get("contact_type")));
        m.addProperty("from", caller);
        m.addProperty("to", peer);
        m.addProperty("type", toInt(p.get("type")));
        m.add("content", JsonParser.parseString(p.get("content") == null ? "{}" : p.get("content")));
        m.addProperty("create_time", System.currentTimeMillis() / 1000);
        m.addProperty("read", false);
        chats.add(m);
        JsonObject sent = new JsonObject();
        sent.addProperty("msgid", m.get("msgid").getAsLong());
        sent.addProperty("seq_id", toLong(p.get("client_time")));
        sent.addProperty("update_time", m.get("create_time").getAsLong());
        sent.addProperty("version_id", m.get("msgid").getAsLong());
        sent.add("content", m.get("content").deepCopy());
        return ok("msg", sent);
    }

    /** MESSAGE_V2_LIST: the caller's conversations changed after version_id, each with its last message and unread count. */
    private JsonObject chatContacts(int caller, Map<String, String> p) {
        long after = toLong(p.get("version_id"));
        Map<Integer, JsonObject> byPeer = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        for (JsonObject m : chats) {
            int from = m.get("from").getAsInt();
            int to = m.get("to").getAsInt();
            if (from != caller && to != caller) {
                continue;
            }
            int peer = from == caller ? to : from;
            byPeer.put(peer, m);
            if (to == caller && !m.get("read").getAsBoolean()) {
                unread.merge(peer, 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        long next = after;
        for (Map.Entry<Integer, JsonObject> e : byPeer.entrySet()) {
            JsonObject last = e.getValue();
            long version = last.get("msgid").getAsLong();
            if (version <= after) {
                continue;
            }
            JsonObject lastMsg = new JsonObject();
            lastMsg.addProperty("msgid", version);
            lastMsg.addProperty("type", last.get("type").getAsInt());
            lastMsg.addProperty("is_sender", last.get("from").getAsInt() == caller ? 1 : 0);
            lastMsg.addProperty("status", 0);
            lastMsg.addProperty("content", last.get("content").toString());
            JsonObject chat = new JsonObject();
            chat.addProperty("peer_id", e.getKey());
            chat.addProperty("last_msg_id", version);
            chat.add("last_msg", lastMsg);
            JsonObject user = users.get(e.getKey());
            chat.add("contact_user", user == null ? null : userView(user, caller));
            chat.addProperty("unread_count", unread.getOrDefault(e.getKey(), 0));
            chat.addProperty("contact_type", last.has("contact_type") ? last.get("contact_type").getAsInt() : 0);
            chat.addProperty("version_id", version);
            chat.addProperty("update_time", last.get("create_time").getAsLong());
            chat.addProperty("sort_key", version);
            chat.add("extra", new JsonObject());
            list.add(chat);
            next = Math.max(next, version);
        }
        JsonObject answer = ok("chats", list);
        answer.addProperty("has_more", 0);
        answer.addProperty("next_version_id", next);
        return answer;
    }

    /** MESSAGE_V2_FETCH: the messages between the caller and peer_id; backward (direction 0) before msg_id, forward after it. */
    private JsonObject chatMessages(int caller, Map<String, String> p) {
        int peer = toInt(p.get("peer_id"));
        long from = toLong(p.get("msg_id"));
        boolean forward = toInt(p.get("direction")) == 1;
        int count = toInt(p.get("count")) > 0 ? toInt(p.get("count")) : 20;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : chats) {
            int a = m.get("from").getAsInt();
            int b = m.get("to").getAsInt();
            long id = m.get("msgid").getAsLong();
            boolean between = (a == caller && b == peer) || (a == peer && b == caller);
            if (between && (forward ? id > from : from <= 0 || id < from)) {
                list.add(m);
            }
        }
        List<JsonObject> page = forward ? list.subList(0, Math.min(count, list.size()))
                : list.subList(Math.max(0, list.size() - count), list.size());
        JsonArray msgs = new JsonArray();
        for (JsonObject m : page) {
            JsonObject msg = new JsonObject();
            msg.addProperty("peer_id", peer);
            msg.addProperty("msgid", m.get("msgid").getAsLong());
            msg.addProperty("type", m.get("type").getAsInt());
            msg.addProperty("status", 0);
            msg.addProperty("is_sender", m.get("from").getAsInt() == caller ? 1 : 0);
            msg.addProperty("version_id", m.get("msgid").getAsLong());
            msg.addProperty("sort_key", m.get("msgid").getAsLong());
            msg.addProperty("has_read", m.get("read").getAsBoolean() ? 1 : 0);
            msg.addProperty("create_time", m.get("create_time").getAsLong());
            msg.addProperty("update_time", m.get("create_time").getAsLong());
            msg.addProperty("owner_id", caller);
            msg.add("content", m.get("content").deepCopy());
            msgs.add(msg);
        }
        JsonObject answer = ok("msgs", msgs);
        answer.addProperty("has_more", list.size() > page.size() ? 1 : 0);
        answer.addProperty("next_msgid", page.isEmpty() ? 0 : page.get(0).get("msgid").getAsLong());
        return answer;
    }

    /** MESSAGE_V2_UNREAD_CLEAN: the peer's messages to the caller are read. */
    private JsonObject chatRead(int caller, int peer) {
        for (JsonObject m : chats) {
            if (m.get("to").getAsInt() == caller && m.get("from").getAsInt() == peer) {
                m.addProperty("read", true);
            }
        }
        return ok();
    }

    private static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /** Part 21's seed data (stubs/backend/data/21_seed.json): friend room types, stickers, team cars, music. */
    private final JsonObject seed21;
    private int nextPlayRoom = 1;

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
        JsonObject cars = seed21.getAsJsonObject("team_cars");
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
        for (JsonElement e : seed21.getAsJsonArray("music")) {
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
    /** USER_PHONE_BIND: whether the caller has a phone bound, and which (the verification page's SMS check). */
    private JsonObject phoneBindState(int caller) {
        JsonObject user = users.get(caller);
        if (user == null) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        String phone = user.has("phone") ? user.get("phone").getAsString() : "";
        JsonObject answer = ok();
        answer.addProperty("phone", phone);
        answer.addProperty("bind", !phone.isEmpty());
        answer.addProperty("country_code", "86");
        answer.addProperty("can_update", 1);
        return answer;
    }

    /** The feed's posts, newest first: the seed posts of data/22_feeds.json, then those published. */
    private final List<JsonObject> feeds = new CopyOnWriteArrayList<>();

    private static JsonObject feed(String id, int uid, int type, JsonObject content, long createAt) {
        JsonObject feed = new JsonObject();
        feed.addProperty("feed_id", id);
        feed.addProperty("uid", uid);
        feed.addProperty("type", type);
        feed.add("content", content);
        feed.addProperty("create_at", createAt);
        return feed;
    }

    /** FEED_PUBLISH: keeps the caller's post (its type and content) and answers its feed id. */
    private JsonObject feedPublish(Map<String, String> p, int caller) {
        if (!users.containsKey(caller)) {
            return error(ERROR_NOT_FOUND, "no such user");
        }
        String text = p.get("content");
        JsonObject content = text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        List<JsonObject> list = feeds;
        String id = String.valueOf(900001 + list.size());
        list.add(0, feed(id, caller, toInt(p.get("type")), content, System.currentTimeMillis() / 1000));
        return ok("feed_id", id);
    }

    /** A post as a feed list holds it: the post with its author as the back end knows him. */
    private JsonObject feedItem(JsonObject feed) {
        JsonObject info = feed.deepCopy();
        JsonObject user = users.get(feed.get("uid").getAsInt());
        info.add("user", user == null ? null : userView(user, 0));
        JsonObject item = new JsonObject();
        item.add("feed_info", info);
        return item;
    }

    /** A page of the feed (all posts, or those of the given authors), each with its author, 20 after offset. */
    private JsonObject feedList(Set<Integer> authors, String offset) {
        JsonArray data = new JsonArray();
        int total = 0;
        int start = toInt(offset);
        for (JsonObject feed : feeds) {
            if (authors != null && !authors.contains(feed.get("uid").getAsInt())) {
                continue;
            }
            if (total++ < start || data.size() >= 20) {
                continue;
            }
            data.add(feedItem(feed));
        }
        JsonObject answer = ok("data", data);
        answer.addProperty("offset", String.valueOf(start + data.size()));
        answer.addProperty("has_more", start + data.size() < total ? 1 : 0);
        answer.addProperty("all_total", total);
        answer.addProperty("video_total", 0);
        return answer;
    }
    /** /web/NAME: the web page NAME of stubs/backend/data/22_web, as HTML. */
    private static void webPage(HttpExchange exchange, String name) throws IOException {
        File page = new File(DATA_DIR, "22_web/" + name);
        if (name.contains("..") || !page.isFile()) {
            reply(exchange, 404, error(ERROR_NOT_FOUND, "no such page").toString());
            return;
        }
        byte[] bytes = Files.readAllBytes(page.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
    /** The verify code of the last text message sent, as its phone shows it. */
    private volatile String lastTextedCode;

    /** The seed posts published under topics (data/47_topic_feeds.json). */
    private final JsonArray topicPosts;

    /** FEED_FRIEND_TIMELINE's authors: the members of the family (part 60's) when one is asked, else the users the caller follows. */
    private Set<Integer> timelineAuthors(int familyId, int caller) {
        if (familyId == 0) {
            return follows.getOrDefault(caller, Collections.emptySet());
        }
        Set<Integer> members = new LinkedHashSet<>();
        for (JsonElement m : familyHomeMembers(familyId).getAsJsonArray("members")) {
            members.add(m.getAsJsonObject().get("uid").getAsInt());
        }
        return members;
    }

    /** Part 60's seed data (data/60_families.json): the families with their members and guards, the users' footprints, the labels and who gave which to whom, the FM channels' rooms. */
    private final JsonObject seed60;

    /** FEED_LIKE_LIST: the users who liked the feed (part 43's feed likes), as the caller sees them. */
    private JsonObject feedLikers(String feedId, int caller) {
        JsonObject likes = seed43.has("feed_likes") ? seed43.getAsJsonObject("feed_likes") : new JsonObject();
        JsonArray list = new JsonArray();
        if (likes.has(feedId)) {
            for (JsonElement uid : likes.getAsJsonArray(feedId)) {
                JsonObject user = users.get(uid.getAsInt());
                if (user != null) {
                    list.add(userView(user, caller));
                }
            }
        }
        return ok("like_list", list);
    }

    /** SUBPROFILE_FOOT_GET: the countries, cities and places the user has been to (none for a user with no seed footprints). */
    private JsonObject footprints(int uid) {
        JsonObject all = seed60.has("footprints") ? seed60.getAsJsonObject("footprints") : new JsonObject();
        JsonObject data = new JsonObject();
        data.add("countrys", new JsonArray());
        data.add("citys", new JsonArray());
        data.add("points", new JsonArray());
        if (all.has(String.valueOf(uid))) {
            all.getAsJsonObject(String.valueOf(uid)).entrySet().forEach(e -> data.add(e.getKey(), e.getValue().deepCopy()));
        }
        return ok("data", data);
    }

    /**
     * USER_FETCH_LABELS: every label, each with how many users gave it to the host and whether the
     * viewer did; USER_TOP_LABELS (top): the labels the host was given, the most given first.
     */
    private JsonObject labels(int host, int viewer, boolean top) {
        JsonObject tags = seed60.has("label_tags") && seed60.getAsJsonObject("label_tags").has(String.valueOf(host))
                ? seed60.getAsJsonObject("label_tags").getAsJsonObject(String.valueOf(host)) : new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed60.has("labels") ? seed60.getAsJsonArray("labels") : new JsonArray()) {
            JsonObject label = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (Map.Entry<String, JsonElement> given : tags.entrySet()) {
                if (given.getValue().getAsJsonArray().contains(label.get("label_key"))) {
                    count++;
                }
            }
            label.addProperty("label_count", count);
            label.addProperty("selected", tags.has(String.valueOf(viewer))
                    && tags.getAsJsonArray(String.valueOf(viewer)).contains(label.get("label_key")));
            if (!top || count > 0) {
                list.add(label);
            }
        }
        if (top) {
            list.sort((a, b) -> b.get("label_count").getAsInt() - a.get("label_count").getAsInt());
        }
        JsonArray labels = new JsonArray();
        list.forEach(labels::add);
        return ok("label_list", labels);
    }

    /** LIVE_AUDIO_THEME: the rooms of the FM channel (tab_key), each a card (its cover titled by the room) holding its live; none for a channel the seed does not name. */
    private JsonObject fmChannel(String tabKey, int caller) {
        JsonObject channels = seed60.has("fm_channels") ? seed60.getAsJsonObject("fm_channels") : new JsonObject();
        JsonArray fms = new JsonArray();
        for (JsonElement id : channels.has(tabKey) ? channels.getAsJsonArray(tabKey) : new JsonArray()) {
            JsonObject room = rooms.get(id.getAsString());
            if (room != null) {
                JsonObject card = new JsonObject();
                card.add("cover", new JsonObject());
                card.getAsJsonObject("cover").add("title", room.get("name"));
                card.getAsJsonObject("cover").add("tags", new JsonObject());
                card.add("data", new JsonObject());
                card.getAsJsonObject("data").add("live_info", roomView(room, caller));
                fms.add(card);
            }
        }
        JsonObject cards = new JsonObject();
        cards.add("data", new JsonObject());
        cards.getAsJsonObject("data").add("fms", fms);
        return ok("cards", cards);
    }

    /**
     * FAMILY_PROFILE: the family's card (with its creator and how many members and guards it has),
     * its members and guards, and the caller's role in it (0 when none); an error when there is no
     * such family.
     */
    private JsonObject familyProfile(int familyId, int caller) {
        JsonArray families = seed60.has("families") ? seed60.getAsJsonArray("families") : new JsonArray();
        for (JsonElement e : families) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("id").getAsInt() != familyId) {
                continue;
            }
            JsonObject family = seed.deepCopy();
            family.remove("members");
            family.remove("guards");
            JsonObject owner = users.get(seed.get("owner").getAsInt());
            family.add("user", owner == null ? null : userView(owner, caller));
            int identity = 0;
            JsonArray members = new JsonArray();
            for (JsonElement m : seed.getAsJsonArray("members")) {
                JsonObject user = users.get(m.getAsJsonObject().get("uid").getAsInt());
                if (user == null) {
                    continue;
                }
                if (user.get("id").getAsInt() == caller) {
                    identity = m.getAsJsonObject().get("identity").getAsInt();
                }
                JsonObject member = new JsonObject();
                member.add("user", userView(user, caller));
                member.add("identity", m.getAsJsonObject().get("identity"));
                member.addProperty("living", liveOf(user.get("id").getAsInt()) == null ? 0 : 1);
                members.add(member);
            }
            JsonArray guards = new JsonArray();
            for (JsonElement g : seed.getAsJsonArray("guards")) {
                JsonObject user = users.get(g.getAsInt());
                if (user != null) {
                    JsonObject guard = new JsonObject();
                    guard.add("user", userView(user, caller));
                    guard.addProperty("living", liveOf(g.getAsInt()) == null ? 0 : 1);
                    guards.add(guard);
                }
            }
            family.addProperty("members_size", members.size());
            family.addProperty("guard_size", guards.size());
            JsonObject data = new JsonObject();
            data.add("family", family);
            data.add("members", members);
            data.add("guards", guards);
            data.addProperty("visit_identity", identity);
            return ok("data", data);
        }
        return error(ERROR_NOT_FOUND, "no such family");
    }

    /**
     * FEED_TOPIC_LIST: a page of the posts published under the topic (the feed's posts whose content
     * names it, then the seed ones), each with its author, 20 after offset, and the topic's header.
     */
    private JsonObject topicFeedList(int topicId, int offset) {
        List<JsonObject> posts = new ArrayList<>(feeds);
        topicPosts.forEach(e -> posts.add(e.getAsJsonObject()));
        JsonArray data = new JsonArray();
        int total = 0;
        for (JsonObject feed : posts) {
            JsonObject content = feed.getAsJsonObject("content");
            boolean under = false;
            for (JsonElement topic : content != null && content.has("topic") ? content.getAsJsonArray("topic") : new JsonArray()) {
                under |= topic.getAsJsonObject().get("topic_id").getAsInt() == topicId;
            }
            if (!under || total++ < offset || data.size() >= 20) {
                continue;
            }
            data.add(feedItem(feed));
        }
        JsonObject answer = ok("data", data);
        answer.addProperty("offset", offset + data.size());
        answer.addProperty("has_more", offset + data.size() < total ? 1 : 0);
        for (JsonElement topic : publishTopics.has("topics") ? publishTopics.getAsJsonArray("topics") : new JsonArray()) {
            if (topic.getAsJsonObject().get("topic_id").getAsInt() == topicId) {
                answer.add("topic_info", topic.deepCopy());
            }
        }
        return answer;
    }

    /** Part 71's seed data (data/71_devices.json): the devices each seed user has logged in on, latest first; a phone two accounts used is on both lists. */
    private final JsonObject seed71;
    /** The devices (smid) each user took off his list (USER_ACCOUNT_DEVICE_REMOVE). */
    private final Map<Integer, Set<String>> removedDevices = new ConcurrentHashMap<>();

    /** The caller's devices as DeviceListInfoEntity reads them (dev_name, ts, smid), without those he removed. */
    private JsonArray devices(int caller) {
        JsonObject all = seed71.has("devices") ? seed71.getAsJsonObject("devices") : new JsonObject();
        Set<String> removed = removedDevices.getOrDefault(caller, Collections.emptySet());
        JsonArray devices = new JsonArray();
        for (JsonElement e : all.has(String.valueOf(caller)) ? all.getAsJsonArray(String.valueOf(caller)) : new JsonArray()) {
            if (!removed.contains(e.getAsJsonObject().get("smid").getAsString())) {
                devices.add(e.deepCopy());
            }
        }
        return devices;
    }

    /** Takes a device off the caller's list; another user who logged in on it keeps it on his. */
    private JsonObject removeDevice(int caller, String smid) {
        for (JsonElement device : devices(caller)) {
            if (device.getAsJsonObject().get("smid").getAsString().equals(smid)) {
                removedDevices.computeIfAbsent(caller, k -> ConcurrentHashMap.newKeySet()).add(smid);
                return ok();
            }
        }
        return error(ERROR_NOT_FOUND, "no such device");
    }

    /** Part 51's seed data (data/51_visitors.json): the seed users' past visits to each other's pages, and where each seed user is. */
    private final JsonObject seed51;
    /** For each user who cleared his visitors (HISTORY_EMPTY): the USER_INFO requests kept then, and the time. */
    private final Map<Integer, long[]> visitorsClearedAt = new ConcurrentHashMap<>();
    /** The visitors each user has been shown in his visitor list. */
    private final Map<Integer, Set<Integer>> seenVisitors = new ConcurrentHashMap<>();
    /** When each kept USER_INFO request (by its index) was first counted as a visit. */
    private final Map<Integer, Long> visitTimes = new ConcurrentHashMap<>();
    /** The tab keys of the nearby people lists (CARD_ACTIVITY): the nearby people and the nearby people recommended. */
    private static final List<String> NEARBY_PEOPLE_TABS = List.of("005201910257BL83", "00520191025HRBL2");

    /**
     * The visitors of uid's page, latest visit first, one each (uid -> time in seconds): the seed's
     * visits and the other users whose info was asked for uid (his page opened), since he last cleared them.
     */
    private Map<Integer, Long> visitorsOf(int uid) {
        return visits(uid, false, visitorsClearedAt.getOrDefault(uid, new long[]{0, 0}), Collections.emptyMap());
    }

    /**
     * The page visits between uid and the other seed users, latest first, one per other user (his uid
     * -> time in seconds): the seed's visits and the USER_INFO requests (a user asking for another's
     * info opened his page), those uid made (byUid) or those made to him. Only those after the marks
     * ({USER_INFO requests kept then, time}) count: cleared for all, deleted for one other user.
     */
    private Map<Integer, Long> visits(int uid, boolean byUid, long[] cleared, Map<Integer, long[]> deleted) {
        String self = byUid ? "visitor" : "to";
        String other = byUid ? "to" : "visitor";
        Map<Integer, Long> last = new LinkedHashMap<>();
        for (JsonElement e : seed51.has("visits") ? seed51.getAsJsonArray("visits") : new JsonArray()) {
            JsonObject visit = e.getAsJsonObject();
            int id = visit.get(other).getAsInt();
            long time = System.currentTimeMillis() / 1000 - visit.get("days_ago").getAsLong() * 86400;
            if (visit.get(self).getAsInt() == uid && time > Math.max(cleared[1], deleted.getOrDefault(id, cleared)[1])) {
                last.merge(id, time, Math::max);
            }
        }
        List<Map<String, String>> infos = requests("USER_INFO");
        for (int i = (int) cleared[0]; i < infos.size(); i++) {
            Map<String, String> request = infos.get(i);
            int id = toInt(request.get(byUid ? "id" : "uid"));
            if (toInt(request.get(byUid ? "uid" : "id")) == uid && i >= deleted.getOrDefault(id, cleared)[0]) {
                int index = i;
                last.merge(id, visitTimes.computeIfAbsent(index, k -> System.currentTimeMillis() / 1000), Math::max);
            }
        }
        last.keySet().removeIf(id -> id == uid || !users.containsKey(id));
        Map<Integer, Long> sorted = new LinkedHashMap<>();
        last.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    /** A page (start, count, 20 without one) of uid's visitors: each with the caller's relation to him, the time, and "same_city" where both live in one city. */
    private JsonObject visitorPage(int uid, int start, int count) {
        List<Map.Entry<Integer, Long>> visitors = new ArrayList<>(visitorsOf(uid).entrySet());
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < visitors.size() && page.size() < (count > 0 ? count : 20); i++) {
            int visitor = visitors.get(i).getKey();
            JsonObject entry = new JsonObject();
            entry.add("user", userView(users.get(visitor), uid));
            entry.addProperty("relation", relationOf(uid, visitor));
            entry.addProperty("message_stat", 0);
            entry.addProperty("time", visitors.get(i).getValue());
            String city = sameCity(uid, visitor);
            entry.addProperty("source", city == null ? "" : "same_city");
            if (city != null) {
                JsonObject action = new JsonObject();
                action.addProperty("text", city);
                entry.add("action_info", action);
            }
            page.add(entry);
            seenVisitors.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(visitor);
        }
        JsonObject answer = ok("data", page);
        answer.addProperty("total", visitors.size());
        return answer;
    }

    /** How many visited uid, how many of them he has not been shown yet, and how many are men (gender 1) and women. */
    private JsonObject visitorSummary(int uid) {
        Set<Integer> visitors = visitorsOf(uid).keySet();
        JsonObject summary = new JsonObject();
        summary.addProperty("total_count", visitors.size());
        summary.addProperty("new_count", (int) visitors.stream().filter(id -> !seenVisitors.getOrDefault(uid, Collections.emptySet()).contains(id)).count());
        summary.addProperty("boy_count", (int) visitors.stream().filter(id -> users.get(id).has("gender") && users.get(id).get("gender").getAsInt() == 1).count());
        summary.addProperty("girl_count", (int) visitors.stream().filter(id -> users.get(id).has("gender") && users.get(id).get("gender").getAsInt() == 0).count());
        return ok("visitor", summary);
    }

    /** For each of the users (ids separated by commas): which parts of his profile are filled in (nick, gender, portrait, hometown), and the share filled, in percent. */
    private JsonObject fillRates(String uids, int caller) {
        JsonArray list = new JsonArray();
        for (String id : uids.split(",")) {
            JsonObject user = users.get(toInt(id));
            if (user == null) {
                continue;
            }
            JsonObject entry = userView(user, caller);
            int filled = 0;
            for (String part : List.of("nick", "gender", "portrait", "hometown")) {
                boolean has = user.has(part) && !user.get(part).isJsonNull() && !user.get(part).getAsString().isEmpty();
                entry.addProperty("has_" + part, has);
                filled += has ? 1 : 0;
            }
            entry.addProperty("fill_rate", filled * 25);
            list.add(entry);
        }
        return ok("users", list);
    }

    /** The seed place of a user ("city", "latitude", "longitude"), or null. */
    private JsonObject placeOf(int uid) {
        JsonObject places = seed51.has("places") ? seed51.getAsJsonObject("places") : new JsonObject();
        return places.has(String.valueOf(uid)) ? places.getAsJsonObject(String.valueOf(uid)) : null;
    }

    /** The city where both users are, or null when they are not in one city. */
    private String sameCity(int uid, int other) {
        JsonObject a = placeOf(uid);
        JsonObject b = placeOf(other);
        return a != null && b != null && a.get("city").getAsString().equals(b.get("city").getAsString()) ? a.get("city").getAsString() : null;
    }

    /**
     * A page (20 a page) of the people near the caller on a nearby people tab: the seed users with a place,
     * nearest first from the position sent (200 is unknown: then the caller's own place), each with his
     * distance, his description and whether he is on air.
     */
    private JsonObject nearbyPeople(String latitude, String longitude, int page, int caller) {
        double[] from = null;
        try {
            double lat = Double.parseDouble(String.valueOf(latitude));
            double lon = Double.parseDouble(String.valueOf(longitude));
            from = lat == 200 || lon == 200 ? null : new double[]{lat, lon};
        } catch (NumberFormatException unknown) {
            // no position sent
        }
        JsonObject own = placeOf(caller);
        if (from == null && own != null) {
            from = new double[]{own.get("latitude").getAsDouble(), own.get("longitude").getAsDouble()};
        }
        Map<Integer, Double> distances = new LinkedHashMap<>();
        for (String id : (seed51.has("places") ? seed51.getAsJsonObject("places") : new JsonObject()).keySet()) {
            int uid = toInt(id);
            if (uid != caller && users.containsKey(uid)) {
                JsonObject place = placeOf(uid);
                distances.put(uid, from == null ? -1 : distanceKm(from[0], from[1], place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()));
            }
        }
        List<Integer> ids = new ArrayList<>(distances.keySet());
        ids.sort((a, b) -> distances.get(a).equals(distances.get(b)) ? a - b : Double.compare(distances.get(a), distances.get(b)));
        JsonArray cards = new JsonArray();
        for (int i = Math.max(0, page) * 20; i < ids.size() && cards.size() < 20; i++) {
            int uid = ids.get(i);
            double km = distances.get(uid);
            JsonObject liveInfo = new JsonObject();
            liveInfo.add("creator", userView(users.get(uid), caller));
            liveInfo.addProperty("near_user_type", 0);
            liveInfo.addProperty("near_distance", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", km));
            liveInfo.addProperty("near_chat_mark", 0);
            JsonObject data = new JsonObject();
            data.addProperty("is_fuzzy", 0);
            data.add("live_info", liveInfo);
            data.add("person_text", users.get(uid).get("description"));
            boolean onAir = liveOf(uid) != null;
            data.addProperty("online_mark", onAir ? 1 : 0);
            data.addProperty("online_status", onAir ? "Live now" : "");
            JsonObject card = new JsonObject();
            card.add("data", data);
            cards.add(card);
        }
        JsonObject answer = ok("cards", cards);
        answer.addProperty("has_more", (Math.max(0, page) + 1) * 20 < ids.size() ? 1 : 0);
        return answer;
    }

    /** The great-circle distance between two positions, in km. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Part 72's seed data (data/72_parties.json): each user's interest circle entries (circles) and parties (parties), by uid. */
    private final JsonObject seed72;

    /**
     * A user's interest circle (COMMUNITY_INTEREST_CIRCLE), in the seed's order. His party entry opens
     * his party list (jump_list) when he has more than one party, else it names his one party's room;
     * a user with no party has no party entry.
     */
    private JsonObject interestCircle(int uid) {
        JsonArray parties = parties(uid);
        JsonArray circle = new JsonArray();
        for (JsonElement e : seed72Of("circles", uid)) {
            JsonObject entry = withRoom(e.getAsJsonObject().deepCopy(), "cover");
            if ("party".equals(entry.get("type").getAsString())) {
                if (parties.size() == 0) {
                    continue;
                }
                // the adapter unboxes jump_list, so a party entry always has it
                entry.addProperty("jump_list", parties.size() > 1);
                if (parties.size() == 1) {
                    JsonObject party = parties.get(0).getAsJsonObject();
                    for (String name : List.of("live_id", "room_id")) {
                        if (party.has(name)) {
                            entry.add(name, party.get(name));
                        }
                    }
                }
            }
            circle.add(entry);
        }
        return ok("data", circle);
    }

    /** A user's parties (COMMUNITY_PARTY_INFO), in the seed's order. */
    private JsonArray parties(int uid) {
        JsonArray parties = new JsonArray();
        for (JsonElement e : seed72Of("parties", uid)) {
            parties.add(withRoom(e.getAsJsonObject().deepCopy(), "party_cover"));
        }
        return parties;
    }

    private JsonArray seed72Of(String part, int uid) {
        JsonObject all = seed72.has(part) ? seed72.getAsJsonObject(part) : new JsonObject();
        return all.has(String.valueOf(uid)) ? all.getAsJsonArray(String.valueOf(uid)) : new JsonArray();
    }

    /** An entry naming a seed room (live_id): its room id, and the room's name and cover where the entry has none. */
    private JsonObject withRoom(JsonObject entry, String cover) {
        JsonObject room = entry.has("live_id") ? rooms.get(entry.get("live_id").getAsString()) : null;
        if (room != null) {
            entry.addProperty("room_id", Long.parseLong(room.get("id").getAsString()));
            if (!entry.has("name")) {
                entry.add("name", room.get("name"));
            }
            if (!entry.has(cover)) {
                entry.add(cover, room.get("image"));
            }
        }
        return entry;
    }

    /** Part 61's seed data (data/61_screens.json): the FM hall's tabs (each with its title and FM rooms), families' members, users' real-name certification, the labels viewers gave users. */
    private final JsonObject seed61;

    /** A page (20 a page, from offset) of an FM hall tab: its title card (style 27) first, then a hot room card (style 28) for each FM room. */
    private JsonObject fmHall(String tabKey, int offset, int caller) {
        JsonObject tabs = seed61.has("fm_hall") ? seed61.getAsJsonObject("fm_hall") : new JsonObject();
        JsonObject tab = tabs.has(tabKey) ? tabs.getAsJsonObject(tabKey) : new JsonObject();
        JsonArray all = new JsonArray();
        if (tab.has("title")) {
            JsonObject cover = new JsonObject();
            cover.addProperty("style", 27);
            cover.add("title", tab.get("title"));
            JsonObject card = new JsonObject();
            card.add("cover", cover);
            all.add(card);
        }
        for (JsonElement e : tab.has("rooms") ? tab.getAsJsonArray("rooms") : new JsonArray()) {
            JsonObject room = roomView(e.getAsJsonObject(), caller);
            JsonObject cover = new JsonObject();
            cover.addProperty("style", 28);
            cover.add("title", room.get("name"));
            JsonObject data = new JsonObject();
            data.addProperty("redirect_type", "live");
            data.add("live_info", room);
            JsonObject card = new JsonObject();
            card.add("cover", cover);
            card.add("data", data);
            all.add(card);
        }
        JsonArray cards = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && cards.size() < 20; i++) {
            cards.add(all.get(i));
        }
        JsonObject answer = ok("cards", cards);
        answer.addProperty("offset", Math.max(0, offset) + cards.size());
        answer.addProperty("t_uids", "");
        answer.addProperty("has_more", Math.max(0, offset) + cards.size() < all.size() ? 1 : 0);
        return answer;
    }

    /** The family a user belongs to and his identity in it; none for a user in no family. */
    private JsonObject familyPersonProfile(int uid) {
        JsonObject families = seed61.has("families") ? seed61.getAsJsonObject("families") : new JsonObject();
        for (String id : families.keySet()) {
            JsonArray members = families.getAsJsonObject(id).getAsJsonArray("members");
            for (JsonElement e : members) {
                if (e.getAsJsonObject().get("uid").getAsInt() != uid) {
                    continue;
                }
                JsonObject family = new JsonObject();
                family.addProperty("id", Integer.parseInt(id));
                family.add("name", families.getAsJsonObject(id).get("name"));
                family.addProperty("members_size", members.size());
                for (JsonElement m : members) {
                    if (m.getAsJsonObject().get("identity").getAsInt() == 3) {
                        family.add("owner", m.getAsJsonObject().get("uid"));
                    }
                }
                JsonObject memberInfo = new JsonObject();
                memberInfo.add("identity", e.getAsJsonObject().get("identity"));
                JsonObject data = new JsonObject();
                data.add("family", family);
                data.add("member_info", memberInfo);
                return ok("data", data);
            }
        }
        return ok();
    }

    /** A page (page_size from page * page_size) of a family's members whose nick or uid holds the text, as seeded: the user, contribution, identity (1 member, 2 manager, 3 master), status (1 muted). */
    private JsonObject familyMembers(int familyId, String text, int page, int pageSize, int caller) {
        JsonObject families = seed61.has("families") ? seed61.getAsJsonObject("families") : new JsonObject();
        JsonObject family = families.has(String.valueOf(familyId)) ? families.getAsJsonObject(String.valueOf(familyId)) : familyHomeMembers(familyId);
        JsonArray found = new JsonArray();
        int visitIdentity = 0;
        for (JsonElement e : family.has("members") ? family.getAsJsonArray("members") : new JsonArray()) {
            JsonObject member = e.getAsJsonObject();
            JsonObject user = users.get(member.get("uid").getAsInt());
            if (member.get("uid").getAsInt() == caller) {
                visitIdentity = member.get("identity").getAsInt();
            }
            if (user == null || !(user.get("nick").getAsString().contains(text) || user.get("id").getAsString().contains(text))) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.add("user", userView(user, caller));
            bean.add("contribution", member.get("contribution"));
            bean.add("identity", member.get("identity"));
            bean.addProperty("status", member.has("status") ? member.get("status").getAsInt() : 0);
            found.add(bean);
        }
        int size = pageSize > 0 ? pageSize : 40;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, page) * size; i < found.size() && list.size() < size; i++) {
            list.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.addProperty("size", list.size());
        data.addProperty("visit_identity", visitIdentity);
        data.add("list", list);
        return ok("data", data);
    }

    /** Sends the verify code to the phone: printed, as the phone would show it. */
    private void textMessage(String phone, String code) {
        lastTextedCode = code;
        System.out.println("== text message to " + phone + ": verify code " + code);
    }

    /** The verify code of the last text message sent, or null before any. */
    public String lastTextedCode() {
        return lastTextedCode;
    }

    /** Where uploads are put (PUT or POST the bytes) and then fetched (GET): CDN + name. */
    private static final String CDN = "/cdn/";
    /** The files put under CDN, by name. */
    private final Map<String, byte[]> cdnFiles = new ConcurrentHashMap<>();

    /** The files of outside http addresses that the app's code names: address to a file in the data folder (data/54_cdn.json). */
    private final JsonObject seed54;

    /** A request for an outside address (as to the phone's HTTP proxy, which this server is): its seed file, or 404. */
    private void outsideFile(HttpExchange exchange) throws IOException {
        JsonElement name = seed54.get(exchange.getRequestURI().toString());
        if (name == null) {
            reply(exchange, 404, error(ERROR_NOT_FOUND, "no such file").toString());
            return;
        }
        byte[] bytes = Files.readAllBytes(new File(DATA_DIR, name.getAsString()).toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A place of its own under CDN for each resource of an upload token request (a JSON list; one place without). */
    private JsonArray uploadPlaces(String resources) {
        int count = 1;
        try {
            JsonElement list = JsonParser.parseString(String.valueOf(resources));
            count = list.isJsonArray() ? list.getAsJsonArray().size() : 1;
        } catch (RuntimeException notJson) {
            // a request without a resource list gets one place
        }
        JsonArray places = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject place = new JsonObject();
            place.addProperty("method", "PUT");
            place.addProperty("url", "http://127.0.0.1:" + port() + CDN + UUID.randomUUID());
            place.add("headers", new JsonObject());
            places.add(place);
        }
        return places;
    }

    /** CDN + name: PUT or POST keeps the bytes there, GET gives them back. */
    private void cdnFile(HttpExchange exchange, String path, byte[] body) throws IOException {
        String name = path.substring(CDN.length());
        if (!"GET".equals(exchange.getRequestMethod())) {
            cdnFiles.put(name, body);
            reply(exchange, 200, ok().toString());
            return;
        }
        byte[] bytes = cdnFiles.get(name);
        if (bytes == null) {
            reply(exchange, 404, error(ERROR_NOT_FOUND, "no such file").toString());
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The bytes put at a CDN url this server handed out, or null. */
    public byte[] cdnFile(String url) {
        int at = url.indexOf(CDN);
        return at < 0 ? null : cdnFiles.get(url.substring(at + CDN.length()));
    }

    /** The users' gold at the start (data/23_accounts.json): uid to its account. */
    private final JsonObject accounts;

    /**
     * Part 52's seed data (data/52_gain.json): the rate at which points come to money, the users'
     * cash accounts and bound WeChat accounts, the pages' guides, and each channel's charge items.
     */
    private final JsonObject seed52;

    private JsonObject seed52Entry(String name) {
        return seed52.has(name) ? seed52.getAsJsonObject(name) : new JsonObject();
    }

    /** A success answer holding the seed's entries of the key under name; none when it has no such key. */
    private JsonObject seed52Answer(String name, String key, JsonObject none) {
        JsonObject entries = seed52Entry(name);
        return entries.has(key) ? okWith(entries.getAsJsonObject(key)) : none;
    }

    /**
     * CONVERSION_RATE: the user's points, what they come to in money at the seed's rate, the limits
     * of a withdrawal and the user's cash account. The back end keeps no withdrawals, so today the
     * user may take all his money up to the day's most (today_money, as the page reads it).
     */
    private JsonObject conversionRate(int uid) {
        JsonObject rate = seed52Entry("conversion");
        int pointsPerYuan = rate.has("points_per_yuan") ? rate.get("points_per_yuan").getAsInt() : 1;
        int point = points(uid);
        JsonObject answer = ok("point", point);
        answer.addProperty("money", point / pointsPerYuan);
        answer.addProperty("money_new", (double) point / pointsPerYuan);
        answer.addProperty("today_money", rate.has("conversion_mix_money") ? Math.min(point / pointsPerYuan, rate.get("conversion_mix_money").getAsInt()) : point / pointsPerYuan);
        for (String limit : List.of("min_money", "conversion_mix_money", "conversion_rate_desc", "withdraw_freezed")) {
            if (rate.has(limit)) {
                answer.add(limit, rate.get(limit).deepCopy());
            }
        }
        JsonObject cash = seed52Entry("cash_accounts");
        answer.addProperty("cash_account_total", cash.has(String.valueOf(uid)) ? cash.get(String.valueOf(uid)).getAsDouble() : 0);
        return answer;
    }

    /**
     * CONVERSION_IS_BIND: which of a withdrawal's two bindings the user has, his phone (as the users
     * keep it) and a WeChat account (the seed's): 0 neither, 1 the phone alone, 2 WeChat alone, 3 both.
     */
    private JsonObject withdrawBinds(int uid) {
        JsonObject user = users.get(uid);
        boolean phone = user != null && user.has("phone") && !user.get("phone").getAsString().isEmpty();
        JsonObject wechats = seed52Entry("wechat_binds");
        JsonObject wechat = wechats.has(String.valueOf(uid)) ? wechats.getAsJsonObject(String.valueOf(uid)) : null;
        JsonObject answer = ok("bind", phone && wechat != null ? 3 : phone ? 1 : wechat != null ? 2 : 0);
        if (wechat != null) {
            answer.add("account", wechat.get("account").deepCopy());
            answer.add("image", wechat.get("image").deepCopy());
        }
        return answer;
    }

    /** Part 73's seed data (stubs/backend/data/73_family_home.json), by family id: the contributions of part 60's families and their members, each member's tasks, the chat room's last words and the activity records. */
    private final JsonObject seed73;

    /** The users who applied to join each family (FAMILY_APPLY_JOIN), by family id. */
    private final Map<Integer, Set<Integer>> familyApplicants = new ConcurrentHashMap<>();

    /** dm_error with which the family's home page reads an application as sent. */
    private static final int FAMILY_APPLY_SENT = 200;
    /** dm_error with which the family's home page reads the family as full. */
    private static final int FAMILY_FULL = 10009;

    /** The family's entry in part 73's seed (empty when none). */
    private JsonObject seed73Family(int familyId) {
        String id = String.valueOf(familyId);
        return seed73.has(id) ? seed73.getAsJsonObject(id) : new JsonObject();
    }

    /**
     * FAMILY_HOMEPAGE: the family's card as FAMILY_PROFILE gives it, with its contribution and its
     * guards (each with his live when he is on air), and the caller's button: manage (a manager or
     * the master), none (a member), applying (he applied), full, or join. The chat room is open
     * (room_status 0) to the members only.
     */
    private JsonObject familyHomepage(int familyId, int caller) {
        JsonObject profile = familyProfile(familyId, caller);
        if (!profile.has("data")) {
            return profile;
        }
        JsonObject seed = profile.getAsJsonObject("data");
        JsonObject family = seed.getAsJsonObject("family");
        JsonObject home = seed73Family(familyId);
        family.addProperty("contribution", home.has("contribution") ? home.get("contribution").getAsLong() : 0);
        int identity = seed.get("visit_identity").getAsInt();
        int button;
        if (identity >= 2) {
            button = 4;
        } else if (identity > 0) {
            button = 0;
        } else if (familyApplicants.getOrDefault(familyId, Collections.emptySet()).contains(caller)) {
            button = 2;
        } else {
            button = family.get("members_size").getAsInt() >= family.get("members_capacity").getAsInt() ? 3 : 1;
        }
        JsonArray guards = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("guards")) {
            JsonObject user = e.getAsJsonObject().getAsJsonObject("user");
            JsonObject live = liveOf(user.get("id").getAsInt());
            JsonObject guard = new JsonObject();
            guard.add("user", user);
            guard.addProperty("live_id", live == null ? "" : live.get("id").getAsString());
            guard.addProperty("live_status", live == null ? 0 : 1);
            guards.add(guard);
        }
        JsonObject data = new JsonObject();
        data.add("family", family);
        data.addProperty("button", button);
        data.addProperty("room_status", identity > 0 ? 0 : 1);
        data.add("guards", guards);
        return ok("data", data);
    }

    /** How many of part 60's families have more of the seed field (a week's contribution) than the given family: its rank less one. */
    private int familiesAhead(int familyId, String field) {
        JsonObject home = seed73Family(familyId);
        long own = home.has(field) ? home.get(field).getAsLong() : 0;
        int ahead = 0;
        for (JsonElement e : seed60.has("families") ? seed60.getAsJsonArray("families") : new JsonArray()) {
            JsonObject other = seed73Family(e.getAsJsonObject().get("id").getAsInt());
            if (other.has(field) && other.get(field).getAsLong() > own) {
                ahead++;
            }
        }
        return ahead;
    }

    /**
     * FAMILY_HOMEPAGE_CONTRIBUTION: the family's contribution and rank last week and this week, part
     * 60's families ranked by this week's contribution, the family's members by their contribution
     * this week (the most first), and the caller's own tasks (none for one without seed tasks).
     */
    private JsonObject familyContribution(int familyId, int caller) {
        JsonObject home = seed73Family(familyId);
        if (home.size() == 0) {
            return error(ERROR_NOT_FOUND, "no such family");
        }
        JsonObject rank = new JsonObject();
        rank.add("last_week_contribution", home.get("last_week_contribution"));
        rank.addProperty("last_week_rank", familiesAhead(familyId, "last_week_contribution") + 1);
        rank.add("this_week_contribution", home.get("this_week_contribution"));
        rank.addProperty("this_week_rank", familiesAhead(familyId, "this_week_contribution") + 1);
        List<JsonObject> families = new ArrayList<>();
        for (JsonElement e : seed60.has("families") ? seed60.getAsJsonArray("families") : new JsonArray()) {
            JsonObject family = e.getAsJsonObject();
            JsonObject week = seed73Family(family.get("id").getAsInt());
            if (week.has("this_week_contribution")) {
                JsonObject entry = new JsonObject();
                entry.add("id", family.get("id"));
                entry.add("name", family.get("name"));
                entry.add("avatar", family.get("avatar"));
                entry.add("contribution", week.get("this_week_contribution"));
                families.add(entry);
            }
        }
        families.sort((a, b) -> Long.compare(b.get("contribution").getAsLong(), a.get("contribution").getAsLong()));
        JsonArray toplist = new JsonArray();
        families.forEach(toplist::add);
        rank.add("toplist", toplist);
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : home.has("week_contributions") ? home.getAsJsonArray("week_contributions") : new JsonArray()) {
            JsonObject user = users.get(e.getAsJsonObject().get("uid").getAsInt());
            if (user != null) {
                JsonObject entry = new JsonObject();
                entry.add("contribution", e.getAsJsonObject().get("contribution"));
                entry.add("user", userView(user, caller));
                members.add(entry);
            }
        }
        members.sort((a, b) -> Long.compare(b.get("contribution").getAsLong(), a.get("contribution").getAsLong()));
        JsonArray week = new JsonArray();
        members.forEach(week::add);
        JsonObject weekRank = new JsonObject();
        weekRank.add("toplist", week);
        JsonObject tasks = home.has("tasks") ? home.getAsJsonObject("tasks") : new JsonObject();
        JsonObject data = new JsonObject();
        data.add("family_rank", rank);
        data.add("week_contribution_rank", weekRank);
        data.add("my_contribution", tasks.has(String.valueOf(caller)) ? tasks.get(String.valueOf(caller)).deepCopy() : new JsonArray());
        return ok("data", data);
    }

    /** Part 60's members of a family (uid, identity) with their contributions from part 73's seed, for FAMILY_MEMBERS. */
    private JsonObject familyHomeMembers(int familyId) {
        JsonObject home = seed73Family(familyId);
        JsonObject contributions = home.has("member_contributions") ? home.getAsJsonObject("member_contributions") : new JsonObject();
        JsonArray members = new JsonArray();
        for (JsonElement e : seed60.has("families") ? seed60.getAsJsonArray("families") : new JsonArray()) {
            if (e.getAsJsonObject().get("id").getAsInt() != familyId) {
                continue;
            }
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject().deepCopy();
                String uid = member.get("uid").getAsString();
                member.addProperty("contribution", contributions.has(uid) ? contributions.get(uid).getAsInt() : 0);
                members.add(member);
            }
        }
        JsonObject family = new JsonObject();
        family.add("members", members);
        return family;
    }

    /** FAMILY_BOTTOM_ENTRY: the family chat room's bar: the family's name, its owner's portrait, who is online and the last words said. */
    private JsonObject familyChatEntry(int familyId, int caller) {
        JsonObject profile = familyProfile(familyId, caller);
        if (!profile.has("data")) {
            return profile;
        }
        JsonObject family = profile.getAsJsonObject("data").getAsJsonObject("family");
        JsonObject home = seed73Family(familyId);
        JsonObject room = home.has("chat_room") ? home.getAsJsonObject("chat_room") : new JsonObject();
        JsonObject info = new JsonObject();
        info.add("chat_room_name", family.get("name"));
        JsonObject owner = family.get("user").isJsonObject() ? family.getAsJsonObject("user") : new JsonObject();
        info.add("portrait", owner.get("portrait"));
        info.add("online_num", room.get("online_num"));
        info.add("last_msg_time", room.get("last_msg_time"));
        info.add("last_msg_time_int", room.get("last_msg_time_int"));
        JsonObject data = new JsonObject();
        data.add("room_info", info);
        data.addProperty("is_news", 0);
        data.add("statement_info", room.has("statement") ? room.get("statement").deepCopy() : new JsonArray());
        return ok("data", data);
    }

    /** FAMILY_CONVENETOKEN_DAY_LIST: 20 of the family's activity records from offset, newest first, each with its convener and his live when he is on air; next_offset follows the page. */
    private JsonObject familyActivityRecords(int familyId, int offset) {
        JsonObject home = seed73Family(familyId);
        JsonArray all = home.has("activity_records") ? home.getAsJsonArray("activity_records") : new JsonArray();
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && list.size() < 20; i++) {
            JsonObject record = all.get(i).getAsJsonObject().deepCopy();
            int uid = record.get("target_uid").getAsInt();
            JsonObject user = users.get(uid);
            record.add("target_nick", user == null ? null : user.get("nick"));
            record.add("target_portrait", user == null ? null : user.get("portrait"));
            JsonObject live = liveOf(uid);
            record.addProperty("liveid", live == null ? "" : live.get("id").getAsString());
            list.add(record);
        }
        JsonObject data = new JsonObject();
        data.addProperty("next_offset", Math.max(0, offset) + list.size());
        data.add("list", list);
        return ok("data", data);
    }

    /** FAMILY_APPLY_JOIN: keeps the caller's application to join the family, once; a visitor, a member, a second application and a full family are refused. */
    private JsonObject familyApplyJoin(int familyId, int caller) {
        if (caller == 0) {
            return error(ERROR_NOT_FOUND, "log in first");
        }
        JsonObject profile = familyProfile(familyId, caller);
        if (!profile.has("data")) {
            return profile;
        }
        JsonObject data = profile.getAsJsonObject("data");
        if (data.get("visit_identity").getAsInt() > 0) {
            return error(ERROR_NOT_FOUND, "already a member");
        }
        JsonObject family = data.getAsJsonObject("family");
        if (family.get("members_size").getAsInt() >= family.get("members_capacity").getAsInt()) {
            return error(FAMILY_FULL, "the family is full");
        }
        boolean first = familyApplicants.computeIfAbsent(familyId, k -> ConcurrentHashMap.newKeySet()).add(caller);
        return first ? error(FAMILY_APPLY_SENT, "") : error(ERROR_NOT_FOUND, "already applied");
    }

    /** Part 62's seed data (stubs/backend/data/62_seed.json): the accounts linked on each user's phone, the users who like each family, the hosts' fan teams. */
    private final JsonObject seed62;

    /** The accounts linked to the caller's (the caller's own among them), each with how it logs in, its user and its uid and phone; none for a user without links. */
    private JsonObject linkedAccounts(int caller) {
        JsonArray data = new JsonArray();
        JsonObject linked = seed62.has("linked_accounts") ? seed62.getAsJsonObject("linked_accounts") : new JsonObject();
        if (linked.has(String.valueOf(caller))) {
            for (JsonElement e : linked.getAsJsonArray(String.valueOf(caller))) {
                JsonObject seed = e.getAsJsonObject();
                JsonObject user = users.get(seed.get("uid").getAsInt());
                if (user == null) {
                    continue;
                }
                JsonObject origin = new JsonObject();
                origin.addProperty("plat", seed.get("plat").getAsString());
                origin.addProperty("ts", seed.get("ts").getAsString());
                origin.addProperty("name", seed.get("name").getAsString());
                JsonObject login = new JsonObject();
                login.addProperty("uid", user.get("id").getAsInt());
                login.addProperty("country_code", "86");
                login.addProperty("phone", user.has("phone") ? user.get("phone").getAsString() : "");
                JsonObject account = new JsonObject();
                account.add("origin_info", origin);
                account.add("user_info", userView(user, caller));
                account.add("login_info", login);
                data.add(account);
            }
        }
        return ok("data", data);
    }

    /** A page (page_size from page * page_size) of the users who like a family, each with his like status, whether he is live and his role in it. */
    private JsonObject familyGuards(String familyId, int page, int pageSize, int caller) {
        JsonObject guards = seed62.has("family_guards") ? seed62.getAsJsonObject("family_guards") : new JsonObject();
        JsonArray all = new JsonArray();
        if (guards.has(familyId)) {
            for (JsonElement e : guards.getAsJsonArray(familyId)) {
                JsonObject seed = e.getAsJsonObject();
                JsonObject user = users.get(seed.get("uid").getAsInt());
                if (user != null) {
                    JsonObject guard = new JsonObject();
                    guard.add("user", userView(user, caller));
                    guard.addProperty("status", seed.get("status").getAsInt());
                    guard.addProperty("living", liveOf(user.get("id").getAsInt()) != null ? 1 : 0);
                    guard.addProperty("identity", seed.get("identity").getAsInt());
                    all.add(guard);
                }
            }
        }
        int size = pageSize > 0 ? pageSize : 20;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, page) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.addProperty("size", list.size());
        data.add("list", list);
        return ok("data", data);
    }

    /** A host's fan team: its name and gift count, its members (the host's guards) and their accompany days together; a host without a team has none. */
    private JsonObject fanClub(int anchor) {
        JsonObject clubs = seed62.has("fan_clubs") ? seed62.getAsJsonObject("fan_clubs") : new JsonObject();
        if (!clubs.has(String.valueOf(anchor))) {
            return ok();
        }
        JsonObject data = clubs.getAsJsonObject(String.valueOf(anchor)).deepCopy();
        JsonObject guards = room17.has("guards") ? room17.getAsJsonObject("guards") : new JsonObject();
        JsonArray team = guards.has(String.valueOf(anchor)) ? guards.getAsJsonArray(String.valueOf(anchor)) : new JsonArray();
        int accompany = 0;
        for (JsonElement e : team) {
            accompany += e.getAsJsonObject().get("accompany_days").getAsInt();
        }
        data.addProperty("fans_num", team.size());
        data.addProperty("club_accompany", accompany);
        return ok("data", data);
    }

    /** The live a user hosts now (a room of theirs with status 1), as LIVE_NOW_PUBLISH gives it; null when none. */
    private JsonObject liveOf(int uid) {
        for (JsonObject room : rooms.values()) {
            if (room.get("creator").getAsInt() == uid && room.get("status").getAsInt() == 1) {
                JsonObject live = room.deepCopy();
                live.remove("vr_stream_addr");
                return live;
            }
        }
        return null;
    }

    /** Part 53's seed data (stubs/backend/data/53_boards.json): the hour billboards' tabs and rooms, the chat rooms' summons. */
    private final JsonObject seed53;

    /**
     * CARD_ACTIVITY_TABS: the two tabs of an hour billboard (this hour, selected, with the seconds
     * left in the hour; the last hour); a board the seed does not hold has none.
     */
    private JsonObject hourBillboardTabs(String boardKey) {
        JsonObject boards = seed53.has("hour_billboards") ? seed53.getAsJsonObject("hour_billboards") : new JsonObject();
        JsonArray tabs = new JsonArray();
        for (JsonElement e : boards.has(boardKey) ? boards.getAsJsonArray(boardKey) : new JsonArray()) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            tab.remove("rooms");
            tab.addProperty("selected", tabs.size() == 0 ? 1 : 0);
            tab.addProperty("remaining", tabs.size() == 0 ? 3600 - System.currentTimeMillis() / 1000 % 3600 : 0);
            tabs.add(tab);
        }
        return ok("tabs", tabs);
    }

    /** CARD_ACTIVITY of another tab: the ranked rooms of an hour billboard's tab, first place first, as live cards. */
    private JsonObject hourBillboardCards(String tabKey, int caller) {
        JsonArray cards = new JsonArray();
        JsonObject boards = seed53.has("hour_billboards") ? seed53.getAsJsonObject("hour_billboards") : new JsonObject();
        for (Map.Entry<String, JsonElement> board : boards.entrySet()) {
            for (JsonElement e : board.getValue().getAsJsonArray()) {
                if (!e.getAsJsonObject().get("tab_key").getAsString().equals(tabKey)) {
                    continue;
                }
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("rooms")) {
                    JsonObject room = rooms.get(id.getAsString());
                    if (room != null) {
                        cards.add(liveCard(room, cards.size() + 1, caller));
                    }
                }
            }
        }
        return ok("cards", cards);
    }

    /**
     * API_LIVE_CITY_CARD_RECOMMEND: 20 live cards from offset of the rooms on air in the city that
     * the tab key names (the city channel sends the chosen area's key; without one, the location
     * the caller sends), the most viewers first; with no city at all, every room on air.
     */
    private JsonObject cityCards(String tabKey, String location, int offset, int caller) {
        String city = tabKey == null || tabKey.isEmpty() ? location : cityOf(tabKey);
        List<JsonObject> inCity = new ArrayList<>();
        for (JsonObject room : roomsOnAir()) {
            if (city == null || city.isEmpty() || (room.has("city") && room.get("city").getAsString().equals(city))) {
                inCity.add(room);
            }
        }
        JsonArray cards = new JsonArray();
        for (int i = Math.max(0, offset); i < inCity.size() && cards.size() < 20; i++) {
            cards.add(liveCard(inCity.get(i), i + 1, caller));
        }
        JsonObject answer = ok("cards", cards);
        answer.addProperty("offset", Math.max(0, offset) + cards.size());
        answer.addProperty("has_more", Math.max(0, offset) + cards.size() < inCity.size() ? 1 : 0);
        return answer;
    }

    /** The city an area or province tab key names in the hall's seed (its areas, its tabs, its sub tabs), or the key itself. */
    private String cityOf(String tabKey) {
        List<JsonElement> entries = new ArrayList<>();
        JsonObject areas = hall.has("areas") ? hall.getAsJsonObject("areas") : new JsonObject();
        for (String list : List.of("hot", "all")) {
            if (areas.has(list)) {
                areas.getAsJsonArray(list).forEach(entries::add);
            }
        }
        if (hall.has("navigation")) {
            hall.getAsJsonObject("navigation").getAsJsonArray("tabs").forEach(entries::add);
        }
        for (Map.Entry<String, JsonElement> type : hall44Entry("sub_tabs", new JsonObject()).getAsJsonObject().entrySet()) {
            type.getValue().getAsJsonArray().forEach(entries::add);
        }
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!tabKey.equals(entry.get("tab_key").getAsString())) {
                continue;
            }
            if (entry.has("name")) {
                return entry.get("name").getAsString();
            }
            if (entry.has("tab_id") && entry.get("tab_id").getAsString().equals("province")) {
                return entry.get("tab_title").getAsString();
            }
        }
        return tabKey;
    }

    /** A live card (style 1) of a room at a place of its list (0: none given): the room's name and cover, its city and host's nick as tags. */
    private JsonObject liveCard(JsonObject seedRoom, int position, int caller) {
        JsonObject room = roomView(seedRoom, caller);
        JsonObject tags = new JsonObject();
        JsonObject city = new JsonObject();
        city.add("text", room.has("city") ? room.get("city") : null);
        tags.add("posb", city);
        JsonObject nick = new JsonObject();
        nick.add("text", room.get("creator").isJsonObject() ? room.getAsJsonObject("creator").get("nick") : null);
        tags.add("posc", nick);
        JsonObject cover = new JsonObject();
        cover.addProperty("style", 1);
        cover.add("title", room.get("name"));
        cover.add("image", room.get("image"));
        cover.add("tags", tags);
        JsonObject data = new JsonObject();
        data.addProperty("redirect_type", "live");
        data.add("live_info", room);
        JsonObject card = new JsonObject();
        card.add("cover", cover);
        card.add("data", data);
        if (position > 0) {
            card.addProperty("position", position);
        }
        return card;
    }

    /**
     * CONVENETOKEN_COMMUNITY_LIST: size summons (20 when none is asked) from offset, the newest
     * first, each of a seed chat room: its fans club (name, host), what it calls for, and the
     * members online in it as those who arrived.
     */
    private JsonObject convenes(int offset, int size, int caller) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed53.has("convenes") ? seed53.getAsJsonArray("convenes") : new JsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject room = chatRoom(seed.get("room_id").getAsString());
            JsonObject anchor = room == null ? null : users.get(room.get("anchor").getAsInt());
            if (anchor == null) {
                continue;
            }
            JsonArray arrived = new JsonArray();
            for (JsonElement m : room.getAsJsonArray("members")) {
                JsonObject user = users.get(m.getAsJsonObject().get("uid").getAsInt());
                if (user != null && m.getAsJsonObject().get("online").getAsInt() == 1) {
                    JsonObject entry = new JsonObject();
                    entry.add("uid", user.get("id"));
                    entry.add("nick", user.get("nick"));
                    entry.add("gender", user.get("gender"));
                    entry.add("portrait", user.get("portrait"));
                    entry.addProperty("level_img", "");
                    entry.add("c_time", seed.get("create_time"));
                    arrived.add(entry);
                }
            }
            JsonObject convene = new JsonObject();
            convene.add("convene_id", seed.get("convene_id"));
            convene.add("convene_token_type", seed.get("type"));
            convene.add("title", seed.get("title"));
            convene.addProperty("icon_img", "");
            convene.add("liveid", room.get("room_id"));
            convene.addProperty("roomid", toInt(room.get("room_id").getAsString()));
            convene.addProperty("status", 1);
            convene.add("create_time", seed.get("create_time"));
            convene.add("effect_time", seed.get("create_time"));
            convene.add("expire_time", seed.get("expire_time"));
            convene.add("target_uid", anchor.get("id"));
            convene.add("target_nick", anchor.get("nick"));
            convene.add("target_portrait", anchor.get("portrait"));
            convene.add("club_name", room.get("name"));
            convene.add("club_portrait", anchor.get("portrait"));
            convene.addProperty("active_num", arrived.size());
            convene.add("user_list", arrived);
            convene.addProperty("reference", "");
            list.add(convene);
        }
        list.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        int from = Math.max(0, offset);
        int count = size > 0 ? size : 20;
        JsonArray page = new JsonArray();
        for (int i = from; i < list.size() && page.size() < count; i++) {
            page.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.addProperty("has_more", from + page.size() < list.size());
        data.addProperty("size", page.size());
        data.addProperty("num", list.size());
        data.addProperty("next_offset", from + page.size());
        data.addProperty("nowtime", System.currentTimeMillis() / 1000);
        return ok("data", data);
    }

    /** Part 63's seed data (data/63_history.json): the official picks' rooms (gold_official), each user's past lives (live_history) and withdrawals (withdrawals). */
    private final JsonObject seed63;

    /** A page (start, count, 20 without one) of the users whose pages uid opened (HISTORY_SEEN), latest first. */
    private JsonObject seenPage(int uid, int start, int count, int caller) {
        List<Map.Entry<Integer, Long>> seen = new ArrayList<>(pagesSeenBy(uid).entrySet());
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < seen.size() && page.size() < (count > 0 ? count : 20); i++) {
            int id = seen.get(i).getKey();
            JsonObject entry = new JsonObject();
            entry.add("user", userView(users.get(id), caller));
            entry.addProperty("relation", relationOf(caller, id));
            entry.addProperty("target_relation", relationOf(uid, id));
            entry.addProperty("timel", seen.get(i).getValue());
            page.add(entry);
        }
        JsonObject answer = ok("data", page);
        answer.addProperty("total", seen.size());
        return answer;
    }

    /** The official picks (API_LIVE_CARD_OPER): the hall's live card of each room the seed names, of those on air, in the seed's order. */
    private JsonObject goldOfficialCards(int caller) {
        List<JsonObject> onAir = roomsOnAir();
        JsonArray cards = new JsonArray();
        for (JsonElement id : seed63.has("gold_official") ? seed63.getAsJsonArray("gold_official") : new JsonArray()) {
            JsonObject room = rooms.get(id.getAsString());
            if (onAir.contains(room)) {
                cards.add(liveCard(room, 0, caller));
            }
        }
        return ok("cards", cards);
    }

    /** The caller's past lives (ROOM_USER_LIVE_HISTORY_LIST), latest first: times in seconds, viewers, income and his portrait. */
    private JsonObject liveHistory(int caller) {
        JsonObject history = seed63.has("live_history") ? seed63.getAsJsonObject("live_history") : new JsonObject();
        JsonObject user = users.get(caller);
        JsonArray lives = new JsonArray();
        for (JsonElement e : history.has(String.valueOf(caller)) ? history.getAsJsonArray(String.valueOf(caller)) : new JsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject live = new JsonObject();
            long start = System.currentTimeMillis() / 1000 - seed.get("days_ago").getAsLong() * 86400;
            live.add("liveid", seed.get("liveid"));
            live.add("live_type", seed.get("live_type"));
            live.addProperty("start", start);
            live.addProperty("end", start + seed.get("minutes").getAsLong() * 60);
            live.add("popularity", seed.get("popularity"));
            live.add("income", seed.get("income"));
            live.add("avatar", user != null && user.has("portrait") ? user.get("portrait") : null);
            lives.add(live);
        }
        return ok("lives", lives);
    }

    /** A page (start, count, 20 without one) of the caller's past withdrawals (CONVERSION_HISTORY), latest first, with their number and the money of all of them. */
    private JsonObject withdrawals(int caller, int start, int count) {
        JsonObject all = seed63.has("withdrawals") ? seed63.getAsJsonObject("withdrawals") : new JsonObject();
        JsonArray list = all.has(String.valueOf(caller)) ? all.getAsJsonArray(String.valueOf(caller)) : new JsonArray();
        JsonArray history = new JsonArray();
        int money = 0;
        for (int i = 0; i < list.size(); i++) {
            JsonObject seed = list.get(i).getAsJsonObject();
            money += seed.get("money").getAsInt();
            if (i >= Math.max(0, start) && history.size() < (count > 0 ? count : 20)) {
                JsonObject entry = new JsonObject();
                for (String name : List.of("order", "desc", "money", "point")) {
                    entry.add(name, seed.get(name));
                }
                entry.addProperty("time", System.currentTimeMillis() / 1000 - seed.get("days_ago").getAsLong() * 86400);
                history.add(entry);
            }
        }
        JsonObject answer = ok("history", history);
        answer.addProperty("start", Math.max(0, start));
        answer.addProperty("total", list.size());
        answer.addProperty("total_money", money);
        return answer;
    }

    /** A user's account: the gold they started with less the gold of the gifts they sent since. */
    private JsonObject account(int uid) {
        JsonObject start = accounts.has(String.valueOf(uid)) ? accounts.getAsJsonObject(String.valueOf(uid)) : new JsonObject();
        double gold = start.has("gold") ? start.get("gold").getAsDouble() : 0;
        for (JsonObject sent : sentGifts) {
            if (sent.get("uid").getAsInt() == uid) {
                gold -= sent.get("gold").getAsDouble();
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("gold", gold);
        account.addProperty("point", points(uid));
        return account;
    }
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
