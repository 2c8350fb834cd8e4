/*
 * Keeps a single shared snapshot of server-driven entry switches and, when Sonic is switched on,
 * preloads Sonic sessions. loadConfig and loadSonicConfig each send a request from
 * BusinessConfigRequest, observe the reply on the Android main thread, and copy matching entries,
 * chosen by buz_id, into the singleton's fields. Callers read those fields directly or through the
 * getters. Until a reply arrives, the fields hold their defaults. When the 9003 entry has show_id
 * 1, a zip is downloaded and unzipped to a text file on the computation scheduler; then, one line
 * per second on the main thread, a Sonic session is pre-created for the URL built from each line.
 */
package com.cyvozo.gift.bizcontrol.domain;

import android.text.TextUtils;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.cyvozo.gift.floating.giftpackage.entity.GiftPackageConfig;
import com.cyvozo.gift.floating.giftpackage.entity.GiftPackageConfigInfo;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.bitmap.FileUtils2;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * 运营位管理器
 */

public final class BusinessControlManager {
    /**
     * Set true only when the 1004 entry has a non-null conf and a non-zero show_id; nothing in
     * this class sets it back to false, so a later reply cannot switch it off.
     */
    public boolean giftBarEnabled = false;

    /**
     * comboEnabled follows the 4002 entry (any non-zero show_id) and floatEnabled follows the 9002
     * entry (show_id exactly 1); like giftBarEnabled, they are only ever set to true here.
     */
    public boolean comboEnabled = false;
    public boolean floatEnabled = false;
    /**
     * 是否开启sonic
     */
    public boolean sonicEnabled = false;
    /**
     * 是否开启banner
     */
    public boolean bannerEnabled = false;
    /**
     * Default used until a 1004 entry with a conf arrives; that entry overwrites it with conf.min
     * even when its show_id is 0.
     */
    public int minCount = 266;
    /** show_id of the floating window entry (9002): 1 web window, 2 native window, else none. */
    private int floatMode = 0;
    /**
     * Built from the 1005 entry's conf; it stays null until such an entry arrives, so
     * getGiftPackage can return null.
     */
    private RoomGiftPackageModel giftPackage;
    /**
     * Raw show_id of the 9001 entry, 0 until a reply carries one.
     */
    private int giftShowId;
    /**
     * The whole 3003 entry as received, or null if none has arrived; unlike the other entries, it
     * is stored without reading its fields.
     */
    public BusinessConfigModel.EntryType giftEntry;

    private BusinessControlManager() {
    }

    /**
     * The JVM initializes this holder class, and so creates INSTANCE, once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final BusinessControlManager INSTANCE = new BusinessControlManager();
    }

    public static BusinessControlManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Results are delivered on the main thread; errors are dropped without effect,
     * and the fields keep their previous values.
     */
    public void loadConfig() {
        // Passes null as the callback and consumes the reply through the returned Observable.
        BusinessConfigRequest.fetchConfig(null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The subscriber is raw-typed, so the element is cast back to the response
                        // type that fetchConfig declares.
                        handleConfig((HttpResponse2<BusinessConfigModel>) o);
                    }

                    private void handleConfig(HttpResponse2<BusinessConfigModel> response) {
                        // A failed reply, a missing result or an empty entry list returns before
                        // any field changes.
                        if (!response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().entries.size() <= 0) {
                            return;
                        }
                        // Unmatched buz_ids are ignored. If one id appears twice, the later entry
                        // wins for assigned fields such as minCount, giftShowId or floatMode.
                        for (BusinessConfigModel.EntryType entry : response.getResultEntity().entries) {
                            if (entry == null) {
                                continue;
                            }
                            if (9001 == entry.buz_id) {
                                giftShowId = entry.show_id;
                            } else if (1004 == entry.buz_id) {
                                if (entry.conf != null) {
                                    minCount = entry.conf.min;
                                    if (entry.show_id != 0) {
                                        giftBarEnabled = true;
                                    }
                                }
                            } else if (1005 == entry.buz_id) {
                                if (entry.conf != null) {
                                    // Copies the conf fields one by one into a new
                                    // GiftPackageConfigInfo, wraps it together with show_id in a
                                    // GiftPackageConfig, sets package_id on the model, and then
                                    // replaces giftPackage as a whole.
                                    RoomGiftPackageModel roomGiftPackageModel = new RoomGiftPackageModel();
                                    GiftPackageConfig giftPackageConfig = new GiftPackageConfig();
                                    GiftPackageConfigInfo giftPackageConfigInfo = new GiftPackageConfigInfo();
                                    giftPackageConfigInfo.img = entry.conf.img;
                                    giftPackageConfigInfo.href = entry.conf.href;
                                    giftPackageConfigInfo.href_title = entry.conf.href_title;
                                    giftPackageConfigInfo.bk_width = entry.conf.bk_width;
                                    giftPackageConfigInfo.bk_height = entry.conf.bk_height;
                                    giftPackageConfigInfo.base_width = entry.conf.base_width;
                                    giftPackageConfigInfo.base_height = entry.conf.base_height;
                                    giftPackageConfig.conf = giftPackageConfigInfo;
                                    giftPackageConfig.show_id = entry.show_id;
                                    roomGiftPackageModel.ext_conf = giftPackageConfig;
                                    roomGiftPackageModel.package_id = entry.conf.package_id;
                                    giftPackage = roomGiftPackageModel;
                                }
                            } else if (4002 == entry.buz_id) {
                                if (entry.show_id != 0) {
                                    comboEnabled = true;
                                }
                            } else if (7002 == entry.buz_id) {
                                // Only show_id 1 turns the banner on; any other value, including
                                // 2, leaves bannerEnabled unchanged.
                                if (entry.show_id == 1) {
                                    bannerEnabled = true;
                                }
                            } else if (9002 == entry.buz_id) {
                                // floatMode keeps the raw show_id, while floatEnabled is set only
                                // for 1; a show_id of 2 sets floatMode to 2 but does not set
                                // floatEnabled.
                                floatMode = entry.show_id;
                                if (entry.show_id == 1) {
                                    floatEnabled = true;
                                }
                            } else if (3003 == entry.buz_id) {
                                giftEntry = entry;
                            }
                        }
                    }
                });
    }

    /**
     * Requests only the 9003 entry and, on the main thread, turns Sonic on and starts
     * downloadSonicZip for each 9003 entry whose show_id is 1. Errors are dropped, and
     * sonicEnabled keeps its value.
     */
    public void loadSonicConfig() {
        BusinessConfigRequest.fetchDefaultConfig().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleConfig((HttpResponse2<BusinessConfigModel>) o);
                    }

                    private void handleConfig(HttpResponse2<BusinessConfigModel> response) {
                        if (!response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().entries.size() <= 0) {
                            return;
                        }

                        for (BusinessConfigModel.EntryType entry : response.getResultEntity().entries) {
                            if (entry == null) {
                                continue;
                            }

                            if (9003 == entry.buz_id
                                    && entry.show_id == 1) {
                                sonicEnabled = true;
                                // conf.url goes straight to downloadSonicZip, whose first filter
                                // drops a null or empty URL.
                                downloadSonicZip(entry.conf.url);
                            }
                        }
                    }
                });
    }

    /** Which floating window the room shows: 1 a web window, 2 a native one, anything else none. */
    public int getLinkMode() {
        return floatMode;
    }

    public RoomGiftPackageModel getGiftPackage() {
        return giftPackage;
    }

    public int getGiftShowId() {
        return giftShowId;
    }

    /**
     * 下载sonicZIP文件
     */
    private void downloadSonicZip(String downloadFileUrl) {
        // Steps: drop an empty URL, download, go on only when the task completes, then on the
        // Schedulers.computation() scheduler unzip, and go on only if the text file exists.
        Observable.just(downloadFileUrl)
                .filter(s -> isNotEmpty(s))
                .concatMap((Func1<String, Observable<DownloadTask>>) s -> createDownloadTask(s))
                .filter(downloadTask -> isDownloadComplete(downloadTask))
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(downloadTask -> buildSonicFile(downloadTask))
                .filter(file -> fileExists(file))
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleDownloadedFile((File) o);
                    }

                    private void handleDownloadedFile(File file) {
                        // Each line of the unzipped text file becomes one preload target; a null
                        // or empty result preloads nothing.
                        List<String> list = FileUtils2.readLines(file);
                        if (list != null && list.size() > 0) {
                            countdown(list.size() - 1).onBackpressureBuffer(1000L).onBackpressureDrop().doOnNext(new Action1<Integer>() {

                                @Override
                                public void call(Integer integer) {
                                    handleIndex(integer);
                                }

                                private void handleIndex(Integer integer) {
                                    // Indices outside 0..size-1 are skipped; countdown only
                                    // produces that range, so this check guards the list access.
                                    if (integer < 0 || integer > list.size() - 1) {
                                        return;
                                    }
                                    // Each line passes through RequestParams.buildUrl, and the
                                    // built URL, not the raw line, is what preCreateSession
                                    // receives.
                                    String url = new RequestParams(list.get(integer)).buildUrl();
                                    SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
                                    builder.setSupportLocalServer(true);
                                    SonicEngine.getInstance().preCreateSession(url, builder.build());
                                }
                            }).subscribe(new DefaultSubscriber("vasSonicResourceDownloadManager preload()"));
                        }
                    }
                }).subscribe(new DefaultSubscriber("vasSonicResourceDownloadManager downloadZipFileFromNet()"));
    }

    /**
     * Returns false for both null and "", since TextUtils.isEmpty treats both as empty.
     */
    private static Boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Downloads into the resource download directory under a name given by FileHashing.hashString
     * of the URL. The concatMap cast treats the raw Observable as Observable<DownloadTask>.
     */
    private static Observable createDownloadTask(String downloadFileUrl) {
        ReqDonwloadParam param = new ReqDonwloadParam(downloadFileUrl);
        param.fileName = FileHashing.hashString(downloadFileUrl);
        param.folder = FileDirs.getV2ResourceDownDir();
        return Downloader.download(param);
    }

    /**
     * Passes only a non-null task whose isCompleted() is true; any other emission goes no further
     * down the chain.
     */
    private static Boolean isDownloadComplete(DownloadTask downloadTask) {
        return downloadTask != null && downloadTask.isCompleted();
    }

    /**
     * Passes the downloaded file name plus ".txt" to FileUtils2.unzip inside the resource download
     * directory and returns that path; for example, a task file named abc yields <dir>abc.txt. The
     * path is returned whether or not unzip produced the file, which is why fileExists filters
     * next.
     */
    private static File buildSonicFile(DownloadTask downloadTask) {
        String unzipPath = downloadTask.getFileName();
        String unzipFileName = unzipPath + ".txt";
        String unzipFilePath = FileDirs.getV2ResourceDownDir() + unzipFileName;
        FileUtils2.unzip(FileDirs.getV2ResourceDownDir(), downloadTask.getFileName(), unzipFileName, true);
        return new File(unzipFilePath);
    }

    private static Boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * 每秒发射一次，从 time 倒数到 0
     */
    public static Observable<Integer> countdown(int time) {
        // A negative count is clamped to 0, so countdown(-1) emits a single 0 and completes.
        if (time < 0) {
            time = 0;
        }
        // This final copy is needed because the anonymous Func1 can only capture an effectively
        // final local, and time may be reassigned above.
        final int countTime = time;

        // interval ticks 0, 1, 2, … starting at once; map turns tick n into countTime - n, and
        // take(time + 1) stops after 0. So countdown(2) emits 2, 1, 0 over about two seconds and
        // then completes.
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return countTime - aLong.intValue();
                    }
                })
                .take(time + 1);
    }

}
