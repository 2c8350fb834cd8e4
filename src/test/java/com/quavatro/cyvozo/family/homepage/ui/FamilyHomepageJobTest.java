package com.quavatro.cyvozo.family.homepage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.entity.FamilyApplyEntity;
import com.quavatro.cyvozo.family.homepage.model.FamilyApi2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A family's home page: family 7001 of data/60_families.json (Ada the master, Ben a manager), its
 * contributions and activity records from data/73_family_home.json, and an application to join it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyHomepageJobTest extends BackendSupport {
    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
    }

    private static View open(long familyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyHomepageActivity.class);
        intent.putExtra(FamilyHomepageActivity.KEY_INVITE_FAMILY_ID, familyId);
        return Robolectric.buildActivity(FamilyHomepageActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /** Clicks the title of the tab at the index, as the user picks a tab. */
    private static void pickTab(View screen, int index) {
        screen.findViewById(R.id.family_homepage_indicator).findViewWithTag(index).performClick();
    }

    @Test
    public void theHomePageShowsTheFamilyAndItsTabs() throws InterruptedException {
        logIn(10002);
        View screen = open(7001);

        // the card, with Ben's button (a manager) and the members' title; the contribution tab is laid out beside
        awaitFrames(() -> shows(screen, "Evening Singers") && shows(screen, "管理") && shows(screen, "我的家族"));
        assertTrue(shows(screen, "We meet in Ada's evening room"));
        assertTrue(shows(screen, "2/50"));
        assertTrue(shows(screen, "1/10"));
        awaitFrames(() -> shows(screen, "600分") && shows(screen, "400分") && shows(screen, "200分"));
        assertTrue(shows(screen, "Sign in to the family today"));
        assertFalse(shows(screen, "Send a gift in the family chat"));

        pickTab(screen, 2);
        awaitFrames(() -> shows(screen, "贡献值：1200") && shows(screen, "贡献值：300"));

        pickTab(screen, 3);
        awaitFrames(() -> shows(screen, "Evening sing-along") && shows(screen, "Weekend duets"));
    }

    @Test
    public void anApplicationToJoinIsKeptByTheBackEnd() throws InterruptedException {
        logIn(10003);
        View screen = open(7001);
        awaitFrames(() -> shows(screen, "加入") && shows(screen, "家族"));

        screen.findViewById(R.id.family_operation_btn).performClick();
        awaitFrames(() -> shows(screen, "申请中"));

        // a second application is refused, the page opened again shows Cai's application, and he is no member
        HttpResponse2<FamilyApplyEntity> again = answer(new FamilyApi2().applyToJoin(7001));
        assertEquals("already applied", again.getErrorMessage());
        View reopened = open(7001);
        awaitFrames(() -> shows(reopened, "申请中") && shows(reopened, "2/50"));
    }

    @Test
    public void theFeedTabShowsTheMembersPosts() throws InterruptedException {
        logIn(10003);
        View screen = open(7001);
        awaitFrames(() -> shows(screen, "Tonight's room opens at eight") && shows(screen, "New song practice, come and listen"));

        // family 7002's only member, Cai, posted nothing
        View quiet = open(7002);
        awaitFrames(() -> shows(quiet, "成员还未发布动态～"));
    }
}
