/*
 * Holds one tracking event until login. afterLogin reports it through TrackReporter, then sets
 * consumed and drops the event, so later login callbacks return early and the event is sent at
 * most once.
 */
package com.quavatro.cyvozo.inkecommand;

import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackOffSiteInfo;

public class PendingTrackLoginListener implements LoginListener2 {

    private TrackOffSiteInfo pendingInfo;
    private boolean consumed = false;

    public PendingTrackLoginListener(TrackOffSiteInfo info) {
        this.pendingInfo = info;
    }

    @Override
    public void beforeLogin() {
    }

    @Override
    public void afterLogin() {
        if (consumed) {
            return;
        }

        if (pendingInfo == null) {
            return;
        }

        TrackReporter.report(pendingInfo);

        consumed = true;

        pendingInfo = null;
    }

    @Override
    public void afterLogout() {
    }

    @Override
    public void beforeLogout() {
    }
}
