/*
 * Holds one selected area and derives from it the area id sent when listing friends to invite.
 * Both the listing and the invite go through PkNetManager, and their results are observed on the
 * Android main thread.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class AreaInvitingModel {
    private SelectAreaEntity.AreaBean area;

    public AreaInvitingModel(SelectAreaEntity.AreaBean area) {
        this.area = area;
    }


    public Observable<HttpResponse2<InvitingFriendsEntity>> fetchInvitingFriends() {
        // -1 is kept for a null area or any other type; e.g. type "multiple" with id 3 sends 3,
        // while "invitingFriends_interact" sends 6.
        int areaId = -1;
        if (area != null && "multiple".equals(area.getType())) {
            areaId = area.getId();
        } else if (isInvitingFriendsArea()) {
            areaId = 6;
        }
        return PkNetManager.getInstance().fetchInvitingFriends(areaId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }



    public  Observable<JsonResponseHolder<InvitingFriendEntity>> inviteFriend(int invitee_id, int areaid) {
        return PkNetManager.getInstance().inviteFriend(invitee_id, areaid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public boolean isInvitingFriendsArea() {
        return area != null && "invitingFriends_interact".equals(area.getType());
    }
}
