/*
 * Instance facade over the static KtvNetManager and SocialLiveNetManager calls, returning their
 * observables for friend lists, room user lists and host or admin changes.
 */
package com.quavatro.cyvozo.business.audio.audience.net;

import com.quavatro.cyvozo.business.audio.audience.entity.KtvLiveUsersResultModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

import java.util.List;

import rx.Observable;

public class AudienceNetApi {

    public Observable<UserRelationshipEntity> getUserFriends(int mUid, int createrId, int start, int count) {
        return KtvNetManager.getUserFriends(mUid, createrId, start, count);
    }

    public Observable<KtvLiveUsersResultModel> getKtvLiveUsers(String roomId, int userId, int start, int count) {
        // The type argument is fixed at 1 and userId fills the creator field; the map step unwraps
        // each HttpResponse so subscribers receive the model itself.
        return SocialLiveNetManager.getKtvLiveUsers(roomId, userId, 1, start, count)
                .map(response -> extractData(response));
    }

    /**
     * Returns null when the response or its entity is missing; unlike extractRelation in
     * KtvNetManager it does not check isSuccess, so an entity is passed on whatever the success
     * flag says.
     */
    private static KtvLiveUsersResultModel extractData(HttpResponse<KtvLiveUsersResultModel> response) {
        if (response == null || response.getResultEntity() == null) {
            return null;
        } else {
            return response.getResultEntity();
        }
    }

    public Observable<HttpResponse<BaseModel>> addHostOrAdmin(int type, List<Integer> uid_list, String gid, String play_id) {
        // gid and play_id are sent as the live_type and liveid request fields.
        return SocialLiveNetManager.addHostOrAdmin(type, uid_list, gid, play_id);
    }

    public Observable<HttpResponse<BaseModel>> removeHostOrAdmin(int type, List<Integer> uid_list, String gid, String play_id) {
        return SocialLiveNetManager.removeHostOrAdmin(type, uid_list, gid, play_id);
    }
}
