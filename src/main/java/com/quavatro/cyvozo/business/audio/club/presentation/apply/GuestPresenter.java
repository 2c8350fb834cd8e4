package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioLinkStateManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The guest's side of a club room's mic seats: applies for a seat, cancels the apply, leaves the
 * seat, mutes self, and keeps the apply queue for the guest dialog. The link state lives in the
 * club presenter: 0 not applied, 1 applied and queued, 2 on a seat.
 */
public class GuestPresenter {

    private final AudioClubPresenter clubPresenter;
    private final ClubLinkSender linkSender;
    private GuestView view;
    private final List<MultiLinkApplyUserEntity> applyUsers = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set while a cancel request is pending, so the next apply reply is read as its answer.
     */
    private boolean cancelling = false;
    /**
     * Self's mute state on the seat: 1 muted, 0 not.
     */
    private int selfMute = 0;

    public GuestPresenter(AudioClubPresenter clubPresenter, ClubLinkSender linkSender) {
        this.clubPresenter = clubPresenter;
        this.linkSender = linkSender;
    }

    public void setView(GuestView view) {
        this.view = view;
    }

    public int getState() {
        return clubPresenter.getLinkState();
    }

    public int getApplyMode() {
        return getState();
    }

    public boolean isMultiVideo() {
        LiveModel liveModel = clubPresenter.getLiveModel();
        return liveModel != null && liveModel.isMulti4Video();
    }

    /**
     * The time self got on the seat, in wall-clock milliseconds; the dialog's call timer counts
     * from it.
     */
    public long getRoomId() {
        return clubPresenter.getLinkStartTime();
    }

    /**
     * Self's place in the apply queue, counted from 1; 0 when self is not in it.
     */
    public int getMyRank() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (int i = 0; i < applyUsers.size(); i++) {
            MultiLinkApplyUserEntity user = applyUsers.get(i);
            if (user != null && user.id == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    public int getWaitingCount() {
        return applyUsers.size();
    }

    public boolean isLinkEnabled() {
        return selfMute == 1;
    }

    /**
     * Applies for the seat at the dialog position; positions below 1 apply for any seat (0). In
     * video rooms the seat type is chosen first, so the apply dialog is asked for instead.
     */
    public void applyAt(int position) {
        cancelling = false;
        if (isMultiVideo()) {
            EventBus.getDefault().post(new ApplyLinkEvent());
            return;
        }
        int seat = 0;
        if (position >= 1) {
            seat = ClubWidgetHelper.slotFromPosition(position);
        }
        linkSender.sendApplyMic(clubPresenter.getVersion(), "ask", ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()),
                clubPresenter.getLiveId(), seat, clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
    }

    public void applySeat(int position) {
        applyAt(position);
    }

    /**
     * Applies in a video room with the chosen seat type: 2 asks for a video seat, any other value
     * for a voice seat.
     */
    public void applyLinkWithType(int seatType) {
        cancelling = false;
        int roomType = ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel());
        if (seatType == 2) {
            linkSender.sendApplyMicWithSeatType(clubPresenter.getVersion(), "ask", roomType, clubPresenter.getLiveId(), 0,
                    clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        } else {
            linkSender.sendApplyMic(clubPresenter.getVersion(), "ask", roomType, clubPresenter.getLiveId(), 0,
                    clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        }
    }

    public void cancelApply() {
        linkSender.applyMic(clubPresenter.getVersion(), "cancel", ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()),
                clubPresenter.getLiveId(), clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
        cancelling = true;
    }

    /**
     * Leaves the seat self is on.
     */
    public void reportApplyStatus() {
        ClubLinkSender.sendQuitMic(ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()), clubPresenter.getVersion(),
                clubPresenter.getMySlot(), clubPresenter.getLiveType(), clubPresenter.getSubLiveType());
    }

    /**
     * Mutes (1) or unmutes (0) self; from names who asked ("self").
     */
    public void sendApplyResult(int mute, String from) {
        linkSender.sendMuteFrom(ClubWidgetHelper.getRoomType(clubPresenter.getLiveModel()), mute, from);
    }

    public void onDialogShown() {
        refreshApplyList();
    }

    /**
     * Loads the apply queue and hands it to the dialog.
     */
    public void refreshApplyList() {
        subscriptions.add(AudioClubNetManager.getMultiLinkApplyListByType(clubPresenter.getLiveId(), clubPresenter.getMaxSeats(), clubPresenter.getLiveType())
                .filter(response -> response != null && response.getResultEntity() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onApplyListLoaded, Throwable::printStackTrace));
    }

    private void onApplyListLoaded(HttpResponse2<MultiLinkApplyListEntity> response) {
        applyUsers.clear();
        if (response.getResultEntity().list != null) {
            applyUsers.addAll(response.getResultEntity().list);
        }
        if (view != null) {
            view.showApplyList(applyUsers);
            if (getState() == 1) {
                view.showRank(getMyRank());
            }
        }
    }

    /**
     * Shows the dialog for the current link state, loading the queue first when asked.
     */
    public void refreshApplyState(boolean reloadList) {
        if (reloadList) {
            refreshApplyList();
        }
        if (view == null) {
            return;
        }
        switch (getState()) {
            case 1:
                view.showRank(getMyRank());
                break;
            case 2:
                view.showConnecting();
                break;
            default:
                view.showLinked();
                break;
        }
    }

    /**
     * The answer to an apply or a cancel: a cancelled apply goes back to state 0, a granted apply
     * to state 1 with its group kept.
     */
    public void onLinkApply(LinkApplyMessage msg) {
        boolean success = msg != null && msg.isSuccess();
        if (cancelling) {
            cancelling = false;
            if (success) {
                clubPresenter.setLinkState(0);
                if (view != null) {
                    view.showLinked();
                }
            }
            return;
        }
        if (success) {
            AudioLinkStateManager.getInstance().setState(msg.group);
            clubPresenter.setLinkState(1);
            if (view != null) {
                view.showApplySuccess();
            }
        } else if (view != null) {
            view.showApplyFailed();
        }
    }

    /**
     * The link state went from fromState to toState: 2 on a seat, 1 queued, 0 off.
     */
    public void updateApplyState(int fromState, int toState) {
        if (view == null) {
            return;
        }
        if (toState == 2) {
            view.showAcceptSuccess();
            view.showConnecting();
        } else if (toState == 1) {
            view.showLinking();
        } else if (toState == 0) {
            if (fromState == 2) {
                view.showCutSuccess();
            }
            view.showLinked();
        }
    }

    /**
     * A mute change for userId; only self's changes the mute button.
     */
    public void onMuteChanged(int mute, int userId) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (userId != uid) {
            return;
        }
        selfMute = mute;
        if (view != null) {
            view.onMuteChanged(mute);
        }
    }

    public void release() {
        subscriptions.clear();
        view = null;
    }
}
