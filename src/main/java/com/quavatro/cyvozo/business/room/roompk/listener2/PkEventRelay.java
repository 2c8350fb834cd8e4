/*
 * Passes each PkEventListener callback to a single delegate, with code that matches
 * PkEventForwarder method for method. It extends PkEventAdapter and inherits getPlayTips, getTag
 * and getCode unchanged, so those return the adapter defaults. The constructor sends delegate !=
 * null to PkAssertions.ensureState before storing the delegate. Every override then calls the
 * same-named delegate method with the same arguments. Only the fog, fog-closed and stage overrides
 * test the field for null first.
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

public class PkEventRelay extends PkEventAdapter {
    /**
     * Package-private and not final, so code in this package can reassign it, and the constructor
     * check does not cover later values.
     */
    PkEventListener delegate;

    public PkEventRelay(PkEventListener delegate) {
        // The check runs before assignment. Whether a null delegate stops construction is decided
        // by PkAssertions.ensureState.
        PkAssertions.ensureState(delegate != null);
        this.delegate = delegate;
    }

    @Override
    public void onStart(PKStartEntity start) {
        // Unguarded: a delegate set to null after construction makes this and every forward
        // without a null test throw NullPointerException.
        delegate.onStart(start);
    }

    @Override
    public void onIncome(PKIncomeEntity income) {
        delegate.onIncome(income);
    }

    @Override
    public void onMessagePair(String msg, String value) {
        // Both strings pass through in the order they arrive.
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
        // All four arguments pass through in order, including any nulls, with no checking or
        // merging.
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
        // The delegate call is the only statement.
        delegate.onRevengeConfirm(revengeConfirm);

    }

    @Override
    public void onStartOccupyScreen(PKStartOccupyScreenEntity pkStartOccupy) {
        delegate.onStartOccupyScreen(pkStartOccupy);
    }

    @Override
    public void onFog(PKFogEntity fog) {
        // When delegate is null the fog event is dropped instead of throwing.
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
        // The same guard, so fog and fog-closed behave alike when delegate is null.
        if (delegate != null) {
            delegate.onFogClosed(fog);
        }
    }
}
