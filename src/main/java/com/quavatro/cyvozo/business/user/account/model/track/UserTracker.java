/*
 * Builds tracking event objects for user actions and passes each one to RoomTracker.track. The
 * profile-edit event carries the caller's enter value, and the lipstick-click event carries no
 * fields.
 */
package com.quavatro.cyvozo.business.user.account.model.track;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcEdit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserLipstick;

public class UserTracker {
    public static void sendUserPofileEditTrack(String enter) {
        TrackUcEdit trackUcEdit = new TrackUcEdit();
        trackUcEdit.enter = enter;
        RoomTracker.track(trackUcEdit);
    }

    public static void sendUserLipstickClickTrack() {
        RoomTracker.track(new TrackUserLipstick());
    }
}
