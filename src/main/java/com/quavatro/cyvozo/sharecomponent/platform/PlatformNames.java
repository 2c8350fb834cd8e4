/*
 * Maps int platform codes 1 to 5 to short names, filled once in a static block.
 */
package com.quavatro.cyvozo.sharecomponent.platform;

import android.util.SparseArray;

public class PlatformNames {
    private static final SparseArray<String> platformNames = new SparseArray<>();

    static {
        platformNames.put(1, "qq");
        platformNames.put(2, "qq_zone");
        platformNames.put(3, "weixin");
        platformNames.put(4, "weixin_zone");
        platformNames.put(5, "weibo");
    }

    public static String getPlatformName(int type) {
        // Any other code, such as 0 or 6, yields "unknown".
        return platformNames.get(type, "unknown");
    }
}
