/*
 * Declares the reward model calls: a status request, a red-packet grab and the conversion of a
 * pushed status. It also declares the view that receives status and grab results with a result
 * code. The view binds to the game-live view type.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import com.quavatro.cyvozo.business.game.live.GameLiveContract;
import com.quavatro.cyvozo.business.tab.game.presenter.PresenterBindable;

public interface RewardContract {

    interface Model {
        void requestRewardStatus(String liveId, int creatorId);
        void grabRedPacket(String liveId, String bid, String business);
        GameRewardStatusModel toStatusModel(GameRewardStatusSIOModel model);
    }

    interface View2 extends PresenterBindable<GameLiveContract.View2> {
        void onStatusResult(GameRewardStatusModel model, int result);
        void onGrabResult(GameGrabRedPacketModel model, int result);
    }

}
