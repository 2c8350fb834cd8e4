/*
 * Lays out one host slot and eight guest slots for a dating game in an audio room. It binds seat
 * data and love scores onto these slots and draws the hat labels for each game phase, the publish
 * results and a flying heart animation. Seat lists arrive through updateSeats and are kept in
 * linkInfos. Each seat's state value is used directly as an index into linkViews, where index 0 is
 * the host view and 1 to 8 are the guest views. Choice, publish and phase messages all pass
 * through applySelectStates or applyPublishStates, which branch on whether the logged-in user sits
 * in the host slot, sits in a guest slot or has no seat. initViews must run before setLiveModel,
 * and setLiveModel before the first updateSeats, because the one-time score request reads
 * liveModel.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ChooseLoveMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.GameSelectStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.PublishResultMessage;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.date.host.DateLinkHostView;
import com.quavatro.cyvozo.business.audio.club.presentation.date.user.DateLinkUserView;
import com.quavatro.cyvozo.business.audio.club.svga.ClubQueueAnimationManager;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.render.EmojiContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the slot listener of every child slot view and forwards their events to the
 * UnionLinkUserCallback. It also gives the emoji renderer a screen rectangle for each seated uid
 * through getRect.
 */
public class DateContainerView extends CustomBaseViewLinear implements AudioClubCallbacks.LinkSlotListener,
        ClubDateView, EmojiContract.RectProvider {
    /**
     * Slot for seat state 0; it is also element 0 of linkViews, so host-only calls such as
     * countdown control go straight to it.
     */
    private DateLinkHostView hostView;
    /**
     * Guest slots, stored in linkViews at indexes 1 to 8 in this order.
     */
    private DateLinkUserView linkUserView1, linkUserView2, linkUserView3, linkUserView4, linkUserView5,
            linkUserView6, linkUserView7, linkUserView8;
    /**
     * Receiver of slot events. The forwarding methods tolerate null, but phase 3 of
     * onGameStateChanged calls isLinked on it without a check, so it must be set before that phase
     * arrives.
     */
    private UnionLinkUserCallback unionListener;
    /**
     * Current seats, replaced wholesale by updateSeats. Entries are changed in place:
     * computeLoveScore writes level and updateSeatState writes position.
     */
    private List<MicSlotEntity> linkInfos = new ArrayList<>();
    private LiveModel liveModel;
    /**
     * Private copy of the latest love scores, matched to seats by uid on every refresh.
     */
    private List<MakeFriendAudiosLoveValue> loveValues = new ArrayList<>();
    private FrameLayout hornerLayout;
    private ImageView selectHeartView;
    /**
     * Index equals a seat's state value; this order is fixed by initViews and every lookup depends
     * on it.
     */
    private List<UnionLinkViewCallback> linkViews;
    /**
     * Set just before the score request is sent, so only the first updateSeats ever triggers a
     * fetch.
     */
    private boolean scoreLoaded;
    /**
     * Assigned only by showHatUpgrade; showDateHorner uses the manager passed to it instead.
     */
    private ClubQueueAnimationManager svgaPlayer;
    /**
     * The four sets that drive one heart flight. They are rebuilt on each run by resetAnimatorSets
     * and cancelled by releaseAnimations.
     */
    private AnimatorSet movementSet, fadeSet, scaleInSet, scaleOutSet;

    /**
     * Only this constructor calls setOrientation; the attribute-based constructors do not.
     */
    public DateContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DateContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateContainerView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_container_view;
    }

    /**
     * hostView is dereferenced, so initViews must already have run. The stored model is later read
     * by getScoreList for the room id and live type.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        hostView.setLiveModel(liveModel);
    }

    public void setUnionContainerEventListener(UnionLinkUserCallback callback) {
        this.unionListener = callback;
    }

    /**
     * Fills linkViews in slot order, host first, and makes this view the click listener of every
     * slot. It ends with a refresh; with no seats yet, that refresh binds null into all nine
     * slots.
     */
    @Override
    protected void initViews() {
        linkViews = new ArrayList<>();
        hostView = (DateLinkHostView) findViewById(R.id.link_host_view);
        hostView.setiClickLinkUserView(this);
        linkViews.clear();
        linkViews.add(hostView);
        linkUserView1 = (DateLinkUserView) findViewById(R.id.linkUserView1);
        linkUserView1.setiClickLinkUserView(this);
        linkViews.add(linkUserView1);
        linkUserView2 = (DateLinkUserView) findViewById(R.id.linkUserView2);
        linkUserView2.setiClickLinkUserView(this);
        linkViews.add(linkUserView2);
        linkUserView3 = (DateLinkUserView) findViewById(R.id.linkUserView3);
        linkUserView3.setiClickLinkUserView(this);
        linkViews.add(linkUserView3);
        linkUserView4 = (DateLinkUserView) findViewById(R.id.linkUserView4);
        linkUserView4.setiClickLinkUserView(this);
        linkViews.add(linkUserView4);
        linkUserView5 = (DateLinkUserView) findViewById(R.id.linkUserView5);
        linkUserView5.setiClickLinkUserView(this);
        linkViews.add(linkUserView5);
        linkUserView6 = (DateLinkUserView) findViewById(R.id.linkUserView6);
        linkUserView6.setiClickLinkUserView(this);
        linkViews.add(linkUserView6);
        linkUserView7 = (DateLinkUserView) findViewById(R.id.linkUserView7);
        linkUserView7.setiClickLinkUserView(this);
        linkViews.add(linkUserView7);
        linkUserView8 = (DateLinkUserView) findViewById(R.id.linkUserView8);
        linkUserView8.setiClickLinkUserView(this);
        linkViews.add(linkUserView8);
        hornerLayout = (FrameLayout) findViewById(R.id.horner_layout);
        selectHeartView = (ImageView) findViewById(R.id.hert_select_view);
        refreshLinkViews();
    }

    /**
     * Rebinds every slot from linkInfos and loveValues. Slots claimed by a seat get its data,
     * score and horn badges, and every unclaimed slot is bound to null.
     */
    private void refreshLinkViews() {
        if (linkInfos == null) {
            return;
        }
        // Marks which slot indexes received a seat in this pass, so the second loop can clear the
        // rest.
        boolean[] visibles = new boolean[linkViews.size()];
        for (int i = 0; i < linkInfos.size(); i++) {
            MicSlotEntity linkInfo = linkInfos.get(i);
            // Empty seats, seats without a user and negative states are skipped. Any state that is
            // kept must be below linkViews.size(), which is 9, or the lookup below fails.
            if (linkInfo == null || linkInfo.user == null || linkInfo.state < 0) {
                continue;
            }
            int score = computeLoveScore(linkInfo);
            // If two seats share a state, the later one in the list is the binding that remains.
            UnionLinkViewCallback linkView = linkViews.get(linkInfo.state);
            linkView.bindLinkInfo(linkInfo);
            linkView.setLinkValueText(score);
            visibles[linkInfo.state] = true;
            // Every love entry whose uid matches sets both badge kinds. A non-empty new hat shows
            // kind 1 with that value, otherwise kind 4 with an empty value. A non-empty MVP shows
            // kind 2, otherwise kind 3.
            for (MakeFriendAudiosLoveValue value : loveValues) {
                if (value.getUid() == linkInfo.user.id) {
                    if (!TextUtils.isEmpty(value.getNewHat())) {
                        linkView.showHorn(1, value.getNewHat());
                    } else {
                        linkView.showHorn(4, "");
                    }
                    if (!TextUtils.isEmpty(value.getNewMvp())) {
                        linkView.showHorn(2, value.getNewMvp());
                    } else {
                        linkView.showHorn(3, "");
                    }
                }
            }
        }
        // Clears stale data from slots whose seat left since the last refresh.
        for (int i = 0; i < linkViews.size(); i++) {
            if (!visibles[i]) {
                linkViews.get(i).bindLinkInfo(null);
            }
        }
    }

    /**
     * Returns the score of the first love entry with the seat user's uid and also stores it in the
     * seat's level, or stores and returns 0 when none matches. For example, with entries {uid 7,
     * score 30}, a seat held by user 7 gets level 30 and a seat held by user 8 gets level 0. The
     * caller guarantees user is non-null.
     */
    private int computeLoveScore(MicSlotEntity linkInfo) {
        for (MakeFriendAudiosLoveValue value : loveValues) {
            if (value.getUid() == linkInfo.user.id) {
                linkInfo.level = value.getScore();
                return linkInfo.level;
            }
        }
        linkInfo.level = 0;
        return 0;
    }

    /**
     * A null or empty list clears every seat. Otherwise the list's entries are copied into
     * linkInfos, so later changes to the caller's list are not seen.
     */
    @Override
    public void updateSeats(List<MicSlotEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            linkInfos.clear();
            refreshLinkViews();
        } else {
            linkInfos.clear();
            linkInfos.addAll(list);
            refreshLinkViews();
        }
        // The first call, even with an empty list, starts the score fetch exactly once.
        if (!scoreLoaded) {
            scoreLoaded = true;
            getScoreList();
        }
    }

    /**
     * Requests the love score list for this room as the logged-in user. A success hands the scores
     * to showLoveValues. onFail is empty, and scoreLoaded is already true, so after a failed fetch
     * the scores stay empty until showLoveValues is called from elsewhere.
     */
    private void getScoreList() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveNetManager.getMakeFriendScoreList(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // Casts the generic response, so the request must produce an HttpResponse2
                // carrying a MakeFriendAudiosScoreEvent.
                onScoreResponse((HttpResponse2) httpResponse);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            // A response without an entity is ignored and leaves the current scores unchanged.
            public void onScoreResponse(HttpResponse2<MakeFriendAudiosScoreEvent> response) {
                if (response.getResultEntity() != null) {
                    showLoveValues(response.getResultEntity().getScore());
                }
            }
        }, liveModel.id, uid, liveModel.live_type).subscribe(new DefaultSubscriber<>("MakeFriendContainerView-->getScoreList"));
    }

    /**
     * Sets the status indicator of the slot that holds the given user. linkInfo.user must be
     * non-null because its id is read for every seat that has a user.
     */
    @Override
    public void updateSeat(MicSlotEntity linkInfo, int mute) {
        for (int i = 0; i < linkInfos.size(); i++) {
            if (linkInfos.get(i).user != null &&
                    linkInfos.get(i).user.id == linkInfo.user.id) {
                // A seat at position 1 always gets status false, whatever mute value is passed.
                if (linkInfos.get(i).position == 1) {
                    linkViews.get(linkInfos.get(i).state).setStatus(false);
                } else {
                    // Values above 50 turn the status on: mute 51 gives true, while 50 or 0 gives
                    // false.
                    if (mute > 50) {
                        linkViews.get(linkInfos.get(i).state).setStatus(true);
                    } else {
                        linkViews.get(linkInfos.get(i).state).setStatus(false);
                    }
                }
                // Only the first seat held by this user is updated.
                break;
            }
        }
    }

    /**
     * Writes the new position into every seat held by uid, then rebinds all slots so the change is
     * drawn.
     */
    @Override
    public void updateSeatState(int uid, int slotPosition) {
        for (MicSlotEntity linkInfo : linkInfos) {
            if (linkInfo != null && linkInfo.user != null && uid == linkInfo.user.id) {
                linkInfo.position = slotPosition;
            }
        }
        refreshLinkViews();
    }

    /**
     * A state of 1 shows the muted toast and any other value shows the unmuted toast. Either way
     * the value is then applied to the logged-in user's own slot.
     */
    @Override
    public void onSeatRemoved(int state) {
        if (state == 1) {//被禁言
            ToastUtils.show(AppContext.getString(R.string.audio_mute_by_anchor));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cancel_mute_by_anchor));
        }
        updateSelfMute(state);
    }

    /**
     * Finds the first slot whose bound seat belongs to the logged-in user and passes it the mute
     * value. Nothing happens when the user is not seated.
     */
    private void updateSelfMute(int mute) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (UnionLinkViewCallback linkView : linkViews) {
            if (linkView.getLinkInfo() != null && linkView.getLinkInfo().user.id == uid) {
                linkView.setMuteState(mute);
                return;
            }
        }
    }

    /**
     * Replaces the stored scores with the given list, or with nothing when it is null, then
     * rebinds so the scores and horn badges reflect it.
     */
    @Override
    public void showLoveValues(List<MakeFriendAudiosLoveValue> loveValues) {
        this.loveValues.clear();
        if (loveValues != null) {
            this.loveValues.addAll(loveValues);
        }
        refreshLinkViews();
    }

    /**
     * Stops the heart animation and the host countdown when the view leaves the window, so no
     * animator keeps updating a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimations();
    }

    /**
     * Forwards slot changes to the union listener; nothing happens while none is set.
     */
    @Override
    public void onLinkSlotChanged(MicSlotEntity linkInfo, int state) {
        if (unionListener != null) {
            unionListener.onSeatSelected(linkInfo, state);
        }
    }

    /**
     * Forwards a slot selection to the union listener, if one is set.
     */
    @Override
    public void onLinkSlotSelected(MicSlotEntity linkInfo) {
        if (unionListener != null) {
            unionListener.onLinkSelected(linkInfo);
        }
    }

    /**
     * Forwards a slot removal by position to the union listener, if one is set.
     */
    @Override
    public void onLinkSlotRemoved(int position) {
        if (unionListener != null) {
            unionListener.onPositionChanged(position);
        }
    }

    /**
     * Turns off every slot's status indicator, pauses and releases the host countdown, and stops
     * any heart animation. It is public so an owner can call it before detach as well.
     */
    public void releaseAnimations() {
        for (UnionLinkViewCallback linkView : linkViews) {
            linkView.setStatus(false);
        }
        if (hostView != null) {
            hostView.pauseCountdown();
            hostView.release();
        }
        if (movementSet != null) {
            // cancel stops a running set; end is then called as well, so the set's end state and
            // end listeners are reached.
            movementSet.cancel();
            movementSet.end();
        }
        if (fadeSet != null) {
            fadeSet.cancel();
            fadeSet.end();
        }
        if (scaleInSet != null) {
            scaleInSet.cancel();
            scaleInSet.end();
        }
        if (scaleOutSet != null) {
            scaleOutSet.cancel();
            scaleOutSet.end();
        }
    }

    /**
     * Returns the bounds of the position image of the slot that holds uid, grown by 10dp on every
     * side. It returns null when the user has no seat or the slot lacks that image.
     */
    @Override
    public Rect getRect(int uid) {
        MicSlotEntity linkInfo = null;
        for (int i = 0; i < linkInfos.size(); i++) {
            MicSlotEntity candidate = linkInfos.get(i);
            if (candidate != null && candidate.user != null && candidate.user.id == uid) {
                linkInfo = candidate;
                break;
            }
        }
        if (linkInfo == null) {
            return null;
        }
        View iv = ((View) linkViews.get(linkInfo.state)).
                findViewById(R.id.linkUserPositionImage);
        if (iv == null) {
            return null;
        }
        Rect rect = getViewRect(iv);
        // At a density of 3, extra is 30px, so a rect of (100,200,160,260) becomes
        // (70,170,190,290).
        int extra = (int) AndroidUnit.DP.toPx(10);
        return new Rect(rect.left - extra, rect.top - extra, rect.right + extra, rect.bottom + extra);
    }

    /**
     * Handles only game messages whose mid is 1. The pid picks the phase: 0 is preparing, 1 is
     * self-introduction, 2 is the heart choice and 3 is the result. Each phase sets the host title
     * and reloads the heartbeat resource.
     */
    @Override
    public void onGameStateChanged(ClubGameStateModel stateModel) {
        if (stateModel == null) {
            return;
        }
        if (stateModel.mid != 1) {
            // not date
            return;
        }
        switch (stateModel.pid) {
            case 0:
                hostView.setTitle("准备开始", true);
                hostView.loadHeartbeatUrl();
                // Entering the preparing phase hides the hat on all nine slots, which clears
                // results from a previous round.
                for (int i = 0; i < linkViews.size(); i++) {
                    linkViews.get(i).showHatImage("", -1);
                }
                break;
            case 1:
                hostView.setTitle("自我介绍", true);
                hostView.loadHeartbeatUrl();
                break;
            case 2:
                hostView.setTitle("心动选择", true);
                hostView.loadHeartbeatUrl();
                // The choice phase starts the host countdown from end_second and redraws the
                // current choices. Both steps are skipped when the message has no data.
                if (stateModel.data != null) {
                    hostView.startCountdown(stateModel.data.end_second);
                    applySelectStates(stateModel.data.rs);
                }
                break;
            case 3:
                // The result phase freezes the countdown. It then clears hats and head markers for
                // viewers who are not on a seat, before the published results are drawn.
                hostView.pauseCountdown();
                hostView.setTitle("公布结果", true);
                hostView.loadHeartbeatUrl();
                if (!unionListener.isLinked()) {//非上麦情况下消除所有波纹和帽子
                    for (int i = 0; i < linkViews.size(); i++) {
                        UnionLinkViewCallback linkView = linkViews.get(i);
                        linkView.showHatImage("", -1);
                        linkView.setHeadShown(false);
                    }
                }
                if (stateModel.data != null) {
                    applyPublishStates(stateModel.data.rp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showTip(String tip) {

    }

    /**
     * A null message or an empty choice list resets the hats according to the logged-in user's
     * seat. A valid message redraws every choice in it. The invite flag is not used.
     */
    @Override
    public void onChooseLove(ChooseLoveMessage message, boolean invite) {
        if (message == null || CollectionUtils.isEmpty(message.rs)) {
            // 选择消息有误，重置帽子状态
            resetLinkViews(findLinkInfo(ServiceLocator.getInstance()
                    .getService(LoginService.class).getUid()));
            return;
        }
        applySelectStates(message.rs);
    }

    /**
     * Resets every slot's hat based on the viewer. A host viewer sees "待选" with mode 0 on all
     * slots. A seated guest sees all hats hidden. An unseated viewer sees "待选" with mode 1 on
     * slots 1 to 4 and mode 2 on slots 0 and 5 to 8.
     */
    private void resetLinkViews(MicSlotEntity fromLinkInfo) {
        for (int i = 0; i < linkViews.size(); i++) {
            UnionLinkViewCallback linkView = linkViews.get(i);
            if (fromLinkInfo != null && fromLinkInfo.state == 0) {
                // 主持人：全部显示“待选”
                linkView.showHatImage("待选", 0);
            } else if (fromLinkInfo != null) {
                // 麦上用户隐藏帽子
                linkView.showHatImage("", -1);
            } else if (i != 1 && i != 2 && i != 3 && i != 4) {
                // 麦下用户：其余麦位显示“待选”
                linkView.showHatImage("待选", 2);
            } else {
                // 麦下用户：1-4号麦显示“待选”
                linkView.showHatImage("待选", 1);
            }
        }
    }

    /**
     * Redraws hats from a list of choices, where f is the chooser's uid and t is the chosen uid.
     * It starts from resetLinkViews, so slots not named in the list keep their reset label.
     */
    private void applySelectStates(List<GameSelectStateModel> rs) {
        int uid = ServiceLocator.getInstance()
                .getService(LoginService.class).getUid();
        MicSlotEntity fromLinkInfo = findLinkInfo(uid);
        resetLinkViews(fromLinkInfo);
        // With no choices, the reset labels are the final result.
        if (CollectionUtils.isEmpty(rs)) {
            return;
        }

        // The host viewer sees every seated chooser's actual pick.
        if (fromLinkInfo != null && fromLinkInfo.state == 0) {
            // 主持端：所有人显示选择
            for (GameSelectStateModel model : rs) {
                // On the host side an entry whose chooser is not seated is skipped, as on the
                // user side.
                if (model.f <= 0 || model.t <= 0) {
                    continue;
                }
                MicSlotEntity fLinkInfo = findLinkInfo(model.f);
                MicSlotEntity tLinkInfo = findLinkInfo(model.t);
                if (fLinkInfo == null) {
                    ClubLogger.log("DateContainerView", "fLinkInfo = null");
                    continue;
                }
                UnionLinkViewCallback fLinkView = linkViews.get(fLinkInfo.state);
                // The label carries the chosen seat's state: picking the user in state 3 gives
                // "选3". A chosen uid with no seat leaves "待选".
                String hat = tLinkInfo != null ? "选" + tLinkInfo.state : "待选";
                fLinkView.showHatImage(hat, 0);
            }
        } else {
            // 用户端：
            int saidUid = -1;
            // saidUid holds the uid the viewer chose. A later entry whose chooser is that uid is
            // then marked "心动". This only works when the viewer's own entry comes earlier in rs.
            for (GameSelectStateModel model : rs) {
                // Entries with a zero chooser or target are skipped, so those slots keep their
                // reset label.
                if (model.f == 0 || model.t == 0) {
                    continue;
                }
                MicSlotEntity fLinkInfo = findLinkInfo(model.f);
                MicSlotEntity tLinkInfo = findLinkInfo(model.t);
                if (fLinkInfo == null || fLinkInfo.user == null) {
                    ClubLogger.log("DateContainerView", "fLinkInfo = null || fView = null");
                    continue;
                }
                UnionLinkViewCallback fLinkView = linkViews.get(fLinkInfo.state);
                // The viewer's own choice: no seated target hides the hat; otherwise the viewer's
                // slot shows "选" plus the target's state and the target's slot shows "心动".
                if (model.f == uid) {
                    if (tLinkInfo == null) {
                        fLinkView.showHatImage("", -1);//无选择不显示
                        continue;
                    }
                    String hat = "选" + tLinkInfo.state;
                    // Gender 1 puts mode 2 on the viewer's slot and mode 1 on the target's slot;
                    // any other gender swaps the two modes.
                    if (fLinkInfo.user.gender == 1) {
                        fLinkView.showHatImage(hat, 2);
                    } else {
                        fLinkView.showHatImage(hat, 1);
                    }
                    if (model.f == uid) {
                        UnionLinkViewCallback tLinkView = linkViews.get(tLinkInfo.state);
                        if (fLinkInfo.user.gender == 1) {
                            tLinkView.showHatImage("心动", 1);
                        } else {
                            tLinkView.showHatImage("心动", 2);
                        }
                    }
                    // Remembers the target so that the target's own entry, if it comes later, is
                    // marked below.
                    saidUid = model.t;
                    continue;
                }
                // The user the viewer chose gets "心动" on their own slot, with the mode picked by
                // that user's gender.
                if (saidUid != -1 && model.f == saidUid) {
                    // 本人所选用户：显示“心动”
                    if (fLinkInfo.user.gender == 1) {
                        fLinkView.showHatImage("心动", 2);
                    } else {
                        fLinkView.showHatImage("心动", 1);
                    }
                    continue;
                }

                // Other seated choosers are hidden from seated guests. Unseated viewers see only
                // whether each chooser has picked someone ("已选") or not ("待选"), never who was
                // picked.
                if (fromLinkInfo != null) {
                    // 麦上其他人：隐藏帽子
                    fLinkView.showHatImage("", -1);
                } else {
                    // 麦下用户：显示其他人的选择状态
                    String hat = tLinkInfo == null ? "待选" : "已选";
                    if (fLinkInfo.user.gender == 1) {
                        fLinkView.showHatImage(hat, 2);
                    } else {
                        fLinkView.showHatImage(hat, 1);
                    }
                }
            }
        }
    }

    /**
     * Returns the first seat held by uid. It returns null for uid 0, an empty seat list or a uid
     * that is not seated; every caller treats null as "not on a seat".
     */
    private MicSlotEntity findLinkInfo(int uid) {
        if (uid == 0 || CollectionUtils.isEmpty(linkInfos)) {
            return null;
        }
        for (int i = 0; i < linkInfos.size(); i++) {
            MicSlotEntity tLinkInfo = linkInfos.get(i);
            if (tLinkInfo != null && tLinkInfo.user != null && tLinkInfo.user.id == uid) {
                return tLinkInfo;
            }
        }
        return null;
    }

    /**
     * Draws the published results and, for a reveal made by another user, flies the heart from the
     * chooser's slot to the chosen slot.
     */
    @Override
    public void onPublishResult(PublishResultMessage message, boolean self) {
        if (message == null) {
            return;
        }
        // No results at all marks every slot "放弃" for a host viewer and changes nothing for anyone
        // else.
        if (CollectionUtils.isEmpty(message.rp)) {
            // 无结果：主持端全部显示“放弃”
            markLinkGiveUp(findLinkInfo(ServiceLocator.getInstance()
                    .getService(LoginService.class).getUid()));
            return;
        }
        applyPublishStates(message.rp);

        // A publish made by this user, or a message without a publish entry, updates the hats
        // only.
        if (self || message.publish == null) {
            // do not play animation
            return;
        }
        MicSlotEntity fLinkInfo = findLinkInfo(message.publish.f);
        MicSlotEntity tLinkInfo = findLinkInfo(message.publish.t);
        // Both users must still be seated, because their states pick the start and end slots.
        if (fLinkInfo == null || tLinkInfo == null) {
            return;
        }
        showSelectHeartAnimation(fLinkInfo.state, tLinkInfo.state);
    }

    /**
     * Only a viewer seated in state 0 sees every slot set to "放弃" with mode 0.
     */
    private void markLinkGiveUp(MicSlotEntity fromLinkInfo) {
        if (fromLinkInfo != null && fromLinkInfo.state == 0) {
            for (int i = 0; i < linkViews.size(); i++) {
                linkViews.get(i).showHatImage("放弃", 0);
            }
        }
    }

    /**
     * Draws publish results, where p is 1 for a revealed choice. The host sees every choice,
     * revealed or not. Other viewers see revealed choices only, and unrevealed ones are hidden.
     */
    private void applyPublishStates(List<GameSelectStateModel> rp) {
        int uid = ServiceLocator.getInstance()
                .getService(LoginService.class).getUid();
        MicSlotEntity fromLinkInfo = findLinkInfo(uid);
        if (CollectionUtils.isEmpty(rp)) {
            markLinkGiveUp(fromLinkInfo);
            return;
        }
        if (fromLinkInfo != null && fromLinkInfo.state == 0) {
            // 主持端模拟：
            ClubLogger.log("DateContainerView", "updatePublishState 主持端 ");
            // Every slot starts as "放弃" with mode 0, so slots absent from rp keep that label.
            for (int i = 0; i < linkViews.size(); i++) {
                linkViews.get(i).showHatImage("放弃", 0);
            }
            ClubLogger.log("DateContainerView", "updatePublishState 初始化所有view为 未选择 ");
            for (GameSelectStateModel model : rp) {
                MicSlotEntity fLinkInfo = findLinkInfo(model.f);
                MicSlotEntity tLinkInfo = findLinkInfo(model.t);
                if (fLinkInfo == null) {
                    continue;
                }
                // A revealed entry with target 0 shows "放弃" with mode 3. Any other revealed entry
                // shows the pick in the gender-based modes.
                if (model.p == 1) { //True：公布
                    if (model.t == 0) {
                        linkViews.get(fLinkInfo.state).showHatImage("放弃", 3);
                        ClubLogger.log("DateContainerView", "updatePublishState  主持端 已公布  model.t = 0 显示未选择");
                    } else {
                        showHostPublished(fLinkInfo, tLinkInfo);
                    }
                } else {//False： 未公布
                    showHostUnpublished(fLinkInfo, tLinkInfo);
                }
            }

        } else {
            // 用户端模拟：
            ClubLogger.log("DateContainerView", "updatePublishState 用户端 ");
            // Unlike the host branch, no baseline is set here, so slots absent from rp keep
            // whatever hat they already show.
            for (GameSelectStateModel model : rp) {
                MicSlotEntity fLinkInfo = findLinkInfo(model.f);
                MicSlotEntity tLinkInfo = findLinkInfo(model.t);
                if (fLinkInfo == null) {
                    ClubLogger.log("DateContainerView", "updatePublishState  用户端 fLinkInfo 未找到");
                    continue;
                }
                if (model.p == 1) {
                    if (model.t == 0) {
                        linkViews.get(fLinkInfo.state).showHatImage("放弃", 3);
                        ClubLogger.log("DateContainerView", "updatePublishState  用户端 model.t = 0 已公布 显示未选择 "
                                + " dis_slt = " + fLinkInfo.state);
                    } else {
                        showUserPublished(fLinkInfo, tLinkInfo);
                    }
                } else {
                    // An unrevealed choice is hidden from non-host viewers.
                    linkViews.get(fLinkInfo.state).showHatImage("", -1);
                    ClubLogger.log("DateContainerView", "updatePublishState  用户端 未公布 隐藏 dis_slt = " + fLinkInfo.state);
                }
            }
        }
    }

    /**
     * Shows a not-yet-revealed choice to the host in mode 0. A target with no seat reads "放弃";
     * otherwise the label is "选" plus the target's state.
     */
    private void showHostUnpublished(MicSlotEntity fLinkInfo, MicSlotEntity tLinkInfo) {
        UnionLinkViewCallback fLinkView = linkViews.get(fLinkInfo.state);
        String hat;
        if (tLinkInfo == null) {
            hat = "放弃";
            ClubLogger.log("DateContainerView", "updatePublishState  主持端 未公布 显示未选择");
        } else {
            hat = "选" + tLinkInfo.state;
            ClubLogger.log("DateContainerView", "updatePublishState  主持端 未公布 显示选择 " + tLinkInfo.state + "号");
        }
        fLinkView.showHatImage(hat, 0);
    }

    /**
     * Shows a revealed choice on the chooser's slot. A target with no seat gives "放弃" with mode 3.
     * Otherwise the label is "选" plus the target's state, in mode 2 for gender 1 and mode 1
     * otherwise.
     */
    private void showUserPublished(MicSlotEntity fLinkInfo, MicSlotEntity tLinkInfo) {
        UnionLinkViewCallback fLinkView = linkViews.get(fLinkInfo.state);
        if (tLinkInfo == null) {
            fLinkView.showHatImage("放弃", 3);
            ClubLogger.log("DateContainerView", "updatePublishState  用户端 tLinkInfo = null 已公布 显示未选择 " + " dis_slt = " + fLinkInfo.state);
        } else {
            String hat = "选" + tLinkInfo.state;
            if (fLinkInfo.user.gender == 1) {
                fLinkView.showHatImage(hat, 2);
            } else {
                fLinkView.showHatImage(hat, 1);
            }
            ClubLogger.log("DateContainerView", "updatePublishState  用户端  已公布 显示选择" + tLinkInfo.state + "号 " + " dis_slt = " + fLinkInfo.state);
        }
    }

    /**
     * Draws the same labels and modes as showUserPublished; only the log text differs.
     */
    private void showHostPublished(MicSlotEntity fLinkInfo, MicSlotEntity tLinkInfo) {
        UnionLinkViewCallback fLinkView = linkViews.get(fLinkInfo.state);
        String hat;
        if (tLinkInfo == null) {
            hat = "放弃";
            fLinkView.showHatImage(hat, 3);
            ClubLogger.log("DateContainerView", "updatePublishState  主持端 已公布  tLinkInfo = null 显示未选择");
        } else {
            hat = "选" + tLinkInfo.state;
            if (fLinkInfo.user.gender == 1) {
                fLinkView.showHatImage(hat, 2);
            } else {
                fLinkView.showHatImage(hat, 1);
            }
            ClubLogger.log("DateContainerView", "updatePublishState  主持端 已公布 显示 选择" + tLinkInfo.state + "号");
        }
    }

    /**
     * Returns the bounds of a slot's position image with the top and bottom made relative to
     * hornerLayout, shrunk by 6dp on every side. It returns null when the slot has no such image.
     */
    private Rect getLinkRectInHorner(int linkIndex) {
        UnionLinkViewCallback linkView = linkViews.get(linkIndex);
        View liv = ((View) linkView).findViewById(R.id.linkUserPositionImage);
        if (liv == null) {
            return null;
        }
        Rect src = getViewRect(liv);
        Rect dest = getViewRect(hornerLayout);
        // Only the vertical axis is shifted, so the horizontal position stays in getViewRect's
        // coordinates. With src top 500, a layout top of 300 and extra 12px, the result's top is
        // 212.
        src.top -= dest.top;
        src.bottom -= dest.top;

        int extra = (int) AndroidUnit.DP.toPx(6);
        return new Rect(src.left + extra, src.top + extra, src.right - extra, src.bottom - extra);
    }

    /**
     * Stops any earlier heart flight and creates four empty sets. The old sets are never reused,
     * so their child animators and listeners are dropped.
     */
    private void resetAnimatorSets() {
        if (movementSet != null) {
            movementSet.cancel();
            movementSet.end();
        }
        movementSet = new AnimatorSet();
        if (fadeSet != null) {
            fadeSet.cancel();
            fadeSet.end();
        }
        fadeSet = new AnimatorSet();
        if (scaleInSet != null) {
            scaleInSet.cancel();
            scaleInSet.end();
        }
        scaleInSet = new AnimatorSet();
        if (scaleOutSet != null) {
            scaleOutSet.cancel();
            scaleOutSet.end();
        }
        scaleOutSet = new AnimatorSet();
    }

    /**
     * Flies the heart from one slot to another in two quadratic curves of 600ms each. The first
     * curve runs to the middle of hornerLayout and the second continues to the target slot. It
     * fades and scales in at the start and out at the end, and the view is hidden when the second
     * curve ends.
     */
    private void showSelectHeartAnimation(int startIndex, int endIndex) {
        // Ends any previous run before fresh sets are created, so repeated publish events never
        // stack animations on the same view.
        resetAnimatorSets();

        selectHeartView.setVisibility(View.VISIBLE);
        // The heart is drawn at 105dp by 85dp; the positions below are for its top-left corner.
        int dstWidth = DensityUtils.dpToPx(getContext(), 105);
        int dstHeight = DensityUtils.dpToPx(getContext(), 85);
        // srcRect is relative to hornerLayout
        Rect srcRect = getLinkRectInHorner(startIndex);
        Rect endRect = getLinkRectInHorner(endIndex);
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        int width = screenWidth;
        int height = hornerLayout.getMeasuredHeight();
        // Centres the heart on the slot image. A slot with left 100 and width 200 has its centre
        // at 200; with a heart width of 210px, startX is 200 - 105 = 95.
        int startX = srcRect.left + srcRect.width() / 2 - dstWidth / 2;
        int startY = srcRect.top + srcRect.height() / 2 - dstHeight / 2;
        int endX = endRect.left + endRect.width() / 2 - dstWidth / 2;
        int endY = endRect.top + endRect.height() / 2 - dstHeight / 2;
        // The midpoint uses half the screen width and half of hornerLayout's measured height,
        // again corrected for the heart's size.
        int controlPointX1 = width / 2 - dstWidth / 2;
        int controlPointX2 = endX;
        int controlPointY1 = height / 2 - dstHeight / 2;
        int controlPointY2 = controlPointY1;
        selectHeartView.setX(startX);
        selectHeartView.setY(startY);
        // The first curve bends through (startX, middle y), so the heart leaves the slot
        // vertically. The second bends through (endX, middle y), so it arrives at the target
        // vertically.
        BezierEvaluator bezierEvaluator = new BezierEvaluator(
                createPoint(startX, controlPointY1));
        BezierEvaluator bezierEvaluator2 = new BezierEvaluator(
                createPoint(controlPointX2, controlPointY2));

        // The second curve starts exactly where the first ends, at (controlPointX1,
        // controlPointY1), so the path has no jump.
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(bezierEvaluator,
                createPoint(startX, startY), createPoint(controlPointX1, controlPointY1));
        ValueAnimator bezierAnimator2 = ValueAnimator.ofObject(bezierEvaluator2,
                createPoint(controlPointX1, controlPointY2), createPoint(controlPointX2, endY));
        bezierAnimator.setDuration(600L);
        bezierAnimator2.setDuration(600L);
        bezierAnimator.setInterpolator(new LinearInterpolator());
        bezierAnimator2.setInterpolator(new LinearInterpolator());
        bezierAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                if (selectHeartView != null) {
                    selectHeartView.setX(pointF.x);
                    selectHeartView.setY(pointF.y);
                }
            }
        });
        bezierAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                if (selectHeartView != null) {
                    selectHeartView.setX(pointF.x);
                    selectHeartView.setY(pointF.y);
                } else {
                    ClubLogger.log("DateContainerView", "showSelectHertAnimation mHertView = null");
                }
            }
        });
        bezierAnimator2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (selectHeartView != null) {
                    selectHeartView.setVisibility(View.GONE);
                }
            }
        });

        // Fade timing: in from 0 to 200ms. Because the two fades play in sequence, the 800ms delay
        // places the fade-out at 1000 to 1200ms.
        PropertyValuesHolder alphaIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        ObjectAnimator alphaInAnimator = ObjectAnimator.ofPropertyValuesHolder(selectHeartView, alphaIn);
        alphaInAnimator.setDuration(200);

        PropertyValuesHolder alphaOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        ObjectAnimator alphaOutAnimator = ObjectAnimator.ofPropertyValuesHolder(selectHeartView, alphaOut);
        alphaOutAnimator.setDuration(200);
        alphaOutAnimator.setStartDelay(800);

        // Scale timing: in from 0 to 600ms and out from 1000 to 1200ms. Both axes move together,
        // so every effect ends with the 1200ms flight.
        PropertyValuesHolder scaleXIn = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleXInAnimator = ObjectAnimator.ofPropertyValuesHolder(selectHeartView, scaleXIn);
        scaleXInAnimator.setDuration(600);

        PropertyValuesHolder scaleYIn = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        ObjectAnimator scaleYInAnimator = ObjectAnimator.ofPropertyValuesHolder(selectHeartView, scaleYIn);
        scaleYInAnimator.setDuration(600);

        PropertyValuesHolder scaleXOut = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
        ObjectAnimator scaleXOutAnimator = ObjectAnimator.ofPropertyValuesHolder(selectHeartView, scaleXOut);
        scaleXOutAnimator.setDuration(200);
        scaleXOutAnimator.setStartDelay(1000);

        PropertyValuesHolder scaleYOut = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
        ObjectAnimator scaleYOutAnimator = ObjectAnimator.ofPropertyValuesHolder(selectHeartView, scaleYOut);
        scaleYOutAnimator.setDuration(200);
        scaleYOutAnimator.setStartDelay(1000);

        movementSet.playSequentially(bezierAnimator, bezierAnimator2);
        fadeSet.playSequentially(alphaInAnimator, alphaOutAnimator);
        scaleInSet.play(scaleXInAnimator).with(scaleYInAnimator);
        scaleOutSet.play(scaleXOutAnimator).with(scaleYOutAnimator);
        // All four sets start together; their delays and durations line them up on one 1200ms
        // timeline.
        movementSet.start();
        fadeSet.start();
        scaleInSet.start();
        scaleOutSet.start();
    }

    /**
     * Builds a fresh PointF for each value, so no point object is shared between animators.
     */
    private PointF createPoint(float x, float y) {
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }

    /**
     * An index of -1 turns off the head marker on every slot. An index from 1 to 8 turns it on for
     * that slot only. Index 0 and any other value leave all markers as they are.
     */
    @Override
    public void setCountdown(int positionId) {
        if (positionId == -1) {
            for (int i = 0; i < linkViews.size(); i++) {
                linkViews.get(i).setHeadShown(false);
            }
        } else if (positionId < linkViews.size() && positionId > 0) {
            linkViews.get(positionId).setHeadShown(true);
            for (int i = 0; i < linkViews.size(); i++) {
                if (i != positionId) {
                    linkViews.get(i).setHeadShown(false);
                }
            }
        }
    }

    /**
     * Queues the horn animation into hornerLayout only when the model has a resource and a ptr
     * value, a player is given and the model's mid is 1. Every other case is dropped silently.
     */
    @Override
    public void showDateHorner(DateHornerModel model,
                            ClubQueueAnimationManager svgaPlayer) {
        if (model == null
                || TextUtils.isEmpty(model.new_res)
                || TextUtils.isEmpty(model.ptr)
                || svgaPlayer == null) {
            return;
        }
        IKLog.info("DateContainerView", "notifyHornerChange: " + model.new_res);
        if (model.mid == 1) {
            svgaPlayer.addToPlayQueue(model, hornerLayout);
        }
    }

    /**
     * Moves a point along a quadratic Bezier curve whose control point is fixed for each
     * evaluator. The animator supplies the start and end points.
     */
    private static class BezierEvaluator implements TypeEvaluator {
        private PointF controlPoint;

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluateBezier(fraction, (PointF) startValue, (PointF) endValue);
        }

        public BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        /**
         * At t = 0.5, with p0.x = 0, control x = 100 and p1.x = 200, x is 0.25*0 + 0.5*100 +
         * 0.25*200 = 100.
         */
        public PointF evaluateBezier(float t, PointF p0, PointF p1) {
            // B(t)=P0*(1-t)^2+2t(1-t)*C+P1*t^2 t∈[0,1]
            PointF pointF = new PointF();
            // Each coordinate is cut to a whole number, so the heart moves in whole-pixel steps.
            pointF.x = (int) (p0.x * (1 - t) * (1 - t) + 2 * t * (1 - t) * controlPoint.x + p1.x * t * t);
            pointF.y = (int) (p0.y * (1 - t) * (1 - t) + 2 * t * (1 - t) * controlPoint.y + p1.y * t * t);
            return pointF;
        }
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onRoomClosed() {

    }

    // 播放帽子升级SVGA动画
    @Override
    public void showHatUpgrade(ClubHatUpgradeModel onHatAnimationEndEvent, ClubQueueAnimationManager svgaManager) {
        // Ignores events that have no animation data or no manager. Otherwise it keeps the manager
        // in svgaPlayer and queues the event with no target layout.
        if (onHatAnimationEndEvent == null
                || onHatAnimationEndEvent.data == null
                || onHatAnimationEndEvent.data.animation == null
                || svgaManager == null) {
            return;
        }
        this.svgaPlayer = svgaManager;
        IKLog.info("DateContainerView", "onHatUpgrade: " + onHatAnimationEndEvent.data.animation);
        svgaPlayer.addToPlayQueue(onHatAnimationEndEvent);
    }

    @Override
    public void onReset() {

    }
}
