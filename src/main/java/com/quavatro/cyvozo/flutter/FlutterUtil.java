package com.quavatro.cyvozo.flutter;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchFlutter;

/**
 * Whether pages open in Flutter. The app carries no Flutter search page (no Flutter engine runs),
 * so search always opens the native page.
 */
public final class FlutterUtil {

    private FlutterUtil() {
    }

    public static boolean isUseFlutterSearch() {
        return false;
    }

    /** Reports the Flutter search switch and whether Flutter search is available. */
    public static void trackSwitchSearch() {
        TrackSearchFlutter event = new TrackSearchFlutter();
        event.flutter_switch = "0";
        event.flutter_enable = "0";
        RoomTracker.track(event);
    }
}
