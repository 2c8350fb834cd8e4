package com.quavatro.cyvozo.business.user.sound.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.business.user.sound.event.VoiceStateEvent;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceUploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

/**
 * The voice signature screen: a voice state event while recording pauses it and asks whether to go on.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceEditViewTest {
    @Test
    public void aStateEventBeforeRecordingStillLetsALaterOneAskWhileRecording() {
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(VoiceEditActivity.class).setup();
        VoiceUploadManager.getInstance().setLastState(0);
        EventBus.getDefault().post(new VoiceStateEvent());
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        VoiceUploadManager.getInstance().setLastState(1);
        EventBus.getDefault().post(new VoiceStateEvent());
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof InkeAlertDialog && shown.isShowing());
    }
}
