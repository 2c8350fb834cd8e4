/*
 * Builds login-flow tracking events, such as the back button, opening the page, third-party and
 * phone authorization, login result and login click, and sends each through EventTracker. Integer
 * codes are sent as decimal strings. The page-open event is delayed until the device provider has
 * an smid.
 */
package com.quavatro.cyvozo.business.login;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.deviceidcomponent.spi.SmidListener;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthPhone;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginBackClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginResult;

public class LoginTracker {
    public static void trackLoginBackClick(String page) {
        TrackLoginBackClick trackLoginBackClick = new TrackLoginBackClick();
        trackLoginBackClick.page = page;
        EventTracker.track(trackLoginBackClick);
    }

    public static void trackLoginOpen(String type, String enter) {
        TrackLoginOpen trackLoginOpen = new TrackLoginOpen();
        trackLoginOpen.type = type;
        trackLoginOpen.enter = enter;
        // DeviceIdProvider is read once and used both to check the smid and to register the
        // listener.
        final DeviceIdProvider service = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
        String smid = service.getSmid();
        String registerId = "LoginTrackers";
        SmidListener smidListener =
                smid1 -> sendLoginOpenTrack(trackLoginOpen, service, smid1);
        // With no smid yet, the event is held in a listener registered under "LoginTrackers" and
        // sent when the provider calls back; otherwise it is sent at once.
        if (TextUtils.isEmpty(smid)) {
            service.registerListener(registerId, smidListener);
        } else {
            EventTracker.track(trackLoginOpen);
        }
    }

    /**
     * The smid value passed in is not used; the event is sent as built, and the listener is then
     * unregistered under the same id so it fires only once.
     */
    private static void sendLoginOpenTrack(TrackLoginOpen trackLoginOpen, DeviceIdProvider service, String id) {

        EventTracker.track(trackLoginOpen);
        service.unregisterListener("LoginTrackers");
    }

    public static void trackLoginAuthThird(String platform, int errcode, String errmsg, String enter) {
        TrackLoginAuthThird trackLoginAuthThird = new TrackLoginAuthThird();
        trackLoginAuthThird.errmsg = errmsg;
        trackLoginAuthThird.platform = platform;
        // errcode is sent as its decimal string, so -1 becomes "-1".
        trackLoginAuthThird.errcode = String.valueOf(errcode);
        trackLoginAuthThird.enter = enter;
        EventTracker.track(trackLoginAuthThird);
    }

    public static void trackLoginResult(String platform, int isNew, int errcode, String errmsg, String enter) {
        TrackLoginResult trackLoginResult = new TrackLoginResult();
        trackLoginResult.errcode = String.valueOf(errcode);
        trackLoginResult.errmsg = errmsg;
        // is_new is sent as its decimal string, so a flag of 1 becomes "1".
        trackLoginResult.is_new = String.valueOf(isNew);
        trackLoginResult.platform = platform;
        trackLoginResult.enter = enter;
        EventTracker.track(trackLoginResult);
    }

    public static void trackLoginAuthPhone(String errcode, String errmsg, String enter) {
        TrackLoginAuthPhone trackLoginAuthPhone = new TrackLoginAuthPhone();
        trackLoginAuthPhone.errcode = errcode;
        trackLoginAuthPhone.errmsg = errmsg;
        trackLoginAuthPhone.enter = enter;
        EventTracker.track(trackLoginAuthPhone);
    }

    public static void trackLoginClick(String page, String platform) {
        TrackLoginClick trackLoginClick = new TrackLoginClick();
        trackLoginClick.page = page;
        trackLoginClick.platform = platform;
        EventTracker.track(trackLoginClick);
    }
}
