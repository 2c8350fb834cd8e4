package com.quavatro.cyvozo.business.choice.area.view;

import android.view.View;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.choice.area.RecentChoiceAreaActivity;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The area choice screen opened before any area was chosen, as the same-city page's title opens it
 * while its tab has no key, lists the back end's areas. (Apart from RecentChoiceAreaJobTest, whose
 * hall needs the app's first start in its process.)
 */
@RunWith(RobolectricTestRunner.class)
public class RecentChoiceAreaAdapterTest extends BackendSupport {
    @Test
    public void theAreaChoiceOpensBeforeAnyAreaWasChosen() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        PreferenceStore.of("roam_recent_select_city_key", "").remove();
        RecentChoiceAreaActivity areas = Robolectric.buildActivity(RecentChoiceAreaActivity.class).setup().get();
        View screen = areas.getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Beijing") && shows(screen, "Zhejiang"));
    }
}
