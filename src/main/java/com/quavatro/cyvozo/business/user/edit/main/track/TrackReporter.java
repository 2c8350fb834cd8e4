/*
 * Static helpers, each building one generated tracking event with no fields set and handing it to
 * the TrackDispatcher found through ServiceLocator. The four methods differ only in event class:
 * profile badge, profile badge light, albums tips show and albums tips light. Every call looks the
 * dispatcher up again and drops the event silently when none is registered, so a report made
 * before one is available is lost without any error.
 */
package com.quavatro.cyvozo.business.user.edit.main.track;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserAlbumsTipsLight;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserAlbumsTipsShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileBadge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileBadgeLight;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class TrackReporter {
    public static void reportUserProfileBadge() {
        // A fresh event object per call; nothing is cached or reused between reports.
        TrackUserProfileBadge userProfileBadge = new TrackUserProfileBadge();
        TrackDispatcher dispatcher= ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(userProfileBadge);
        }
    }

    public static void reportUserProfileBadgeLight() {
        TrackUserProfileBadgeLight userProfileBadge = new TrackUserProfileBadgeLight();
        TrackDispatcher dispatcher= ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(userProfileBadge);
        }
    }

    public static void reportUserAlbumsTipsShow(){
        TrackUserAlbumsTipsShow userAlbumsTipsShow = new TrackUserAlbumsTipsShow();
        TrackDispatcher dispatcher= ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if(dispatcher != null){
            dispatcher.sendTrackData(userAlbumsTipsShow);
        }
    }

    public static void reportUserAlbumsTipsLight(){
        TrackUserAlbumsTipsLight userAlbumsTipsLight = new TrackUserAlbumsTipsLight();
        TrackDispatcher dispatcher= ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if(dispatcher != null){
            dispatcher.sendTrackData(userAlbumsTipsLight);
        }
    }
}
