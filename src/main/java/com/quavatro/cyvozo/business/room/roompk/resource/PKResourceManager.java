/*
 * Singleton that fetches and caches the files a PK room needs. loadResource gathers the URLs in a
 * PKResourceBean and downloads those missing from the effects directory, where getResourceFile and
 * getResourcePath later find them by a name derived from the URL. Wave files take a second path:
 * updateWaves records home and away URLs and preloads them through ResourceManager under "enterR",
 * and the wave getters read that cache, keeping decoded bitmaps behind soft references. Both wave
 * getters start a download and return an empty result when the file is not there yet, so callers
 * must ask again later.
 */
package com.quavatro.cyvozo.business.room.roompk.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListenerAdapter;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResourceBean;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

public class PKResourceManager {
    private static final PKResourceManager INSTANCE = new PKResourceManager();
    /**
     * Last bean passed to loadResource, stored even when null.
     */
    private PKResourceBean resource;
    /**
     * Decoded wave bitmaps keyed by URL; soft references let the garbage collector drop them under
     * memory pressure, after which getWaveBitmap decodes the file again.
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<>();
    /**
     * URL sets for each side, filled in place by updateWaves and read by the wave getters.
     */
    private PKResourceBean.WaveResource homeWave = new PKResourceBean.WaveResource();
    private PKResourceBean.WaveResource awayWave = new PKResourceBean.WaveResource();

    private PKResourceManager() {
    }

    public PKResourceBean getResource() {
        return resource;
    }

    public static PKResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The name is extractName plus ".zip" in the effects directory; an existing file is emitted at
     * once, otherwise the download runs on the io scheduler and emits the path the task reports.
     * Unlike getResourcePath, this name keeps a .zip suffix.
     */
    public Observable<String> downloadFile(String url){
        String cacheDir = PKResourceManager.getCacheDir();
        String fileName = extractName(url) + ".zip";
        File targetFile = new File(cacheDir, fileName);
        if(FileUtils.isFileExists(targetFile)) {
            return Observable.just(targetFile.getAbsolutePath());
        } else {
            ReqDonwloadParam param = new ReqDonwloadParam(url);
            param.folder = cacheDir;
            param.fileName = fileName;
            return Downloader.download(param).map(DownloadTask::getFilePath).subscribeOn(rx.schedulers.Schedulers.io());
        }
    }

    // File name of the url (or path) without its extension.
    private static String extractName(String url) {
        // Null or empty input gives an empty name.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Any string starting with http, https included, is cut to its last path segment, so a URL
        // ending in /b.zip gives b.
        if (url.startsWith("http")) {
            int i = url.lastIndexOf("/");
            int j = url.lastIndexOf(".");
            if (j <= i) {
                j = url.length();
            }
            // If the only dot comes before the last slash, as in a host name, the whole last
            // segment is the name.
            return url.substring(i + 1, j);
        } else {
            // Other strings only lose the text from the last dot on, so dir/x.png gives dir/x and
            // the directory part stays in the name.
            int k = url.lastIndexOf(".");
            return url.substring(0, k == -1 ? url.length() : k);
        }
    }

    private static String getCacheDir() {
        return ensureDirectory(FileDirs.getEffectsDir());
    }

    /**
     * Both branches return the same path; the mkdirs attempt only matters as a side effect.
     */
    private static String ensureDirectory(String path) {
        if (mkdirsWithRetry(path)) {
            return path;
        }
        return path;
    }

    // Tries up to five times to create the directory.
    private static boolean mkdirsWithRetry(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File dir = new File(path);
            if (dir.exists()) {
                return true;
            } else {
                int count = 1;

                do {
                    if (dir.mkdirs()) {
                        return true;
                    }
                } while (++count <= 5);

                return false;
            }
        }
    }

    /**
     * A file already at getResourcePath is emitted synchronously on the subscribing thread;
     * otherwise the download runs on io and the result arrives on the main thread. Either way the
     * File is the computed path.
     */
    public Observable<File> getResourceFile(String url){
        PKDebugLog.logDebug("getResourceFile: " + url);
        String path = getResourcePath(url);
        File file = new File(path);
        if(file.exists()){
            return Observable.just(file);
        }
        PKDebugLog.logDebug("getResourceFile - from net");
        return loadFromNet(url)
                .map(task -> toTaskFile(path, task))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The task is ignored; the file is rebuilt from the path getResourceFile checked.
     */
    private static File toTaskFile(String path, com.quavatro.cyvozo.network.download.DownloadTask task) {
        return new File(path);
    }

    /**
     * Cache directory and extracted name are joined as plain strings with no separator added, the
     * same way needsDownload builds its path.
     */
    public String getResourcePath(String url) {
        return getCacheDir() + extractName(url);
    }

    // Downloads every resource of the bean that is not in the cache directory yet.
    public void loadResource(PKResourceBean resource){
        // The field is set before the null filter, so a null bean still replaces the previous one.
        this.resource = resource;
        PKDebugLog.logDebug("loadResource" + (resource != null ? resource.toString() : " PKResourceBean is null!!"));
        // Steps after observeOn run on the io scheduler; a failed download reaches
        // onDownloadError, which ends the subscription so no further URLs are handled.
        Observable.just(resource)
                .filter(this::isNotNull)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(this::collectUrls)
                .filter(this::needsDownload)
                .flatMap(this::loadFromNet)
                .subscribe(PKResourceManager::onDownloaded, PKResourceManager::onDownloadError);
    }

    private static void onDownloaded(DownloadTask task) {
        PKDebugLog.logDebug("download resource: " + task.getUrl());
    }

    private static void onDownloadError(Throwable e) {
        PKDebugLog.logDebug("download resource: " + e.getMessage());
    }

    private Observable<DownloadTask> loadFromNet(String url) {
        PKDebugLog.logDebug("loadFromNet: " + url);
        return Observable.just(url)
                .map(this::buildDownloadParam)
                .flatMap(PKResourceManager::requestDownload);
    }

    private static Observable<DownloadTask> requestDownload(ReqDonwloadParam param) {
        return Downloader.download(param);
    }

    /**
     * Saves into the cache directory under extractName(url) with no extension, the name
     * needsDownload and getResourcePath look for.
     */
    private ReqDonwloadParam buildDownloadParam(String url) {
        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.folder = getCacheDir();
        param.fileName = extractName(url);
        return param;
    }

    /**
     * Returns true only when no file exists at the cache path, so files already present are
     * filtered out of loadResource.
     */
    private Boolean needsDownload(String url) {
        File file = new File(getCacheDir() + extractName(url));
        boolean isExisted = file.exists();
        PKDebugLog.logDebug(url + " Existed: " + file.getName() + " :" + isExisted);
        return !isExisted;
    }

    private Boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Order is first blood, count down, mvp, occupy screen, multi round; a group is skipped when
     * its object is null, but a null URL field inside a present group is still added.
     */
    private Observable<String> collectUrls(PKResourceBean res) {
        List<String> list = new ArrayList<>();
        if (res.first_blood != null) {
            list.add(res.first_blood.home);
            list.add(res.first_blood.away);
            list.add(res.first_blood.video);
        }
        if (res.count_down != null) {
            list.add(res.count_down.resource);
            list.add(res.count_down.video);
        }
        if (res.mvp != null) {
            list.add(res.mvp.resource);
        }
        if (res.occupy_screen != null) {
            list.add(res.occupy_screen.beam);
        }
        if (res.mul_round != null) {
            list.add(res.mul_round.dom_logo);
            list.add(res.mul_round.fog_logo);
            list.add(res.mul_round.kill_logo);
        }
        return Observable.from(list);
    }

    /**
     * Picks the base URL of the home or away side; any other stage gives "". When ResourceManager
     * has not cached it under "enterR", a non-image preload starts and "" is returned, so a later
     * call can return the local path.
     */
    public String getWavePath(String stage, int round) {
        String url = null;
        if ("home".equals(stage) && homeWave != null) {
            url = homeWave.base;
        }
        if ("away".equals(stage) && awayWave != null) {
            url = awayWave.base;
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!ResourceManager.getInstance().isResourceCached("enterR", url)) {
            preloadWave(url, false);
            return "";
        } else {
            return ResourceManager.getInstance().getResourcePath("enterR", url);
        }
    }

    /**
     * Rounds 2, 3 and 4 map to level2, level3 and level4 of the chosen side, so away with round 3
     * gives awayWave.level3; other rounds and stages return null. Lookup tries the soft cache,
     * then decodes the ResourceManager file, else starts an image preload and returns null.
     */
    public Bitmap getWaveBitmap(String stage, int round) {
        Bitmap bitmap = null;
        String url = null;
        if ("home".equals(stage) && homeWave != null) {
            switch (round) {
                case 2:
                    url = homeWave.level2;
                    break;
                case 3:
                    url = homeWave.level3;
                    break;
                case 4:
                    url = homeWave.level4;
                    break;
                default:
                    break;
            }
        }
        if ("away".equals(stage) && awayWave != null) {
            switch (round) {
                case 2:
                    url = awayWave.level2;
                    break;
                case 3:
                    url = awayWave.level3;
                    break;
                case 4:
                    url = awayWave.level4;
                    break;
                default:
                    break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        SoftReference<Bitmap> softReference = bitmapCache.get(url);
        if (softReference != null) {
            bitmap = softReference.get();
        }
        if (bitmap != null) {
            return bitmap;
        }
        if (!ResourceManager.getInstance().isResourceCached("enterR", url)) {
            preloadWave(url, true);
            return null;
        } else {
            bitmap = BitmapFactory.decodeFile(ResourceManager.getInstance().getResourcePath("enterR", url));
            // Only valid bitmaps are cached; the decoded result is returned either way.
            if (BitmapUtils.isBitmapValid(bitmap)) {
                bitmapCache.put(url, new SoftReference<>(bitmap));
            }
            return bitmap;
        }
    }

    /**
     * Copies each present side into the existing WaveResource, so a null side keeps its earlier
     * URLs. Base URLs preload as plain files and levels as images, so level bitmaps enter the
     * cache as each download completes.
     */
    public void updateWaves(PKResourceBean.AttackWave aTKGiftWaves) {
        if (aTKGiftWaves == null) {
            return;
        }
        if (aTKGiftWaves.away != null) {
            awayWave.base = aTKGiftWaves.away.base;
            awayWave.level2 = aTKGiftWaves.away.level2;
            awayWave.level3 = aTKGiftWaves.away.level3;
            awayWave.level4 = aTKGiftWaves.away.level4;
            preloadWave(aTKGiftWaves.away.base, false);
            preloadWave(aTKGiftWaves.away.level2, true);
            preloadWave(aTKGiftWaves.away.level3, true);
            preloadWave(aTKGiftWaves.away.level4, true);
        }
        if (aTKGiftWaves.home != null) {
            homeWave.base = aTKGiftWaves.home.base;
            homeWave.level2 = aTKGiftWaves.home.level2;
            homeWave.level3 = aTKGiftWaves.home.level3;
            homeWave.level4 = aTKGiftWaves.home.level4;
            preloadWave(aTKGiftWaves.home.base, false);
            preloadWave(aTKGiftWaves.home.level2, true);
            preloadWave(aTKGiftWaves.home.level3, true);
            preloadWave(aTKGiftWaves.home.level4, true);
        }
    }

    // Downloads the resource; when it is an image, the decoded bitmap is cached on completion.
    private void preloadWave(String url, boolean image) {
        ResourceDownloadBuilder builder = ResourceDownloadBuilder.createForeground(url, "enterR");
        builder.setPriority(1);
        builder.setListener(new DownloadListenerAdapter() {
            @Override
            public void onComplete(String downloadUrl, DLInfo info) {
                if (image) {
                    Bitmap bitmap = BitmapFactory.decodeFile(ResourceManager.getInstance().getResourcePath("enterR", downloadUrl));
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        // Keyed by the URL reported to the listener, which getWaveBitmap then
                        // finds in bitmapCache.
                        bitmapCache.put(downloadUrl, new SoftReference<>(bitmap));
                    }
                }
            }
        });
        ResourceManager.getInstance().startDownload(builder);
    }
}
