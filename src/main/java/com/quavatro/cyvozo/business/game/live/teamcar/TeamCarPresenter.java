/*
 * Forwards team-car requests from the view to TeamCarServiceImpl and hands the results back. Only
 * the infos part of a loaded car set reaches showCar. Each beat response goes to scheduleBeat,
 * which closes the heartbeat loop that the view starts.
 */
package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.business.game.live.teamcar.teamcar.TeamCarService;
import com.quavatro.cyvozo.business.game.live.teamcar.teamcar.TeamCarServiceImpl;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class TeamCarPresenter implements TeamCarContract.TeamCarContractPresenter {

    private TeamCarContract.TeamCarContractView view;
    private TeamCarService carApi;

    /**
     * Binding itself into the view here means constructing the presenter is the whole setup.
     */
    public TeamCarPresenter(TeamCarContract.TeamCarContractView view) {
        this.view = view;
        this.view.setPresenter(this);
        carApi = new TeamCarServiceImpl();
    }

    @Override
    public void loadCarSet(String liveid, int anchorId) {
        carApi.requestTeamCarSet(liveid, anchorId, new HttpCallback<GameTeamCarSetModel>() {
            @Override
            public void onResult(GameTeamCarSetModel o, int code) {
                // A null result leaves the view unchanged, and a failure is not reported to it.
                if (o != null) {
                    view.showCar(o.infos);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void submitComment(String type, String action, int anchorId, int position, int score, String comment) {
        carApi.submitComment(type, action, anchorId, position, score, comment, new HttpCallback<BaseModel>() {
            @Override
            public void onResult(BaseModel o, int code) {
                if (o != null && o.isSuccess()) {
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void sendBeat(String liveid, String userid, String action, String pos) {
        carApi.sendBeat(liveid, userid, action, pos, new HttpCallback<GameTeamBeatModel>() {
            @Override
            public void onResult(GameTeamBeatModel o, int code) {
                // The response is passed on unchecked, including null; scheduleBeat decides
                // between the server interval and its default delay.
                view.scheduleBeat(o);
            }

            // A network failure reaches onResult with no body (TeamCarServiceImpl), so the view
            // still plans the next beat.
            @Override
            public void onFailure() {
            }
        });
    }
}
