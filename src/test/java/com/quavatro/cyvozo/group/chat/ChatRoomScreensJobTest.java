package com.quavatro.cyvozo.group.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.family.chat.view.FamilyInformatActivity;
import com.quavatro.cyvozo.group.chat.view.GroupChatActivity;
import com.quavatro.cyvozo.group.chat.view.impl.ChatRoomAllUserActivity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The chat room screens against the back end's chat rooms (stubs/backend/data/45_chat.json), as
 * their callers open them: the group chat shows its history and its members, the member page lists
 * the room's users, and the family page (the contacts list) shows the user's chat rooms and the
 * application to join the user's family.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomScreensJobTest extends BackendSupport {
    private static final int CAI = 10003;

    @Before
    public void logInAsCai() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(CAI);
        ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(new UserModel(CAI, "Cai", ""));
    }

    /** The activity its caller starts, as Android starts it. */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theGroupChatShowsItsHistoryAndMembers() throws InterruptedException {
        GroupChatActivity.startActivity(RuntimeEnvironment.getApplication(), null, "1700000001", "Evening talk fans", 1, "room", 1, false);
        View page = started(GroupChatActivity.class).getWindow().getDecorView();
        RecyclerView members = page.findViewById(R.id.user_list);
        awaitFrames(() -> shows(page, "See you at eight tonight") && members.getAdapter().getItemCount() == 3);
        assertTrue(shows(page, "Welcome to the fans room"));
        assertEquals("2 online", ((TextView) page.findViewById(R.id.online_num)).getText().toString());
    }

    @Test
    public void theMemberPageListsTheRoomsUsers() throws InterruptedException {
        ChatRoomAllUserActivity.startActivity(RuntimeEnvironment.getApplication(), 1700000001);
        View page = started(ChatRoomAllUserActivity.class).getWindow().getDecorView();
        awaitFrames(() -> shows(page, "Ada") && shows(page, "Ben") && shows(page, "Cai"));
        assertEquals("0", backend.lastParams("CHAT_ROOM_LIST").get("start"));
    }

    @Test
    public void theFamilyPageShowsTheUsersChatRoomsAndFamilyApplication() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyInformatActivity.class)
                .putExtra("pv_enter", "mess").putExtra("pv_sub", "0");
        View page = Robolectric.buildActivity(FamilyInformatActivity.class, intent).setup().get().getWindow().getDecorView();
        awaitFrames(() -> shows(page, "Eve...") && shows(page, "Wee...") && shows(page, "【Ben】申请加入家族"));
    }
}
