/*
 * Fetches a club's current users from the server and turns the response into a plain list. A null
 * response or a missing result entity gives an empty immutable list; otherwise the entity's users
 * field is returned as it is.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage.users;

import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.entity.RealClubUsers;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.ClubManageContract;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Desc: 从服务器获取用户列表
 *
 */
public class UserListProvider implements ClubManageContract.UserListSource {
    @Override
    public Observable<List<UserModel>> fetchUsers(String slaveId, int adminId) {
        // The mapping runs on each response the network observable emits, so subscribers receive
        // only the list and never the response wrapper.
        return AudioClubNetManager.getRealClubUsers(slaveId, adminId).map(new Func1<HttpResponse2<RealClubUsers>, List<UserModel>>() {
            @Override
            public List<UserModel> call(HttpResponse2<RealClubUsers> userResult) {
                if (userResult != null && userResult.getResultEntity() != null) {
                    return userResult.getResultEntity().users;
                }
                return Collections.emptyList();
            }
        });
    }
}
