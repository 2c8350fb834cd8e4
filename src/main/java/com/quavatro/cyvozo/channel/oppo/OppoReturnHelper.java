package com.quavatro.cyvozo.channel.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user back to the OPPO browser that opened the app, by its resume deep link naming this
 * app as the source.
 */
public final class OppoReturnHelper {

    private OppoReturnHelper() {
    }

    public static void returnToOppo(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oppobrowser://resume?from=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No OPPO browser to return to.
            e.printStackTrace();
        }
    }
}
