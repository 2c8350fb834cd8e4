package com.quavatro.cyvozo.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.room.ui.activity.SecretLiveUsersActivity;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.account.ui.view.cell.SecretLiveUserListCell;
import com.quavatro.cyvozo.business.user.account.view.UserPullZoomRecyclerView;
import com.quavatro.cyvozo.business.user.list.UserListActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.record.list.RecordListActivity;
import com.quavatro.cyvozo.setting.live.notify.UserPushNotifyActivity;
import com.quavatro.cyvozo.user.relation.UserRelationshipActivity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;
import com.quavatro.cyvozo.user.relation.ui.UserRelationshipAdapter;
import com.quavatro.cyvozo.user.relation.ui.UserRelationshipItemView;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user screens show what the stand-in back end keeps of users and follows (the seed follows of
 * data/43_users.json: Ada 10001 and Ben 10002 follow each other, Cai 10003 follows nobody): a user's
 * fans, the relationship page's recent fans, fans and mutual follows, the users whose live notices
 * one gets, a user's records, and another user's home page counts (follows, fans, likes, gifts).
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensDataTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFansListShowsTheUsersWhoFollowTheUser() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra(UserListActivity.FRIEND_TYPE, "type_fans").putExtra(UserListActivity.USERID, 10001);
        View screen = Robolectric.buildActivity(UserListActivity.class, intent).setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Ben"));
        assertFalse(shows(screen, "Cai"));
        assertEquals("10001", backend.lastParams("USER_FANS").get("id"));
    }

    @Test
    public void theRelationshipPageListsTheRecentFansTheFansAndTheMutualFollows() throws InterruptedException {
        logIn(10001);
        Activity page = Robolectric.buildActivity(UserRelationshipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRelationshipActivity.class)
                        .putExtra(UserRelationshipActivity.FROM, "uc").putExtra(UserRelationshipActivity.TYPE, "fans_type"))
                .setup().get();

        // the fans tab (no search bar): Ben among the recent fans, then among all fans
        awaitFrames(() -> nicks(tab(page, true)).equals(List.of("Ben", "Ben")));
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(0);
        // the friends tab: Ben, whom Ada follows back
        awaitFrames(() -> nicks(tab(page, false)).equals(List.of("Ben")));
        assertEquals("10001", backend.lastParams("USER_RELATION_MUTUAL").get("id"));
    }

    @Test
    public void theNoticeListShowsTheUsersTheUserFollows() throws InterruptedException {
        logIn(10001);
        View screen = Robolectric.buildActivity(UserPushNotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPushNotifyActivity.class).putExtra("from", "setting"))
                .setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Ben"));
        assertFalse(shows(screen, "Cai"));
    }

    @Test
    public void theRecordListShowsTheUsersRecords() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class)
                .putExtra(RecordListActivity.FROM, "uc").putExtra(RecordListActivity.USER_ID, 10001);
        View screen = Robolectric.buildActivity(RecordListActivity.class, intent).setup().get().getWindow().getDecorView();

        awaitFrames(() -> shows(screen, "Evening talk"));
        assertFalse(shows(screen, "Weekend songs"));
    }

    @Test
    public void anotherUsersHomeShowsHisCountsAndGifts() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserHomeActivity.class)
                .putExtra(OtherUserHomeActivity.USERID, 10002).putExtra("source_from", "room");
        View home = Robolectric.buildActivity(OtherUserHomeActivity.class, intent).setup().get().getWindow().getDecorView();

        // the counts are in the page's second row, below the head
        ((UserPullZoomRecyclerView) home.findViewById(R.id.home_page_video_recyclerview)).getRecyclerView().scrollToPosition(1);
        // Ben follows Ada and she him; Ada liked his post; Cai gave him 60 gold
        awaitFrames(() -> text(home, R.id.txt_fans).equals("1") && text(home, R.id.txt_like).equals("1")
                && text(home.findViewById(R.id.money_view), R.id.tv_num).equals("60"));
        assertEquals("1", text(home, R.id.txt_followings));
    }

    @Test
    public void theSecretLiveListMarksTheUserPickedAndUnmarksHimAgain() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretLiveUsersActivity.class)
                .putExtra(SecretLiveUsersActivity.USER_ID, 10001);
        View screen = Robolectric.buildActivity(SecretLiveUsersActivity.class, intent).setup().get().getWindow().getDecorView();

        // Ben, whom Ada follows back, is the list's one row
        awaitFrames(() -> shows(screen, "Ben"));
        SecretLiveUserListCell row = find(screen, SecretLiveUserListCell.class);
        ImageView mark = row.findViewById(R.id.img_follow_old);
        assertEquals(R.drawable.secret_live_unselect, shadowOf(mark.getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(R.drawable.secret_live_select, shadowOf(mark.getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(R.drawable.secret_live_unselect, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** The text of the text view with the id in the view, "" while there is none. */
    private static String text(View in, int id) {
        View view = in == null ? null : in.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The relationship page's tab on screen that is the fans tab (no search bar) or the friends tab, or null. */
    private static View tab(Activity page, boolean fans) {
        List<View> tabs = new ArrayList<>();
        collect(page.getWindow().getDecorView(), tabs);
        for (View tab : tabs) {
            boolean isFans = tab.findViewById(R.id.search_container).getVisibility() == View.GONE;
            boolean isFriends = "搜索你的好友".contentEquals(((TextView) tab.findViewById(R.id.tv_search)).getText());
            if (fans ? isFans : isFriends) {
                return tab;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> tabs) {
        if (view instanceof UserRelationshipItemView) {
            tabs.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
    }

    /**
     * The nicks a tab lists (its list's data: the rows themselves are not built here, as the row
     * holder parses a colour that is blank (hidden) in the code).
     */
    private static List<String> nicks(View tab) {
        List<String> nicks = new ArrayList<>();
        RecyclerView list = tab == null ? null : tab.findViewById(R.id.list);
        if (list != null && list.getAdapter() != null) {
            for (Object user : ((UserRelationshipAdapter) list.getAdapter()).getData()) {
                nicks.add(((UserRelationshipEntity.User) user).user.nick);
            }
        }
        return nicks;
    }
}
