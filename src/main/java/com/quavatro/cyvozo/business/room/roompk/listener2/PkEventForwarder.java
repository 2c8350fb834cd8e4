/*
 * Passes each PkEventListener callback, with the same arguments, to the one delegate given at
 * construction. It extends PkEventAdapter, so getPlayTips, getTag and getCode keep the adapter
 * defaults and are not forwarded. The constructor sends delegate != null to
 * PkAssertions.ensureState before storing the delegate. Most overrides then call the delegate with
 * no further check. onFog, onStage and onFogClosed are the only ones that test the field first.
 */
package com.quavatro.cyvozo.business.room.roompk.listener2;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRStageEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartOccupyScreenEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PkResourceEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddressChangeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;

public class PkEventForwarder extends PkEventAdapter {
    /**
     * Package-private and not final, so code in the same package can reassign it after
     * construction, and nothing here checks it again.
     */
    PkEventListener delegate;

    public PkEventForwarder(PkEventListener delegate) {
        // The non-null check comes before the assignment. What a false result does is decided by
        // PkAssertions.ensureState.
        PkAssertions.ensureState(delegate != null);
        this.delegate = delegate;
    }

    @Override
    public void onStart(PKStartEntity start) {
        // There is no null test here. If delegate is later set to null, this and the other
        // unguarded forwards throw NullPointerException.
        delegate.onStart(start);
    }

    @Override
    public void onIncome(PKIncomeEntity income) {
        delegate.onIncome(income);
    }

    @Override
    public void onMessagePair(String msg, String value) {
        // msg and value are passed in the same order they arrive.
        delegate.onMessagePair(msg, value);
    }

    @Override
    public void onResultCountdown(PKResultCDEntity resultCD) {
        delegate.onResultCountdown(resultCD);
    }

    @Override
    public void onEnd(PKEndEntity end) {
        delegate.onEnd(end);
    }

    @Override
    public void onResult(PKResultEntity result) {
        delegate.onResult(result);
    }

    @Override
    public void onPushAddressChange(PushAddressChangeEntity t) {
        delegate.onPushAddressChange(t);
    }

    @Override
    public void onBetInvite(PKBetInviteEntity invite) {
        delegate.onBetInvite(invite);
    }

    @Override
    public void onRankingList(PKRankingListModel rankingListModel) {
        delegate.onRankingList(rankingListModel);
    }

    @Override
    public void onBetResponse(PKBetRespEntity betResponse) {
        delegate.onBetResponse(betResponse);
    }

    @Override
    public void onMessage(String msg) {
        delegate.onMessage(msg);
    }

    @Override
    public void onNotice(String msg) {
        delegate.onNotice(msg);
    }

    @Override
    public void onWarning(String msg) {
        delegate.onWarning(msg);
    }

    @Override
    public void onFirstBlood(PKFirstBloodEntity firstBlood) {
        delegate.onFirstBlood(firstBlood);
    }

    @Override
    public void onNoticePair(String msg, String value) {
        delegate.onNoticePair(msg, value);
    }

    @Override
    public void onStreak(PKStreakEntity streak) {
        delegate.onStreak(streak);
    }

    @Override
    public void onResultDetail(PKResultEntity result, PKResultCDEntity reslutCD, PKStreakEntity streak,
            PKSubRankingMedalEntity rankingMedal) {
        // All four arguments pass through in order, nulls included, with nothing merged or
        // checked.
        delegate.onResultDetail(result, reslutCD, streak, rankingMedal);
    }

    @Override
    public void onResource(PkResourceEntity resource) {
        delegate.onResource(resource);
    }

    @Override
    public void onError(String message) {
        delegate.onError(message);
    }

    @Override
    public void onRevengeConfirm(RevengetConfirm revengeConfirm) {
        // The delegate's return ends this method; nothing runs after it.
        delegate.onRevengeConfirm(revengeConfirm);

    }

    @Override
    public void onStartOccupyScreen(PKStartOccupyScreenEntity pkStartOccupy) {
        delegate.onStartOccupyScreen(pkStartOccupy);
    }

    @Override
    public void onFog(PKFogEntity fog) {
        // When delegate is null this call is skipped instead of throwing.
        if (delegate != null) {
            delegate.onFog(fog);
        }
    }

    @Override
    public void onStage(PKRStageEntity pkStageEntity) {
        // The same null guard as onFog, so a null delegate drops the stage event.
        if (delegate != null) {
            delegate.onStage(pkStageEntity);
        }
    }

    @Override
    public void onFogClosed(PKFogEntity fog) {
        // The same null guard, so the opening and closing fog callbacks behave alike when delegate
        // is null.
        if (delegate != null) {
            delegate.onFogClosed(fog);
        }
    }
}
