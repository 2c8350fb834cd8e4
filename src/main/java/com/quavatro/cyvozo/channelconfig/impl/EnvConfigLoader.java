/*
 * Reads the client version and the environment type from the app's manifest meta-data and caches
 * them as a pair on first use, under double-checked locking. getSavedEnv combines the environment
 * type with a saved preference to decide which environment is in effect.
 */
package com.quavatro.cyvozo.channelconfig.impl;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.tuple.BooleanPair;
import com.quavatro.cyvozo.logger.IKLog;

public class EnvConfigLoader {
    private Application application;
    private volatile BooleanPair<String, Integer> cachedEnv;

    public EnvConfigLoader(Application application){
        this.application = application;
    }

    public String getEnvName() {
        ensureLoaded();
        return cachedEnv.first();
    }

    public int getEnvType() {
        ensureLoaded();
        return cachedEnv.second();
    }

    public int getSavedEnv() {
        Integer envType = getEnvType();
        // Outside debug mode, environment 0 cannot be overridden by the saved setting
        if(ServiceLocator.getInstance().isDebug()) {
            // When ServiceLocator reports debug, a saved env_config value wins, falling back to
            // the manifest type. Example: manifest type 0 with saved 2 gives 2 in debug but 0
            // otherwise; manifest type 1 with saved 2 gives 2 either way.
            return PreferenceStore.PREFERENCES.get().getInt("env_config", envType);
        } else if(envType == 0){
            return envType;
        } else {
            return PreferenceStore.PREFERENCES.get().getInt("env_config", envType);
        }
    }

    private void ensureLoaded(){
        if(cachedEnv == null) {
            synchronized (this) {
                if(cachedEnv == null) {
                    cachedEnv = readEnvFromManifest();
                }
            }
        }
    }

    private BooleanPair<String, Integer> readEnvFromManifest() {
        String clientVersion = "";
        Integer envType = 0;
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            clientVersion = ai.metaData.getString("INKE_CLIENT_VERSION");
            envType = ai.metaData.getInt("ENV_TYPE");
            IKLog.info("客户端版本号: %s, 当前环境: %s", clientVersion, envType);
        } catch (Exception e) {
            // Outside debug, a missing package or meta-data bundle is ignored and the pair keeps
            // "" and 0. In debug the failure is rethrown at once.
            if(ServiceLocator.getInstance().isDebug()) {
                throw new RuntimeException("impossible", e);
            }
        }
        return BooleanPair.create(clientVersion, envType);
    }

}
