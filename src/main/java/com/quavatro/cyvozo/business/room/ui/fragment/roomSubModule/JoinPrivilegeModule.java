/*
 * Asks the server for the room-join privileges of the current live and hands each valid entry to
 * the caller's callback. The request is filtered so that the handler only ever sees a successful,
 * non-empty response. The request's unsubscribe is registered with addPendingTask, which is how
 * the request gets cancelled. getPrivilege returns whichever entry was handled last, or null
 * before any valid response.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.functions.Action2;

public class JoinPrivilegeModule extends BaseSubModule {
    /**
     * Privilege of the last non-null entry handled; each entry overwrites the previous one.
     */
    private PrivilegeModel privilege;

    public JoinPrivilegeModule(RoomFragment2 fragment) {
        super(fragment);
    }

    public PrivilegeModel getPrivilege() {
        return privilege;
    }

    public void requestPrivilege(Action2<Integer, PrivilegeModel> callback) {
        // Null, failed and empty responses are dropped here, so handleJoinResult can read the data
        // list without null checks.
        addPendingTask(LiveNetManager.joinRoomPrivilege("join_room", getLiveModel())
                .filter(this::isJoinResultValid)
                .subscribe(response -> handleJoinResult(callback, response))::unsubscribe);
    }

    private void handleJoinResult(Action2 callback, HttpResponse2<JoinRoomPrivilegeModel> response) {
        List<JoinRoomPrivilegeModel.DataBean> dataBeans = response.getResultEntity().getData();
        // Null entries are skipped, and the callback fires once for each non-null entry: for [A,
        // null, B] it is called twice and privilege ends as B's.
        for (int i = 0; i < dataBeans.size(); i++) {
            JoinRoomPrivilegeModel.DataBean data = dataBeans.get(i);
            if (data != null) {
                int uid = dataBeans.get(i).getUid();
                privilege = data.getPrivilege_info();

                callback.call(uid, privilege);


            }
        }

    }

    private boolean isJoinResultValid(HttpResponse2<JoinRoomPrivilegeModel> response) {
        // The checks run left to right, and each one guards the call made by the next.
        return response != null
                && response.isSuccess()
                && response.getResultEntity() != null
                && response.getResultEntity().getData() != null
                && !response.getResultEntity().getData().isEmpty();
    }
}
