package com.quavatro.cyvozo.base.utils.pickle.converter;

import com.google.gson.Gson;

/**
 * Turns cached values into text and back: a String is kept as it is, anything else as JSON.
 */
public class ValueConverter {
    private static final Gson GSON = new Gson();

    public String toText(Object value) {
        return value instanceof String ? (String) value : GSON.toJson(value);
    }

    /** Null when the text cannot be read as the type. */
    public <T> T fromText(String text, Class<T> type) {
        if (type == String.class) {
            return type.cast(text);
        }
        try {
            return GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
