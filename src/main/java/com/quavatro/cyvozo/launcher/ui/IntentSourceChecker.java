/*
 * Returns true only when the intent's data URI has a source_info query parameter exactly equal to
 * "source_url=OPPO"; a null intent or one without data gives false.
 */
package com.quavatro.cyvozo.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentSourceChecker {

    public static boolean isOppoSource(Intent intent) {

        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri intentData = intent.getData();
        String inkeUri = intentData.toString().replace("inke://", "inke://?");
        intentData = Uri.parse(inkeUri);
        String carrierName = intentData.getQueryParameter("source_info");

        if (!TextUtils.equals("source_url=OPPO", carrierName)) {
            return false;
        }
        return true;
    }
}
