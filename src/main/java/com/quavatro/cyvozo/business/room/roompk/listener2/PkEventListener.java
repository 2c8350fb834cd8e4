/*
 * Declares the callbacks a PK event source delivers. Most take one parsed entity, several take one
 * or two strings, and onResultDetail takes four. PkEventAdapter implements all of them as no-ops,
 * so a listener can override only some. PkEventForwarder and PkEventRelay pass every call on to a
 * delegate.
 */
package com.quavatro.cyvozo.business.room.roompk.listener2;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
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

public interface PkEventListener {

    /**
     * The only callback whose argument comes from the live entity package rather than
     * roompk.entity.
     */
    void onRankingList(PKRankingListModel rankingListModel);

    void onBetInvite(PKBetInviteEntity invite);

    void onBetResponse(PKBetRespEntity betResponse);

    void onEnd(PKEndEntity end);

    void onFirstBlood(PKFirstBloodEntity firstBlood);

    /**
     * onFog and onFogClosed both take PKFogEntity, so the two are told apart only by which method
     * is called.
     */
    void onFog(PKFogEntity fog);

    void onIncome(PKIncomeEntity income);

    void onStage(PKRStageEntity pkStageEntity);

    void onResult(PKResultEntity result);

    void onResultCountdown(PKResultCDEntity resultCD);

    /**
     * Bundles the types that onResult, onResultCountdown and onStreak each deliver alone, plus a
     * ranking medal.
     */
    void onResultDetail(PKResultEntity result, PKResultCDEntity reslutCD, PKStreakEntity streak,
            PKSubRankingMedalEntity rankingMedal);

    void onStart(PKStartEntity start);

    void onStartOccupyScreen(PKStartOccupyScreenEntity pkStartOccupy);

    void onStreak(PKStreakEntity streak);

    void onResource(PkResourceEntity resource);

    void onPushAddressChange(PushAddressChangeEntity t);

    void onRevengeConfirm(RevengetConfirm revengeConfirm);

    void onMessage(String msg);

    /**
     * The pair form adds a value alongside msg; onMessage carries msg alone.
     */
    void onMessagePair(String msg, String value);

    void onFogClosed(PKFogEntity fog);

    void onNotice(String msg);

    /**
     * The pair form adds a value alongside msg, as onMessagePair does for messages.
     */
    void onNoticePair(String msg, String value);

    void onWarning(String msg);

    /**
     * Takes a message string rather than an exception or code.
     */
    void onError(String message);

}
