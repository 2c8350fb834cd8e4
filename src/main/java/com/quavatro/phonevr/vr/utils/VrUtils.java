package com.quavatro.phonevr.vr.utils;

import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.Locale;

/**
 * Small helpers of the VR bridge and launcher: opening a link and formatting play times.
 */
public final class VrUtils {

    private VrUtils() {
    }

    /** Opens the link in the phone's browser; started from the app context, so as a new task. */
    public static void openWebView(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /** A play time in seconds as "mm:ss", or "h:mm:ss" from one hour on: 65 gives "01:05". */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
