/*
 * Keeps an in-memory map of downloadable resources, built from a paged server config and saved to
 * a local file that is read back when a request fails or the map is empty. Downloaded files live
 * in a resource directory under the hash of their URL; each is fetched under a temporary name and
 * then renamed. A preload list is fetched one item at a time from the main thread. Lookups by
 * numeric id return a URL, a local File, a Bitmap, an unzipped SVGA file or a Lottie composition.
 * Usage is reported to tracking, either once per key or by sampling.
 */
package com.quavatro.cyvozo.resourcemanage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.bitmap.FileUtils2;
import com.cyvozo.gift.bitmap.LottieJsonParser;
import com.cyvozo.gift.bitmap.ObjectFileStore;
import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.cyvozo.gift.resource.ResourcePreloader;
import com.cyvozo.gift.track.TrackHelper;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMoniResource;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.resourcemanage.api.listener.ActionListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.ConfigListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.LottieListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.bean.ResCfgNetModel;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResourceManagerServiceImpl implements ResourceManagerService {

    public static final String TAG = "ResourceManagerServiceImpl";

    private final String enterRoomDirName = "enterR";
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, including the
     * preload stepping and most listener callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Extraction target for SVGA zips; each zip is unpacked into a subfolder named after the zip
     * file, which is the hash of its URL.
     */
    private String cacheDir = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + enterRoomDirName;
    /**
     * Guards loading from the local file and reading the maps in getDownloadInfo and
     * getResourceDir; saveDownloadInfos instead synchronizes on the instance itself.
     */
    private Object lock = new Object();
    /**
     * Keyed by "<res_id>-<field>", for example res_id 12 with field "common" gives "12-common",
     * matching what buildResId produces for lookups.
     */
    private ConcurrentHashMap<String, ResCfgNetModel.DownloadInfo> fullDownloadInfos = new ConcurrentHashMap<>();
    /**
     * Entries whose group had pre_load == 1, downloaded in order by downloadNextPreload.
     */
    private ArrayList<ResCfgNetModel.DownloadInfo> preloadDownloadInfos = new ArrayList<>();
    private ArrayList<ResCfgNetModel.DownloadInfo> likeIconDownloadInfos = new ArrayList<>();
    /**
     * Position of the next preload item; only read and advanced inside runnables posted to
     * mainHandler, so it changes only on the main thread.
     */
    private int preloadIndex;
    private ConfigListener fileConfigDownloadListener;
    private ActionListener downloadListener;
    private Runnable preloadRunnable;
    /**
     * Accumulates the detail lists of all config pages until the last page arrives; it is emptied
     * again after being written to disk.
     */
    private ResCfgNetModel enterRoomResListGetModel = new ResCfgNetModel();
    private String resourceDir = FileDirs.getAppDir() + "V3ResourceDown" + File.separator;
    private String resCfgPath = FileDirs.getAppDir() + File.separator + "resCfg.cfg";
    /**
     * Persistent record of which resource keys have already been reported by
     * sendResUseTrackerIfNeed.
     */
    private SharedPreferences trackerPrefs = AppContext.getContext().getSharedPreferences("TrackerSendRecordSharedPreferences", Context.MODE_PRIVATE);

    public ResourceManagerServiceImpl() {
        this.fileConfigDownloadListener = new ConfigListener() {
            @Override
            public void onConfigLoaded(ResCfgNetModel model, boolean isLast, int page) {
                // A page is merged only when both the accumulator and the incoming page have data;
                // page 0 first empties the accumulator so a new fetch does not append to an older
                // one.
                if (enterRoomResListGetModel != null && enterRoomResListGetModel.data != null && enterRoomResListGetModel.data.data != null
                        && model != null && model.data != null && !CollectionUtils.isEmpty(model.data.data)) {
                    if (page == 0) {
                        enterRoomResListGetModel.data.data.clear();
                        IKLog.info(TAG, "mOnFileConfigDownloadListener, mEnterRoomResListGetModel.data.data.clear()");
                    }
                    IKLog.info(TAG, "mOnFileConfigDownloadListener, enterRoomResListGetModel.data.data.size() = "
                            + model.data.data.size());

                    enterRoomResListGetModel.data.data.addAll(model.data.data);
                }
                // saveDownloadInfos must run before saveResCfgNetModelToLocal, because the latter
                // clears the accumulated list on another thread after writing it.
                if (isLast) {
                    IKLog.info(TAG, "mOnFileConfigDownloadListener, mEnterRoomResListGetModel.data.data.size() = "
                            + enterRoomResListGetModel.data.data.size());
                    saveDownloadInfos(enterRoomResListGetModel);
                    saveResCfgNetModelToLocal(enterRoomResListGetModel);
                }
            }

            @Override
            public void onConfigReset() {
                // On a failed request the previously saved config file is used instead, so lookups
                // keep working offline.
                IKLog.info(TAG, "mOnFileConfigDownloadListener, onError");
                loadDownloadInfosFromLocal();
            }

        };

        // Called when a single download finishes or is skipped because the file exists; it
        // advances the preload chain to the next item.
        this.downloadListener = new ActionListener() {
            @Override
            public void onAction() {
                downloadNextPreload();
            }
        };

        // Fallback timer action: if a preload download has not reported back within the delay, it
        // moves the chain on anyway.
        this.preloadRunnable = new Runnable() {
            @Override
            public void run() {
                downloadNextPreload();
            }
        };

    }

    @Override
    public String getTempDir() {
        return resourceDir;
    }

    /**
     * Fetches config page by page: while a response reports has_next == 1, it hands the page over
     * as not-last and requests page + 1. The first page without has_next == 1 is passed as last,
     * which triggers parsing and saving. Any unsuccessful response stops the chain and falls back
     * to the local file.
     */
    @Override
    public void preload(int page) {
        IKLog.info(TAG, "[getResCfgNetModel] page = " + page);
        EnterRoomResGetParam param = new EnterRoomResGetParam();
        param.page = page;
        HttpRequester.requestGet(param, new HttpResponse(ResCfgNetModel.class), null, (byte) 0).doOnNext((response) -> {
            if (response != null && response.isSuccess()) {
                ResCfgNetModel netModel = (ResCfgNetModel) response.getResultEntity();
                if (netModel != null && netModel.data != null && netModel.data.has_next == 1) {
                    fileConfigDownloadListener.onConfigLoaded(netModel, false, page);
                    preload(page + 1);
                } else {
                    fileConfigDownloadListener.onConfigLoaded(netModel, true, page);
                }
            } else {
                fileConfigDownloadListener.onConfigReset();
            }
        }).subscribe(new DefaultSubscriber("EnterRoomResourceManager-->getResCfgNetModel"));
    }

    /**
     *  资源配置为空时重新拉取
     */
    @Override
    public void clearAll() {
        IKLog.info(TAG, "[getResCfgNetModelIfNeed]");
        // Only fetches when nothing is loaded; starting at page 0 makes the listener clear any
        // partial accumulation first.
        if (fullDownloadInfos.size() == 0) {
            IKLog.info(TAG, "[getResCfgNetModelIfNeed] mFullDownloadInfos.size() == 0");
            preload(0);
        }

    }

    /**
     * 解析资源配置并保存到内存列表
     */
    private synchronized void saveDownloadInfos(ResCfgNetModel enterRoomResListGetModel) {
        IKLog.info(TAG, "[saveDownloadInfos]");
        // Null or empty input returns early, leaving the current maps untouched; this is also what
        // happens when the local file held something other than a ResCfgNetModel.
        if (enterRoomResListGetModel == null || enterRoomResListGetModel.data == null || CollectionUtils.isEmpty(enterRoomResListGetModel.data.data)) {
            return;
        }
        IKLog.info(TAG, "[saveDownloadInfos] start");

        // The maps are rebuilt from scratch, so a key absent from the new config disappears from
        // lookups.
        clearDownloadInfos();
        ResCfgNetModel.DownloadInfo downloadInfo = null;
        for (int i = 0; i < enterRoomResListGetModel.data.data.size(); i++) {
            ResCfgNetModel.DetailData detailData = enterRoomResListGetModel.data.data.get(i);
            if (CollectionUtils.isEmpty(detailData.res)) {
                continue;
            }
            for (Iterator<ResCfgNetModel.ResData> it = detailData.res.iterator(); it.hasNext(); ) {
                ResCfgNetModel.ResData resData = it.next();
                if (resData == null) {
                    continue;
                }
                // One DownloadInfo is made per ResData entry, with key res_id + "-" + field; a
                // later entry with the same key replaces the earlier one in the map, while both
                // are still added to the classified lists.
                downloadInfo = new ResCfgNetModel.DownloadInfo(detailData.res_id + "-" + resData.field, resData.value, resData.type, detailData.pre_load, detailData.group);
                fullDownloadInfos.put(downloadInfo.res_id, downloadInfo);
                classifyDownloadInfo(detailData, downloadInfo);
            }
        }
        //缓存美颜信息
        downloadInfo = fullDownloadInfos.get(buildResId(503));
        if (downloadInfo != null) {
            Pickles.getDefaultPickle().put("ik_obj_beauty_filter_res_model", downloadInfo);
        }

        printDownloadInfoLog();

        // Runs after the map is rebuilt, because the cleanup decides what to keep by hashing the
        // URLs currently in fullDownloadInfos.
        deleteUselessFiles();
    }

    /**
     * 清空资源配置列表
     */
    private void clearDownloadInfos() {
        fullDownloadInfos.clear();
        preloadDownloadInfos.clear();
        likeIconDownloadInfos.clear();
    }

    /**
     * 将资源分类
     */
    private void classifyDownloadInfo(ResCfgNetModel.DetailData detailData, ResCfgNetModel.DownloadInfo downloadInfo) {
        //将分类为预下载的放到预下载列表中
        if (detailData.pre_load == 1) {
            preloadDownloadInfos.add(downloadInfo);
        }
        //将分类为喜爱图标的放到喜爱图标列表中
        if (detailData.res_id > 500000 && detailData.res_id < 600000) {
            likeIconDownloadInfos.add(downloadInfo);
        }
    }

    /**
     * 打印出各业务资源列表日志
     */
    private void printDownloadInfoLog() {
        IKLog.info(TAG, "[printLogForSpecificBusiDownloadInfos] mPreloadDownloadInfos.size() =" + preloadDownloadInfos.size());
        IKLog.info(TAG, "[printLogForSpecificBusiDownloadInfos] mLikeIconDownloadInfos.size() =" + likeIconDownloadInfos.size());
    }

    /**
     * 保存业务配置列表至本地。
     */
    private void saveResCfgNetModelToLocal(ResCfgNetModel enterRoomResListGetModel) {
        IKLog.info(TAG, "[saveResCfgNetModelToLocal]");
        try {
            // The write happens on the computation scheduler; null or empty models are filtered
            // out, so nothing is written for them.
            Observable.just(enterRoomResListGetModel)
                    .observeOn(Schedulers.computation())
                    .filter(new Func1<ResCfgNetModel, Boolean>() {
                        @Override
                        public Boolean call(ResCfgNetModel model) {
                            return model != null && model.data != null && !CollectionUtils.isEmpty(model.data.data);
                        }
                    }).doOnNext(new Action1<ResCfgNetModel>() {
                @Override
                public void call(ResCfgNetModel model) {
                    ObjectFileStore.saveObject(resCfgPath, model);
                    // Clearing after the write empties the shared accumulator, because the
                    // listener passes enterRoomResListGetModel itself here.
                    model.data.data.clear();
                }
            }).subscribe(new DefaultSubscriber(" EnterRoomResourceManager-->saveResCfgNetModelToLocal"));
        } catch (Exception e) {
            IKLog.info(TAG, "[getResCfgFromLocalCache] exception");
            e.printStackTrace();
        }
    }

    /**
     * 从本地读取业务配置列表。
     */
    private void loadDownloadInfosFromLocal() {
        // Holding lock while reloading means concurrent lookups in getDownloadInfo wait for the
        // map to be filled rather than reading it half-built.
        synchronized (lock) {
            IKLog.info(TAG, "[getDownloadInfosFromLocal]");
            File file = new File(resCfgPath);
            // With no saved file the maps stay as they are, which may be empty.
            if (!file.exists()) {
                return;
            }

            ResCfgNetModel resMaGe = null;
            try {
                IKLog.info(TAG, "[getDownloadInfosFromLocal] deserializationJson");
                Object resMaGeObj = ObjectFileStore.getObject(resCfgPath, ResCfgNetModel.class);
                if (resMaGeObj instanceof ResCfgNetModel) {
                    resMaGe = (ResCfgNetModel) resMaGeObj;
                }

                saveDownloadInfos(resMaGe);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除不需要的文件
     */
    private void deleteUselessFiles() {
        IKLog.info(TAG, "[deleteUselessFile]");
        //1.当资源列表改变后，删除旧资源
        //2.删除预下载目录不再需要的文件
        try {
            // A single-item stream used only to move two cleanup passes onto the computation
            // scheduler. The first filter skips both passes when no config is loaded, so an empty
            // map never causes every cached file to be deleted.
            Observable.just(1)
                    .observeOn(Schedulers.computation())
                    .filter(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            return fullDownloadInfos.size() > 0;
                        }
                    })
                    .doOnNext(new Action1<Integer>() {

                        @Override
                        public void call(Integer integer) {
                            // First pass: in the V2 download directory, every file whose name
                            // contains the hash of any currently configured URL is deleted.
                            File file = new File(FileDirs.getV2ResourceDownDir());
                            if (!file.isDirectory()) {
                                return;
                            }
                            File[] files = file.listFiles();
                            if (files == null || files.length <= 0) {
                                return;
                            }
                            for (File f : files) {
                                String fileName = f.getName();
                                for (Map.Entry<String, ResCfgNetModel.DownloadInfo> entry : fullDownloadInfos.entrySet()) {
                                    if (fileName.contains(FileHashing.hashString(entry.getValue().url))) {
                                        FileUtils2.deleteFile(f);
                                        break;
                                    }
                                }
                            }
                        }
                    }).filter(new Func1<Integer, Boolean>() {
                @Override
                public Boolean call(Integer integer) {
                    // Stops the chain before the second pass when the resource directory is
                    // missing or empty.
                    File file = new File(resourceDir);
                    if (!file.isDirectory()) {
                        return false;
                    }
                    File[] files = file.listFiles();
                    if (files == null || files.length <= 0) {
                        return false;
                    }
                    return true;
                }
            }).doOnNext(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    //删除资源目录下已不在配置中的文件
                    File appDir = new File(resourceDir);
                    File[] temps = appDir.listFiles();
                    for (File temp : temps) {
                        String tempFileName = temp.getName();
                        boolean keepIt = false;
                        for (Map.Entry<String, ResCfgNetModel.DownloadInfo> entry : fullDownloadInfos.entrySet()) {
                            if (tempFileName.contains(FileHashing.hashString(entry.getValue().url))) {
                                keepIt = true;
                                break;
                            }
                        }
                        if (!keepIt) {
                            FileUtils2.deleteFile(temp);
                        }
                    }
                }
            }).subscribe(new DefaultSubscriber(" EnterRoomResourceManager-->deleteUselessFile"));
        } catch (Exception e) {
        }
    }

    /**
     * 下载指定文件
     */
    private void downloadFile(ResCfgNetModel.DownloadInfo downloadInfo, ActionListener listener) {
        // Returns silently on a null info or an empty URL or id, in which case the listener is not
        // called.
        if (downloadInfo == null) {
            return;
        }
        final String url = downloadInfo.url;
        final String resId = downloadInfo.res_id;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(resId)) {
            return;
        }
        // The cached file name depends only on the URL, so two ids sharing one URL share one file.
        final String fileName = FileHashing.hashString(url);
        final String tempFileName = fileName + "_temp";

        Observable.just(resId)
                .observeOn(Schedulers.computation())
                .filter(resId1 -> {
                    //查询本地是否有原文件
                    File file = new File(resourceDir, fileName);
                    // An existing final file counts as done: the listener fires on the computation
                    // thread and the download is skipped.
                    if (!file.exists()) {
                        return true;
                    }
                    // 原文件存在就不下载了。
                    if (listener != null) {
                        listener.onAction();
                    }
                    return false;
                })
                .concatMap(resId1 -> {
                    //开始下载
                    ReqDonwloadParam dp = new ReqDonwloadParam(url);
                    dp.folder = resourceDir;
                    // Downloading under the temp name means a partial file is never mistaken for a
                    // finished one by getFile, which checks only the final name.
                    dp.fileName = tempFileName;
                    return Downloader.download(dp);
                })
                .map(downloadTask -> {
                    return new File(resourceDir, downloadTask.getFileName());
                })
                .filter(downloadFile -> {
                    // If the download produced no file, the chain ends here and the listener is
                    // not notified.
                    return downloadFile != null && downloadFile.exists();
                })
                .doOnNext(downloadFile -> {
                    // The rename publishes the finished file under its hash name before the
                    // listener runs, so a listener calling getFile can see it.
                    downloadFile.renameTo(new File(resourceDir, fileName));
                    if (listener != null) {
                        listener.onAction();
                    }
                })
                .subscribe(new DefaultSubscriber("EnterRoomResourceManager-->downloadFile"));
    }

    /**
     * 依次下载预加载列表中的下一个文件。
     */
    private void downloadNextPreload() {
        // Each step waits 200 ms. Before starting a download it resets a 5 s fallback timer, so
        // the chain advances either when the download reports back or when the timer fires. Once
        // the index reaches the list size, the pending timer is cancelled and the chain stops.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isEmpty(preloadDownloadInfos) && preloadIndex < preloadDownloadInfos.size()) {
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(preloadRunnable);
                        mainHandler.postDelayed(preloadRunnable, 5 * 1000);
                    }
                    ResCfgNetModel.DownloadInfo downloadInfo = preloadDownloadInfos.get(preloadIndex++);
                    downloadFile(downloadInfo, downloadListener);
                } else {
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(preloadRunnable);
                    }
                }
            }
        }, 200);
    }

    /**
     * 延迟后开始下载预加载资源。
     */
    @Override
    public void release() {
        // Waits ResourcePreloader.PRELOAD_DELAY_MS and then starts the sequential preload chain,
        // but only if the preload list has entries.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IKLog.info(TAG, "[downloadPreloadFile]");
                if (!CollectionUtils.isEmpty(preloadDownloadInfos)) {
                    IKLog.info(TAG, "[downloadPreloadFile] mPreloadDownloadInfos not empty");
                    //开始下载
                    downloadNextPreload();
                }
            }
        }, ResourcePreloader.PRELOAD_DELAY_MS);
    }

    // region Way1
    /**
     *  获取资源url
     */
    @Override
    public String getString(int resId, String... arabs) {
        // Ids of zero or below, a key that cannot be built, and an unknown key all yield null;
        // only the unknown key is logged as fatal.
        if (resId <= 0) {
            return null;
        }
        String resId_str = buildResId(resId, arabs);
        if (TextUtils.isEmpty(resId_str)) {
            return null;
        }
        ResCfgNetModel.DownloadInfo downloadInfo = getDownloadInfo(resId, arabs);
        if (downloadInfo == null) {
            IKLog.fatal(TAG, "[getUrlWithResId] url = null, resId = "  + resId_str);
            return null;
        }
        return downloadInfo.url;
    }

    /**
     * 存配置信息的key
     */
    private String buildResId(int resId, String... arabs) {
        // No suffix gives "<id>-common", and one suffix is appended as given, so callers include
        // their own dash, for example 12 with "-x" gives "12-x". Two or more suffixes leave the
        // key empty, which getString treats as missing.
        String resId_str = "";
        if (arabs.length == 0) {
            resId_str = resId + "-common";
        } else if (arabs.length == 1) {
            resId_str = resId + arabs[0];
        }
        return resId_str;
    }

    /**
     * 获取资源配置信息
     */
    private ResCfgNetModel.DownloadInfo getDownloadInfo(int resId, String... arabs) {
        // Reloads from the saved file on demand whenever the map is empty, so lookups can succeed
        // before any network config arrives.
        synchronized (lock) {
            //加载配置文件
            if (this.fullDownloadInfos.size() == 0) {
                loadDownloadInfosFromLocal();
            }
            String resId_str = buildResId(resId, arabs);
            return this.fullDownloadInfos.get(resId_str);
        }
    }

    /**
     *  埋点
     */
    private void sendResUseTracker(int resId, String... arabs) {
        try {
            String resId_str = buildResId(resId, arabs);
            IKLog.info(TAG, "[sendResUseTracker] resId = " + resId);
            ResCfgNetModel.DownloadInfo downloadInfo = getDownloadInfo(resId, arabs);
            if (downloadInfo == null || TextUtils.isEmpty(resId_str)) {
                return;
            }
            TrackMoniResource trackMoniResource = new TrackMoniResource();
            // The key's text before the first dash is the numeric id, for example "12-common"
            // reports res_id "12".
            String[] split = resId_str.split("-");
            trackMoniResource.res_id = split[0];
            trackMoniResource.group = downloadInfo.group;
            TrackHelper.report(trackMoniResource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每个资源只发送一次埋点
     */
    private void sendResUseTrackerIfNeed(int resId, String... arabs) {
        String resId_str = buildResId(resId, arabs);
        // The key is written with a synchronous commit before reporting, so each key is reported
        // at most once across app restarts, even if the report itself fails.
        String trackRes = trackerPrefs.getString(resId_str, "");
        if (TextUtils.isEmpty(trackRes)) {
            SharedPreferences.Editor edit = trackerPrefs.edit();
            edit.putString(resId_str, resId_str);
            edit.commit();
            sendResUseTracker(resId, arabs);
            IKLog.info(TAG, "[sendResUseTrackerIfNeed] true");
        } else {
            IKLog.info(TAG, "[sendResUseTrackerIfNeed] false");
        }
    }
    // endregion

    // region Way2 - bitmap ver
    @Override
    public void getBitmapWithResId(int resId, BitmapListener listener, Object user, String... arabs) {
        // An unknown id gets an immediate callback with code -1 and a null bitmap on the caller's
        // thread.
        String url = getString(resId, arabs);
        if (TextUtils.isEmpty(url)) {
            listener.onBitmapLoadCompleted(-1, null, user);
            return;
        }
        BitmapUtils.loadBitmapAndNotify(url, -1, new BitmapUtils.ImageCallback() {
            @Override
            public void onImageLoaded(String s, int i, Bitmap bitmap) {
                // Invalid bitmaps are turned into null, and the result is delivered on the main
                // thread.
                if (!BitmapUtils.isBitmapValid(bitmap)) {
                    bitmap = null;
                }
                Bitmap finalBitmap = bitmap;
                Observable.just(bitmap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(bitmap1 -> {
                            notifyListener(listener, finalBitmap, user, bitmap1);
                        })
                        .subscribe(new DefaultSubscriber("EnterRoomResourceManager-->getBitmapWithResId"));
            }

            private void notifyListener(BitmapListener listener, Bitmap cachedBitmap, Object user, Bitmap bitmap) {
                listener.onBitmapLoadCompleted(-1, cachedBitmap, user);
            }
        }, null);
        // 抽样上报埋点
        if (new Random().nextInt(10000) <= 10) {
            sendResUseTracker(resId, arabs);
        }
    }

    @Override
    public Bitmap getBitmap(int resId, String... arabs) {
        // The one-element array lets the callback store a value; the method returns a bitmap only
        // if loadBitmapAndNotify invokes the callback before returning, and null otherwise.
        Bitmap _bitmap[] = {null};
        String url = getString(resId, arabs);
        BitmapUtils.loadBitmapAndNotify(url, -1, new BitmapUtils.ImageCallback() {
            @Override
            public void onImageLoaded(String s, int i, Bitmap bitmap) {
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    _bitmap[0] = bitmap;
                }
            }
        }, null);
        return _bitmap[0];
    }
    // endregion

    // region Way3 - file ver
    @Override
    public void getFileWithResId(int resId, FileListener listener, String... arabs) {
        // After a download the listener is reached through a weak reference, so a pending download
        // does not keep it alive; if it has been collected, no callback happens.
        WeakReference<FileListener> listenerRef = new WeakReference<FileListener>(listener);
        File lFile = getFile(resId, arabs);
        if (lFile != null) {
            IKLog.info(TAG, "[getFileWithResId] 获取到了本地文件，resId = " + resId + ", localFile = " + lFile.getName());
            // A file already on disk is delivered at once on the caller's thread, whereas a
            // downloaded one is delivered later on the main thread.
            if (listener != null) {
                listener.onFileLoaded(resId, lFile);
            }
        } else {
            ResCfgNetModel.DownloadInfo downloadInfo = getDownloadInfo(resId, arabs);

            downloadFile(downloadInfo, new ActionListener() {
                @Override
                public void onAction() {
                    IKLog.info(TAG, "[getFileWithResId] 文件下载完成，resId = " + downloadInfo.res_id);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            FileListener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onFileLoaded(resId, getFile(resId, arabs));
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * Same flow as getFileWithResId but keeps a strong reference to the listener. The Lottie path
     * passes an anonymous listener that nothing else references, and a weak reference would let it
     * be collected before the download completes.
     */
    private void getFileWithResIdAlt(int resId, FileListener listener, String... arabs) {
        File lFile = getFile(resId, arabs);
        if (lFile != null) {
            IKLog.info(TAG, "[getFileWithResId2] 获取到了本地文件，resId = " + resId + ", localFile = " + lFile.getName());
            if (listener != null) {
                listener.onFileLoaded(resId, lFile);
            }
        } else {
            ResCfgNetModel.DownloadInfo downloadInfo = getDownloadInfo(resId, arabs);

            downloadFile(downloadInfo, new ActionListener() {
                @Override
                public void onAction() {
                    IKLog.info(TAG, "[getFileWithResId2] 文件下载完成，resId = " + downloadInfo.res_id);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFileLoaded(resId, getFile(resId, arabs));
                            }
                        }
                    });
                }
            });
        }
    }
    @Override
    public File getFile(int resId, String... arabs) {
        if (resId <= 0) {
            return null;
        }
        String url = getString(resId, arabs);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only the final hash-named file counts; a lingering "_temp" file is reported as absent.
        String fileName = FileHashing.hashString(url);
        File localFile = new File(resourceDir, fileName);
        if (!localFile.exists()) {
            IKLog.info(TAG, "[getLocalFileWithResId] 本地不存在, resId = " + resId);
            return null;
        }
        return localFile;
    }

    @Override
    public void getSvgaFileWithResId(int resId, FileDownloadListener listener, String... arabs) {
        IKLog.info(TAG, "[getSvgaFileWithResId] resId = " + resId);
        // Only works on a zip already on disk; when it is missing no download starts and the
        // listener is never called.
        File zipFile = getFile(resId, arabs);
        if (zipFile == null) {
            return;
        }
        WeakReference<FileDownloadListener> listenerRef = new WeakReference<FileDownloadListener>(listener);
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The zip is named by its URL hash, so it unpacks into cacheDir/<hash>, the
                    // same path getCachedSvgaFile looks up next.
                    ZipUtils.unzip(zipFile.getAbsolutePath(), cacheDir + File.separator + zipFile.getName());
                    String destUrl = getString(resId, arabs);
                    File localFile = getCachedSvgaFile(destUrl);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileDownloadListener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onFileDownloaded(resId, localFile);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Reporting happens right away, before the background unzip has finished.
        sendResUseTrackerIfNeed(resId, arabs);
    }


    /**
     * Resolves the cached path through FileUtils2.resolveLinkTarget. If nothing resolves, or the
     * resolved file is gone, the stale cached entry is deleted and null is returned, so the next
     * call starts clean.
     */
    private File getCachedSvgaFile(String url) {
        String fileName = FileHashing.hashString(url);
        String dirName = cacheDir;

        File localFile = new File(dirName, fileName);
        if (!FileUtils2.exists(localFile.getAbsolutePath())) {
            return null;
        }
        String realPath = FileUtils2.resolveLinkTarget(localFile.getAbsolutePath());
        if (StringUtils.isEmpty(realPath)) {
            FileUtils2.deleteFile(localFile);
            return null;
        }
        File realFile = new File(realPath);
        if (!realFile.exists()) {
            FileUtils2.deleteFile(localFile);
            return null;
        }
        return realFile;
    }

    // endregion

    // region Way4 - Lottie
    @Override
    public void getLottieCompositionWithResId(int resId, LottieListener listener, String... arabs) {
        IKLog.info(TAG, "[getLottieCompositionWithResId] resId = " + resId);
        WeakReference<LottieListener> listenerRef = new WeakReference<LottieListener>(listener);

        // The caller's Lottie listener is held weakly, while the intermediate file listener is
        // held strongly by getFileWithResIdAlt. Once the file is present, it is parsed through the
        // local path.
        getFileWithResIdAlt(resId, new FileListener() {
            @Override
            public void onFileLoaded(int resId, File file) {
                getLocalLottieCompositionWithResId(resId, new LottieListener() {
                    @Override
                    public void onLottieLoaded(int resId, LottieComposition composition) {
                        LottieListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onLottieLoaded(resId, composition);
                        }
                    }
                }, arabs);
            }
        }, arabs);
    }

    @Override
    public void getLocalLottieCompositionWithResId(int resId, LottieListener listener, String... arabs) {
        IKLog.info(TAG, "[getLocalLottieCompositionWithResId] resId = " + resId);
        File lZipFile = getFile(resId, arabs);
        // A missing file or unparseable JSON reports null synchronously on the caller's thread,
        // while a parsed composition is reported later on the main thread.
        if (lZipFile == null) {
            if (listener != null) {
                IKLog.info(TAG, "[getLocalLottieCompositionWithResId] file == null");
                listener.onLottieLoaded(resId, null);
            }
            return;
        }
        JSONObject animationJsonObj = LottieJsonParser.parseFile(lZipFile);
        if (animationJsonObj == null) {  
            if (listener != null) {
                IKLog.info(TAG, "[getLocalLottieCompositionWithResId] animationJsonObj == null");
                listener.onLottieLoaded(resId, null);
            }
            return;
        }
        LottieJsonParser.parseComposition(animationJsonObj, new LottieJsonParser.LottieCompositionCallback() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                onLottieCompositionLoaded(listener, resId, composition);
            }
        });
        sendResUseTrackerIfNeed(resId, arabs);
    }

    /**
     * Both outcomes are posted to the main thread; a null composition is passed on as null rather
     * than dropped.
     */
    private void onLottieCompositionLoaded(LottieListener listener, int resId, LottieComposition composition) {
        if (composition != null) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLottieLoaded(resId, composition);
                    }
                });
            }

        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        IKLog.info(TAG, "[getLocalLottieCompositionWithResId] lottieComposition == null");
                        listener.onLottieLoaded(resId, null);
                    }
                }
            });

        }
    }
    // endregion

    @Override
    public String getResourceDir() {
        // Returns the res_id key of a randomly chosen like-icon entry, or null when that list is
        // empty.
        synchronized (lock) {
            int count = likeIconDownloadInfos.size();
            if (count > 0) {
                int index = new Random().nextInt(count);
                return likeIconDownloadInfos.get(index).res_id;
            }
            return null;
        }
    }


    /**
     * Request parameters for the paged config fetch; update_at is never set here and keeps its
     * default of zero.
     */
    @ApiAnnotations.RequestSpec(urlKey = "RESOURCE_V2_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private class EnterRoomResGetParam extends ParamEntity {
        public int page;

        public int update_at;
    }
}
