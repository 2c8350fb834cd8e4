package com.quavatro.cyvozo.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.business.search.ui.SearchResultFragment;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Searching users by name: the result page asks the back end for the keyword and lists the
 * matching user by his nick.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchJobTest extends BackendSupport {
    @Test
    public void aUserIsFoundByPartOfHisNick() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(View.generateViewId());
        activity.setContentView(host);

        SearchResultFragment results = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(BaseSearchActivity.FROM, "");
        args.putString(BaseSearchActivity.TAG_KEYWORD, "be");
        results.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), results).commitNow();

        awaitFrames(() -> shows(host, "Ben"));
        assertEquals("be", backend.lastParams("USER_SEARCH").get("keyword"));
        assertTrue(!shows(host, "Ada"));
    }

    @Test
    public void theSearchScreenShowsOnePageAfterItIsRotated() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int pages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.search_container) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }
}
