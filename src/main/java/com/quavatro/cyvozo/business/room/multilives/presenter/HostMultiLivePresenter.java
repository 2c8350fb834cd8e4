/*
 * Host-side presenter: it passes isHost true, so the base skips follow lookups and setExtraParam
 * binds all links.
 */
package com.quavatro.cyvozo.business.room.multilives.presenter;

import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class HostMultiLivePresenter extends BaseMultiLivePresenter {

    public HostMultiLivePresenter(LiveModel live, MultiLinkContract.LinkPanelView view) {
        super(live, view, true);
    }


}
