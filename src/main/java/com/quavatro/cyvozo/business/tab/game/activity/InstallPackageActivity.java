/*
 * Opens the system package installer for an APK whose path arrives in the launch intent, then
 * finishes. On Android 8.0 and later, if the app cannot yet request package installs, it first
 * goes through a permission request. If that fails, it opens the unknown-sources settings page,
 * and it retries the install when either step reports success. apkPath is read once in onCreate
 * and reused by every retry path.
 */
package com.quavatro.cyvozo.business.tab.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.businessspecific.R;

import java.io.File;

public class InstallPackageActivity extends CyvoZoBaseActivity {


    private String apkPath;

    /**
     * The path is stored under "KEY_APK_PATH", the same key onCreate reads back.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, InstallPackageActivity.class);
        intent.putExtra("KEY_APK_PATH", path);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_activity);
        apkPath = getIntent().getStringExtra("KEY_APK_PATH");
        // Below API 26 there is no per-app install permission to check, so the install starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容8.0
            boolean hasInstallPerssion = getPackageManager().canRequestPackageInstalls();
            if (hasInstallPerssion) {
                installApk(this, apkPath);
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{}, 1000);
            }
        } else {
            installApk(this, apkPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // An empty grantResults array is treated like a denial and leads to the settings page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk(this, apkPath);
            } else {
                // Opens this app's own unknown-sources page; request code 66 is matched in
                // onActivityResult.
                Intent packageURI = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                startActivityForResult(packageURI, 66);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (resultCode == RESULT_OK) {
                installApk(this, apkPath);
            } else {
                ToastUtils.show("");
                finish();
            }
        }
    }

    private void installApk(Context context, String path) {
        try {
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            Uri data;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installApkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
                        new File(path));
            } else {
                data = Uri.fromFile(new File(path));
            }

            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installApkIntent.setDataAndType(data, "application/vnd.android.package-archive");
            ActivityLauncher.startActivity(context, installApkIntent);

            // The activity finishes only after the installer was launched. If building the URI or
            // starting the intent throws, the stack trace is printed and the activity stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
