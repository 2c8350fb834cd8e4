package com.quavatro.cyvozo.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.logger.IKLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson in one place. None of these methods throws: bad or empty input gives null.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    /** Strict parsing (debug builds): text that does not parse is still answered with null, and logged. */
    public static volatile boolean strictMode;

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty() || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            reportBadJson(e, json);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty() || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            reportBadJson(e, json);
            return null;
        }
    }

    /**
     * Reads a JSON array into a list of clazz; null when the text is not an array.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null || json.isEmpty() || clazz == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            List<T> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(GSON.fromJson(item, clazz));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static void reportBadJson(Exception e, String json) {
        if (strictMode) {
            IKLog.errorWithThrowable(e, "JsonUtils: cannot parse %s", json);
        }
    }
}
