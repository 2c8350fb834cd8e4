package com.quavatro.cyvozo.business.room.debuglive;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.legacy.business.api.entity.log.LivePublishStatusModel;

import java.util.Locale;

/**
 * Reads the publish status out of one player SDK log line: a JSON object whose "keyname" is
 * multimediasendbitrate and whose "value" holds the status as a JSON string. Any other line gives
 * null.
 */
public class DebugLogParser {

    public static LivePublishStatusModel parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JsonElement rootElement = JsonParser.parseString(text);
            if (!rootElement.isJsonObject()) {
                return null;
            }
            JsonObject root = rootElement.getAsJsonObject();
            if (!root.has("keyname") || !root.has("value")) {
                return null;
            }
            String keyName = root.get("keyname").getAsString().toLowerCase(Locale.ROOT);
            if (!"multimediasendbitrate".equals(keyName)) {
                return null;
            }
            String value = root.get("value").getAsString();
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            return new Gson().fromJson(JsonParser.parseString(value), LivePublishStatusModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
