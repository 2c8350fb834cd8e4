package com.quavatro.cyvozo.setting.remind;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.setting.remind.presenter.NotifyPresenter;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The private-chat switch of the settings page: turning chat off goes to the stand-in back end,
 * and the state it accepted is stored and shown on the page's toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSwitchJobTest extends BackendSupport {
    @Test
    public void turningChatOffIsStoredAndShown() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 1);
        PreferenceManager.getInstance().commit();

        AtomicInteger shown = new AtomicInteger(-1);
        NotifyPresenter presenter = new NotifyPresenter(shown::set);
        presenter.loadChatSwitch("off");

        await(() -> shown.get() != -1);
        assertEquals(0, shown.get());
        assertEquals(0, PreferenceManager.getInstance().getInt("CHAT_SWITCH_STAT", -1));
        presenter.unsubscribe();
    }
}
