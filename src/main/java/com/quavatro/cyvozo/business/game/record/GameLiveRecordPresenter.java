/*
 * Binds a GameLiveRecordFragment to a presenter: the constructor keeps the fragment and registers
 * itself through attachPresenter, so creating the object is all that is needed.
 */
package com.quavatro.cyvozo.business.game.record;

import com.quavatro.cyvozo.business.game.live.GameLivePresenter;
import com.quavatro.cyvozo.business.game.live.model.account.UserInfoApi2;
import com.quavatro.cyvozo.business.game.live.model.account.UserInfoApiImpl;

public class GameLiveRecordPresenter implements RecordContracts.RecordCallback {
    private UserInfoApi2 accountModel = new UserInfoApiImpl();
    private final GameLiveRecordFragment fragment;
    private static String tag = GameLivePresenter.class.getSimpleName();

    public GameLiveRecordPresenter(GameLiveRecordFragment fragment) {
        this.fragment = fragment;
        fragment.attachPresenter(this);
    }
}
