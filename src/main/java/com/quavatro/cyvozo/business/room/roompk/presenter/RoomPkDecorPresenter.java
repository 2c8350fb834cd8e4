/*
 * Drives a room PK panel. It takes PK events such as start, round stages, fog, income, results,
 * bet and revenge messages, and keeps the two sides, the score and the ranking models in a
 * PkSessionModel. It forwards what should be drawn to a RoomPkDecorView that it builds inside a
 * host container. The view field drives the lifecycle: attachPanel creates it, onPkStop clears it,
 * and while it is null most handlers skip drawing. Ranking lists and revenge actions go over the
 * network, and each ranking response goes to the left or right slot by comparing uids with the two
 * sides in the model. Score-bar progress goes out as an event to a RoomPkEventSource when income
 * arrives, when the listener is set and after a configuration change.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.PkRevengeRequester;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPanelContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRStageEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResourceBean;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartOccupyScreenEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;
import com.quavatro.cyvozo.business.room.roompk.manager.BaseRoomPkManager;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.model.PkSessionModel;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.quavatro.cyvozo.business.room.roompk.state.PkStatus;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkDecorView;
import com.quavatro.cyvozo.business.room.roompk.ui.message.RoomPkEventSource;
import com.quavatro.cyvozo.business.room.roompk.ui.message.PkSurfaceTimer;
import com.quavatro.cyvozo.business.room.roompk.ui.view.gift.PkGiftContainer;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkContribution;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkRank;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkRevenge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkRevengeClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkRevengeShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Deferred work is always scheduled on the Android main thread through AndroidSchedulers, either
 * directly or with a delay.
 */
public class RoomPkDecorPresenter implements PkPanelContract.PkPanelPresenter {
    /**
     * Null before attachPanel builds the view and again after onPkStop; isReleased reports exactly
     * this, and showGiftContainer rebuilds it when it is missing.
     */
    private PkPanelContract.PkViewCallback view;

    /**
     * Session state shared by every handler: both sides' user info, the score, the live model and
     * the ranking models. The constructor creates it and nothing here replaces it.
     */
    private PkPanelContract.PkDataSource pkModel;
    private BaseRoomPkManager roomPkManager;
    /**
     * The last start entity passed to attachPanel; isPkActive reads its league flag, and
     * requestPkInfo, onRefresh and onVisibilityChanged read its pkid.
     */
    private PKStartEntity pkStartEntity;
    /**
     * Read through isMuted; detachPanel sets it to false and onResultCountDown sets it to true.
     */
    private boolean active = false;


    /**
     * Set by resetStartFlag after an accepted revenge reply succeeds; requestPkInfo sends one
     * revenge start and clears it, so a second releasePanel sends no second start.
     */
    private boolean pendingStart;

    /**
     * Holds only the onPkNotice requests, so onPkStop can cancel them; ranking requests are
     * subscribed on their own and are not held here.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Lets through only successful responses that carry an entity; see checkResponse for the toast
     * on failure.
     */
    private Func1<HttpResponse2, Boolean> responseFilter = RoomPkDecorPresenter::checkResponse;
    /**
     * Receives score-bar events from pushRatio; until setUiListener sets it, pushRatio publishes
     * nothing.
     */
    private RoomPkEventSource ratioListener;
    private String ratio;
    /**
     * Only ever set to true, by onFirstBlood, even when no view exists.
     */
    private boolean firstBloodShown;

    /**
     * Size requested by updateLayout while no view existed; attachPanel applies it after building
     * the view and then resets both to zero, so zero means nothing is pending.
     */
    private int pendingWidth;
    private int pendingHeight;


    /**
     * Wraps the live model in a new session model. This manager is the one later views are built
     * with, while attachPanel and detachPanel also take a manager argument of their own.
     */
    public RoomPkDecorPresenter(BaseRoomPkManager pkManager, LiveModel model) {
        pkModel = new PkSessionModel(model);
        roomPkManager = pkManager;
    }

    @Override
    public PkPanelContract.PkDataSource getDataSource() {
        return pkModel;
    }

    public BaseRoomPkManager getRoomPkManager() {
        return roomPkManager;
    }



    /**
     * Round-two handler: shows the entity's countdown under the round-two label, then the fog.
     * Nothing happens without both an entity and a view. detachPanel also calls it when it replays
     * a stage-2 start.
     */
    @Override
    public void onFog(final PKFogEntity entity) {
        IKLog.info("pk bot pkFog", "第二局数据：" + entity);
        if (entity != null && view != null) {
            view.showCountDown("第2局 %s", entity.countdown, false, true);
            view.showFog(entity);
        }
    }

    /**
     * Round-three handler: takes the manager's round limit from pk_mul_kill_time, then switches
     * the countdown to the round-three label and updates the fog. Both steps need a view, so a
     * limit that arrives while the panel is released is dropped.
     */
    @Override
    public void onFogCleared(final PKFogEntity entity) {
        IKLog.info("pk bot pkKill", "第三局数据：" + entity);
        if (entity != null && view != null && getRoomPkManager() != null) {
            getRoomPkManager().setRoundLimit(entity.pk_mul_kill_time);
        }
        if (entity != null && view != null) {
            view.showCountDown("第3局 %s", entity.countdown, false, true);
            view.updateFog(entity);
        }

    }


    /**
     * End-of-round handler. The winner uid picks the score slot: 0 gives slot 0, the guest (own
     * side) uid gives slot 1, the host (opponent) uid gives slot 2. For example, with guest 11 and
     * host 22, a winner of 22 calls showScore(2, code, victory). When isVictory() is false, a
     * cooldown of cool_time is shown before the loading view.
     */
    @Override
    public void onStage(final PKRStageEntity entity) {
        IKLog.info("pk bot pkRStage", "每个战局结束结果：" + entity);
        if (entity != null && entity.result != null && view != null) {
            PkAssertions.ensureState(view != null);
            PkAssertions.ensureState(getHostUser() != null);
            PkAssertions.ensureState(getGuestUser() != null);

            PKUserInfo hostUserInfo = getHostUser();
            PKUserInfo guestUserInfo = getGuestUser();

            final int winner = entity.result.winner;
            // code is -1 when no manager is set.
            int code = roomPkManager == null ? -1 : roomPkManager.getCode();

            if (winner == 0) {
                view.showScore(0, code, entity.victory);
            } else if (guestUserInfo != null && guestUserInfo.getUid() == winner) {  //本方主播
                view.showScore(1, code, entity.victory);
            } else if (hostUserInfo != null && hostUserInfo.getUid() == winner) { //对面主播
                view.showScore(2, code, entity.victory);
            } else {
                PkAssertions.ensureState(false);
            }
            if (!entity.isVictory()) {
                showCountDown(entity.cool_time);
            }
            view.showLoadingView();
        }
    }


    /**
     * Adds one before display, so a cooldown of 10 reaches showRoundInfo as 11 with the cooldown
     * format.
     */
    private void showCountDown(long cooldownTime) {
        view.showRoundInfo(cooldownTime + 1, "冷却 %s");
    }

    /**
     * Income goes into the model even without a view, so the score stays current; drawing and the
     * progress push happen only when a view exists.
     */
    @Override
    public void onIncome(PKIncomeEntity entity) {
        pkModel.onIncome(entity);

        if (view != null) {
            view.showIncome(entity, pkModel.getMyUserInfo(), pkModel.getOpponentInfo(), pkModel.getPkScore());
            pushRatio();
        }

    }

    /**
     * True only for a league start entity. The ranking requests in requestInitialRanks and
     * onResult, and the onPkEnded call in attachPanel, run only when this is false.
     */
    @Override
    public boolean isPkActive() {
        return pkStartEntity != null && pkStartEntity.isLeague();
    }

    /**
     * Builds the panel for a start entity and, on a later main-thread task, replays the battle
     * phase it describes. It marks the panel inactive, hands view creation to attachPanel and
     * requests both sides' initial rankings. Only for area 7 or type "pkdom" does it replay the
     * stage: a cooldown stage other than 0 or -1 wins over the regular stage, stage 2 replays the
     * fog, stage 3 replays the cleared fog plus an income snapshot, and any other stage schedules
     * the occupy-screen banner.
     */
    @Override
    public void detachPanel(BaseRoomPkManager roomPkManager, FrameLayout container, PKStartEntity pkStartEntity) {
        PkAssertions.ensureState(pkStartEntity != null);

        IKLog.info("dev:RoomPKDecorPresenter:startPk() called with: container = [" + container + "], pkStartEntity = [" + pkStartEntity + "]");
        setActive(false);

        if (pkStartEntity == null) {
            return;
        }

        attachPanel(roomPkManager, container, pkStartEntity);
        requestInitialRanks();

        // Inside this task, roomPkManager and pkStartEntity are the method arguments, not the
        // fields of the same names.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (pkStartEntity == null) {
                return;
            }
            if (pkStartEntity.areaid == 7 || "pkdom".equalsIgnoreCase(pkStartEntity.tp)) {
                // Example: a cool_time_stage of 2 sets the manager stage to 2 and shows the
                // cooldown, with no fog replay.
                if (pkStartEntity.cool_time_stage != 0 && pkStartEntity.cool_time_stage != -1) {
                    roomPkManager.setPkStage(pkStartEntity.cool_time_stage);
                    // The start countdown, plus one inside showCountDown, becomes the cooldown
                    // display.
                    showCountDown(pkStartEntity.countdown);
                } else {
                    roomPkManager.setPkStage(pkStartEntity.stage);
                    if (pkStartEntity.stage == 2) {
                        // The start entity is handed on as a fog entity, so its own countdown and
                        // fog fields drive the round-two display.
                        onFog((PKFogEntity) pkStartEntity);
                        if (pkStartEntity.resource != null && pkStartEntity.resource.mul_round != null) {
                            roomPkManager.showBanner(pkStartEntity.resource.mul_round.fog_logo);
                        }

                    } else if (pkStartEntity.stage == 3) {
                        onFogCleared((PKFogEntity) pkStartEntity);
                        if (pkStartEntity.resource != null && pkStartEntity.resource.mul_round != null) {
                            roomPkManager.showBanner(pkStartEntity.resource.mul_round.kill_logo);
                        }
                        // Income built from the start entity's home and away totals goes through
                        // onIncome, so the model score and the progress bar take those totals.
                        onIncome(buildIncome(pkStartEntity));
                    } else {
                        // Any other stage shows the occupy-screen entry with the start countdown;
                        // the int cast drops the upper bits of the long value.
                        PKStartOccupyScreenEntity entity = new PKStartOccupyScreenEntity();
                        entity.setCountdown((int) pkStartEntity.countdown);
                        if (pkStartEntity.resource != null && pkStartEntity.resource.mul_round != null) {
                            entity.bannerUrl = pkStartEntity.resource.mul_round.dom_logo;
                        }
                        // Without a dom_logo URL, the entity is flagged not to show.
                        entity.notShow = TextUtils.isEmpty(entity.bannerUrl);
                        if (roomPkManager != null) {
                            roomPkManager.startOccupyScreenDelayed(entity);
                        }
                    }
                }
                // Seat order is drawn only when a view exists and the start carries both sides.
                roomPkManager.setPlayTips(pkStartEntity.play_tip);
                if (view != null) {
                    if (pkStartEntity.home != null && pkStartEntity.away != null) {
                        view.showSeatOrder(pkStartEntity.home.win_star_point, pkStartEntity.away.win_star_point);
                    }
                }
            }
        });
    }

    /**
     * Copies the kill fields and, when both sides are present, builds a two-entry income list in
     * the order home then away, each entry holding that side's id and income. If either side is
     * missing, income stays as a new entity leaves it.
     */
    private PKIncomeEntity buildIncome(PKStartEntity startEntity) {
        PKIncomeEntity entity = new PKIncomeEntity();
        entity.kill_time = startEntity.kill_time;
        entity.kill_lead_uid = startEntity.kill_lead_uid;

        if (startEntity.home != null && startEntity.away != null) {
            List<PKReward> income = new ArrayList<>();
            PKReward home = new PKReward();
            home.setUid(startEntity.home.id);
            home.setNum(startEntity.home.getIncome());
            income.add(home);
            PKReward away = new PKReward();
            away.setUid(startEntity.away.id);
            away.setNum(startEntity.away.getIncome());
            income.add(away);
            entity.income = income;
        }

        return entity;
    }

    /**
     * Requests type-3 ranking lists for host and guest with before set to true, so neither
     * response can reach onPkFinished; league battles skip this entirely.
     */
    private void requestInitialRanks() {
        PkAssertions.ensureState(pkModel != null);
        PkAssertions.ensureState(getGuestUser() != null);
        PkAssertions.ensureState(getHostUser() != null);

        final PKUserInfo hostInfo = getHostUser();
        final PKUserInfo guestInfo = getGuestUser();

        if (!isPkActive()) {
            if (hostInfo != null) {
                requestRankList(true, hostInfo.getUid(), 3, false);
            }
            if (guestInfo != null) {
                requestRankList(true, guestInfo.getUid(), 3, false);

            }
        }
    }

    /**
     * before and showMVP only pass through to handleRankResult; fetchRankList's filter drops
     * failed responses before doOnNext. This subscription is not added to subscriptions.
     */
    private void requestRankList(final boolean before, final int userID, int tp, boolean showMVP) {

        fetchRankList(userID, tp)
                .doOnNext(response2 -> handleRankResult(userID, before, showMVP, response2))
                .subscribe(new DefaultSubscriber("CrowdDialog-->getFirstPage-->live"));

    }

    /**
     * Routes a ranking list by uid: the host (opponent) uid goes to showRanking and the guest (own
     * side) uid goes to updateRanking, and other uids are ignored. A final request (before false)
     * flagged showMVP then calls onPkFinished, whichever side it was for.
     */
    private void handleRankResult(int userID, boolean before, boolean showMVP, HttpResponse2 response2) {
        PKRankingListModel rankingListModel = (PKRankingListModel) response2.getResultEntity();

        final PKUserInfo hostUserInfo = getHostUser();
        final PKUserInfo guestUserInfo = getGuestUser();

        PkAssertions.ensureState(hostUserInfo != null);
        PkAssertions.ensureState(guestUserInfo != null);
        PkAssertions.ensureState(view != null);

        if (hostUserInfo != null && hostUserInfo.getUid() == userID) {
            view.showRanking(rankingListModel);
        } else if (guestUserInfo != null && guestUserInfo.getUid() == userID) {
            view.updateRanking(rankingListModel);
        }
        if (!before && showMVP) {
            IKLog.info("PK:RoomPkDecorPresenter:getPKRankListData: tryShowMVP");
            view.onPkFinished();
        }
    }


    /**
     * Stores the start entity and fills the model's two sides from home and away when either is
     * still missing. It then builds a new view that replaces every child of the container. The
     * view is built with the field manager, while showPkPanel gets the manager argument.
     */
    @Override
    public void attachPanel(final BaseRoomPkManager roomPkManager, FrameLayout container, PKStartEntity pkStartEntity) {

        PkAssertions.ensureState(container != null);
        PkAssertions.ensureState(pkStartEntity != null);
        PkAssertions.ensureState(pkModel != null);

        if (container == null || pkStartEntity == null || pkModel == null) {
            return;
        }

        this.pkStartEntity = pkStartEntity;


        // Sides already recorded, for example by onPkStart, are kept; home and away are read only
        // when one side is missing.
        if (pkModel.getMyUserInfo() == null || pkModel.getOpponentInfo() == null) {
            PKUserInfo host = PkAssertions.requireNonNull(pkStartEntity.home);
            PKUserInfo guest = PkAssertions.requireNonNull(pkStartEntity.away);
            pkModel.onPkUsers(host, guest);
        }

        view = new RoomPkDecorView(this.roomPkManager, container.getContext());
        view.setCountDownTime(pkStartEntity.countdown);
        view.setPresenter(this);
        view.showPkStart(pkStartEntity, pkModel.getOpponentInfo(),
                pkModel.getMyUserInfo(), pkModel.getPkScore());
        view.showPkPanel(roomPkManager, pkStartEntity);

        // Clearing first means a repeated attach leaves a single panel in the container.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView((View) view);

        if (!isPkActive()) {
            view.onPkEnded();
        }
        view.hideRanking();
        // Applies a size that updateLayout recorded while the view was missing; for example, 720
        // by 400 recorded earlier is applied here with center and top of 0, then cleared so it is
        // not applied again.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {

            if (pendingWidth > 0 && pendingHeight > 0) {
                updateLayout(pendingWidth, pendingHeight, 0, 0);
                pendingWidth = 0;
                pendingHeight = 0;
            }
        });
    }

    /**
     * Hides the loading view; three seconds later requestPkInfo runs, which sends a revenge start
     * only if resetStartFlag has set pendingStart.
     */
    @Override
    public void releasePanel() {
        if (view != null) {
            view.hideLoadingView();
        }
        AndroidSchedulers.mainThread().createWorker().schedule(this::requestPkInfo, 3L, TimeUnit.SECONDS);
    }

    /**
     * The view is told to clear and then dropped, so later handlers skip drawing and isReleased
     * returns true until the next attachPanel.
     */
    @Override
    public void onPkStop() {
        if (view != null) {
            view.onPkCleared();
        }
        view = null;

        if (pkModel != null) {
            pkModel.onPkReset();
        }

        if (subscriptions != null) {
            // Clearing cancels running requests but keeps the composite usable, so requests
            // added later, for example by onPkNotice, still run.
            subscriptions.clear();
        }
    }

    /**
     * Sets active before drawing, so isMuted returns true from the result countdown until
     * detachPanel runs again.
     */
    @Override
    public void onResultCountDown(PKResultCDEntity entity) {
        setActive(true);
        if (view != null) {
            view.showResultCountDown(entity);
        }
    }

    /**
     * Draws the result first, then refreshes star points on a later main-thread task; isFromLink
     * becomes onResult's showMVP.
     */
    @Override
    public void onResultWithInfo(final PKResultEntity entity, boolean isFromLink,
                                 PKInfoEntity pkInfo) {
        IKLog.info("PK:RoomPkDecorPresenter:pkInfoResult: isFromLink = " + isFromLink);
        onResult(entity, isFromLink);
        AndroidSchedulers.mainThread().createWorker().schedule(() -> updateStarPoints(pkInfo));
    }

    /**
     * Only area 7 updates the seat order, and only when the info carries both sides.
     */
    private void updateStarPoints(PKInfoEntity pkInfo) {
        if (pkInfo == null || pkInfo.areaid != 7
                || view == null) {
            return;
        }
        if (pkInfo.info != null && pkInfo.info.home != null && pkInfo.info.away != null) {
            view.showSeatOrder(pkInfo.info.home.win_star_point, pkInfo.info.away.win_star_point);
        }
    }

    /**
     * Shows the result and the winner, then for non-league battles requests both sides' final
     * rankings with before set to false. Only the host request carries showMVP, so only the host's
     * response can call onPkFinished.
     */
    @Override
    public void onResult(final PKResultEntity entity, final boolean showMVP) {

        PkAssertions.ensureState(view != null);
        PkAssertions.ensureState(getGuestUser() != null);
        PkAssertions.ensureState(getHostUser() != null);

        if (view != null) {
            view.showLoadingView();
            view.showResult(entity);
        }

        showWinner(entity);
        if (!isPkActive()) {
            final PKUserInfo guestInfo = getGuestUser();
            final PKUserInfo hostInfo = getHostUser();

            if (guestInfo != null) {
                requestRankList(false, guestInfo.getUid(), 3, false);
            }
            if (hostInfo != null) {
                IKLog.info("PK:RoomPkDecorPresenter:pkResult: isFromLink = " + showMVP);
                requestRankList(false, hostInfo.getUid(), 3, showMVP);
            }

        }
    }


    /**
     * Without a view, only width and height are kept for attachPanel; center and top are dropped
     * and replaced by 0 when the size is applied later.
     */
    @Override
    public void updateLayout(int targetWidth, int targetHeight, int center, int top) {
        if (view != null) {
            view.setRealWH(targetWidth, targetHeight, center, top);
        } else {
            pendingWidth = targetWidth;
            pendingHeight = targetHeight;
        }
    }



    /**
     * Returns the active flag: false after detachPanel, true after onResultCountDown.
     */
    @Override
    public boolean isMuted() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    @Override
    public void onBetInvite(PKBetInviteEntity model) {
        if (view != null) {
            view.showBetInvite(model);
        }
    }

    /**
     * Splits one two-sided ranking model into two one-sided clones. ourSide keeps rank_list and
     * our_side and zeroes other_side. otherSide moves other_rank into rank_list and other_side
     * into our_side, then zeroes other_side. The guest's isMineSide decides where each goes: true
     * sends ourSide to updateRanking and otherSide to showRanking, and false does the reverse.
     */
    @Override
    public void onRankingReceived(PKRankingListModel model) {
        PkAssertions.ensureState(view != null);
        PkAssertions.ensureState(model != null);

        // Any missing part ends the handler, so a model without other_rank is never drawn.
        if (view == null || model == null
                || model.popularity == null || model.rank_list == null
                || model.other_rank == null) {
            return;
        }

        try {
            PKRankingListModel ourSide = (PKRankingListModel) model.clone();
            ourSide.other_rank = null;
            ourSide.popularity.other_side = 0;

            PKRankingListModel otherSide = (PKRankingListModel) model.clone();
            otherSide.rank_list = otherSide.other_rank;
            otherSide.popularity.our_side = otherSide.popularity.other_side;
            otherSide.other_rank = null;
            otherSide.popularity.other_side = 0;


            boolean isOnLeft = getGuestUser().isMineSide();
            if (isOnLeft) {
                view.updateRanking(ourSide);
                view.showRanking(otherSide);
            } else {
                view.showRanking(ourSide);
                view.updateRanking(otherSide);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the response exists, succeeded and carries an entity. A non-null failure
     * shows its error message as a toast, while a null response is dropped with no toast.
     */
    private static Boolean checkResponse(HttpResponse2 response2) {
        if (response2 != null) {
            if (response2.getResultEntity() != null && response2.isSuccess()) {
                return true;
            } else {
                ToastUtils.show(response2.getErrorMessage());
            }
        }

        return false;
    }

    /**
     * Sends action for askId through the model. Failures are toasted by responseFilter, and
     * successes reach showBetResponseToast on the main thread. The request is held in
     * subscriptions, so onPkStop cancels it.
     */
    @Override
    public void onPkNotice(String askId, String action) {
        subscriptions.add(pkModel.requestPkInfo(askId, action)
                .filter(responseFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(httpResponse2 -> showBetResponseToast(action, httpResponse2))
                .subscribe(new DefaultSubscriber("回应赌注")));
    }

    /**
     * Only "agree" and "reject", compared ignoring case, produce a toast; any other action shows
     * nothing.
     */
    private static void showBetResponseToast(String action, HttpResponse2 response) {
        if ("agree".equalsIgnoreCase(action)) {
            ToastUtils.show("同意");
        } else if ("reject".equalsIgnoreCase(action)) {
            ToastUtils.show("拒绝");

        }
    }

    @Override
    public void onBetResponse(PKBetRespEntity entity) {
        if (view == null) {
            return;
        }
        view.showBetResponse(entity);
    }

    /**
     * Null or empty messages are ignored.
     */
    @Override
    public void onMessage(final String pkMsg) {
        if (!TextUtils.isEmpty(pkMsg)) {
            ToastUtils.show(pkMsg);
        }
    }

    @Override
    public void onWarning(String message) {
        if (view != null) {
            view.showPkMessage(message);
        }
    }

    /**
     * Updates the model only; nothing is redrawn here.
     */
    @Override
    public void onTitleChanged(String msg) {
        pkModel.onPkMessage(msg);
    }

    /**
     * Picks whose contribution to report: the own side when isMute is true, the opponent
     * otherwise. It then records a contribution event and a rank event, each with the live id and
     * that uid. Nothing is tracked when that side or the live model is missing.
     */
    @Override
    public void onMuteChanged(boolean isMute) {
        PKUserInfo userInfo = isMute ? pkModel.getMyUserInfo() : pkModel.getOpponentInfo();

        if (userInfo == null || getLiveInfo() == null) {
            return;
        }

        TrackLivePkContribution contribution = new TrackLivePkContribution();
        contribution.live_id = String.valueOf(pkModel.getLiveModel().id);
        contribution.live_uid = String.valueOf(userInfo.getUid());
        RoomTracker.track(contribution);

        TrackLivePkRank rank = new TrackLivePkRank();
        rank.live_id = String.valueOf(pkModel.getLiveModel().id);
        rank.live_uid = String.valueOf(userInfo.getUid());
        RoomTracker.track(rank);
    }

    /**
     * The flag is set before the view check, so isFirstBloodShown turns true even while no view
     * exists.
     */
    @Override
    public void onFirstBlood(PKFirstBloodEntity model) {
        firstBloodShown = true;
        if (view != null) {
            view.showFirstBlood(model);
        }
    }

    @Override
    public void onStreak(PKStreakEntity streak) {

        PkAssertions.ensureState(streak != null);
        PkAssertions.ensureState(view != null);

        if (view != null) {
            view.showStreak(streak);
        }
    }

    /**
     * Replays a finished battle's result through the gift animation. A missing view is rebuilt
     * from the gift container's context before the live-end check, so a view can exist even when
     * the method returns early. Otherwise it shows the winner, the result countdown (which also
     * marks the panel active), the streak, then the gift result. The final callback shows the
     * result and requests both final rankings; here showMVP rides on the guest request, so the
     * guest's response can call onPkFinished.
     */
    @Override
    public void showGiftContainer(PkGiftContainer giftContainerView, PKResultEntity pkResultEntity, PKResultCDEntity cdEntity, PKStreakEntity streak, PKSubRankingMedalEntity mvpEntity) {

        PkAssertions.ensureState(giftContainerView != null);
        PkAssertions.ensureState(view != null);
        if (view == null) {
            view = new RoomPkDecorView(roomPkManager, giftContainerView.getContext());
        }

        // 直播间退出了，取消动画处理
        if (giftContainerView.isLiveEnd()) {
            return;
        }

        showWinner(pkResultEntity);
        if (cdEntity != null) {
            onResultCountDown(cdEntity);
        }

        onStreak(streak);
        view.showGiftResult(giftContainerView, pkResultEntity, cdEntity, streak, mvpEntity, () -> {
            view.showResult(pkResultEntity);
            requestRankList(false, getGuestUser().getUid(), 3, true);
            requestRankList(false, getHostUser().getUid(), 3, false);
        });
    }

    /**
     * Maps the winner uid to a stored winner and a status: 0 clears the winner and shows
     * STATUS_IDLE, the guest uid stores the guest with STATUS_RUNNING, and the host uid stores the
     * host with STATUS_FINISHED. For example, with guest 11 and host 22, a winner of 11 stores the
     * guest and shows STATUS_RUNNING.
     */
    public void showWinner(PKResultEntity pkResultEntity) {
        PKUserInfo hostUser;
        hostUser = getHostUser();
        PKUserInfo guestUser;
        guestUser = getGuestUser();

        PkAssertions.ensureState(view != null);
        PkAssertions.ensureState(hostUser != null);
        PkAssertions.ensureState(guestUser != null);
        PkAssertions.ensureState(pkResultEntity != null);

        final int winner = pkResultEntity.winner;

        if (pkResultEntity != null && view != null) {
            if (winner == 0) {
                setWinner(null);
                view.showPkStatus(PkStatus.STATUS_IDLE);
            } else if (guestUser != null && guestUser.getUid() == winner) {
                setWinner(guestUser);
                view.showPkStatus(PkStatus.STATUS_RUNNING);
            } else if (hostUser != null && hostUser.getUid() == pkResultEntity.winner) {
                setWinner(hostUser);
                view.showPkStatus(PkStatus.STATUS_FINISHED);
            } else {
                PkAssertions.ensureState(false);
            }
            view.showLoadingView();
        }
    }

    /**
     * Passes null as the first argument and 0 as the third, as written here; the filter keeps only
     * successful responses with an entity, so a failed response emits nothing downstream.
     */
    public Observable<HttpResponse2<PKRankingListModel>> fetchRankList(int uid, int tp) {
        return RoomPkNetManager.fetchPkRankingList(null, uid, 0, tp)
                .filter(RoomPkDecorPresenter::isSuccess);
    }

    private static Boolean isSuccess(HttpResponse2<PKRankingListModel> httpResult) {
        return httpResult != null && httpResult.isSuccess()
                && httpResult.getResultEntity() != null;
    }


    /**
     * The host is the model's opponent entry, which differs from getTopUser's host info.
     */
    @Override
    public PKUserInfo getHostUser() {
        return pkModel.getOpponentInfo();
    }

    /**
     * The guest is the model's own-side entry.
     */
    @Override
    public PKUserInfo getGuestUser() {
        return pkModel.getMyUserInfo();
    }

    @Override
    public LiveModel getLiveInfo() {
        return pkModel.getLiveModel();
    }

    /**
     * Stores the winner in the model; null records no winner.
     */
    public void setWinner(PKUserInfo winner) {
        pkModel.onUserInfo(winner);
    }

    /**
     * Returns the model's host info, which the revenge code compares with the room creator to
     * choose role 1 or 2.
     */
    @Override
    public PKUserInfo getTopUser() {
        return pkModel.getHostInfo();
    }

    @Override
    public void onModelReceived(PKRankingListModel.PKModel model) {
        pkModel.onRankingModel(model);
    }

    @Override
    public void onOpponentReceived(PKRankingListModel.PKModel model) {
        pkModel.onOpponentModel(model);
    }

    /**
     * Returns what onOpponentReceived stored.
     */
    @Override
    public PKRankingListModel.PKModel getPkModel() {
        return pkModel.getOpponentModel();
    }

    /**
     * Returns what onModelReceived stored.
     */
    @Override
    public PKRankingListModel.PKModel getOpponentModel() {
        return pkModel.getRankingModel();
    }

    /**
     * Picks the first-blood text by matching liver_id against the guest's id, which gives the home
     * text, and then the host's id, which gives the away text. Returns null without resources,
     * without a guest, or for any other id.
     */
    @Override
    public String formatFirstBlood(PKFirstBloodEntity model) {

        PKResourceBean homeResource = PKResourceManager.getInstance().getResource();
        if (homeResource != null && homeResource.first_blood != null && getGuestUser() != null) {
            if (model.liver_id == getGuestUser().id) {
                return homeResource.first_blood.home;
            } else if (model.liver_id == getHostUser().id) {
                return homeResource.first_blood.away;
            }
        }
        return null;
    }

    /**
     * Returns the MVP resource string, or null when resources or the MVP entry are missing.
     */
    @Override
    public String getStatusText() {
        PKResourceBean res = PKResourceManager.getInstance().getResource();
        if (res != null && res.mvp != null) {
            return res.mvp.resource;
        }
        return null;
    }

    /**
     * Forwards the configuration, then pushes the progress bar again 16 ms later with the adapted
     * width read at that time.
     */
    @Override
    public void handleConfigChange(Configuration newConfig) {
        if (view != null) {
            view.onConfigurationChanged(newConfig);
        }
        AndroidSchedulers.mainThread().createWorker().schedule(this::scheduleRefresh, 16L, TimeUnit.MILLISECONDS);
    }

    private void scheduleRefresh() {
        pushRatio();
    }

    //-------------revenge
    @Override
    public void onSubtitleChanged(String msg) {
        PkAssertions.ensureState(view != null);
        PkAssertions.ensureState(pkModel != null);
        PkAssertions.ensureState(!TextUtils.isEmpty(msg));

        if (pkModel == null) {
            return;
        }

        // Shows the notice only during a PK with a view; isPkRequested is true when the room
        // creator is the own side, so creator 11 with own uid 11 gives true.
        final boolean inPk = pkModel.isInPk();
        if (view != null && inPk) {
            final LiveModel model = pkModel.getLiveModel();
            final boolean isPkRequested = model.creator.id == pkModel.getMyUserInfo().getUid();
            view.showPkNotice(msg, isPkRequested);
        }
    }

    /**
     * Shows the revenge confirmation and records a show event only during a PK with a view.
     */
    @Override
    public void onRevengeConfirm(RevengetConfirm confirm) {
        PkAssertions.ensureState(view != null);
        PkAssertions.ensureState(pkModel != null);
        if (pkModel == null || pkModel.getLiveModel() == null) {
            return;
        }
        boolean inPk = pkModel.isInPk();
        if (view != null && inPk) {
            view.showRevengeConfirm(confirm);
            trackRevengeShow();
        }
    }

    /**
     * Role is 1 when the model's host uid is the room creator and 2 otherwise; for example, host
     * 22 in a room created by 22 gives role 1.
     */
    private void trackRevengeShow() {
        if (getLiveInfo() != null && getLiveInfo().creator != null && pkModel != null && pkModel.getHostInfo() != null) {
            TrackLivePkRevengeShow showEvent = new TrackLivePkRevengeShow();
            showEvent.live_id = getLiveInfo().id;
            final int creatorId = getLiveInfo().creator.id;
            int role = (pkModel.getHostInfo().getUid() == creatorId) ? 1 : 2;
            showEvent.pk_role = String.valueOf(role);
            RoomTracker.track(showEvent);
        }

    }

    /**
     * Sends a revenge init for the current pkid; a missing start entity, a pkid of zero or less,
     * or an empty live id sends nothing.
     */
    @Override
    public void onRefresh() {
        if (pkStartEntity == null || getLiveInfo() == null) {
            return;
        }

        PkAssertions.ensureState(pkStartEntity != null);
        PkAssertions.ensureState(getLiveInfo() != null);

        PKStartEntity pkModel = this.pkStartEntity;

        if (pkModel != null) {
            final long pkId = this.pkStartEntity.pkid;
            final LiveModel liveInfo = getLiveInfo();

            if (pkId <= 0 || liveInfo == null || TextUtils.isEmpty(liveInfo.id)) {
                return;
            }

            new PkRevengeRequester(liveInfo.id).sendRevengeInit(pkId + "", this::onRevengeRequestResult);
        }

    }

    /**
     * A failure toasts the message; the revenge event is tracked whether or not the request
     * succeeded.
     */
    private void onRevengeRequestResult(Boolean success, String msg) {
        if (!success) {
            ToastUtils.show(msg);
        }
        trackRevenge();
    }

    private void trackRevenge() {
        if (getLiveInfo() != null) {
            TrackLivePkRevenge favourEvent = new TrackLivePkRevenge();
            favourEvent.live_id = getLiveInfo().id;
            RoomTracker.track(favourEvent);
        }
    }

    /**
     * Runs on the view's message queue after an accepted revenge reply succeeds; requestPkInfo
     * uses the flag it sets after the next releasePanel.
     */
    private void resetStartFlag() {
        view.hidePkPanel();
        pendingStart = true;
    }

    /**
     * Only stored; nothing in this class reads it back.
     */
    @Override
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    @Override
    public boolean isFirstBloodShown() {
        return firstBloodShown;
    }

    /**
     * True before the first attachPanel and after onPkStop.
     */
    @Override
    public boolean isReleased() {
        return view == null;
    }

    /**
     * Pushes at once, so a new listener gets the current score without waiting for income.
     */
    @Override
    public void setUiListener(RoomPkEventSource listener) {
        PkAssertions.ensureState(listener != null);
        ratioListener = listener;
        pushRatio();
    }

    /**
     * Records both sides only when home and away are both present; the view is not touched.
     */
    @Override
    public void onPkStart(PKStartEntity startEntity) {

        PkAssertions.ensureState(startEntity != null);

        if (startEntity != null && startEntity.home != null && startEntity.away != null) {

            PKUserInfo home = PkAssertions.requireNonNull(startEntity.home);
            PKUserInfo away = PkAssertions.requireNonNull(startEntity.away);

            pkModel.onPkUsers(home, away);
        }
    }

    /**
     * Publishes the model score together with the adapted screen width; nothing is sent without a
     * listener.
     */
    private void pushRatio() {
        PkAssertions.ensureState(pkModel != null);
        if (pkModel != null && ratioListener != null) {
            final double pkScore = pkModel.getPkScore();
            final double width = ScreenLayoutUtil.getAdaptedWidth();
            final PkSurfaceTimer.ProgressEvent event = new PkSurfaceTimer.ProgressEvent(pkScore, width);
            ratioListener.publishEvent(event);
        }
    }

    /**
     * Runs three seconds after releasePanel, and every guard must pass: both sides, the live model
     * and its creator, the start entity, a host entry, a positive pkid and a live id. Role is 1
     * when the host is the creator and 2 otherwise. The start request carries the own uid first,
     * then the opponent uid.
     */
    private void requestPkInfo() {
        PkAssertions.ensureState(pkModel != null);
        PkAssertions.ensureState(pkStartEntity != null);

        if (pkModel == null || pkModel.getOpponentInfo() == null || pkModel.getMyUserInfo() == null
                || pkModel.getLiveModel() == null || pkModel.getLiveModel().creator == null
                || pkStartEntity == null) {
            return;
        }

        PKUserInfo otherside = pkModel.getOpponentInfo();
        PKUserInfo myside = pkModel.getMyUserInfo();
        PKUserInfo host = pkModel.getHostInfo();

        if (host != null) {
            final int creatorId = pkModel.getLiveModel().creator.id;
            final int role = (host.getUid() == creatorId) ? 1 : 2;

            PKStartEntity pkModel = this.pkStartEntity;
            if (pkModel != null) {
                final long pkId = this.pkStartEntity.pkid;
                final LiveModel liveInfo = getLiveInfo();

                if (pkId <= 0 || liveInfo == null || TextUtils.isEmpty(liveInfo.id)) {
                    return;
                }
                // Sends at most one start per accepted revenge, because the flag is cleared right
                // after sending.
                if (pendingStart) {
                    PkRevengeRequester requester = new PkRevengeRequester(liveInfo.id);
                    requester.sendRevengeStart(role, pkId + "", myside.getUid(), otherside.getUid(), RoomPkDecorPresenter::showIfFailed);
                    pendingStart = false;
                }

            }


        }
    }

    /**
     * Only a failure shows data as a toast.
     */
    private static void showIfFailed(Boolean result, String data) {
        if (!result) {
            ToastUtils.show(data);
        }
    }


    /**
     * Sends the revenge reply, accepted or rejected, then records the click. The guards match
     * requestPkInfo, except that pendingStart plays no part. onRevengeResult decides from the
     * reply whether a restart is prepared.
     */
    @Override
    public void onVisibilityChanged(boolean accepted) {
        PkAssertions.ensureState(pkModel != null);
        PkAssertions.ensureState(pkStartEntity != null);

        if (pkModel == null || pkModel.getOpponentInfo() == null || pkModel.getMyUserInfo() == null
                || pkModel.getLiveModel() == null || pkModel.getLiveModel().creator == null
                || pkStartEntity == null) {
            return;
        }

        PKUserInfo otherside = pkModel.getOpponentInfo();
        PKUserInfo myside = pkModel.getMyUserInfo();
        PKUserInfo host = pkModel.getHostInfo();

        if (host != null) {
            final int creatorId = pkModel.getLiveModel().creator.id;
            final int role = (host.getUid() == creatorId) ? 1 : 2;
            // uid of the side that is not the room creator
            final int otherUid = (otherside.getUid() == creatorId) ? myside.getUid() : otherside.getUid();

            final long pkId = this.pkStartEntity.pkid;
            final LiveModel liveInfo = getLiveInfo();

            if (pkId <= 0 || liveInfo == null || TextUtils.isEmpty(liveInfo.id)) {
                return;
            }

            PkRevengeRequester requester = new PkRevengeRequester(liveInfo.id);

            requester.sendRevengeReply(accepted, role, pkId + "", otherUid, (result, data) -> onRevengeResult(accepted, result, data));
            trackRevengeClick(accepted);
        }
    }

    /**
     * Only an accepted reply that succeeded prepares the restart, posted to the view so
     * resetStartFlag runs on the view's thread; any failure toasts data, for an accept or a reject
     * alike.
     */
    private void onRevengeResult(boolean agree, Boolean result, String data) {
        PkAssertions.ensureState(view != null);

        if (agree && result) {
            if (view != null) {
                ((View)view).post(this::resetStartFlag);
            }
        }

        if (!result) {
            ToastUtils.show(data);
        }
    }

    /**
     * Button codes depend on role: when the host is the creator (role 1), accept records 3 and
     * reject records 4; otherwise (role 2), accept records 1 and reject records 2. getTopUser and
     * getHostInfo read the same model entry, so the guard also covers host.
     */
    private void trackRevengeClick(boolean agree) {
        if (getLiveInfo() != null && pkModel != null
                && getTopUser() != null) {
            PKUserInfo host = pkModel.getHostInfo();
            final int creatorId = getLiveInfo().creator.id;
            int role = (host.getUid() == creatorId) ? 1 : 2;

            TrackLivePkRevengeClick clickEvent = new TrackLivePkRevengeClick();
            clickEvent.live_id = getLiveInfo().id;
            int action = 0;
            if (role == 1) {
                action = (agree) ? 3 : 4;
            } else if (role == 2) {
                action = (agree) ? 1 : 2;
            }
            clickEvent.button = String.valueOf(action);
            RoomTracker.track(clickEvent);
        }
    }
}
