/*
 * Keeps flags for whether the user has tapped the record, room-share and video-task entries, and
 * forwards a few live-room network requests to LiveNetManager. One lazily created instance loads
 * the record and room-share flags from PreferenceManager once. Each mark method writes true to
 * preferences and commits only on its first call, then sets the in-memory flag, so later reads
 * come from memory. The request methods build nothing themselves and return LiveNetManager's
 * Observables unchanged.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class LiveClickStateManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LiveClickStateManager instance;
    private boolean hasClickedRecord;
    private boolean hasClickedRoomShare;
    private boolean hasClickedVideoTask = false;
    private boolean guideEnabled = true;

    public static LiveClickStateManager getInstance() {
        if (instance == null) {
            synchronized (LiveClickStateManager.class) {
                if (instance == null) {
                    instance = new LiveClickStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, inside getInstance's lock; each flag defaults to false when its key has never
     * been written.
     */
    private LiveClickStateManager() {
        hasClickedRecord = PreferenceManager.getInstance().getBoolean("HAVE_CLICL_RECORD", false);
        hasClickedRoomShare = PreferenceManager.getInstance().getBoolean("HAVE_CLICK_ROOM_SHARE", false);
    }

    public Observable<HttpResponse2<HomePageResultModel>> requestHomePage(String filter, int page) {
        // The page number is sent as a string, e.g. page 3 becomes "3".
        return LiveNetManager.getHomePage(filter, "" + page);
    }

    public boolean shouldShowRecordGuide() {
        // True only when the build supports screen recording and markRecordClicked has already
        // run, in this process or an earlier one through the stored preference.
        return AndroidSettings.SUPPORTS_SCREEN_RECORD && hasClickedRecord;
    }

    public boolean isRoomShareClicked() {
        return hasClickedRoomShare;
    }

    public void markRecordClicked() {
        // Skips the preference write when the flag is already set, so repeated taps cost a single
        // commit.
        if (!hasClickedRecord) {
            PreferenceManager.getInstance().putBoolean("HAVE_CLICL_RECORD", true);
            PreferenceManager.getInstance().commit();
        }
        hasClickedRecord = true;
    }

    public void markRoomShareClicked() {
        if (!hasClickedRoomShare) {
            PreferenceManager.getInstance().putBoolean("HAVE_CLICK_ROOM_SHARE", true);
            PreferenceManager.getInstance().commit();
        }
        hasClickedRoomShare = true;
    }

    public Observable<HttpResponse2<BaseModel>> requestLiveAction(String userId, int action, String thirdParty, String platform) {
        // Passes null as the first argument of the five-argument updateLiveInfo overload; the
        // extended variant below uses the six-argument overload with the two extra strings.
        return LiveNetManager.updateLiveInfo(null, userId, action, thirdParty, platform);
    }

    public Observable<HttpResponse2<BaseModel>> requestLiveActionExtended(String userId, int action, String thirdParty, String platform, String extra1, String extra2) {
        return LiveNetManager.updateLiveInfo(userId, action, thirdParty, platform, extra1, extra2);
    }

    public Observable<HttpResponse2<LiveAnnouncementModel>> requestAnnouncement(String liveId, String userId, String roomId, int type) {
        return LiveNetManager.getLiveAnnouncement(liveId, userId, roomId, type);
    }

    public boolean isVideoTaskClicked() {
        return hasClickedVideoTask;
    }

    /**
     * The constructor never reads this flag's key, so it starts false in each process and the
     * first call after every launch writes and commits again.
     */
    public void markVideoTaskClicked() {
        if (!hasClickedVideoTask) {
            PreferenceManager.getInstance().putBoolean("HAVE_CLICL_VIDEO_TASK", true);
            PreferenceManager.getInstance().commit();
        }
        hasClickedVideoTask = true;
    }
}
