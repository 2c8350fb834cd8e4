/*
 * Lazily creates one shared instance that forwards each PK request unchanged to the matching
 * static method of BottomViewNetManager. Callers reach it through getInstance(), although only
 * fetchSelectArea and setAreaId need the instance; the other methods are static. No scheduler is
 * applied here, so the model classes add observeOn themselves.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class PkNetManager {
    /**
     * volatile lets a thread that skips the lock see a fully constructed instance.
     */
    private static volatile PkNetManager instance;

    public static PkNetManager getInstance() {
        if (instance == null) {
            synchronized (PkNetManager.class) {
                // Checked again under the lock, so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new PkNetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set through setAreaId on the shared instance, so the last value written applies to every
     * caller.
     */
    private int areaId;

    public Observable<HttpResponse2<SelectAreaEntity>> fetchSelectArea() {
        return BottomViewNetManager.fetchSelectArea();
    }

    public static Observable<HttpResponse2<RankingEntity>> fetchRanking(String date) {
        return BottomViewNetManager.fetchRanking(date);
    }

    public static Observable<HttpResponse2<InvitingFriendsEntity>> fetchInvitingFriends(int areaId) {
        return BottomViewNetManager.fetchInvitingFriends(areaId);
    }

    public static Observable<HttpResponse2<BaseModel>> startMatching(int areaId) {
        return BottomViewNetManager.startMatching(areaId);
    }

    public static Observable<HttpResponse2<BaseModel>> cancelMatching() {
        return BottomViewNetManager.cancelMatching();
    }

    public static Observable<JsonResponseHolder<InvitingFriendEntity>> inviteFriend(int invitee_id, int areaId) {
        return BottomViewNetManager.inviteFriend(invitee_id, areaId);
    }

    public static Observable<HttpResponse2<BaseModel>> refuseInviting(int invitee_id, int areaId) {
        return BottomViewNetManager.refuseInviting(invitee_id, areaId);
    }

    public static Observable<HttpResponse2<BaseModel>> acceptInviting(int invitee_id, int areaId) {
        return BottomViewNetManager.acceptInviting(invitee_id, areaId);
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
