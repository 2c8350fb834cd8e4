/*
 * Renders an object as its simple class name wrapping its JsonUtils JSON, for example "Size{...}";
 * toSafeString falls back to toString when that throws.
 */
package com.quavatro.cyvozo.base.utils;

import com.quavatro.cyvozo.json.JsonUtils;

public class ObjectDescriber {
    public static String toSafeString(Object o) {
        try {
            return describe(o);
        } catch (Throwable e) {
            return o == null ? "null" : o.toString();
        }
    }

    public static String describe(Object o) {
        if (o == null)
            return "null";
        Class<?> cls = o.getClass();
        String formalty = JsonUtils.toJson(o);
        return cls.getSimpleName() + "{" + formalty + "}";
    }

}
