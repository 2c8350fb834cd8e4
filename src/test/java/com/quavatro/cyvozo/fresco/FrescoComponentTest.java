package com.quavatro.cyvozo.fresco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The component start (ServiceLocator.init) creates FrescoComponent, which sets up Fresco once the
 * application is created, with its disk caches in the app's folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrescoComponentTest {

    @Test
    public void startSetsUpFresco() {
        // As InKeApplication does before the components start.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ServiceLocator.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(new File(FileDirs.getAppDir() + "fresco").isDirectory());
    }
}
