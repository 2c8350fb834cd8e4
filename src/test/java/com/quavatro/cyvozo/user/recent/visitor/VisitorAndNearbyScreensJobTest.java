package com.quavatro.cyvozo.user.recent.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.neighbour.NearbyPeopleActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.UserRequests;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;
import com.quavatro.cyvozo.user.recent.visitor.view.RecentVisitorAdapter;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recent visitors page lists the users who opened the user's page (the back end keeps each
 * user info request as a visit, besides the seed visits of data/51_visitors.json), behind its
 * teaser while the user's profile is less than 70% filled in; the nearby people page lists the
 * seed users nearest the user first.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorAndNearbyScreensJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theVisitorsPageListsWhoOpenedTheUsersPage() throws InterruptedException {
        // Ada opens Ben's page (his info, as his home page asks for it)
        logIn(10001);
        assertTrue(answer(UserRequests.requestUserInfo(10002)).isSuccess());
        logIn(10002);
        View screen = Robolectric.buildActivity(RecentVisitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecentVisitorActivity.class)).setup().get().getWindow().getDecorView();

        // Ben's profile has a nick and a gender, no portrait or hometown (50%): the teaser counts his visitor
        awaitFrames(() -> shows(screen, "Ada") && ((TextView) screen.findViewById(R.id.tv_tip1)).getText().toString().startsWith("有 1 人来访过你"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gaussian_contain).getVisibility());
        assertFalse(shows(screen, "Cai"));

        // a hometown makes 75%: the page loads again when the profile changes and shows the list itself
        UpdateUserProfileParam profile = new UpdateUserProfileParam();
        profile.hometown = "Beijing";
        assertTrue(answer(ServiceLocator.getInstance().getService(UserInfoService.class).updateUserProfile(profile)).isSuccess());
        ServiceLocator.getInstance().postEvent("event_edit_user_info_change", new Object[]{""});
        awaitFrames(() -> screen.findViewById(R.id.gaussian_contain).getVisibility() == View.GONE && shows(screen, "Ada"));
    }

    @Test
    public void theNearbyPeoplePageListsTheNearestFirst() throws InterruptedException {
        logIn(10003);
        NearbyPeopleActivity page = Robolectric.buildActivity(NearbyPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyPeopleActivity.class).putExtra(NearbyPeopleActivity.INTENT_KEY_SOURCE, "nearby"))
                .setup().get();
        View screen = page.getWindow().getDecorView();

        // from Cai's place in Hangzhou: Ada a few km away, then Ben in Beijing
        awaitFrames(() -> shows(screen, "Ada") && shows(screen, "Ben") && shows(screen, "Hosts the evening room"));
        assertFalse(shows(screen, "Cai"));
        assertEquals("Ada", ((TextView) screen.findViewById(com.quavatro.cyvozo.HomeHallComponent.R.id.hallnearbypersion_tv_hallnearby_name)).getText().toString());
    }

    @Test
    public void aReusedVisitorRowDropsTheActionLabelOfItsLastVisitor() throws InterruptedException {
        logIn(10002);
        RecentVisitorActivity page = Robolectric.buildActivity(RecentVisitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecentVisitorActivity.class)).setup().get();
        // a same-city visitor with a linked label, then one without action info, bound to the same row
        RecentVisitorListEntity.User linked = sameCityVisitor(10001, "Ada");
        linked.action_info = new RecentVisitorListEntity.ActionInfo();
        linked.action_info.text = "同城 2km";
        linked.action_info.url = "inke://pname=nearby";
        RecentVisitorListEntity.User plain = sameCityVisitor(10003, "Cai");
        RecentVisitorAdapter adapter = new RecentVisitorAdapter(page, "");
        adapter.setData(new ArrayList<>(Arrays.asList(linked, plain)));
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        ItemViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        TextView label = labelShowing(row.itemView, "同城 2km");

        adapter.onBindViewHolder(row, 1);
        assertFalse(shows(row.itemView, "同城 2km"));
        assertFalse(label.performClick());
    }

    private static RecentVisitorListEntity.User sameCityVisitor(int id, String nick) {
        RecentVisitorListEntity.User visitor = new RecentVisitorListEntity.User();
        visitor.user = new RecentVisitorListEntity.Property();
        visitor.user.id = id;
        visitor.user.nick = nick;
        visitor.source = "same_city";
        visitor.time = 60;
        return visitor;
    }

    private static TextView labelShowing(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = labelShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
