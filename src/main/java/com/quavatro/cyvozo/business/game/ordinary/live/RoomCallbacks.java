/*
 * Groups the callback interfaces between a room fragment and its data loader. GameRoomListener
 * lists the load requests a fragment receives through bindListener, and RoomOrdinaryPresenter
 * implements it; ExtraRoomListener only adds PresenterBindable.
 */
package com.quavatro.cyvozo.business.game.ordinary.live;

import com.quavatro.cyvozo.business.tab.game.presenter.PresenterBindable;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;

/**
 * 房间对外回调集合
 */
public class RoomCallbacks {
    interface GameRoomListener {
        //用户信息相关接口
        void loadUserInfo(int roomMode, String anchorId, String liveId, String liveStream);

        void onPlayerOpen(PlayerOpenInfoModel openInfoModel, int roomMode, String anchorId, String liveStream, long liveFrom);

        //游戏直播间在线人数等相关接口
        void loadLiveStat(String id, String stream);

        //房间公屏聊天消息接口
        void loadPublicMessages(String liveId);

        /**
         * 加载abtest
         */
        void loadAbTest();
    }
    interface ExtraRoomListener extends PresenterBindable {}
}
