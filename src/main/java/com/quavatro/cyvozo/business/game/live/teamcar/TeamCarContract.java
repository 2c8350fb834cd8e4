/*
 * Pairs the team-car view with its presenter. The view receives its presenter through setPresenter
 * and is called back to show a car or schedule the next beat. The presenter loads a car set,
 * submits a comment and sends an on-mic beat.
 */
package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.business.tab.game.presenter.PresenterBindable;

public interface TeamCarContract {
    public interface TeamCarContractView extends PresenterBindable<TeamCarContractPresenter> {
        public void showCar(GameTeamCarBaseModel model);

        public void scheduleBeat(GameTeamBeatModel teamBeatModel);
    }

    public interface TeamCarContractPresenter {
        public void loadCarSet(String liveid, int anchorId);

        public void submitComment(String type, String action, int anchorId, int position, int score, String comment);

        public void sendBeat(String liveid, String userid, String action, String pos);
    }
}
