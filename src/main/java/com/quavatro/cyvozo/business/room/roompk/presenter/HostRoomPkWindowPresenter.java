/*
 * Host-side PK window presenter: it always takes the host branch, so stream_addr is the fallback
 * address, never blocks the bind chain on the layout, and logs only after the base class has
 * started the PK.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

public class HostRoomPkWindowPresenter extends BaseRoomPkWindowPresenter {

  public HostRoomPkWindowPresenter(LiveModel liveModel) {
    super(liveModel);
  }

  @Override protected Boolean isHostSide() {
    return true;
  }

  @Override public void bindPkStart(PKStartEntity pkStart) {
    super.bindPkStart(pkStart);
    IKLog.info("zlf:HostRoomPkWindowPresenter:startPk: ");
  }

  @Override protected Boolean isLayoutReady(PkPlayerContract.PkWindowView pkViewGroup) {
    return true;
  }
}
