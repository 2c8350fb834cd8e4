/*
 * Publishes one short video: run drops entries whose files are missing, asks the server for one
 * upload address per remaining file, uploads every file to its address at once, and when all
 * uploads have settled either sends the feed or reports failure. The entries in
 * uploadParam.entityList are the shared state: upload callbacks write their uploadAddressEntity,
 * uploadState (0 in flight, 2 done, 3 failed) and retryCount, and notifyFileStates reads them to
 * decide what happens next. Progress and results reach callers through UploadCallback and the
 * optional UploadListener. A successful SendFeedHandler response and every reportError call
 * UploadTaskManager.onTaskComplete, which lets the manager start its next queued task.
 */
package com.quavatro.cyvozo.sharecomponent.business.record.upload;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.shortvideo.upload.helper.ShortVideoUploadHelper;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoCdnUploader;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoUploadApi;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressResultEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedPublish;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorMapper;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadItem;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.business.record.net.ShareNetManager;
import com.quavatro.cyvozo.sharecomponent.newshare.entity.SendFeedResultEntity;
import com.quavatro.cyvozo.sharecomponent.track.ShareTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 上传业务模块.
 *
 * @Description 负责上传文件(视频, 封面等)至cdn, 并调用sendfeed接口.
 */
public class UploadBusinessModel implements UploadTask {

    /**
     * Request being published; its entityList is filtered, annotated with addresses and per-file
     * states, and read by the later steps.
     */
    private ShortVideoUploadParam uploadParam;
    /**
     * Receives the start, overall progress 0 to 100, the published feed and user-facing error
     * text.
     */
    private UploadCallback callback;
    /**
     * Optional per-file observer, set after construction; it receives results tagged with each
     * entry's type.
     */
    private UploadListener listener;

    /**
     * When true, which is the default, a successful upload of the empty-type entry leads straight
     * to sendFeed; setAutoSend(false) leaves sendFeed to the caller.
     */
    private Boolean autoSend = true;
    /**
     * Overall percent, 0 to 100; only progress from the empty-type entry changes it.
     */
    private int uploadProgress = 0;

    /**
     * 取消订阅者.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Only stores the request and callback; no work starts until run.
     */
    public UploadBusinessModel(ShortVideoUploadParam uploadParam, UploadCallback callback) {

        this.uploadParam = uploadParam;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The start is reported before any check, so a task that fails early still gives
        // onUploadStart followed by onError.
        if (callback != null) {
            callback.onUploadStart(uploadParam);
        }

        // Must come before requestUploadToken, which builds one task per remaining entry and pairs
        // the returned addresses with entries by index; a missing file left in the list would
        // shift nothing but would still be uploaded.
        checkFileExist();

        requestUploadToken();
    }

    /**
     * Runs synchronously, because Observable.from without a scheduler emits on the calling thread,
     * so entityList is replaced before the method returns. Example: [a.mp4 present, b.jpg missing]
     * becomes [a.mp4]; if every file is missing the list ends up empty and requestUploadToken
     * reports the failure.
     */
    public void checkFileExist() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("checkFileExist---");
        }
        if (uploadParam == null || CollectionUtils.isEmpty(uploadParam.entityList)) {
            reportError(AppContext.getApplication().getString(R.string.send_shortvideo_fail_no_resource), "checkFileExist:shortVideoUploadParam or entityList is null");
            return;
        }

        // Survivors are collected in their original order, which the index pairing with upload
        // addresses depends on.
        final List<ShortVideoUploadFileEntity> uploadFileEntities = new ArrayList<ShortVideoUploadFileEntity>();
        Observable.from(uploadParam.entityList)
                .filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                    @Override
                    public Boolean call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                        return FileUtils2.exists2(shortVideoUploadFileEntity.filePath);
                    }
                })
                .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                    @Override
                    public void call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {

                        uploadFileEntities.add(shortVideoUploadFileEntity);
                    }
                })
                .subscribe(new DefaultSubscriber("checkFileExist error!!!"));
        // Replacing the list means dropped entries take no part in uploads, progress matching,
        // notifyFileStates or the URLs and md5 sent by sendFeed.
        uploadParam.entityList = uploadFileEntities;
    }

    /**
     * Needs at least one entry and an mp4 according to ShortVideoUploadHelper.hasMp4File,
     * otherwise it reports failure and requests nothing. Each later stage that finds a bad value
     * reports the error and filters the item out, so no upload starts.
     */
    public void requestUploadToken() {
        if (AppContext.isDebuggable()) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("getUploadToken---");
            }
        }

        if (uploadParam == null || CollectionUtils.isEmpty(uploadParam.entityList) ||
                !ShortVideoUploadHelper.hasMp4File(uploadParam)) {
            reportError(AppContext.getApplication().getString(R.string.send_shortvideo_fail), "getUploadToken:shortVideoUploadParam or entityList is null");
            return;
        }

        // One request covers all remaining entries; its string result is parsed into the list of
        // upload addresses.
        Subscription subscription = ShortVideoUploadApi.requestUploadToken(ShortVideoUploadHelper.buildTaskArray(uploadParam.entityList), null)
                .filter(new Func1<HttpResponse2<String>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<String> shortVideoUrlsListHttpResponse) {
                        // A null response or an empty result string reports failure, and the
                        // filter then returns false so nothing is parsed.
                        if (shortVideoUrlsListHttpResponse == null || TextUtils.isEmpty(shortVideoUrlsListHttpResponse.getResultEntity())) {
                            if (AppContext.isDebuggable()) {
                                if (ServiceLocator.getInstance().isDebug()) {
                                    IKLog.info("getUploadToken error!!!");
                                }
                            }
                            reportError(AppContext.getApplication().getString(R.string.send_shortvideo_fail), "upload token rsp is null");
                        }
                        return !(shortVideoUrlsListHttpResponse == null || TextUtils.isEmpty(shortVideoUrlsListHttpResponse.getResultEntity()));
                    }
                })
                .map(new Func1<HttpResponse2<String>, UploadAddressResultEntity>() {

                    @Override
                    public UploadAddressResultEntity call(HttpResponse2<String> httpresp) {
                        // The next filter checks the parsed result, including a null one.
                        return ShortVideoUploadHelper.parseUploadAddress(httpresp.getResultEntity());
                    }
                })
                .filter(new Func1<UploadAddressResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadAddressResultEntity uploadAddressEntity) {
                        // Rejects a null or unsuccessful result and one whose address list is
                        // empty.
                        if (uploadAddressEntity == null || !uploadAddressEntity.isSuccess() || CollectionUtils.isEmpty(uploadAddressEntity.response)) {
                            if (AppContext.isDebuggable()) {
                                if (ServiceLocator.getInstance().isDebug()) {
                                    IKLog.info("UploadAddressResultEntity error!!!");
                                }
                            }
                            reportError(AppContext.getApplication().getString(R.string.send_shortvideo_fail), "UploadAddressResultEnity is null");
                        }
                        return !(uploadAddressEntity == null || !uploadAddressEntity.isSuccess() || CollectionUtils.isEmpty(uploadAddressEntity.response));
                    }
                })
                .doOnNext(new Action1<UploadAddressResultEntity>() {
                    @Override
                    public void call(UploadAddressResultEntity uploadAddressEntity) {
                        // Addresses pair with entries by index, response.get(i) with
                        // entityList.get(i), so the response must follow the order buildTaskArray
                        // sent. Each entry is set to 0 before its upload starts, which
                        // notifyFileStates reads as still in flight.
                        final int size = uploadParam.entityList.size();
                        for (int i = 0; i < size; i++) {
                            ShortVideoUploadFileEntity entity = uploadParam.entityList.get(i);
                            entity.uploadAddressEntity = uploadAddressEntity.response.get(i);
                            entity.uploadState = 0;
                            // Uploads are started one after another in this loop without waiting
                            // for each other.
                            uploadFileToCdn(entity);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<UploadAddressResultEntity>("UploadBusinessModel uploadCDNTask()"));
        // Held so reportError and a successful send can cancel this request if it is still
        // pending.
        subscriptions.add(subscription);
    }

    /**
     * 把一个文件传输到CDN.
     */
    public void uploadFileToCdn(ShortVideoUploadFileEntity fileEntity) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("uploadCDNTask---type=" + fileEntity.type + ", state=" + fileEntity.uploadState + ", filePath=" + fileEntity.filePath + ", length=" + fileEntity.length + ", base64=" + fileEntity.base64);
            File file = new File(fileEntity.filePath);
            IKLog.info("exists=" + file.exists() + ", length=" + file.length());
        }
        // Taken per call, so a retried upload measures its time from the retry, and
        // reportUploadAsync gets the elapsed milliseconds for this file alone.
        long startTime = System.currentTimeMillis();
        // The callbacks receive an UploadItem or UploadResult rather than the entity, so they find
        // the entry by comparing URLs with each entry's upload address.
        ShortVideoCdnUploader.upload(new com.quavatro.cyvozo.network.upload.UploadListener() {
            @Override
            public void onProgress(UploadItem uploadItem) {
                if (uploadParam.entityList != null) {
                    final int size = uploadParam.entityList.size();
                    for (int i = 0; i < size; i++) {
                        ShortVideoUploadFileEntity fileEntity = uploadParam.entityList.get(i);
                        if (fileEntity.uploadAddressEntity != null) {
                            // Only the first entry whose address URL equals the item's URL gets
                            // the progress; entries without an address are skipped.
                            if (uploadItem.getUrl() != null && uploadItem.getUrl().equals(fileEntity.uploadAddressEntity.url)) {
                                updateProgress(fileEntity.type, uploadItem.getProgress());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish(final UploadResult result) {
                // Every entry whose address URL equals the result's request URL is marked 2 and
                // its progress is forced to 1.0, then notifyFileStates decides whether all uploads
                // have settled.
                Observable.from(uploadParam.entityList)
                        .filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                            @Override
                            public Boolean call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                                return shortVideoUploadFileEntity.uploadAddressEntity != null &&
                                        result.getRequest() != null && shortVideoUploadFileEntity.uploadAddressEntity.url.equals(result.getRequest().requestUrl);
                            }
                        })
                        .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                            @Override
                            public void call(ShortVideoUploadFileEntity entity) {
                                long useTime = System.currentTimeMillis() - startTime;
                                // An empty error message marks this report as a success.
                                ShortVideoUploadHelper.reportUploadAsync(uploadParam, entity, "", "", result.getRequest().requestUrl, useTime);
                                entity.uploadState = 2;
                                updateProgress(entity.type, 1f);
                                if (ServiceLocator.getInstance().isDebug()) {
                                    IKLog.info("onFinish---type=" + entity.type + ", uploadState=" + entity.uploadState);
                                }
                                notifyFileStates();
                            }
                        })
                        .subscribe(new DefaultSubscriber("uploadCDNTask onFinish"));
            }

            @Override
            public void onError(final UploadItem item, final String errorMsg, Exception e) {
                // Entries matching the failed item's URL are marked 3, so notifyFileStates can
                // retry or report them.
                Observable.from(uploadParam.entityList)
                        .filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                            @Override
                            public Boolean call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                                return shortVideoUploadFileEntity.uploadAddressEntity != null && item != null && shortVideoUploadFileEntity.uploadAddressEntity.url.equals(item.getUrl());
                            }
                        })
                        .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                            @Override
                            public void call(ShortVideoUploadFileEntity entity) {
                                long useTime = System.currentTimeMillis() - startTime;
                                ShortVideoUploadHelper.reportUploadAsync(uploadParam, entity, "", errorMsg, item.getUrl(), useTime);
                                entity.uploadState = 3;
                                if (AppContext.isDebuggable()) {
                                    if (ServiceLocator.getInstance().isDebug()) {
                                        IKLog.info("onError---type=" + entity.type + ", uploadState=" + entity.uploadState);
                                    }
                                }
                                notifyFileStates();
                            }
                        })
                        .subscribe(new DefaultSubscriber("uploadCDNTask onError"));
            }
        }, fileEntity)
                .onErrorReturn(new ErrorMapper<UploadResult>() {
                    @Override
                    public UploadResult mapError(Throwable throwable) {
                        // An error from the upload stream is logged and replaced with a null
                        // result, so the subscriber sees a normal end; entry states change only
                        // through the listener callbacks above.
                        IKLog.error("ShortVideoUploadTaskImpl.uploadCDNTask %s", Log.getStackTraceString(throwable));
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber<UploadResult>("UploadBusinessModel handleGetUploadUrlResult()"));

    }

    /**
     * Public so a caller that turned off autoSend can publish after the upload. The network is
     * checked first, so offline reports the no-network error before uploadParam is looked at.
     */
    public void sendFeed() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("sendFeed---");
        }

        if (!Network.isNetworkAvailable(AppContext.getApplication())) {
            reportError(AppContext.getApplication().getString(R.string.send_shortvideo_no_netword), "no internet");
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose(com.quavatro.cyvozo.json.JsonUtils.toJson(uploadParam));
        }
        // A null uploadParam returns silently, with no callback.
        if (uploadParam == null) {
            return;
        }

        // Example: width 720 and height 1280 give "720*1280"; the original size is sent only when
        // both original dimensions are positive, otherwise as an empty string.
        String videoSize = uploadParam.width + "*" + uploadParam.height;
        String originalVideoSize = "";
        if (uploadParam.originalHeight > 0 && uploadParam.originalWidth > 0) {
            originalVideoSize = uploadParam.originalWidth + "*" + uploadParam.originalHeight;
        }
        // onError has an empty body, so a stream error reports nothing here; within this class the
        // response is handled by the SendFeedHandler passed to ShareNetManager.sendFeed.
        DefaultSubscriber<HttpResponse2<SendFeedResultEntity>> subscriber = new DefaultSubscriber<HttpResponse2<SendFeedResultEntity>>("FeedCtrl.sendFeed()") {
            @Override
            public void onError(Throwable e) {
            }
        };
        // Result URLs, the mp4 md5 and the duration all come from entityList, so they cover only
        // entries that survived checkFileExist.
        Observable<HttpResponse2<SendFeedResultEntity>> observable = ShareNetManager.sendFeed(ShortVideoUploadHelper.buildResultUrls(uploadParam.entityList), 0, "", uploadParam.live_id, ShortVideoUploadHelper.parseUploadStatus(uploadParam.videoFrom), ShortVideoUploadHelper.findMp4Md5(uploadParam.entityList),
                uploadParam.title, ShortVideoUploadHelper.getVideoDurationSeconds(uploadParam.entityList), uploadParam.flag, uploadParam.getTopicId(), uploadParam.desc, uploadParam.rawMd5, uploadParam.rever, uploadParam.color, new SendFeedHandler(), uploadParam.policy, videoSize, originalVideoSize, uploadParam.origin_uid);
        observable.doOnNext(new Action1<HttpResponse2<SendFeedResultEntity>>() {
            @Override
            public void call(HttpResponse2<SendFeedResultEntity> httpResponse2) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("");
                }
            }
        }).subscribe(subscriber);
    }

    /**
     * Only the empty-type entry moves uploadProgress: 0.37 becomes 37. Other types leave it
     * unchanged but still forward the current value to the listener, tagged with their own type.
     * Synchronized on this model, like notifyFileStates, so callbacks from separate uploads update
     * state one at a time.
     */
    private synchronized void updateProgress(String type, float progress) {
        if (type.equals("")) {
            uploadProgress = (int) (progress * 100);
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("type=%s, progress=%s, uploadProgress=%s", type, progress, uploadProgress);
        }
        // Clamps a fraction above 1.0: 1.05 gives 105, then 100.
        if (uploadProgress > 100) {
            uploadProgress = 100;
        }
        if (callback != null) {
            callback.onProgress(uploadProgress);
        }
        if (listener != null) {
            listener.onProgress(type, uploadProgress);
        }
    }

    /**
     * Called after each upload ends. The first loop scans in list order and returns at the first
     * entry it retries or that is still 0, so results are judged only once nothing is in flight.
     * Example: [empty-type state 3 with retryCount 0, cover state 2] restarts the first entry with
     * retryCount 1; if it fails again the scan passes it and the second loop reports failure.
     */
    private synchronized void notifyFileStates() {
        // 上传失败的视频或封面重试一次; 仍有文件在上传时先不处理结果
        for (ShortVideoUploadFileEntity entity : uploadParam.entityList) {
            // Only empty-type and cover entries are retried; a failure of any other type passes to
            // the second loop, which ignores it.
            if (("".equals(entity.type) || "cover".equals(entity.type))
                    && entity.uploadState == 3 && entity.retryCount < 1) {
                entity.uploadState = 0;
                entity.retryCount++;
                // The retry uses the same upload address and gets a fresh startTime.
                uploadFileToCdn(entity);
                return;
            } else if (entity.uploadState == 0) {
                return;
            }
        }

        for (ShortVideoUploadFileEntity entity : uploadParam.entityList) {
            // The empty-type entry decides the task outcome; cover results reach only the
            // listener.
            if (entity.type.equals("")) {
                if (entity.uploadState == 2) {
                    //视频已经上传成功，马上开始sendfeed
                    if (callback != null) {
                        // Set to 100 whatever fraction was last reported.
                        uploadProgress = 100;
                        callback.onProgress(uploadProgress);
                    }
                    if (listener != null) {
                        listener.onFileUploaded(entity);
                        // With a listener set, the manager is released here, before sendFeed runs.
                        UploadTaskManager.getInstance().onTaskComplete();
                    }
                    if (autoSend) {
                        sendFeed();
                    }

                } else {
                    // Any state other than 2 counts as failure; a state-3 entry reaching this
                    // point has already used its single retry.
                    reportError(AppContext.getApplication().getString(R.string.send_shortvideo_fail), "mp4 upload error");
                    if (listener != null) {
                        listener.onFileFailed(entity);
                        UploadTaskManager.getInstance().onTaskComplete();
                    }
                }
            } else if (entity.type.equals("cover")) {
                if (entity.uploadState == 2) {
                    if (listener != null) {
                        listener.onFileUploaded(entity);
                    }
                } else {
                    if (listener != null) {
                        listener.onFileFailed(entity);
                    }
                }
            }
        }
    }

    /**
     * Common failure exit. It shows errmsg through the callback, lets UploadTaskManager start its
     * next queued task, cancels the token request held in subscriptions, and records a publish
     * event with status "1"; logErrmsg goes only to the debug log.
     */
    private void reportError(String errmsg, String logErrmsg) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("logErrmsg=" + logErrmsg);
        }
        if (callback != null) {
            callback.onError(errmsg);
        }
        UploadTaskManager.getInstance().onTaskComplete();
        subscriptions.unsubscribe();
        TrackFeedPublish trackFeedPublish = new TrackFeedPublish();
        trackFeedPublish.status = "1";
        trackFeedPublish.errmsg = errmsg;
        trackFeedPublish.feed_id = "";
        trackFeedPublish.duration_s = uploadParam.duration;
        trackFeedPublish.source = uploadParam.videoFrom;
        trackFeedPublish.topic_id = uploadParam.getTopicId();
        trackFeedPublish.res_id = uploadParam.res_id;
        trackFeedPublish.song_id = uploadParam.songid;
        // Sticker and caption lists are deduplicated with joinDistinct before they are reported.
        trackFeedPublish.tiezhi_id = joinDistinct(uploadParam.sticker);
        trackFeedPublish.title = uploadParam.title;
        trackFeedPublish.text = joinDistinct(uploadParam.caption);
        trackFeedPublish.is_speed = "0";
        trackFeedPublish.is_filter = uploadParam.useFilter;
        // "1" when any visual effect is set, "0" when it is null or empty.
        if (TextUtils.isEmpty(uploadParam.visual_effect)) {
            trackFeedPublish.is_effect_filter = "0";
        } else {
            trackFeedPublish.is_effect_filter = "1";
        }
        trackFeedPublish.is_effect_time = "0";
        ShareTracker.report(trackFeedPublish);
    }

    /**
     * Inner class so it can read this model's uploadParam, callback and subscriptions when the
     * response arrives.
     */
    private class SendFeedHandler implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse resp) {
            // The cast assumes the response has the HttpResponse2 of SendFeedResultEntity type
            // that sendFeed's observable declares.
            handleResult((HttpResponse2<SendFeedResultEntity>) resp);
        }

        public void handleResult(HttpResponse2<SendFeedResultEntity> resp) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("SendFeedHandler:onSuccess---");
            }
            // Success needs a non-null, successful response that carries a feed; anything else,
            // including a missing feed, goes to reportError.
            if (resp != null && resp.isSuccess() && resp.getResultEntity() != null && resp.getResultEntity().feed != null) {
                SendFeedResultEntity entity = resp.getResultEntity();
                TrackFeedPublish trackFeedPublish = new TrackFeedPublish();
                trackFeedPublish.status = "0";
                trackFeedPublish.errmsg = "";
                trackFeedPublish.feed_id = entity.feed.feedId + "";
                trackFeedPublish.duration_s = uploadParam.duration;
                trackFeedPublish.source = uploadParam.videoFrom;
                trackFeedPublish.topic_id = uploadParam.getTopicId();
                trackFeedPublish.res_id = uploadParam.res_id;
                trackFeedPublish.song_id = uploadParam.songid;
                trackFeedPublish.tiezhi_id = joinDistinct(uploadParam.sticker);
                trackFeedPublish.title = uploadParam.title;
                trackFeedPublish.text = joinDistinct(uploadParam.caption);
                // Unlike the failure event in reportError, this one also sets is_save.
                trackFeedPublish.is_save = uploadParam.isSave;
                trackFeedPublish.is_speed = "0";
                trackFeedPublish.is_filter = uploadParam.useFilter;
                if (TextUtils.isEmpty(uploadParam.visual_effect)) {
                    trackFeedPublish.is_effect_filter = "0";
                } else {
                    trackFeedPublish.is_effect_filter = "1";
                }
                trackFeedPublish.is_effect_time = "0";
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("TrackFeedPublish 上传视频" + com.quavatro.cyvozo.json.JsonUtils.toJson(trackFeedPublish));
                }
                ShareTracker.report(trackFeedPublish);

                if (callback != null) {
                    callback.onFeedPublished(entity.feed);
                }

                // The uploaded files are archived under the new feed's uid and feedId before the
                // manager moves on.
                ShortVideoUploadHelper.archiveUploadFiles(uploadParam.entityList, entity.feed.uid, entity.feed.feedId);
                UploadTaskManager.getInstance().onTaskComplete();
                subscriptions.unsubscribe();
            } else {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("SendFeedHandler:rsp is null---");
                }
                reportError(AppContext.getApplication().getString(R.string.send_shortvideo_fail), "send feed rsp is null");
            }
        }

        @Override
        public void onFail(int code, String message) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("SendFeedHandler:onFail:code=" + code + ", msg=" + message);
            }

            // A non-empty message is formatted into the reason string; a null or empty one keeps
            // the generic failure text.
            String errmsg = AppContext.getApplication().getString(R.string.send_shortvideo_fail);
            if (!TextUtils.isEmpty(message)) {
                errmsg = String.format(com.quavatro.cyvozo.base.utils.AppContext.getString(R.string.send_shortvideo_fail_with_reason), message);
            }
            reportError(errmsg, "send feed error:code=" + code + ", msg=" + message);
        }
    }

    /**
     * Splits on commas, keeps the first occurrence of each value in order, and joins them again
     * with a trailing comma: "3,5,3" gives "3,5,". Null or empty input gives null. Values are
     * compared as exact strings, so " 5" and "5" both stay.
     */
    private static String joinDistinct(String commaSeparated) {
        if (TextUtils.isEmpty(commaSeparated)) {
            return null;
        }
        ArrayList<String> repeatRemover = new ArrayList<>();
        String[] values = commaSeparated.split(",");
        String temp = "";
        for (int i = 0; i < values.length; i++) {
            if (!repeatRemover.contains(values[i])) {
                repeatRemover.add(values[i]);
                temp += values[i] + ",";
            }
        }
        return temp;
    }

    /**
     * Takes effect if set before the last upload settles, since notifyFileStates reads it at that
     * point.
     */
    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    /**
     * Read on every progress and state change, so a listener set after run only sees later events.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * onProgress carries the entry's type and the overall uploadProgress, not that file's own
     * percentage.
     */
    public interface UploadListener {
        void onFileUploaded(ShortVideoUploadFileEntity shortVideoUploadFileEntity);

        void onProgress(String type, int progress);

        void onFileFailed(ShortVideoUploadFileEntity shortVideoUploadFileEntity);
    }
}
