package com.quavatro.cyvozo.business.tab.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.quavatro.cyvozo.business.game.download.DownloadService;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded package, where the user allows the app to install packages, is handed from the
 * install page to the system installer as a content uri of the app's FileProvider that reads the
 * downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallPackageActivityTest extends BackendSupport {
    @Test
    public void theDownloadedPackageGoesToTheSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(FileDirs.getApkDir(), "update.apk");
        apk.getParentFile().mkdirs();
        byte[] bytes = "PK package".getBytes(StandardCharsets.UTF_8);
        Files.write(apk.toPath(), bytes);

        InstallPackageActivity.start(app, apk.getPath());
        Intent page = shadowOf(app).getNextStartedActivity();
        InstallPackageActivity activity = Robolectric.buildActivity(InstallPackageActivity.class, page).setup().get();

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Uri uri = installer.getData();
        assertEquals("content://com.quavatro.phonevr.fileProvider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the installer finds the downloaded file behind the uri
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("update.apk", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedGameDownloadOpensNoInstallPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // nothing listens on port 1 of loopback, so the download fails at its start
        Intent download = new Intent(app, DownloadService.class)
                .setAction("action.DOWNLOAD")
                .putExtra("extra.DOWNLOAD_URL", "http://127.0.0.1:1/game.apk");

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download).create();
        service.startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
