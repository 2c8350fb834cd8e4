/*
 * Treats null and whitespace-only strings, such as "  ", as empty.
 */
package cn.garnotra.app.iotsdk.socket.common.interfaces.utils;

public class TextUtils {

    public static boolean isEmpty(String val) {
        return val == null || val.trim().length() == 0;
    }

}
