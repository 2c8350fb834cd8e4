package com.quavatro.cyvozo.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.quavatro.cyvozo.business.user.follow.model.FollowListFetcher;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The follow list of the user's page: after a follow, the list search fetches the followings from
 * the stand-in back end, stores them and hands them to the list's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListJobTest extends BackendSupport {
    @Test
    public void theFollowListShowsAFollowedUserFromTheBackEnd() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);

        UserModel ben = new UserModel();
        ben.id = 10002;
        answer(ServiceLocator.getInstance().getService(UserInfoService.class).follow(ben, new FollowStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean following) {
            }

            @Override
            public void onFollowNum(int num) {
            }

            @Override
            public void onFail() {
            }
        }));

        Object[] result = new Object[2];
        new FollowListFetcher().fetchFollowings("", 0, 20, new HttpCallback<List<UserFollowingOrFanModel>>() {
            @Override
            public void onResult(List<UserFollowingOrFanModel> users, int code) {
                result[0] = users;
                result[1] = code;
            }
        });
        await(() -> result[1] != null);

        assertEquals(0, result[1]);
        @SuppressWarnings("unchecked")
        List<UserFollowingOrFanModel> users = (List<UserFollowingOrFanModel>) result[0];
        assertNotNull(users);
        assertEquals(1, users.size());
        assertEquals(10002, users.get(0).user.id);
        assertEquals("Ben", users.get(0).user.nick);
        assertEquals("10003", backend.lastParams("USER_RELATION_FOLLOWINGS").get("id"));
    }

    @Test
    public void theFollowListIsStoredInTheDatabaseAnOlderVersionLeft() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);
        // Ada's database as version 10 of the app left it: no feednotify table yet, followings
        // without good_id, search history without local_type and live_id
        app.deleteDatabase("Cyvozo10001");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Cyvozo10001"), null);
        old.execSQL("create table followings (id INTEGER primary key,nick TEXT,level INTEGER,gender INTEGER,"
                + "description TEXT,portrait TEXT,hometown TEXT,location TEXT,birth TEXT,verified_reason TEXT,"
                + "third_platform INTEGER,relation TEXT,isSelected Boolean,emotion TEXT,inke_verify INTEGER,"
                + "verified INTEGER,profession TEXT,gmutex INTEGER,rank_veri INTEGER)");
        old.execSQL("create table searchhistory(id integer primary key autoincrement,uid integer,title text,"
                + "millisecond long, otherid integer)");
        old.setVersion(10);
        old.close();
        // the store opens the user's database anew, in the order the message page's refresh uses
        DatabaseStore store = ServiceLocator.getInstance().getService(DatabaseStore.class);
        store.close();
        store.beginTransaction();
        store.open(app);
        store.init(app);

        Object[] result = new Object[2];
        new FollowListFetcher().fetchFollowings("", 0, 20, new HttpCallback<List<UserFollowingOrFanModel>>() {
            @Override
            public void onResult(List<UserFollowingOrFanModel> users, int code) {
                result[0] = users;
                result[1] = code;
            }
        });
        await(() -> result[1] != null);

        assertEquals(0, result[1]);
        @SuppressWarnings("unchecked")
        List<UserFollowingOrFanModel> users = (List<UserFollowingOrFanModel>) result[0];
        assertEquals(1, users.size());
        assertEquals(10002, users.get(0).user.id);
    }
}
