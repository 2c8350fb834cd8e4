/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api), which Maven Central does not
 * serve: the push service is not rebuilt. No device registration happens here, so the registration
 * id stays empty; opened notifications are only counted.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {

    private static final List<String> openedMsgIds = Collections.synchronizedList(new ArrayList<String>());

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        if (msgId != null) {
            openedMsgIds.add(msgId);
        }
    }
}
