/*
 * Guest-side presenter: it passes isHost false to the base, so updateLinks fetches follow
 * relations. It adds a ready flag and a pending version that stays -1 until setPendingVersion is
 * called.
 */
package com.quavatro.cyvozo.business.room.multilives.presenter;

import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class GuestMultiLivePresenter extends BaseMultiLivePresenter {

    public GuestMultiLivePresenter(LiveModel live, MultiLinkContract.LinkPanelView view) {
        super(live, view, false);
    }

    private boolean ready = false;

    public boolean isReady() {

        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPendingVersion(long version) {
        this.pendingVersion = version;

    }

    private long pendingVersion = -1;

    public long getPendingVersion() {
        return this.pendingVersion;
    }

}
