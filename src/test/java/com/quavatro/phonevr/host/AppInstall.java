package com.quavatro.phonevr.host;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import connserver.MessageServer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

import standin.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * The app as it stands installed on this machine, before the application is attached
 * (robolectric.properties: shadows). Robolectric gives the app no folder of native libraries
 * (ApplicationInfo.nativeLibraryDir is null), where Android gives every installed app one: the app
 * gets an empty folder under its data folder, as an app that ships no native library has. And the
 * stand-in message server's public key and its id are stored where the app keeps the server's key
 * (RSA-PREF, as RsaProvider.setKey stores them), as the server's key notice would have left them:
 * a setting of this machine, like the host table. StatFs reports this machine's free space (where
 * Robolectric's reports none), as a device's does for the app's folders. The phone's HTTP proxy
 * (a device setting, which OkHttp and URL connections follow) is the stand-in back end at the host
 * table's port: the outside http addresses that the code names reach this machine (loopback goes
 * direct).
 */
@Implements(Application.class)
public class AppInstall extends ShadowApplication {

    @Override
    public void callAttach(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info.dataDir == null) {
            // Robolectric's system application, not the app
            super.callAttach(context);
            return;
        }
        if (info.nativeLibraryDir == null) {
            File folder = new File(info.dataDir, "lib");
            folder.mkdirs();
            info.nativeLibraryDir = folder.getPath();
        }
        int blocks = (int) Math.min(Integer.MAX_VALUE, new File(info.dataDir).getAbsoluteFile().toPath().getRoot().toFile().getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks, blocks, blocks);
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(BackendServer.hostTablePort()));
            Properties key = MessageServer.key();
            context.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE).edit()
                    .putInt("PUBLIC_ID", Integer.parseInt(key.getProperty("public_id")))
                    .putString("PUBLIC_KEY", key.getProperty("public_key"))
                    .commit();
        } catch (IOException e) {
            throw new IllegalStateException("no host table or message server key: " + MessageServer.KEY_FILE, e);
        }
        super.callAttach(context);
    }
}
