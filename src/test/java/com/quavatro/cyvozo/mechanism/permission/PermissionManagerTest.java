package com.quavatro.cyvozo.mechanism.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.meelivevideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void deniedRecordPermissionIsNamedAndTheDialogLeadsToTheAppSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        String[] denied = PermissionManager.getDeniedPermissions(activity, PermissionManager.RECORD_PERMISSIONS);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, denied);
        String message = PermissionManager.getPermissionMessage(activity, denied);
        assertTrue(message, message.contains(app.getString(R.string.permission_name_audio)));

        PermissionManager.showPermissionSettingDialog(activity, message, "", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }

    @Test
    public void cancellingTheDialogClosesThePageWhenAsked() {
        PermissionManager.showPermissionSettingDialog(activity, "x", "取消", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        assertTrue(activity.isFinishing());
    }
}
