/*
 * Implements each of the 24 PkEventListener callbacks as an empty method, so a subclass overrides
 * only the events it cares about and ignores the rest. It also adds getPlayTips, getTag and
 * getCode, which are not part of the interface and return fixed defaults unless overridden.
 * PkEventForwarder and PkEventRelay extend it and override every callback to pass it on, while
 * these three extra methods keep the values returned here.
 */
package com.quavatro.cyvozo.business.room.roompk.listener2;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKPlayTipEntiry;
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

import java.util.ArrayList;

public class PkEventAdapter implements PkEventListener {

    /**
     * Returns null rather than an empty list, so a caller must check for null unless a subclass
     * overrides this.
     */
    public ArrayList<PKPlayTipEntiry> getPlayTips() {
        return null;
    }

    /**
     * Returns the empty string by default; a subclass supplies a real tag.
     */
    public String getTag() {
        return "";
    }

    /**
     * -1 is the default code; a subclass returns its own.
     */
    public int getCode() {
        return -1;
    }

    /**
     * Each callback from here down does nothing, and none throws, so an unhandled event is dropped
     * silently.
     */
    @Override
    public void onResult(PKResultEntity result) {
    }

    @Override
    public void onNotice(String msg) {
    }

    @Override
    public void onNoticePair(String msg, String value) {
    }

    @Override
    public void onFirstBlood(PKFirstBloodEntity firstBlood) {
    }

    @Override
    public void onBetInvite(PKBetInviteEntity invite) {
    }

    @Override
    public void onStart(PKStartEntity start) {
    }

    @Override
    public void onEnd(PKEndEntity end) {
    }

    @Override
    public void onResultCountdown(PKResultCDEntity resultCD) {
    }

    @Override
    public void onWarning(String msg) {
    }

    @Override
    public void onIncome(PKIncomeEntity income) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onBetResponse(PKBetRespEntity betResponse) {
    }

    @Override
    public void onStreak(PKStreakEntity streak) {
    }

    /**
     * Receives result, countdown, streak and ranking medal in one call; like the single-entity
     * callbacks, it is ignored here.
     */
    @Override
    public void onResultDetail(PKResultEntity result, PKResultCDEntity reslutCD, PKStreakEntity streak,
            PKSubRankingMedalEntity rankingMedal) {
    }

    @Override
    public void onStartOccupyScreen(PKStartOccupyScreenEntity pkStartOccupy) {
    }

    @Override
    public void onResource(PkResourceEntity resource) {
    }

    @Override
    public void onMessagePair(String msg, String value) {
    }

    @Override
    public void onPushAddressChange(PushAddressChangeEntity t) {
    }

    @Override
    public void onRevengeConfirm(RevengetConfirm revengeConfirm) {
    }

    @Override
    public void onFog(PKFogEntity fog) {
    }

    @Override
    public void onFogClosed(PKFogEntity fog) {
    }

    @Override
    public void onStage(PKRStageEntity pkStageEntity) {
    }

    /**
     * Ranking lists use PKRankingListModel from the live entity package, not a roompk entity.
     */
    @Override
    public void onRankingList(PKRankingListModel rankingListModel) {
    }


}
