/*
 * Feeds a chat screen's member list and keyboard extras to the presenter. A five-second RxJava
 * interval reloads either the room member list or the family member list and passes each non-null
 * result to onUserListUpdated. The room and family polls share one subscription and the roomId
 * field, so starting one replaces the other, and stopPolling ends whichever is running. Empty
 * handlers swallow request errors, so a failed fetch just waits for the next tick.
 */
package com.quavatro.cyvozo.group.chat.model;

import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.http.GroupHttpManager;
import com.quavatro.cyvozo.group.chat.presenter.ChatEventHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class GroupUserListModel {


    private ChatEventHandler presenter;
    private long roomId;
    /**
     * The single active poll, kept so that a new start or stopPolling can cancel it.
     */
    private Subscription pollingSubscription;

    public GroupUserListModel(ChatEventHandler presenter) {
        this.presenter = presenter;
    }

    public void fetchKeyBoardMore(String channel) {
        GroupHttpManager.loadKeyboardMoreList(channel).subscribe(
                response -> {
                    if (response != null && response.getResultEntity() != null) {
                        presenter.onKeyboardMoreChanged(response.getResultEntity());
                    }
                }, GroupUserListModel::onKeyBoardMoreError
        );
    }

    private static void onKeyBoardMoreError(Throwable e) {
    }

    public void startRoomUserPolling(long roomId) {
        this.roomId = roomId;
        if (pollingSubscription != null) {
            pollingSubscription.unsubscribe();
        }
        // The first tick fires at once and then every 5000 ms, on RxJava's computation scheduler
        // by default; each tick starts a new request that reads roomId at that moment.
        this.pollingSubscription = Observable.interval(0L, 5000L, TimeUnit.MILLISECONDS)
                .subscribe(l -> loadRoomUsers());
    }

    public void startFamilyUserPolling(long familyId) {
        // The family id is stored in roomId as well, though this poll passes familyId directly to
        // each load.
        roomId = familyId;
        if (pollingSubscription != null) {
            pollingSubscription.unsubscribe();
        }
        this.pollingSubscription = Observable.interval(0L, 5000L, TimeUnit.MILLISECONDS)
                .subscribe(l -> loadFamilyUsers(familyId));
    }

    public void loadRoomUsers() {
        GroupHttpManager.loadRoomUserList(roomId, 0, "all").subscribe(
                response -> {
                    if (response != null && response.getResultEntity() != null && response.getResultEntity().data != null) {
                        presenter.onUserListUpdated(response.getResultEntity().data);
                    }
                },
                GroupUserListModel::onRoomUsersError);
    }

    private static void onRoomUsersError(Throwable e) {
    }

    public void loadFamilyUsers(long familyId) {
        FamilyHttpManager.getRoomUserList(familyId, 0).subscribe(
                response -> {
                    if (response != null && response.getResultEntity() != null && response.getResultEntity().data != null) {
                        presenter.onUserListUpdated(response.getResultEntity().data);
                    }
                },
                GroupUserListModel::onFamilyUsersError);
    }

    private static void onFamilyUsersError(Throwable e) {

    }

    public void stopPolling() {
        // Does nothing if no poll was started or it was already cancelled.
        if (pollingSubscription != null && !pollingSubscription.isUnsubscribed()) {
            pollingSubscription.unsubscribe();
        }
    }

    public Observable<GroupChatEventEntity> postChatEvent(GroupChatEventEntity message) {
        GroupHttpManager httpManager = new GroupHttpManager();
        return httpManager.loadStreamAddress(message);
    }

    /**
     * Wraps the event in an observable that emits it once and completes, without any request.
     */
    public Observable<GroupChatEventEntity> toObservable(GroupChatEventEntity message) {
        return Observable.just(message);
    }
}
