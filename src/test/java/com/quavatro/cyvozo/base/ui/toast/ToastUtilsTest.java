package com.quavatro.cyvozo.base.ui.toast;

import android.app.Application;
import com.quavatro.cyvozo.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsItsText() {
        ToastUtils.show("Saved to album");
        assertEquals("Saved to album", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTextPostedFromAnotherThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.show("Upload done"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("Upload done", ShadowToast.getTextOfLatestToast());
    }
}
