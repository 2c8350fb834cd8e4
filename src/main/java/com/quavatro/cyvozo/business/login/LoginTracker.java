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
    public static void trackLoginBackClick(String str) {
        TrackLoginBackClick trackLoginBackClick = new TrackLoginBackClick();
        trackLoginBackClick.page = str;
        EventTracker.track(trackLoginBackClick);
    }

    public static void trackLoginOpen(String type, String enter) {
        TrackLoginOpen trackLoginOpen = new TrackLoginOpen();
        trackLoginOpen.type = type;
        trackLoginOpen.enter = enter;
        final DeviceIdProvider service = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
        String smid = service.getSmid();
        String registerId = "LoginTrackers";
        SmidListener smidListener =
                smid1 -> sendLoginOpenTrack(trackLoginOpen, service, smid1);
        if (TextUtils.isEmpty(smid)) {
            service.registerListener(registerId, smidListener);
        } else {
            EventTracker.track(trackLoginOpen);
        }
    }

    private static void sendLoginOpenTrack(TrackLoginOpen trackLoginOpen, DeviceIdProvider service, String id) {

        EventTracker.track(trackLoginOpen);
        service.unregisterListener("LoginTrackers");
    }

    public static void trackLoginAuthThird(String str, int i, String str2, String str3) {
        TrackLoginAuthThird trackLoginAuthThird = new TrackLoginAuthThird();
        trackLoginAuthThird.errmsg = str2;
        trackLoginAuthThird.platform = str;
        trackLoginAuthThird.errcode = String.valueOf(i);
        trackLoginAuthThird.enter = str3;
        EventTracker.track(trackLoginAuthThird);
    }

    public static void trackLoginResult(String str, int i, int i2, String str2, String str3) {
        TrackLoginResult trackLoginResult = new TrackLoginResult();
        trackLoginResult.errcode = String.valueOf(i2);
        trackLoginResult.errmsg = str2;
        trackLoginResult.is_new = String.valueOf(i);
        trackLoginResult.platform = str;
        trackLoginResult.enter = str3;
        EventTracker.track(trackLoginResult);
    }

    public static void trackLoginAuthPhone(String str, String str2, String str3) {
        TrackLoginAuthPhone trackLoginAuthPhone = new TrackLoginAuthPhone();
        trackLoginAuthPhone.errcode = str;
        trackLoginAuthPhone.errmsg = str2;
        trackLoginAuthPhone.enter = str3;
        EventTracker.track(trackLoginAuthPhone);
    }

    public static void trackLoginClick(String str, String str2) {
        TrackLoginClick trackLoginClick = new TrackLoginClick();
        trackLoginClick.page = str;
        trackLoginClick.platform = str2;
        EventTracker.track(trackLoginClick);
    }
}
