/*
 * Builds tracking events and hands them to EventTrackerAltTwo: one records the given enter value,
 * the other sends a lipstick event with no fields set.
 */
package com.quavatro.cyvozo.business.me.tracking;

import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcEdit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserLipstick;

public class TrackReporter {

    public static void trackEnter(String enter) {
        TrackUcEdit track = new TrackUcEdit();
        track.enter = enter;
        EventTrackerAltTwo.track(track);
    }

    public static void trackLipstick() {
        EventTrackerAltTwo.track(new TrackUserLipstick());
    }
}
