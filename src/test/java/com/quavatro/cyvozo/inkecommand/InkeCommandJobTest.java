package com.quavatro.cyvozo.inkecommand;

import static com.quavatro.phonevr.host.BackendSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.inkecommand.api.InkeCommandService;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/**
 * The clipboard command: InkeCommandComponent registers the command service, and a page that
 * resumes with a shared user's command on the clipboard offers that user's page and clears the
 * clipboard; a command the user shared himself is not shown back.
 */
@RunWith(RobolectricTestRunner.class)
public class InkeCommandJobTest {

    private static ClipboardManager clip(String json) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String payload = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        clipboard.setPrimaryClip(ClipData.newPlainText("cmd", "\uD83D\uDD11" + payload + "\uD83D\uDD11"));
        return clipboard;
    }

    private static void login(int uid) {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(uid);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSharedUserCommandOffersTheUsersPage() {
        login(10003);
        assertNotNull("InkeCommandComponent registers the command service",
                ServiceLocator.getInstance().getService(InkeCommandService.class));
        ClipboardManager clipboard = clip("{\"uid\":10002,\"shareuid\":10001}");

        Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the command's dialog shows", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "分享了一个用户"));
        assertEquals("the command is read once", "", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCommandTheUserSharedIsNotShownBack() {
        login(10003);
        clip("{\"uid\":10002,\"shareuid\":10003}");

        Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
