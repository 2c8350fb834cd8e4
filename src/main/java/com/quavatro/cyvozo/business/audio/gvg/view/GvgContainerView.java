/*
 * Shows a host seat and eight member seats for a two-team game and rebinds them whenever the seat
 * list or the game state changes. updateSeats, updateSeatState and showGameState each store their
 * data and then call refreshLinks. refreshLinks matches each occupied MicSlotEntity to its seat
 * view by position, looks up the player's game record, picks the seat's visual state from the team
 * data and clears seats nobody holds. Game start, countdown, end and punishment updates edit the
 * shared gameState object and push it to the score view. Seat callbacks from the views are
 * forwarded to unionListener.
 */
package com.quavatro.cyvozo.business.audio.gvg.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.tuple.BooleanPair;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.event.LinkStateEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioLinkStateManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.gvg.ClubGvgAnimationManager;
import com.quavatro.cyvozo.business.audio.gvg.ClubGvgView;
import com.quavatro.cyvozo.business.audio.gvg.view.host.GvgLinkHostView;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStartModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStateModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameUserModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgWeaponUpgradeModel;
import com.quavatro.cyvozo.business.audio.gvg.view.user.GvgLinkUserView;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.render.EmojiContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GvgContainerView extends CustomBaseViewLinear implements AudioClubCallbacks.LinkSlotListener, AudioClubCallbacks.SimpleCallback, ClubGvgView, EmojiContract.RectProvider {
    /**
     * Receives the forwarded seat callbacks; every forwarding method checks it for null, so
     * nothing is sent until it is set.
     */
    private UnionLinkUserCallback unionListener;

    public void setUnionContainerEventListener(UnionLinkUserCallback unionLinkUserCallback) {
        unionListener = unionLinkUserCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gvg_container_view;
    }

    private LiveModel liveModel;

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * Indexed by seat position: index 0 is the host view and 1 to 8 are linkUserView1 to
     * linkUserView8, in the order initLinkViews adds them, so a MicSlotEntity position must fall
     * in 0..8.
     */
    private List<UnionLinkViewCallback> linkViews;
    /**
     * Holds the latest list from updateSeats; it is emptied and refilled in place rather than
     * reassigned.
     */
    private List<MicSlotEntity> linkUsers = new ArrayList<MicSlotEntity>();
    /**
     * Players of both teams, left list first, rebuilt on every showGameState and searched by uid
     * in findUserModel.
     */
    private List<ClubGvgGameUserModel> gameUsers = new ArrayList<>();


    private GvgLinkHostView hostLinkView;
    private GvgLinkUserView linkUserView1,
            linkUserView2, linkUserView3, linkUserView4, linkUserView5, linkUserView6, linkUserView7, linkUserView8;
    private FrameLayout ourSideLayout, otherSideLayout;
    private GvgPkScoreView pkScoreView;
    /**
     * Holds the last state from showGameState and stays null until then; most handlers skip their
     * work while it is null, and later events edit fields of this same object.
     */
    private ClubGvgGameStateModel gameState;
    /**
     * Compared only against the seat at position 0.
     */
    private ClubGvgGameUserModel hostUser = null; // 主持人


    public GvgContainerView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public GvgContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GvgContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        // Must run before refreshLinks below, which indexes linkViews.
        initLinkViews();
        ourSideLayout = (FrameLayout) findViewById(R.id.link_our_side);
        otherSideLayout = (FrameLayout) findViewById(R.id.link_other_side);


        pkScoreView = (GvgPkScoreView) findViewById(R.id.pkScoreView);
        pkScoreView.setPkStatusViewListener(this);
        // linkUsers is still empty here, so every seat gets the empty (null, null) binding.
        refreshLinks();
    }


    private void initLinkViews() {
        hostLinkView = (GvgLinkHostView) findViewById(R.id.link_host_view);
        hostLinkView.setiClickLinkUserView(this);
        linkViews = new ArrayList<UnionLinkViewCallback>();

        linkViews.clear();
        // The adding order fixes each view's index, and refreshLinks uses MicSlotEntity.position
        // directly as that index.
        linkViews.add(hostLinkView);

        linkUserView1 = (GvgLinkUserView) findViewById(R.id.linkUserView1);
        linkUserView1.setiClickLinkUserView(this);
        linkViews.add(linkUserView1);

        linkUserView2 = (GvgLinkUserView) findViewById(R.id.linkUserView2);
        linkUserView2.setiClickLinkUserView(this);
        linkViews.add(linkUserView2);

        linkUserView3 = (GvgLinkUserView) findViewById(R.id.linkUserView3);
        linkUserView3.setiClickLinkUserView(this);
        linkViews.add(linkUserView3);

        linkUserView4 = (GvgLinkUserView) findViewById(R.id.linkUserView4);
        linkUserView4.setiClickLinkUserView(this);
        linkViews.add(linkUserView4);

        linkUserView5 = (GvgLinkUserView) findViewById(R.id.linkUserView5);
        linkUserView5.setiClickLinkUserView(this);
        linkViews.add(linkUserView5);

        linkUserView6 = (GvgLinkUserView) findViewById(R.id.linkUserView6);
        linkUserView6.setiClickLinkUserView(this);
        linkViews.add(linkUserView6);

        linkUserView7 = (GvgLinkUserView) findViewById(R.id.linkUserView7);
        linkUserView7.setiClickLinkUserView(this);
        linkViews.add(linkUserView7);

        linkUserView8 = (GvgLinkUserView) findViewById(R.id.linkUserView8);
        linkUserView8.setiClickLinkUserView(this);
        linkViews.add(linkUserView8);
    }

    private void refreshLinks() {
        if (gameState != null) {
            // The score view is updated even when there are no seats to bind.
            pkScoreView.updateGameState(gameState);
        }
        if (linkUsers == null) {
            return;
        }

        // seats[i] marks the views given a user in this pass; the second loop clears every view
        // left unmarked.
        final boolean[] seats = new boolean[linkViews.size()];
        // Read once before the loop so all seats in this pass see the same flags, which
        // resetWeaponFlags then clears.
        BooleanPair<Boolean, Boolean> showWeaponInfo = getGameWeaponInfo();

        for (int i = 0; i < linkUsers.size(); i++) {
            MicSlotEntity ml = linkUsers.get(i);
            // Such entries bind no view, so their position is not marked as taken.
            if (ml == null || ml.user == null || ml.position < 0) {
                continue;
            }
            ClubGvgGameUserModel userModel = findUserModel(ml);// 主持人、左右队员都用linkUsers中的数据来找到ClubGvgGameUserModel数据
            UnionLinkViewCallback callback = linkViews.get(ml.position);
            // A later entry with the same position rebinds the same view.
            callback.onGvgUserClick(ml, userModel);
            bindLinkState(showWeaponInfo, ml, callback, userModel);
            seats[ml.position] = true;

            updateClubPosition(ml);
        }

        // Weapon flags last for one refresh only: a later refresh without a new showGameState sees
        // (false, false).
        resetWeaponFlags();

        for (int i = 0; i < linkViews.size(); i++) {
            if (!seats[i]) {
                linkViews.get(i).onGvgUserClick(null, null);
            }
        }
    }

    /**
     * 让GvgContainerView能获取当前自己的麦位通知到俱乐部已有的麦位逻辑
     */
    private void updateClubPosition(MicSlotEntity ml) {
        int loginUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Only the logged-in user's own seat updates the shared link state.
        if (ml.user.id == loginUid) {
            int clubState = ClubWidgetHelper.slotFromPosition(ml.position);
            // 仅当麦位改变时才需要记录
            if (clubState != AudioLinkStateManager.getInstance().getState()) {
                AudioLinkStateManager.getInstance().setState(clubState);
                // The event carries the manager's mode read after setState.
                EventBus.getDefault().post(new LinkStateEvent(AudioLinkStateManager.getInstance().getMode()));
            }
        }
    }

    /**
     * Decision order for member seats: a player whose record has status 2 gets onMicStateChanged
     * and onLinkStart; otherwise, if either side shows its weapon, the seat gets its team data,
     * and the showing side gets onLinkEnd while the other gets onSeatChanged and clearHorn;
     * otherwise team level 1 or more gives onSeatChanged and level 0 gives onMicStateChanged.
     * Without gameState a seat gets onMicStateChanged.
     */
    private void bindLinkState(BooleanPair<Boolean, Boolean> showWeaponInfo, MicSlotEntity ml, UnionLinkViewCallback callback, ClubGvgGameUserModel userModel) {
        if (ml.position == 0) { // 主持人
            return;
        }
        if (userModel != null && userModel.status == 2) { // 这里用userModel.status判断用户已经被淘汰了还是活着
            callback.onMicStateChanged();
            callback.onLinkStart();
        } else if (showWeaponInfo.first() || showWeaponInfo.second()) { // 这里用showWeaponInfo判断左右方是否显示了装备
            if (ClubWidgetHelper.isLeftSide(ml.position)) {
                if (gameState != null && gameState.left != null) {
                    callback.setClubGvgGameLinkDataModel(gameState.left);// 把左边队伍的ClubGvgGameLinkDataModel数据传给左边的麦位
                    if (showWeaponInfo.first()) {
                        callback.onLinkEnd();
                    } else {
                        callback.onSeatChanged();
                        callback.clearHorn();
                    }
                    // A left seat that has left team data returns here and never reaches the
                    // right-team block.
                    return;
                }
            }
            if (gameState != null && gameState.right != null) {
                callback.setClubGvgGameLinkDataModel(gameState.right);// 把右边队伍的ClubGvgGameLinkDataModel数据传给右边的麦位
                if (showWeaponInfo.second()) {
                    callback.onLinkEnd();
                } else {
                    callback.onSeatChanged();
                    callback.clearHorn();
                }
            } else {
                callback.onMicStateChanged();
            }
        } else {
            if (ClubWidgetHelper.isLeftSide(ml.position)) {
                if (gameState != null && gameState.left != null) {
                    callback.setClubGvgGameLinkDataModel(gameState.left);
                    // Example: left.level 0 gives onMicStateChanged, while 1 or 3 gives
                    // onSeatChanged.
                    if (gameState.left.level >= 1) {
                        callback.onSeatChanged();
                    } else {
                        callback.onMicStateChanged();
                    }
                    return;
                }
            }
            if (gameState != null && gameState.right != null) {
                callback.setClubGvgGameLinkDataModel(gameState.right);
                if (gameState.right.level >= 1) {
                    callback.onSeatChanged();
                } else {
                    callback.onMicStateChanged();
                }
            } else {
                callback.onMicStateChanged();
            }
        }
    }

    // 返回左（true false）和右（false true）是否显示了队长的利刃盾牌
    private BooleanPair<Boolean, Boolean> getGameWeaponInfo() {
        // Left is checked first, so when both sides have show_weapon 1 the result is (true,
        // false).
        if (gameState != null && gameState.left != null && gameState.left.show_weapon == 1) {
            return new BooleanPair<Boolean, Boolean>(true, false);
        }
        if (gameState != null && gameState.right != null && gameState.right.show_weapon == 1) {
            return new BooleanPair<Boolean, Boolean>(false, true);
        }
        return new BooleanPair<Boolean, Boolean>(false, false);
    }

    private void resetWeaponFlags() {
        if (gameState != null && gameState.left != null) {
            gameState.left.show_weapon = 0;
        }
        if (gameState != null && gameState.right != null) {
            gameState.right.show_weapon = 0;
        }
    }

    private ClubGvgGameUserModel findUserModel(MicSlotEntity ml) {
        if (ml == null) {
            return null;
        }
        // The host is matched only against host_info, never against the team lists.
        if (ml.position == 0) { // 主持人
            if (hostUser != null && hostUser.uid == ml.user.id) {
                return hostUser;
            }
            return null;
        }
        if (CollectionUtils.isEmpty(gameUsers)) {
            return null;
        }
        // Linear search in which the first record with the same uid wins.
        for (ClubGvgGameUserModel user : gameUsers) {
            if (user.uid == ml.user.id) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void updateSeats(List<MicSlotEntity> linkUserList) {
        // Null or empty input clears all seats instead of keeping the old list.
        if (CollectionUtils.isEmpty(linkUserList)) {
            linkUsers.clear();
            refreshLinks();
            return;
        }
        linkUsers.clear();
        linkUsers.addAll(linkUserList);
        refreshLinks();
    }

    @Override
    public void updateSeat(MicSlotEntity linkUser, int count) {
        // Only the first entry whose uid matches has its view updated; the loop then stops.
        for (int i = 0; i < linkUsers.size(); i++) {
            if (linkUsers.get(i) == null || linkUsers.get(i).user == null || linkUsers.get(i).position < 0) {
                continue;
            }

            if (linkUsers.get(i).user.id == linkUser.user.id) {
                if (linkUsers.get(i).muteState == 1/*被主播禁麦状态不更新声波*/) {
                    linkViews.get(linkUsers.get(i).position).setStatus(false);
                } else if (count > 50) {
                    linkViews.get(linkUsers.get(i).position).setStatus(true);
                } else {
                    linkViews.get(linkUsers.get(i).position).setStatus(false);
                }
                break;
            }
        }
    }

    @Override
    public void updateSeatState(int userId, int state) {
        // Every entry with that uid is updated, then the whole container is rebound so the new
        // muteState reaches the seat views.
        for (MicSlotEntity linkUser : linkUsers) {
            if (linkUser == null || linkUser.user == null) {
                continue;
            }
            if (userId == linkUser.user.id) {
                linkUser.muteState = state;
            }
        }
        refreshLinks();
    }

    // 主播禁麦、开麦提示
    @Override
    public void onSeatRemoved(int status) {
        // Status 1 shows audio_mute_by_anchor and any other value shows
        // audio_cancel_mute_by_anchor; the same status is then set on the current user's own seat.
        if (status == 1) {
            ToastUtils.show(AppContext.getString(R.string.audio_mute_by_anchor));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cancel_mute_by_anchor));
        }
        notifySelfMute(status);
    }

    private void notifySelfMute(int status) {
        int loginUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Views without link info are skipped; the first view holding the logged-in uid gets the
        // state and the search ends.
        for (UnionLinkViewCallback view : linkViews) {
            if (view.getLinkInfo() != null && view.getLinkInfo().user.id == loginUid) {
                view.setMuteState(status);
                return;
            }
        }
    }

    @Override
    public void showGameState(ClubGvgGameStateModel state) {
        IKLog.debug("GvgContainerView", "onGvgStatusChange score");
        // A null state is ignored, keeping the previous state and players.
        if (state == null) {
            return;
        }

        this.gameState = state;
        hostUser = gameState.host_info;
        // Rebuilt from scratch, so players who left a team are no longer found.
        gameUsers.clear();
        if (state.left != null && state.left.user_list != null) {
            gameUsers.addAll(state.left.user_list);
        }
        if (state.right != null && state.right.user_list != null) {
            gameUsers.addAll(state.right.user_list);
        }
        refreshLinks();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every seat and releases the score view; linkUsers and gameState remain stored.
        reset();
    }

    @Override
    public void onLinkSlotSelected(MicSlotEntity linkInfo) {
        if (unionListener != null) {
            unionListener.onLinkSelected(linkInfo);
        }
    }

    @Override
    public void onLinkSlotChanged(MicSlotEntity linkInfo, int type) {
        if (unionListener != null) {
            unionListener.onSeatSelected(linkInfo, type);
        }
    }

    @Override
    public void onLinkSlotUpdated(MicSlotEntity linkInfo, int positionType, int selectType) {
        if (unionListener != null) {
            // Only selectType 2 with a known gameState sends onSeatAction with its gift_id; every
            // other case, including selectType 2 before any state, falls back to onSeatSelected.
            if (selectType == 2 && gameState != null) {
                unionListener.onSeatAction(linkInfo, positionType, gameState.gift_id);
            } else {
                unionListener.onSeatSelected(linkInfo, positionType);
            }
        }
    }

    @Override
    public void onLinkSlotRemoved(int positionType) {
        if (unionListener != null) {
            unionListener.onPositionChanged(positionType);
        }
    }

    /**
     * Uses linkViews and pkScoreView, so it needs initViews to have run.
     */
    public void reset() {
        // 重置所有麦上用户状态
        for (UnionLinkViewCallback view : linkViews) {
            view.setStatus(false);
            view.clearLink();
        }
        pkScoreView.release();
    }

    @Override
    public Rect getRect(int uid) {
        MicSlotEntity linkUser = null;
        // Takes the first slot whose user id equals uid and returns null when none matches.
        for (int i = 0; i < linkUsers.size(); i++) {
            MicSlotEntity candidate = linkUsers.get(i);
            if (candidate != null && candidate.user != null && candidate.user.id == uid) {
                linkUser = candidate;
                break;
            }
        }
        if (linkUser == null) {
            return null;
        }

        int postion = linkUser.position; //获取序号
        // Indexes linkViews by position, as refreshLinks does; returns null when that seat view
        // has no linkUserPositionImage.
        View view = ((View) linkViews.get(postion)).findViewById(R.id.linkUserPositionImage);
        if (view == null) {
            return null;
        }
        Rect rect = getViewRect(view);
        // The margin widens the image rect on all four sides; for example, a margin of 20 turns
        // (100, 100, 200, 200) into (80, 80, 220, 220).
        int margin = ((int) AndroidUnit.DP.toPx(10));
        return new Rect(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin);
    }


    @Override
    public void showGameStart(ClubGvgGameStartModel startModel) {
        IKLog.debug("GvgContainerView", "onGvgGameStart: ");
        startGame();
    }

    /**
     * linkUsers and gameState are kept, so the next refresh rebinds the seats from them.
     */
    private void startGame() {
        resetLinkViews();
        pkScoreView.reset();
    }

    @Override
    public void setRemainingSeconds(int seconds) {
        IKLog.debug("GvgContainerView", "onGvgGameDelay: ");
        // Ignored until a state exists; the countdown is written into gameState, so later
        // refreshes keep it.
        if (gameState != null) {
            gameState.countdown = seconds;// 更新倒数秒数
            pkScoreView.updateGameState(gameState);
        }
    }

    @Override
    public void showGameEnd(ClubGvgGameEndModel endModel) {
        IKLog.debug("GvgContainerView", "onGvgGameEnd: " + gameState);
        if (gameState != null) {
            gameState.punish_countdown = endModel.punish_countdown;
            gameState.winner = endModel.winner;
            // Status 2 is the condition showPunish checks.
            gameState.status = 2;
            pkScoreView.updateGameState(gameState);// 更新胜利方队伍
        }
    }

    @Override
    public void showPunish(ClubGvgPunishModel punishModel) {
        // Punishment data is stored only while the current state has status 2.
        if (gameState != null && gameState.status == 2) {
            gameState.punish_icon = punishModel.icon;
            gameState.punish_text = punishModel.text;
            pkScoreView.updateGameState(gameState);
        }
    }

    /**
     * 展示武器升级动画
     */
    @Override
    public void showWeaponUpgrade(ClubGvgWeaponUpgradeModel model, ClubGvgAnimationManager gvgAnimationManager) {
        if (model == null || model.data == null) {
            return;
        }
        // Only the exact group "left" uses ourSideLayout; any other value, including null, goes to
        // otherSideLayout.
        if ("left".equals(model.data.group)) {
            gvgAnimationManager.showWeaponUpgradeAnimation(model, ourSideLayout);

        } else {
            gvgAnimationManager.showWeaponUpgradeAnimation(model, otherSideLayout);
        }

    }

    private void resetLinkViews() {
        for (UnionLinkViewCallback view : linkViews) {
            view.clearLink();
        }
    }

    @Override
    public void onDone() {
        if (unionListener != null) {
            unionListener.onDisconnect();
        }
    }
}
