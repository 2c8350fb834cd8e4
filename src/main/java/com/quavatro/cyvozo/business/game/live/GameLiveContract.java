/*
 * Declares the calls a live game room screen uses to start its data requests. GameLivePresenter
 * implements View2, which has one method per kind of room data, each taking the ids or flags that
 * request needs. Presenter adds nothing beyond PresenterBindable.
 */
package com.quavatro.cyvozo.business.game.live;

import com.quavatro.cyvozo.business.tab.game.presenter.PresenterBindable;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;

public interface GameLiveContract {
    interface View2 {
        void onSubScreenVideo(int delaySec);

        void onKingCardInfo(int source);

        void onPlayerOpenInfo(final PlayerOpenInfoModel model,
                final int result,
                final String from,
                final String to,
                final long start_time);

        void onStatusChanged(int status);

        void onBusinessUserInfo(int member,
                String businessType,
                String gameType,
                String bizID);

        void onAbTestResult();

        void onLiveStat(String mAnchorId, String mLiveid);

        void onRoomVideoReady();

        void onPublicMessages(String mLiveid);
    }

    interface Presenter extends PresenterBindable {

    }
}
