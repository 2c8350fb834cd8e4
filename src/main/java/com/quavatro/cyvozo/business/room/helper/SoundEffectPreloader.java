/*
 * Makes sure a named sound effect set is on disk. preload looks for any .wav file under the media
 * directory's voice/<name> folder. If none is found, or the check throws, fetchSoConfig asks
 * RawConfigService for that name's config. On a successful response, downloadSo queues a
 * background download of the zip through ResourceManager, with its MD5 set and unzipping into the
 * media directory under "voice".
 */
package com.quavatro.cyvozo.business.room.helper;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.business.loadso.entity.IKEntityModel;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.File;

public class SoundEffectPreloader {
    private static final String logTag = "i";

    public static void preloadDefault() {
        preload("sound_effect_v1");
    }

    /**
     * Check whether the directory has at least one WAV file.
     */
    public static boolean hasWavFiles(File dirFile) {
        // A missing directory, or one whose listing returns null, counts as having no WAV file.
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files == null) {
                return false;
            }
            boolean hasWave = false;
            for (int i = 0; i < files.length; i++) {
                // Matches ".wav" anywhere in the name, so "a.wav.part" also counts.
                if (files[i].getName().contains(".wav")) {
                    hasWave = true;
                    break;
                }
            }
            return hasWave;
        } else {
            return false;
        }
    }

    /**
     * Check if the sound effect files need to be downloaded.
     */
    public static synchronized void preload(String soName) {
        // The method is synchronized on the class, so concurrent calls run this check one at a
        // time.
        try {
            File dirFile = new File(StoragePaths.getMediaDir() + File.separator + "voice" + File.separator + soName);
            boolean isSoExit = hasWavFiles(dirFile);
            IKLog.info(logTag, "preLoadSo() isSoExit=" + isSoExit);

            if (!isSoExit) {
                fetchSoConfig(soName);
            }

        } catch (Throwable th) {
            // Any Throwable, including one from the directory check, still leads to a config
            // fetch.
            IKLog.error(logTag, "preLoadSo() error=" + th.getMessage());
            th.printStackTrace();
            fetchSoConfig(soName);
        }
    }

    public static void fetchSoConfig(String soName) {
        RawConfigService configService = ServiceLocator.getInstance().getService(RawConfigService.class);

        // Only non-null successful responses reach onConfigLoaded; the filter drops all others
        // here.
        configService.reqConfig("0", soName, IKEntityModel.class)
                .filter(response -> isResponseOk(response))
                .doOnNext(response -> {
                    onConfigLoaded(response);
                })
                .subscribe(new DefaultSubscriber<HttpResponse2<IKEntityModel>>(logTag + " preLoadSoData()"));
    }

    private static Boolean isResponseOk(HttpResponse2<IKEntityModel> result) {
        return result != null && result.isSuccess();
    }

    private static void onConfigLoaded(HttpResponse2<IKEntityModel> result) {
        downloadSo(result.getResultEntity());
    }

    private static void downloadSo(IKEntityModel model) {
        // Without a network, the download is skipped, and nothing in this class retries it.
        if (!Networks.isNetworkAvailable()) {
            IKLog.info(logTag, "loadSoFromNet() isNetworkConnected");
            return;
        }

        // Requires model.data to be present, because its zip_url and zip_md5 feed the download.
        ResourceDownloadBuilder http = ResourceDownloadBuilder.create(model.data.zip_url, null);
        http.setPriority(1);

        http.setUnzip(true);
        http.setBackground(true);
        http.setFolder(StoragePaths.getMediaDir());
        http.setFileName("voice");
        http.setMd5(model.data.zip_md5);

        ResourceManager.getInstance().startDownload(http);
    }
}
