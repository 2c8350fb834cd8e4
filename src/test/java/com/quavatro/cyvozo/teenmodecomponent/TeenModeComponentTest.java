package com.quavatro.cyvozo.teenmodecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.teenmodecomponent.activity.PasswordActivity;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenModeManager;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TeenModeComponentTest.PlainApplication.class)
public class TeenModeComponentTest {

    public static class PlainApplication extends Application {
    }

    @Test
    public void theComponentsServiceAndRouteOpenThePasswordPageShowingTheModesState() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContext.setApplication(app);
        new TeenModeComponent().beforeAppCreate(app);

        TeenModeService service = ServiceLocator.getInstance().getService(TeenModeService.class);
        assertFalse(service.isTeenMode());
        TeenModeManager.getInstance().setEnabled(true);
        assertTrue(service.isTeenMode());

        assertTrue(ServiceLocator.getInstance().buildRoute(app, "inke://pname=teen_mode_password")
                .withParam(PasswordActivity.KEY_MODE, Action.toStateOpen)
                .navigate());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());

        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, started).setup().get();
        TextView status = activity.findViewById(R.id.password_status_txt);
        assertEquals("青少年模式已开启", status.getText().toString());
    }
}
