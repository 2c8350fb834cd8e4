/*
 * Holds the state of one PK session for the panel: the live room, the two competing users, a
 * separately reported user, the two ranking models and the PK id. onPkUsers marks which side
 * belongs to the room's creator. onIncome folds server income reports into those users, storing
 * both the totals and the change since the last report, and getPkScore then reads the left side's
 * share. isInPk asks LoginService whether the logged-in user created the room. onPkReset clears
 * every field, including the live model, so later onPkUsers calls do nothing.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import static com.quavatro.cyvozo.business.room.roompk.PkAssertions.ensureState;
import static com.quavatro.cyvozo.business.room.roompk.PkAssertions.requireNonNull;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPanelContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class PkSessionModel implements PkPanelContract.PkDataSource {

    private String pkId = null;

    private PKUserInfo currentUser;
    /**
     * getMyUserInfo returns leftUser and getOpponentInfo returns rightUser, regardless of which
     * side setMineSide marked.
     */
    private PKUserInfo leftUser;
    private PKUserInfo rightUser;
    private LiveModel liveModel;
    /**
     * onRankingModel writes opponentPkModel, which getOpponentModel reads; onOpponentModel writes
     * ownPkModel, which getRankingModel reads.
     */
    private PKRankingListModel.PKModel opponentPkModel;
    private PKRankingListModel.PKModel ownPkModel;

    public PkSessionModel(LiveModel liveModel) {
        this.liveModel = requireNonNull(liveModel);
    }


    @Override
    public PKRankingListModel.PKModel getRankingModel() {
        return this.ownPkModel;
    }

    @Override
    public PKRankingListModel.PKModel getOpponentModel() {
        return this.opponentPkModel;
    }

    @Override public void onPkUsers(PKUserInfo userL, PKUserInfo userR) {
        ensureState(userL != null);
        ensureState(userR != null);
        if (userL == null || userR == null)
            return;
        // After onPkReset, liveModel is null, so users reported from then on are not stored.
        if (liveModel == null)
            return;
        int creator = requireNonNull(liveModel.creator).id;
        // Sides and incomes are set on the incoming objects before they replace the stored pair.
        updateSides(userL, userR, creator);
        this.leftUser = userL;
        this.rightUser = userR;
    }

    private void updateSides(PKUserInfo leftUser, PKUserInfo rightUser, int creator) {
        ensureState(leftUser != null);
        ensureState(rightUser != null);
        if (leftUser == null || rightUser == null)
            return;
        int leftUid = leftUser.getUid();
        int rightUid = rightUser.getUid();
        // E.g. creator 100, left uid 100 and right uid 200 mark left as mine and right as not; if
        // neither uid matches, both are false.
        boolean sideLeft = (creator == leftUid) ? true : false;
        boolean sideRight = (creator == rightUid) ? true : false;
        leftUser.setMineSide(sideLeft);
        rightUser.setMineSide(sideRight);
        // When the logged-in user created the room, both incomes restart at 0.
        if (isInPk()) {
            leftUser.setIncome(0L);
            rightUser.setIncome(0L);
        }
    }

    @Override
    public LiveModel getLiveModel() {
        return this.liveModel;
    }

    @Override public void onRankingModel(PKRankingListModel.PKModel opponentPkModel) {
        this.opponentPkModel = opponentPkModel;

    }

    @Override public void onOpponentModel(PKRankingListModel.PKModel opponentPkModel) {
        this.ownPkModel = opponentPkModel;
    }

    @Override
    public PKUserInfo getHostInfo() {
        return currentUser;
    }

    @Override public void onUserInfo(PKUserInfo user) {
        this.currentUser = user;
    }

    @Override
    public PKUserInfo getMyUserInfo() {
        return leftUser;
    }

    @Override
    public PKUserInfo getOpponentInfo() {
        return rightUser;
    }

    @Override
    public double getPkScore() {
        // Left share of the combined income: 300 and 100 give 0.75; missing users or a zero total
        // give 0.5 as an even split.
        if (leftUser != null && rightUser != null) {
            long total = leftUser.getIncome() + rightUser.getIncome();
            if (total == 0) {
                return 0.5;
            }
            return (double) leftUser.getIncome() / total;
        }
        return 0.5;
    }

    @Override public void onIncome(PKIncomeEntity incomeEntity) {
        // Reports are ignored when empty, and the first entry must be non-null.
        if (incomeEntity == null || incomeEntity.income == null || incomeEntity.income.size() < 1)
            return;
        PKReward pkReward1 = incomeEntity.income.get(0);
        if (pkReward1 == null)
            return;
        PKReward pkReward2 = new PKReward();
        if (incomeEntity.income.size() == 1) {
            if (leftUser == null || rightUser == null) {
                return;
            }
            // only one side reported: the other side keeps its current income
            if (pkReward1.getUid() == leftUser.getUid()) {
                // E.g. a reported 500 against a stored 300 gives an increment of 200. The other
                // side is rebuilt from its stored values, so updateIncome leaves it unchanged with
                // increment 0.
                long addedValue = pkReward1.getNum() - leftUser.getIncome();
                leftUser.setIncomeAdd(addedValue);
                rightUser.setIncomeAdd(0);
                pkReward2.setNum(rightUser.getIncome());
                pkReward2.setUid(rightUser.getUid());
            } else {
                long addedValue = pkReward1.getNum() - rightUser.getIncome();
                rightUser.setIncomeAdd(addedValue);
                leftUser.setIncomeAdd(0);
                pkReward2.setNum(leftUser.getIncome());
                pkReward2.setUid(leftUser.getUid());
            }
        } else if (incomeEntity.income.size() >= 2) {
            // A null second entry leaves pkReward2 as a fresh PKReward.
            PKReward item = incomeEntity.income.get(1);
            if (item != null) {
                pkReward2 = incomeEntity.income.get(1);
            }
        }
        // Guards the two-entry path, which reaches here without checking the users.
        if (leftUser == null || rightUser == null)
            return;

        // The reward whose uid equals the left user's uid goes to the left side; otherwise the
        // pair is swapped.
        if (leftUser.getUid() == pkReward1.getUid()) {
            updateIncome(pkReward1, pkReward2);
        } else {
            updateIncome(pkReward2, pkReward1);
        }
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> requestPkInfo(String pkId, String opt) {
        return RoomPkNetManager.replyPkBet(pkId, opt, liveModel.id);
    }

    @Override
    public void onPkMessage(String pkId) {
        this.pkId = pkId;
    }

    @Override
    public boolean isInPk() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        // False when the room or its creator is missing, including after onPkReset.
        boolean isInPk = this.liveModel != null && this.liveModel.creator != null;
        return isInPk && this.liveModel.creator.id == userId;
    }

    private void updateIncome(PKReward pkReward1, PKReward pkReward2) {
        // Increments are taken before the incomes are overwritten; reversing the order would make
        // them 0.
        long leftIncomeAdd = pkReward1.getNum() - leftUser.getIncome();
        long rightIncomeAdd = pkReward2.getNum() - rightUser.getIncome();
        leftUser.setIncome(pkReward1.getNum());
        // uids are copied from the rewards as well, so each side takes the uid of the reward
        // routed to it.
        leftUser.setUid(pkReward1.getUid());
        leftUser.setIncomeAdd(leftIncomeAdd);
        rightUser.setIncome(pkReward2.getNum());
        rightUser.setUid(pkReward2.getUid());
        rightUser.setIncomeAdd(rightIncomeAdd);
    }

    @Override
    public void onPkReset() {
        rightUser = null;
        leftUser = null;
        liveModel = null;
        pkId = null;
        ownPkModel = null;
        opponentPkModel = null;
        currentUser = null;
    }

}
