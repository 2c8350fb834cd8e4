/*
 * Declares three linked interfaces for a PK panel, split into a data source, a view and a
 * presenter. The presenter sits between them: getDataSource() returns the PkDataSource, and the
 * view gets its presenter through setPresenter(). PkDataSource pairs on* methods that take in
 * users, ranking models, messages and income with getters that read the same kinds of state back.
 * The presenter takes PK events such as start, fog, first blood, income, result and streak. The
 * view has matching show, update and hide calls for drawing them. Only the method signatures are
 * set here, so call order and threading are left to the implementations.
 */
package com.quavatro.cyvozo.business.room.roompk.contract;

import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRStageEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;
import com.quavatro.cyvozo.business.room.roompk.manager.BaseRoomPkManager;
import com.quavatro.cyvozo.business.room.roompk.ui.message.RoomPkEventSource;
import com.quavatro.cyvozo.business.room.roompk.ui.view.gift.PkGiftContainer;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

/**
 * Contracts for the PK panel
 */
public interface PkPanelContract {

    /**
     * Stores the PK state the panel works from. onUserInfo, onOpponentModel, onRankingModel and
     * onPkUsers take data in, and getMyUserInfo, getOpponentInfo, getRankingModel and getHostInfo
     * read state back. onPkReset is the only member here that names a reset.
     */
    interface PkDataSource {
        void onPkReset();
        double getPkScore();
        PKUserInfo getMyUserInfo();
        void onOpponentModel(PKRankingListModel.PKModel model);
        void onUserInfo(PKUserInfo userInfo);
        void onRankingModel(PKRankingListModel.PKModel model);
        void onPkUsers(PKUserInfo user1, PKUserInfo user2);
        void onPkMessage(String message);
        PKUserInfo getHostInfo();
        boolean isInPk();
        PKUserInfo getOpponentInfo();
        PKRankingListModel.PKModel getRankingModel();
        LiveModel getLiveModel();
        PKRankingListModel.PKModel getOpponentModel();
        /**
         * Takes two strings as they stand, s and s1. The server reply does not come back as a
         * plain value; it arrives through the returned rx Observable as an HttpResponse2 wrapping
         * a BaseModel.
         */
        rx.Observable<HttpResponse2<BaseModel>> requestPkInfo(String s, String s1);
        void onIncome(PKIncomeEntity incomeEntity);
    }

    /**
     * Rendering side of the panel. Each method takes ready entities or primitives, and none
     * returns a value.
     */
    interface PkViewCallback {
        /**
         * Takes both PK users and a double score, so the start screen can be drawn from one call
         * without asking the data source.
         */
        void showPkStart(PKStartEntity startEntity, PKUserInfo userInfo1, PKUserInfo userInfo2, double score);
        /**
         * Three ints: the progress value sits between the two scores.
         */
        void showScore(int score1, int progress, int score2);
        void showPkPanel(BaseRoomPkManager manager, PKStartEntity startEntity);
        void showSeatOrder(ArrayList<Integer> seats1, ArrayList<Integer> seats2);
        void showFog(PKFogEntity fogEntity);
        void showRanking(PKRankingListModel rankingModel);
        /**
         * Carries the income entity together with host, guest and score, the same extra data
         * showPkStart receives.
         */
        void showIncome(PKIncomeEntity incomeEntity, PKUserInfo host, PKUserInfo guest, double score);
        void showBetInvite(PKBetInviteEntity inviteEntity);
        void showBetResponse(PKBetRespEntity respEntity);
        void showFirstBlood(PKFirstBloodEntity bloodEntity);
        void showRoundInfo(long round, String userName);
        void showPkStatus(int status);
        void showResultCountDown(PKResultCDEntity cdEntity);
        void showResult(PKResultEntity resultEntity);
        void showStreak(PKStreakEntity streakEntity);
        void onPkEnded();
        void showRevengeConfirm(RevengetConfirm revengetConfirm);
        void showPkMessage(String message);
        void showPkNotice(String title, boolean status);
        void showCountDown(String left, long currentTimeMillis, boolean show, boolean animate);
        /**
         * Takes the same four result entities as the presenter's showGiftContainer, plus an RxJava
         * Action0, a no-argument action the view is handed for later use.
         */
        void showGiftResult(PkGiftContainer container, PKResultEntity resultEntity, PKResultCDEntity cdEntity, PKStreakEntity streakEntity, PKSubRankingMedalEntity medalEntity, rx.functions.Action0 callback);
        void updateRanking(PKRankingListModel rankingModel);
        void updateFog(PKFogEntity fogEntity);
        void onPkFinished();
        void hidePkPanel();
        void hideRanking();
        /**
         * Takes a real width and height plus left and top offsets, all as ints.
         */
        void setRealWH(int realWidth, int realHeight, int left, int top);
        void setCountDownTime(long timeMs);
        /**
         * Holds the back reference to the presenter, so a view and its presenter point at each
         * other.
         */
        void setPresenter(PkPanelPresenter presenter);
        void showLoadingView();
        void hideLoadingView();
        void onPkCleared();
        void onConfigurationChanged(Configuration config);
    }

    /**
     * Receives PK events through its on* methods and hands state to callers through its getters.
     * Its data comes from the PkDataSource that getDataSource() returns.
     */
    interface PkPanelPresenter {
        PkDataSource getDataSource();
        void onModelReceived(PKRankingListModel.PKModel model);
        void onOpponentReceived(PKRankingListModel.PKModel model);
        void onRankingReceived(PKRankingListModel rankingModel);
        void onBetInvite(PKBetInviteEntity inviteEntity);
        void onBetResponse(PKBetRespEntity respEntity);
        void onFirstBlood(PKFirstBloodEntity bloodEntity);
        void onFog(PKFogEntity fogEntity);
        void onFogCleared(PKFogEntity fogEntity);
        void onIncome(PKIncomeEntity incomeEntity);
        void onStage(PKRStageEntity stageEntity);
        void onResultCountDown(PKResultCDEntity cdEntity);
        /**
         * The boolean flag is passed through as it stands. onResultWithInfo takes the same
         * arguments plus a PKInfoEntity.
         */
        void onResult(PKResultEntity resultEntity, boolean flag);
        void onResultWithInfo(PKResultEntity resultEntity, boolean flag, PKInfoEntity infoEntity);
        void onPkStart(PKStartEntity startEntity);
        void onStreak(PKStreakEntity streakEntity);
        void onRevengeConfirm(RevengetConfirm revengetConfirm);
        /**
         * attachPanel and detachPanel take the same three arguments: the PK manager, the
         * FrameLayout panel and the start entity.
         */
        void attachPanel(BaseRoomPkManager manager, FrameLayout panel, PKStartEntity startEntity);
        void detachPanel(BaseRoomPkManager manager, FrameLayout panel, PKStartEntity startEntity);
        void setUiListener(RoomPkEventSource eventSource);
        /**
         * Like the view's showGiftResult, but without the Action0 callback.
         */
        void showGiftContainer(PkGiftContainer container, PKResultEntity resultEntity, PKResultCDEntity cdEntity, PKStreakEntity streakEntity, PKSubRankingMedalEntity medalEntity);
        void onPkNotice(String title, String message);
        void onMessage(String message);
        void onMuteChanged(boolean muted);
        void onWarning(String warning);
        void releasePanel();
        void onVisibilityChanged(boolean visible);
        boolean isPkActive();
        void onPkStop();
        void onTitleChanged(String title);
        void onSubtitleChanged(String subtitle);
        boolean isMuted();
        PKUserInfo getHostUser();
        PKUserInfo getGuestUser();
        LiveModel getLiveInfo();
        PKUserInfo getTopUser();
        PKRankingListModel.PKModel getPkModel();
        PKRankingListModel.PKModel getOpponentModel();
        void onRefresh();
        /**
         * Takes x, y, width and height. The view's setRealWH takes the size first and then the
         * left and top offsets.
         */
        void updateLayout(int x, int y, int width, int height);
        void handleConfigChange(Configuration config);
        String formatFirstBlood(PKFirstBloodEntity bloodEntity);
        String getStatusText();
        /** Keeps the bet ratio of the PK being restored. */
        void setRatio(String ratio);
        /** True once the PK's first blood has been shown. */
        boolean isFirstBloodShown();
        /** True after onPkStop() has let the panel's view go. */
        boolean isReleased();
    }
}
