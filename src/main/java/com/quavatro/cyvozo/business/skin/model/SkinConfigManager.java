/*
 * Manages a festival skin delivered as a ZIP. On an IO thread it reads the cached config entity
 * and the parsed config.json data from the Pickle store, and marks the skin ready only if every
 * file listed for SkinIndexes.stateIds exists under the unzipped folder. It then deletes week-old
 * files in the skin directory and asks the remote config service for a newer version. A changed or
 * incomplete skin triggers a download whose listener checks the MD5, unzips the package, and
 * parses and persists festival/config.json. The public getters map integer indexes to local paths,
 * file URIs or color strings, and return null or false until loadConfig has loaded data.
 */
package com.quavatro.cyvozo.business.skin.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.FileDigest;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.quavatro.cyvozo.business.skin.SkinIndexes;
import com.quavatro.cyvozo.business.skin.drawable.LocalUriHelper;
import com.quavatro.cyvozo.business.skin.model.entity.AppConfigDataEntity;
import com.quavatro.cyvozo.business.skin.model.entity.AppConfigEntity;
import com.quavatro.cyvozo.business.skin.model.entity.SkinConfigEntity;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;
import rx.Observable;

public class SkinConfigManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, whose
     * state is filled only after loadConfig runs.
     */
    private static final SkinConfigManager instance = new SkinConfigManager();

    /**
     * Volatile because loadLocalConfig writes it on the IO thread while the public getters read it
     * on other threads. A newer remote config is only written to the Pickle store, so this field
     * reflects it after the next loadLocalConfig.
     */
    private volatile AppConfigEntity appConfigEntity;

    /**
     * Not volatile. It is set only by loadLocalConfig and by the existing-folder branch of
     * downloadResources. The download listener saves new data under the same Pickle key but
     * assigns its own field, so this one picks the data up on the next loadLocalConfig.
     */
    private AppConfigDataEntity configData; // 存储在本地ZIP包中json文件的内容

    /**
     * True only when every resource id for SkinIndexes.stateIds resolves to an existing file.
     * While no unexpired config is cached, loadLocalConfig leaves it at its previous value, which
     * is false on first run.
     */
    private volatile boolean configReady = false;

    private SkinConfigManager() {
    }

    public static SkinConfigManager getInstance() {
        return instance;
    }


    //======================z 初始化  ================================

    public void loadConfig() {
        // Runs loadLocalConfig on Schedulers.io(); the key string emitted here is used
        // only to start the chain.
        Observable.just("festival_skin_config_data_to_disk").observeOn(rx.schedulers.Schedulers.io()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                onLoad((String) o);
            }

            public void onLoad(String s) {
                IKLog.info("SkinConfigManager", "SkinConfigManager loadConfig on %s", Thread.currentThread().toString());
                loadLocalConfig();
            }
        }).subscribe(new DefaultSubscriber("SkinConfigManager init()"));

    }

    /**
     * Runs on the IO thread from loadConfig. Both cached entities are read first, because the
     * readiness check, getResourceKey and isCurrentZip all depend on them. Readiness is then
     * computed and stale files removed, and only after that is the remote version requested.
     */
    private void loadLocalConfig() {

        // Two Pickle keys are read: one holds the server config entity with its local ZIP paths,
        // the other the parsed config.json content. Either may be null on first run.
        appConfigEntity = Pickles.getDefaultPickle().get("festival_skin_config_data_to_disk", AppConfigEntity.class);
        configData = Pickles.getDefaultPickle().get("FESTIVAL_SKIN_CONFIG_DATA_KEY", AppConfigDataEntity.class);

        if (appConfigEntity != null) {
            IKLog.info("SkinConfigManager", "getFrom Pickle mAppConfigEntity: %s", JsonUtils.toJson(appConfigEntity));
        } else {
            IKLog.info("SkinConfigManager", "getFrom Pickle mAppConfigEntity: %s", "mAppConfigEntity = null");
        }
        if (configData != null) {
            IKLog.info("SkinConfigManager", "getFrom Pickle mAppConfigDataEntity: %s", JsonUtils.toJson(configData));

        } else {
            IKLog.info("SkinConfigManager", "getFrom Pickle mAppConfigEntity: %s", "mAppConfigDataEntity = null");

        }


        //检查资源是否存在
        if (appConfigEntity == null || appConfigEntity.data == null || isExpired(appConfigEntity.data.end_time)) {
        } else {
            IKLog.info("SkinConfigManager", "resources array=%s", JsonUtils.toJson(SkinIndexes.stateIds));

            // configReady turns true only when the last index also passes, and the first missing
            // file breaks out with false. For three ids that are all present, it is set at i = 2;
            // if the second is missing, the loop stops at i = 1. An empty stateIds array leaves
            // configReady unchanged.
            for (int i = 0; i < SkinIndexes.stateIds.length; i++) {
                int index = SkinIndexes.stateIds[i];
                // getResourceKey returns null when configData is not cached or the index has no
                // mapping, and isResourceReady treats that as not ready.
                String resourceId = getResourceKey(index);
                boolean resourceReady = isResourceReady(resourceId);
                IKLog.verbose("SkinConfigManager", "initLocalConfig index = " + index + "resourceId = " + resourceId + "  resourceReady = " + resourceReady);
                if (!resourceReady) {
                    configReady = false;
                    break;
                }
                if (i == SkinIndexes.stateIds.length - 1) {
                    configReady = true;
                }

            }
        }
        IKLog.verbose("SkinConfigManager", "isConfigReady = " + configReady);


        // Cleanup runs after appConfigEntity is loaded so that isCurrentZip can spare the current
        // unzip folder; with no cached entity, nothing is spared.
        clearStaleFiles();
        //检查zip包是否最新
        requestRemoteConfig();

    }


    //检查皮肤资源文件目录，清除超过7天还没替换的文件
    private void clearStaleFiles() {
        // Deletes every entry in the skin directory older than seven days, except the one whose
        // absolute path equals the current unZipLocalPath; that check does not spare the ZIP file
        // itself.
        String skinDir = FileDirs.getSkinDir();

        File dir = new File(skinDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        // File.listFiles returns null when the directory cannot be listed, so the method stops
        // there.
        File[] files = dir.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            if (null == file) {
                continue;
            }
            // 1000L * 60 * 60 * 24 * 7 is 604,800,000 ms, which is seven days. File.lastModified
            // returns 0 for an entry it cannot read, making its age the full current time, so such
            // entries count as stale.
            if (!isCurrentZip(file.getAbsolutePath()) && System.currentTimeMillis() - file.lastModified() > 1000L * 60 * 60 * 24 * 7) {
                FileUtils2.deleteFile(file);
            }
        }
    }

    /**
     * Compares the full path string with the cached unZipLocalPath by exact equality, so the same
     * folder written in a different path form does not match.
     */
    private boolean isCurrentZip(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }
        IKLog.verbose("SkinConfigManager", "fileName = " + fileName);

        if (null == appConfigEntity || null == appConfigEntity.data) {
            return false;
        }
        String resourceName = appConfigEntity.data.unZipLocalPath;
        IKLog.verbose("SkinConfigManager", "resourceName = " + resourceName);


        return !StringUtils.isEmpty(resourceName) && resourceName.equals(fileName);
    }

    /**
     * Sends the cached version, or "0" when nothing is cached, and acts only on a successful reply
     * whose status is "up_to_date" or "ok". Any other status, or a null or failed response, leaves
     * the local state untouched.
     */
    private void requestRemoteConfig() {
        String version = appConfigEntity == null ? "0" : appConfigEntity.version;
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig(version, "festival", AppConfigEntity.class)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResponse((HttpResponse2) o);
                    }

                    public void onResponse(HttpResponse2<AppConfigEntity> response) {
                        if (response == null) {
                            return;
                        }
                        AppConfigEntity remoteConfigEntity = response.getResultEntity();
                        if (remoteConfigEntity == null) {
                            return;
                        }
                        if (!remoteConfigEntity.isSuccess()) {
                            return;
                        }
                        IKLog.info("SkinConfigManager", "loadConfig getAppSkinConfigFormNet back appConfigEntity =%s", JsonUtils.toJson(remoteConfigEntity));

                        // When nothing is new on the server, a download restarts only for a cached
                        // skin that has not expired and whose files are incomplete.
                        if ("up_to_date".equals(remoteConfigEntity.status)) {
                            IKLog.info("SkinConfigManager", "loadConfig Nothing Update");
                            if (appConfigEntity != null && appConfigEntity.data != null && !isExpired(appConfigEntity.data.end_time) && !configReady) {
                                //如果皮肤没有过期而且没有准备好
                                IKLog.info("SkinConfigManager", "exe downloadZipResource1");
                                // force is true, so downloadResources skips its existing-folder
                                // shortcut and starts a fresh download.
                                downloadResources(appConfigEntity, true);
                            }
                        } else if ("ok".equals(remoteConfigEntity.status)) {
                            IKLog.info("SkinConfigManager", "loadConfig Has SomeThing New ");
                            // The new entity is saved before its download starts, replacing the
                            // cached one even if the download later fails; the appConfigEntity
                            // field is not reassigned here.
                            Pickles.getDefaultPickle().put("festival_skin_config_data_to_disk", remoteConfigEntity);
                            // An expired or data-less remote config is still saved, but nothing is
                            // downloaded, and the next loadLocalConfig skips the readiness check
                            // for it.
                            if (remoteConfigEntity.data != null && !isExpired(remoteConfigEntity.data.end_time)) {
                                IKLog.info("SkinConfigManager", "exe downloadZipResource2");
                                downloadResources(remoteConfigEntity, true);
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("SkinConfigManager.getAppSkinConfig()"));
    }


    //======================z 下载资源=================================

    private void downloadResources(AppConfigEntity appConfigEntity, boolean force) {
        // Starts the ZIP download for the given entity. If force is false and an unpacked folder
        // already exists, config.json is re-read from that folder instead. Both callers in this
        // class pass true.
        if (appConfigEntity == null || appConfigEntity.data == null) {
            return;
        }
        // Only resource_zip values starting with "http", which covers https, are downloaded; an
        // empty or other value ends the call.
        if (StringUtils.isEmpty(appConfigEntity.data.resource_zip) || !appConfigEntity.data.resource_zip.startsWith("http")) {
            return;
        }

        final SkinConfigEntity data = appConfigEntity.data;
        if (!force && !StringUtils.isEmpty(data.unZipLocalPath)) {
            File unZipDir = new File(data.unZipLocalPath);
            File unZipDirFes = new File(data.unZipLocalPath + File.separator + "festival");
            // The existing folder is reused only when its festival subfolder holds at least two
            // entries.
            if (unZipDir.exists() && unZipDirFes.exists() && unZipDirFes.listFiles().length > 1) {
                String configDataPath = getConfigJsonPath(data.unZipLocalPath);
                String configDataJson = "";
                try {
                    configDataJson = FileUtils2.readFileText(configDataPath);
                } catch (Exception e) {
                    IKLog.info("SkinConfigManager", "SkinConfigManager Fail to read config.json ");
                }
                if (!StringUtils.isEmpty(configDataJson)) {
                    // Unlike the download listener, this branch updates the manager's own
                    // configData as well as the Pickle copy.
                    configData = JsonUtils.fromJson(configDataJson, AppConfigDataEntity.class);
                    Pickles.getDefaultPickle().put("FESTIVAL_SKIN_CONFIG_DATA_KEY", configData);
                    return;
                } else {
                    IKLog.info("SkinConfigManager", "SkinConfigManager Fail to read config");
                }
            }
        }
        ReqDonwloadParam param = new ReqDonwloadParam(data.resource_zip);
        // The file name is a hash of the URL, so the same URL always maps to the same ZIP and
        // unzip paths. Folder and name are joined without a separator: folder "/s/" and hash "h1"
        // give "/s/h1" and "/s/h1unzip".
        param.fileName = FileHashing.hashString(data.resource_zip);
        param.folder = FileDirs.getSkinDir();
        // These paths are written into the entity passed in, which the listener persists once the
        // download finishes. isResourceReady and clearStaleFiles later rely on unZipLocalPath.
        data.zipLocalPath = param.folder + param.fileName;
        data.unZipLocalPath = param.folder + param.fileName + "unzip";

        // The listener is given the configData value current at this moment.
        Downloader.download(new SkinDownloadListener(appConfigEntity, configData), param)
                .subscribe(new DefaultSubscriber("SkinConfigManager.downloadZipResource()"));
    }

    private static String getConfigJsonPath(String unZipLocalPath) {
        if (StringUtils.isEmpty(unZipLocalPath)) {
            return null;
        }
        return unZipLocalPath + File.separator + "festival" + File.separator + "config.json";
    }

    /**
     * Handles download events for one skin entity. onFinish accepts only the task whose URL equals
     * resource_zip. It then, on an IO thread, persists the entity, verifies the ZIP's MD5 against
     * resource_md5, unzips the package and stores the parsed config.json under the data key.
     */
    private static class SkinDownloadListener extends DownloadListener {

        private AppConfigEntity appConfig;
        private SkinConfigEntity skinData;
        private AppConfigDataEntity configData;//本地主题配置

        public SkinDownloadListener(AppConfigEntity appConfig, AppConfigDataEntity configData) {
            this.appConfig = appConfig;
            // appConfig.data is read here without a null check; downloadResources constructs this
            // listener only after confirming data is non-null.
            skinData = appConfig.data;
            this.configData = configData;
        }


        @Override
        public void onStart(String key) {
            super.onStart(key);
            IKLog.verbose("SkinConfigManager", "SkinConfigManager download start " + "key =   " + key);
        }

        @Override
        public void onFinish(DownloadTask downloadTask) {

            if (null == downloadTask || StringUtils.isEmpty(downloadTask.getUrl())) {
                return;
            }
            if (appConfig == null || StringUtils.isEmpty(skinData.unZipLocalPath)
                    || StringUtils.isEmpty(skinData.zipLocalPath)) {
                return;
            }
            IKLog.verbose("SkinConfigManager onFinish");
            // Returns early when a finish carries a different URL, so such a task does not touch
            // this entity.
            if (StringUtils.isBlank(skinData.resource_zip) || !skinData.resource_zip.equals(downloadTask.getUrl())) {
                return;
            }
            // Set before the MD5 and unzip checks, so the entity saved below carries true whatever
            // those checks find.
            skinData.isDownloadSuccess = true;

            //下面写入磁盘解压 换肤
            Observable.just(appConfig).observeOn(rx.schedulers.Schedulers.io())
                    .doOnNext(new Action1() {
                        @Override
                        public void call(Object o) {
                            onDownloaded((AppConfigEntity) o);
                        }

                        public void onDownloaded(AppConfigEntity appConfigEntity) {

                            // Saving first keeps zipLocalPath and unZipLocalPath across restarts
                            // even when a later step returns early; the next loadLocalConfig then
                            // tests files under that folder.
                            Pickles.getDefaultPickle().put("festival_skin_config_data_to_disk", appConfigEntity);

                            File file = new File(skinData.zipLocalPath);

                            if (!file.exists()) {
                                return;
                            }
                            String md5 = FileDigest.fileMd5(file);
                            // A missing or different digest stops here and leaves the ZIP on disk
                            // unpacked. String.equals is case-sensitive, so the digest must match
                            // resource_md5's letter case exactly.
                            if (StringUtils.isEmpty(md5) || !md5.equals(skinData.resource_md5)) {
                                IKLog.info("SkinConfigManager", "=============MD5 IS NOT CORRECT===========");
                                return;
                            }

                            try {
                                // ZipUtils.unzip reports failure either by returning false or by
                                // throwing IOException; both outcomes are only logged.
                                boolean result = ZipUtils.unzip(skinData.zipLocalPath, skinData.unZipLocalPath);

                                //解压以后的config.json文件
                                if (result) {
                                    String configDataPath = getConfigJsonPath(skinData.unZipLocalPath);
                                    IKLog.info("SkinConfigManager", "SkinConfigManager UnZip Success configPath = " + configDataPath);
                                    String configDataJson = "";
                                    try {
                                        configDataJson = FileUtils2.readFileText(configDataPath);
                                    } catch (Exception e) {
                                        IKLog.info("SkinConfigManager", "SkinConfigManager Fail to read config.json");
                                    }
                                    if (!StringUtils.isEmpty(configDataJson)) {
                                        // Stored under the same key that loadLocalConfig reads, so
                                        // the new data takes effect for readiness and lookups on
                                        // the next load.
                                        configData = JsonUtils.fromJson(configDataJson, AppConfigDataEntity.class);
                                        Pickles.getDefaultPickle().put("FESTIVAL_SKIN_CONFIG_DATA_KEY", configData);
                                    }
                                } else {
                                    IKLog.info("SkinConfigManager", "=============UnZIP FAIL ===========");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }
                    })
                    .subscribe(new DefaultSubscriber("SkinConfigManager DownLoadResourceFinish"));
        }

        @Override
        public void onError(DownloadTask task, String message, Exception e) {
            // Errors are only logged; this listener schedules no retry.
            IKLog.info("SkinConfigManager", "SkinConfigManager download onError  " + message);
        }

        @Override
        public void onProgress(DownloadTask downloadTask) {
            IKLog.verbose("SkinConfigManager", "SkinConfigManager download onProgress  " + downloadTask.getProgress());
        }
    }


    //====================资源是否准备就绪================================
    private boolean isResourceReady(String resourceId) {
        // A resource is ready when <unzip>/festival/<resourceId>, as built by buildResourcePath,
        // exists. A blank id, or a missing entity, data or unzip path, gives false.
        if (StringUtils.isBlank(resourceId)) {
            IKLog.info("SkinConfigManager", "isResourceReady resourceId = null");
            return false;
        }
        if (appConfigEntity == null || appConfigEntity.data == null || StringUtils.isEmpty(appConfigEntity.data.unZipLocalPath)) {
            IKLog.info("SkinConfigManager", "isResourceReady data || unZipLocalPath null resourceId = " + resourceId);
            return false;
        }
        String filePath = buildResourcePath(appConfigEntity.data.unZipLocalPath, resourceId);
        if (StringUtils.isBlank(filePath)) {
            return false;
        }
        IKLog.info("SkinConfigManager", "isResourceReady filePath = " + filePath);

        File photo = new File(filePath);
        // Only existence is checked, not the file's size or content.
        return photo.exists();
    }

    /**
     * Joins the unzip folder, the festival subfolder and the resource name. With separator "/",
     * "/s/h1unzip" and "a.png" give "/s/h1unzip/festival/a.png"; if either part is empty, the
     * result is null.
     */
    private String buildResourcePath(String unZipLocalPath, String resourceId) {
        if (StringUtils.isEmpty(unZipLocalPath) || StringUtils.isEmpty(resourceId)) {
            return null;
        }
        return unZipLocalPath + File.separator + "festival" + File.separator + resourceId;
    }


    //PUBLIC METHOD FOR USING : 皮肤是否正在激活
    public boolean isSkinActive() {
        // Active requires that every file was found at the last load and that the current time
        // lies within the start and end times. The period is re-evaluated on every call, so a
        // ready skin turns inactive once end_time passes, without a reload.
        return configReady && appConfigEntity != null && appConfigEntity.data != null
                && isWithinPeriod(appConfigEntity.data.start_time, appConfigEntity.data.end_time);
    }


    //=====================判断时间是否在范围内====================

    private boolean isWithinPeriod(String start_time, String end_time) {
        // Times are decimal strings of seconds since the epoch, and both bounds are inclusive:
        // with start "100" and end "200", now 100 and now 200 give true, while 201 gives false.
        // Blank or non-numeric strings give false.
        if (StringUtils.isBlank(start_time) || StringUtils.isBlank(end_time)) {
            return false;
        }
        try {
            long now = System.currentTimeMillis() / 1000;
            long start = Long.valueOf(start_time);
            long end = Long.valueOf(end_time);
            return now >= start && now <= end;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expired means now is strictly after end_time, in seconds: with end "200", now 200 is not
     * expired and 201 is. Blank or unparseable values count as expired, so such configs are never
     * downloaded or marked ready.
     */
    private boolean isExpired(String end_time) {
        if (StringUtils.isBlank(end_time)) {
            return true;
        }
        try {
            long now = System.currentTimeMillis() / 1000;
            long start = Long.valueOf(end_time);
            return now > start;
        } catch (Exception e) {
            return true;
        }
    }


    //======================获取资源路径===========================

    private String getResourceKey(int index) {
        // Maps a skin index to the file name listed in config.json. Indexes 1 and 2 both give
        // start, and any index without a case, such as 3 or 4, gives null. Every case except 7
        // also needs bottom_icon to be present.
        String key = null;
        if (appConfigEntity == null || configData == null) {
            return null;
        }
        switch (index) {
            case 7:
                key = configData.title_bar_icon;
                break;
            case 8:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.home_normal;
                }
                break;
            case 9:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.home_pressed;
                }
                break;
            case 10:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.nearby_normal;
                }
                break;
            case 11:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.nearby_pressed;
                }
                break;
            case 12:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.follow_normal;
                }
                break;
            case 13:

                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.follow_pressed;
                }
                break;
            case 14:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.me_normal;
                }
                break;
            case 15:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.me_pressed;
                }
                break;
            case 1:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.start;
                }
                break;
            case 2:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.start;
                }
                break;
            case 5:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.start_in;
                }
                break;
            case 6:
                if (configData.bottom_icon != null) {
                    key = configData.bottom_icon.start_in_pressed;
                }
                break;

        }
        return key;
    }

    //PUBLIC METHOD FOR USING   获取资源路径，返回本地文件路径
    public String getResourcePath(int index) {
        // Returns where the file should be, without checking that it exists and without consulting
        // configReady.
        if (appConfigEntity == null || appConfigEntity.data == null || StringUtils.isEmpty(appConfigEntity.data.unZipLocalPath)) {
            return null;
        }
        String resourceId = getResourceKey(index);
        if (StringUtils.isBlank(resourceId)) {
            return null;
        }
        return buildResourcePath(appConfigEntity.data.unZipLocalPath, resourceId);
    }

    private String resolveResource(int index, boolean asUri) {
        String path = getResourcePath(index);
        if (StringUtils.isBlank(path)) {
            return null;
        }
        if (asUri) {
            return LocalUriHelper.toFileUri(path);
        } else {
            return path;
        }
    }

    /**
     * Reads colors straight from configData, without requiring appConfigEntity, readiness or the
     * active period. Indexes 16 and 17 are the title bar start and end colors; 18 takes
     * bottom_font_color[1] and 19 takes [0]. From 21 on, label_color entry k supplies index 21 +
     * 2k (start) and 22 + 2k (end), so 27 is entry 3's start_color. A list too short for the
     * requested entry, index 20 and any unlisted index all return null. Strings are returned as
     * stored, unparsed.
     */
    public String getColor(int index) {
        if (null == configData) {
            return null;
        }

        String color = null;
        switch (index) {
            case 16:
                if (configData.title_bar_color != null) {
                    color = configData.title_bar_color.start_color;
                }
                break;
            case 17:
                if (configData.title_bar_color != null) {
                    color = configData.title_bar_color.end_color;
                }
                break;

            case 18:
                if (!CollectionUtils.isEmpty(configData.bottom_font_color) && configData.bottom_font_color.size() > 1) {
                    color = configData.bottom_font_color.get(1);
                }
                break;
            case 19:
                if (!CollectionUtils.isEmpty(configData.bottom_font_color) && configData.bottom_font_color.size() > 0) {
                    color = configData.bottom_font_color.get(0);
                }
                break;

            case 21:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 0) {
                    color = configData.label_color.get(0).start_color;
                }
                break;
            case 22:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 0) {
                    color = configData.label_color.get(0).end_color;
                }
                break;
            case 23:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 1) {
                    color = configData.label_color.get(1).start_color;
                }
                break;
            case 24:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 1) {
                    color = configData.label_color.get(1).end_color;
                }
                break;
            case 25:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 2) {
                    color = configData.label_color.get(2).start_color;
                }
                break;
            case 26:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 2) {
                    color = configData.label_color.get(2).end_color;
                }
                break;
            case 27:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 3) {
                    color = configData.label_color.get(3).start_color;
                }
                break;
            case 28:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 3) {
                    color = configData.label_color.get(3).end_color;
                }
                break;
            case 29:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 4) {
                    color = configData.label_color.get(4).start_color;
                }
                break;
            case 30:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 4) {
                    color = configData.label_color.get(4).end_color;
                }
                break;
            case 31:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 5) {
                    color = configData.label_color.get(5).start_color;
                }
                break;
            case 32:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 5) {
                    color = configData.label_color.get(5).end_color;
                }
                break;
            case 33:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 6) {
                    color = configData.label_color.get(6).start_color;
                }
                break;
            case 34:
                if (!CollectionUtils.isEmpty(configData.label_color) && configData.label_color.size() > 6) {
                    color = configData.label_color.get(6).end_color;
                }
                break;

        }
        return color;
    }

    // 返回资源的本地文件 URI（file://）
    public String getResourceUri(int index) {
        // StateDrawableBuilder uses this to find each state's image. It returns null when no path
        // can be built, and a non-null URI may still point at a file that does not exist.
        return resolveResource(index, true);
    }
}
