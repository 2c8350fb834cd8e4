package com.quavatro.cyvozo.business.audio.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubPermissionManager;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A club room's permission of a user is loaded from the stand-in back end (GET_PREMIT_LIST) and kept
 * by ClubPermissionManager, which answers the room's role questions and mirrors the manager role
 * into AdminManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubPermissionTest extends BackendSupport {
    private static final String LIVE_ID = "1700000001";

    @After
    public void clear() {
        ClubPermissionManager.setPermission(null);
    }

    private static ClubPermissionModel load(int uid) {
        HttpResponse2<ClubPermissionModel> response =
                answer(AudioClubNetManager.getClubPermission(uid, LIVE_ID, null));
        assertTrue(response.isSuccess());
        return response.getResultEntity();
    }

    @Test
    public void creatorsPermissionIsLoadedAndMakesTheCreatorTheRoomsAdmin() {
        ClubPermissionModel model = load(10001);
        ClubPermissionManager.setPermission(model);

        assertEquals(10001, model.to_uid);
        assertTrue(ClubPermissionManager.isCreator());
        assertTrue(ClubPermissionManager.isManager());
        assertFalse(ClubPermissionManager.isOnlyManager());
        assertTrue(AdminManager.getInstance().isAdmin());
        assertEquals(LIVE_ID, backend.requests("GET_PREMIT_LIST").get(0).get("liveId"));
    }

    @Test
    public void managerHostAndViewerGetTheirOwnRoles() {
        ClubPermissionManager.setPermission(load(10003));
        assertTrue(ClubPermissionManager.isOnlyManager());
        assertFalse(ClubPermissionManager.isCreator());
        assertTrue(AdminManager.getInstance().isAdmin());

        ClubPermissionManager.setPermission(load(10002));
        assertTrue(ClubPermissionManager.isOnlineHost());
        assertFalse(ClubPermissionManager.isManager());
        assertFalse(AdminManager.getInstance().isAdmin());

        ClubPermissionManager.setPermission(load(20099));
        assertFalse(ClubPermissionManager.isManager() || ClubPermissionManager.isOnlineHost()
                || ClubPermissionManager.isOfflineHost() || ClubPermissionManager.isCreator());
    }
}
