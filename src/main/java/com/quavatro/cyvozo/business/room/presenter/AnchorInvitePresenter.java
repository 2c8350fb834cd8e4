/*
 * Loads the users an anchor can invite, caches them and hands them to the room UI, and sends
 * single or bulk invitations. Each response is handled in doOnNext before it reaches a
 * DefaultSubscriber, so success and error handling live here rather than in the subscriber. Errors
 * go to the view's showError. The list is kept in one reused ArrayList that the view receives on
 * each load. The track methods build analytics events keyed by live id and anchor uid, with uids
 * converted to strings.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.room.entity.AnchorInivateEntity;
import com.quavatro.cyvozo.business.room.model.AnchorInviteService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.RoomUiListener;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveInviteAllClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveInviteClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveInviteEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveInviteRefresh;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveInviteShow;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

public class AnchorInvitePresenter {
    private final RoomUiListener view;
    private final AnchorInviteService inviteService;
    /**
     * Cached list instance, created on the first successful load and refilled in place afterwards.
     */
    private List<AnchorInivateEntity.DataBean.UserListBean> inviteUsers;


    public AnchorInvitePresenter(RoomUiListener view) {
        this.view = view;
        inviteService = new AnchorInviteService();
    }

    /**
     * reload is passed unchanged through to showUserList.
     */
    public void loadInviteList(String liveId, int uid, boolean reload) {
        inviteService.getAnchorInviteList(liveId, uid)
                .doOnNext(response -> handleListResponse(reload, response))
                .subscribe(new DefaultSubscriber<>("Anchor Invite List"));
    }

    /**
     * On success, a missing entity or data stops silently. The batch switch is applied before the
     * user list, and a null user list skips showing.
     */
    private void handleListResponse(boolean reload, HttpResponse2<AnchorInivateEntity> response) {
        if (response.isSuccess()) {
            Optional<AnchorInivateEntity.DataBean> data = Optional.ofNullable(response.getResultEntity())
                    .map(AnchorInvitePresenter::extractData);
            data.ifPresent(this::handleBatchSwitch);
            data.map(AnchorInvitePresenter::extractUserList)
                    .ifPresent(users -> showInviteUsers(reload, users));
        } else {
            view.showError(response.getErrorCode(), response.getErrorMessage());
        }
    }

    private static AnchorInivateEntity.DataBean extractData(AnchorInivateEntity entity) {
        return entity.data;
    }

    private void handleBatchSwitch(AnchorInivateEntity.DataBean data) {
        int userBatchSwitch = data.invite_user_batch_switch;
        // A switch value of 1 turns loading on, and any other value turns it off.
        view.setLoading(userBatchSwitch == 1);
    }

    private static List<AnchorInivateEntity.DataBean.UserListBean> extractUserList(AnchorInivateEntity.DataBean data) {
        return data.user_list;
    }

    /**
     * Clearing and refilling the same list keeps the reference the view received earlier pointing
     * at the latest users.
     */
    private void showInviteUsers(boolean reload, List<AnchorInivateEntity.DataBean.UserListBean> users) {
        // Replace cached users
        List<AnchorInivateEntity.DataBean.UserListBean> mergedUsers = inviteUsers == null ? new ArrayList<>() : inviteUsers;
        mergedUsers.clear();
        mergedUsers.addAll(users);
        // Show users
        view.showUserList(mergedUsers, reload);
        // Update result
        inviteUsers = mergedUsers;
    }

    /**
     * Only failures reach the view; a successful invite makes no UI call here.
     */
    public void inviteUser(String liveId, int uid, int invitedUid) {
        inviteService.inviteUser(liveId, uid, invitedUid)
                .doOnNext(AnchorInvitePresenter.this::handleInviteResult)
                .subscribe(new DefaultSubscriber<>("Anchor Invite"));
    }

    private void handleInviteResult(HttpResponse2<?> response) {
        if(!response.isSuccess()) {
            view.showError(response.getErrorCode(), response.getErrorMessage());
        }
    }

    /**
     * Sends all ids in a single request as one comma-separated string.
     */
    public void inviteAllUsers(String liveId, int uid, List<Integer> invitedUids) {
        StringBuilder builder = joinUserIds(invitedUids);
        inviteService.inviteUsers(liveId, uid, builder.toString())
                .doOnNext(AnchorInvitePresenter::logInviteAllSuccess)
                .subscribe(new DefaultSubscriber<>("Anchor All Invite"));

    }

    private static void logInviteAllSuccess(HttpResponse2<?> response) {
        IKLog.verbose("邀请全部用户成功");
    }

    /**
     * Joins ids with commas and no trailing separator, e.g. [3, 5, 8] gives 3,5,8. An empty list
     * appends nothing.
     */
    private StringBuilder joinUserIds(List<Integer> invitedUids) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < invitedUids.size(); i++) {
            builder.append(invitedUids.get(i));
            if (i != invitedUids.size() - 1) {
                builder.append(",");
            }
        }
        return builder;
    }

    public void trackEnter(String liveId, int liveUid) {
        TrackLiveInviteEnter trackLiveInviteEnter = new TrackLiveInviteEnter();
        trackLiveInviteEnter.live_id = liveId;
        // String concatenation converts the int uid to text, and the other track methods do the
        // same.
        trackLiveInviteEnter.live_uid = "" + liveUid;
        RoomTracker.track(trackLiveInviteEnter);
    }

    public void trackShow(String liveId, int liveUid) {
        TrackLiveInviteShow trackLiveInviteShow = new TrackLiveInviteShow();
        trackLiveInviteShow.live_id = liveId;
        trackLiveInviteShow.live_uid = "" + liveUid;
        RoomTracker.track(trackLiveInviteShow);
    }

    public void trackClick(String liveId, int liveUid, int invitedUid) {
        TrackLiveInviteClick trackLiveInviteClick = new TrackLiveInviteClick();
        trackLiveInviteClick.live_id = liveId;
        trackLiveInviteClick.live_uid = "" + liveUid;
        trackLiveInviteClick.invited_uid = "" + invitedUid;
        RoomTracker.track(trackLiveInviteClick);
    }

    public void trackRefresh(String liveId, int liveUid) {
        TrackLiveInviteRefresh trackLiveInviteRefresh = new TrackLiveInviteRefresh();
        trackLiveInviteRefresh.live_id = liveId;
        trackLiveInviteRefresh.live_uid = "" + liveUid;
        RoomTracker.track(trackLiveInviteRefresh);
    }

    /**
     * Reports the same comma-joined ids that inviteAllUsers sends.
     */
    public void trackAllClick(String liveId, int liveUid, List<Integer> invitedUids) {
        TrackLiveInviteAllClick trackLiveInviteAllClick = new TrackLiveInviteAllClick();
        StringBuilder builder = joinUserIds(invitedUids);
        trackLiveInviteAllClick.live_id = liveId;
        trackLiveInviteAllClick.live_uid = "" + liveUid;
        trackLiveInviteAllClick.invited_uid = builder.toString();
        RoomTracker.track(trackLiveInviteAllClick);
    }


}
