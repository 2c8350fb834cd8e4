/*
 * Turns melee state updates into what the main melee view shows. updateState uses lastState to
 * drop stale state codes. It then picks a stage view for the status area and a score bar, cancel
 * view or result view for the bottom area, building each view on first use and reusing it. User
 * actions go to the FightCallback: cancelling ends the fight, and a tap on the opponent's part of
 * the score bar asks to enter that room. The cancel view's callback sets bottom visibility from
 * the callback's running flag. The melee view's maximum size is set once, at construction.
 */
package com.quavatro.cyvozo.business.audio.club.fight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleePropDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.util.MeleeLogger;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeCancelView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeGiftTaskView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeLuckyBoxView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeMatingView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleePKTaskView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleePrepareView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeResultOperView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeResultView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeScoreView;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeView;
import com.quavatro.cyvozo.business.video.multi.MultiVideoConfig;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import rx.functions.Action1;

/**
 * 类描述 : 业务控制器，负责转发响应逻辑，拼接数据流 <p>
 */
public class MeleeViewController {

    private Activity activity; //视图容器
    private LiveModel liveModel;
    private ClubMeleeView meleeView; //主View

    private ClubMeleeMatingView matingView; //匹配中
    private ClubMeleeScoreView scoreView; //pk分数
    private ClubMeleePrepareView prepareView; //pk准备阶段
    private ClubMeleeGiftTaskView giftTaskView; //礼物任务
    private ClubMeleeLuckyBoxView luckyBoxView; //幸运宝箱
    private ClubMeleePKTaskView pkTaskView; //PK对决
    private ClubMeleeResultView resultView; //PK结果
    private ClubMeleeCancelView cancelView;
    private ClubMeleeResultOperView resultOperView;

    /**
     * Receives stage data, the slash cartoon request, cancel requests and room-switch requests,
     * and reports whether the melee is running.
     */
    private ClubFightManager.FightCallback listener; //回调

    /**
     * Holds the last accepted state code. Lower codes are ignored as stale, except cancel states
     * and after 7000 or 8000, which allows a new round to start.
     */
    private int lastState = 0; //上一阶段

    /**
     * Position of the last ACTION_DOWN on the score bar; every touch listener installed by
     * showScoreView shares it and compares it with the ACTION_UP position to detect a tap.
     */
    private float downX = 0;
    private float downY = 0;

    //构造方法
    public MeleeViewController(Activity activity, ClubMeleeView meleeView, ClubFightManager.FightCallback callback, LiveModel liveModel) {
        this.activity = activity;
        this.meleeView = meleeView;
        this.listener = callback;
        this.liveModel = liveModel;
        // The maximum size is computed once, here.
        initMaxSize();
    }

    /**
     * 计算view的最大宽高
     */
    private void initMaxSize() {
        // Width is always the screen width; height defaults to 375 dp, and in a four-person
        // multi-video room it is derived from the screen width instead.
        if (activity == null) return;
        int maxWidth = StatusBarUtil.getScreenWidth(activity.getApplicationContext());
        int maxHeight = DensityUtils.dpToPx(activity.getApplicationContext(), 375F);//默认值
        if (liveModel != null && liveModel.isMulti4Video()) {//直播多人视频中布局参数不同
            maxHeight = computeMaxHeight(activity);
        }

        if (meleeView != null) {
            meleeView.setMaxWidthAndHeight(maxWidth, maxHeight);
        }
    }

    private int computeMaxHeight(Context mContext) {
        // Height of a box as wide as the screen at MultiVideoConfig.aspectRatio (screen width
        // divided by the ratio), plus 6 dp; the int cast drops the fraction before the margin is
        // added.
        return (int) (StatusBarUtil.getScreenWidth(mContext) / MultiVideoConfig.aspectRatio) + DensityUtils.dpToPx(mContext, 6F);
    }

    /**
     * 更新当前阶段
     *
     * @param dataModel   阶段数据对象
     * @param hasGameProp 用户是否有可用道具
     */
    public void updateState(MeleeDataModel dataModel, boolean hasGameProp) {
        if (dataModel == null || dataModel.data == null || meleeView == null || activity == null) {
            return;
        }
        // Updates must not move backwards. From 3000, a late 2000 is dropped. From 7000 or 8000, any
        // state is accepted, and cancel states are always accepted.
        int newState = dataModel.data.state;
        // With lastState 3000, a late 2000 is dropped; with lastState 8000, a following 1000 is
        // shown; 1600 passes from any state. Equal codes pass, so a repeated state redraws with
        // the new data. Because 5200 is also stored, a 5000 or 5100 that arrives after it is
        // dropped.
        boolean isCancelState = newState == 0 || newState == 1600 || newState == 1700;
        if (!isCancelState && lastState > newState && lastState != 8000 && lastState != 7000) {
            return;
        }
        // Codes the switch does not handle are stored too, so they also raise the threshold.
        lastState = dataModel.data.state;

        switch (dataModel.data.state) {
            //取消匹配
            case 0:
            case 1600:
            case 1700:
                MeleeLogger.logInfo("MeleeViewController", "取消匹配:" + dataModel.data.state);
                hideMeleeView();
                // Resetting to 0 lets any state of the next round through.
                lastState = 0;
                break;
            //匹配中
            case 1000:
                MeleeLogger.logInfo("MeleeViewController", "匹配中:" + dataModel.data.state);
                showMeleeView();
                // Each stage view is built on the first state that needs it and reused for later
                // updates.
                if (matingView == null) {
                    matingView = new ClubMeleeMatingView(activity);
                }
                meleeView.showStatusView(matingView, dataModel);
                matingView.setData(dataModel);
                if (cancelView == null) {
                    // The cancel view's callback re-reads whether the melee is running and shows
                    // or hides the bottom area; a click on the view ends the fight.
                    cancelView = new ClubMeleeCancelView(activity, new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            updateBottomVisibility();
                        }
                    });
                    cancelView.setOnClickListener(this::onCancelClicked);
                }
                meleeView.showBottomView(cancelView);
                cancelView.show();
                break;
            //匹配成功
            case 1500:
                MeleeLogger.logInfo("MeleeViewController", "匹配成功:" + dataModel.data.state);
                showMeleeView();
                if (prepareView == null) {
                    prepareView = new ClubMeleePrepareView(activity, listener);
                }
                prepareView.updateData(dataModel);
                meleeView.showStatusView(prepareView, dataModel);
                showScoreView(dataModel);
                // Only state 1500 hands the data to the callback; the other preparation states
                // just redraw.
                listener.onMeleeData(dataModel);
                break;
            //PK准备阶段
            case 2000:
            case 3500:
            case 4500:
                MeleeLogger.logInfo("MeleeViewController", "空闲阶段 :" + dataModel.data.state);
                showMeleeView();
                if (prepareView == null) {
                    prepareView = new ClubMeleePrepareView(activity, listener);
                }
                prepareView.updateData(dataModel);
                meleeView.showStatusView(prepareView, dataModel);
                showScoreView(dataModel);
                break;
            //礼物任务
            case 3000:
            case 3100:
            case 3200:
                MeleeLogger.logInfo("MeleeViewController", "礼物任务阶段:" + dataModel.data.state);
                showMeleeView();
                if (giftTaskView == null) {
                    giftTaskView = new ClubMeleeGiftTaskView(activity);
                }
                meleeView.showStatusView(giftTaskView, dataModel);
                giftTaskView.updateData(dataModel);
                showScoreView(dataModel);
                break;
            //幸运宝箱
            case 4000:
            case 4100:
            case 4150:
            case 4200:
                MeleeLogger.logInfo("MeleeViewController", "幸运宝箱阶段:" + dataModel.data.state);
                showMeleeView();
                if (luckyBoxView == null) {
                    luckyBoxView = new ClubMeleeLuckyBoxView(activity, listener);
                }
                luckyBoxView.updateData(dataModel);
                meleeView.showStatusView(luckyBoxView, dataModel);
                showScoreView(dataModel);
                break;
            //PK对决
            case 5000:
            case 5100:
                MeleeLogger.logInfo("MeleeViewController", "终极对决阶段:" + dataModel.data.state);
                showMeleeView();
                if (pkTaskView == null) {
                    pkTaskView = new ClubMeleePKTaskView(activity);
                }
                pkTaskView.updateData(dataModel);
                meleeView.showStatusView(pkTaskView, dataModel);
                showScoreView(dataModel);
                break;
            //一键灭绝
            case 5200:
                // State 5200 changes no view here; the callback plays the slash cartoon.
                if(listener != null) {
                    listener.showSlashCartoon(dataModel);
                }
                break;
            //结束
            case 7000:
            case 8000:
                MeleeLogger.logInfo("MeleeViewController", "终极对决结束:" + dataModel.data.state);
                showMeleeView();
                if (resultView == null) {
                    resultView = new ClubMeleeResultView(activity, this);
                }
                // Results fill the status area, and the result operation view takes the bottom
                // area in place of the score bar.
                if (resultOperView == null) {
                    resultOperView = new ClubMeleeResultOperView(activity, listener, this);
                }
                resultOperView.updateData(dataModel);
                resultView.updateData(dataModel);
                meleeView.showStatusView(resultView, dataModel);
                meleeView.showBottomView(resultOperView);
                break;
            default:
        }

        // Props are updated after the switch for every accepted state, including cancel states and
        // unhandled codes.
        if (hasGameProp) {
            meleeView.setPropData(dataModel.data.prop);
        }
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.endFight();
        }
    }

    private void showMeleeView() {
        if (meleeView != null && meleeView.getVisibility() != View.VISIBLE) {
            meleeView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMeleeView() {
        if (meleeView != null && meleeView.getVisibility() != View.GONE) {
            meleeView.setVisibility(View.GONE);
        }
    }

    /**
     * Prop events bypass the state filter and go straight to the melee view.
     */
    public void updatePropData(MeleePropDataModel model) {
        if (model == null || model.data == null) {
            return;
        }
        if (meleeView == null || activity == null) {
            return;
        }
        meleeView.handleProp(model.data);
    }

    //显示分数条
    private void showScoreView(final MeleeDataModel dataModel) {
        if (dataModel == null || dataModel.data == null || dataModel.data.melee_room_info == null) {
            return;
        }
        // The score bar is created once; its touch listener is replaced on every call so that it
        // uses the latest dataModel.
        if (scoreView == null) {
            scoreView = new ClubMeleeScoreView(activity);
        }
        scoreView.setScore(dataModel.data.melee_room_info.our_side_info.melee_score, dataModel.data.melee_room_info.other_side_info.melee_score);
        scoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the later MOVE and UP events coming to this
                // listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        // A tap is an up within 3 px of the down on both axes. The boundary is the
                        // bar width times getStatus(): for width 600 and status 0.4 it lies at
                        // 240, so a tap at x 300 enters the opponent's room.
                        if (Math.abs(upX - downX) < 3 && Math.abs(upY - downY) < 3) {
                            if (scoreView != null) {
                                float count = scoreView.getStatus();
                                int width = scoreView.getWidth();
                                if (upX > width * count) {
                                    enterOpponentRoom(dataModel);
                                }
                            }
                            return false;
                        }
                        break;
                }
                return true;
            }

        });
        if (meleeView != null) {
            meleeView.showBottomView(scoreView);
        }
    }


    /**
     * Unlike hideMeleeView, this sets GONE without checking the current visibility; the result is
     * the same.
     */
    public void hideView() {
        if (meleeView != null) {
            meleeView.setVisibility(View.GONE);
        }

    }

    /**
     * Needs the opponent's live_id; when it is empty, nothing happens.
     */
    private void enterOpponentRoom(final MeleeDataModel dataModel) {
        if (dataModel == null || dataModel.data == null || dataModel.data.melee_room_info == null || dataModel.data.melee_room_info.other_side_info == null) {
            return;
        }
        String liveId = dataModel.data.melee_room_info.other_side_info.live_id;
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        if (listener != null) {
            listener.gotoOtherRoom2(liveId);
        }

    }

    public boolean isMeleeViewShowing() {
        return meleeView != null && meleeView.getVisibility() == View.VISIBLE;
    }

    //格斗结束后，关闭扩展布局 or 格斗进行中，打开扩展布局
    public void updateBottomVisibility() {
        // The bottom area is visible exactly while the callback reports the melee as running.
        if (meleeView != null && listener != null) {
            MeleeLogger.logInfo("MeleeViewController", "showOrHideBottom" + listener.isMeleeRunning());
            meleeView.setBottomVisible(listener.isMeleeRunning());
        }
    }
}
