/*
 * Connects the reward view to the room-activity model. Status and grab requests go to the model,
 * and their callbacks pass the results to the view. Status data pushed over the event bus is
 * converted here, without a callback, into the same GameRewardStatusModel type that requests
 * produce, so the view handles both paths the same way.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.RoomActivityModel;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.RoomActivityModelImpl;

public class RewardPresenter implements RewardContract.Model{

    private RoomActivityModel model = new RoomActivityModelImpl();
    private RewardContract.View2 view = null;

    public RewardPresenter(RewardContract.View2 view) {
        // Unlike AccountPresenter, this one does not bind itself to the view; the view keeps its
        // own reference to it.
        this.view = view;
    }

    @Override
    public void requestRewardStatus(String liveId, int creatorId) {
        model.getRewardStatus(liveId, creatorId, new ResultCallback<GameRewardStatusModel>() {
            @Override
            public void onResult(GameRewardStatusModel model, int result) {
                if (view != null) {
                    view.onStatusResult(model, result);
                }
            }
        });
    }

    @Override
    public GameRewardStatusModel toStatusModel(GameRewardStatusSIOModel model) {
        // A null input gives null, and applyStatus then ignores it.
        if (model == null) return null;
        // Only a fresh icon is filled, by copying each short-named field of the pushed model
        // one-to-one; the status model's other fields keep whatever its constructor gives them.
        GameRewardStatusModel statusModel = new GameRewardStatusModel();
        statusModel.icon = new RewardIcon();
        statusModel.icon.icon_url = model.getIu();
        statusModel.icon.page_url = model.getPu();
        statusModel.icon.action = model.getA();
        statusModel.icon.time_count = model.getTc();
        statusModel.icon.desc = model.getSc();
        statusModel.icon.status = model.getSt();
        statusModel.icon.action_id = model.getAid();
        statusModel.icon.extra = model.getExt();
        statusModel.icon.bid = model.getBid();
        statusModel.icon.business = model.getBus();
        statusModel.icon.count_down = model.getCd();
        statusModel.icon.action_str = model.getAs();
        statusModel.icon.treasure_box_str = model.getTbs();
        return statusModel;
    }

    @Override
    public void grabRedPacket(String liveId, String bid, String business) {
        model.grabRedPacket(liveId, bid, business, new ResultCallback<GameGrabRedPacketModel>() {
            @Override
            public void onResult(GameGrabRedPacketModel model, int result) {
                // Grab results that arrive with no view are dropped.
                if (view == null) return;
                view.onGrabResult(model, result);
            }
        });
    }
}
