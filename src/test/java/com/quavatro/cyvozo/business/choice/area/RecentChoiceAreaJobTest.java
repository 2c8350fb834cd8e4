package com.quavatro.cyvozo.business.choice.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hall's province tab: after a login the hall shows the back end's tabs, and a tap on the
 * province tab's icon opens the area choice screen, which lists the back end's areas.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentChoiceAreaJobTest extends BackendSupport {
    @Test
    public void theProvinceTabOpensTheAreaChoiceWithTheBackEndsAreas() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginResultModel login = new LoginResultModel();
        login.uid = 10003;
        login.session = "session-10003";
        assertTrue(ServiceLocator.getInstance().getService(LoginService.class).login(login));
        View tabs = main.findViewById(R.id.indicator);
        awaitFrames(() -> shows(tabs, "Hangzhou"));

        tabs.findViewById(R.id.top_title_province).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RecentChoiceAreaActivity.class.getName(), started.getComponent().getClassName());
        RecentChoiceAreaActivity areas = Robolectric.buildActivity(RecentChoiceAreaActivity.class, started).setup().get();
        View screen = areas.getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Beijing") && shows(screen, "Zhejiang"));
    }
}
