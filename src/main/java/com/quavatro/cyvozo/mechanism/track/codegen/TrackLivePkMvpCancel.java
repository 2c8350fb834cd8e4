package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event for "live_pk_mvp_cancel". It has no fields, so the event carries no parameters.
 */
@TrackEvent(hostHeadVisible = LogType.Click ,titleText = false ,changeView = "live_pk_mvp_cancel" ,announcementView = false)
public class TrackLivePkMvpCancel implements ProguardKeep{


}
