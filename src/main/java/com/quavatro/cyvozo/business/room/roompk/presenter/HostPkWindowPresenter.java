/*
 * Specializes the shared PK window presenter: the base class does the main work, and this subclass
 * adds a log line when a PK starts, narrows when the layout counts as ready, and releases
 * resources by stopping playback alone.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

public class HostPkWindowPresenter extends BaseRoomPkWindowPresenter {

    public HostPkWindowPresenter(LiveModel liveModel) {
        super(liveModel);
    }

    @Override
    public void bindPkStart(PKStartEntity pkStart) {
        super.bindPkStart(pkStart);
        IKLog.info("lhq:HostRoomPkWindowPresenter:startPk: ");
    }

    @Override
    protected Boolean isLayoutReady(PkPlayerContract.PkWindowView view) {
        // The view argument is not read; readiness needs both a non-empty getMulAddr() value and a
        // live model that LiveTypeUtils classifies as multi.
        return !TextUtils.isEmpty(getMulAddr()) && LiveTypeUtils.isMulti(getLiveModel());
    }

    @Override
    protected Boolean isHostSide() {
        return false;
    }

    @Override
    public void releaseResources() {
        stopPlayback();
    }
}
