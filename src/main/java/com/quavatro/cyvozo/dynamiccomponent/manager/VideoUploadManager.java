/*
 * Uploads one local video, plus its cover image and, for type 2 videos, a webp preview, then
 * reports the resulting attachment URLs through an AttachmentListener. startUpload resets the
 * per-run fields, builds the file list, drops files that do not exist and requests upload
 * addresses. It then pairs each file with an address by position and starts one CDN upload per
 * file. Upload callbacks set each file's state (0 while uploading, 2 on finish, 3 on error) and
 * call checkUploadFinished, which retries each failed file once. When nothing is still running,
 * checkUploadFinished either reports an error or hands back the attachment, and each outcome it
 * reports is also sent as a tracking event. The singleton holds only one run's state, so a new
 * startUpload overwrites the fields of the previous run.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.shortvideo.upload.helper.ShortVideoUploadHelper;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoCdnUploader;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoUploadApi;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;
import com.quavatro.cyvozo.dynamiccomponent.callback.AttachmentListener;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressResultEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewStreamUpload;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorMapper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadItem;
import com.quavatro.cyvozo.network.upload.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class VideoUploadManager {
    /**
     * Receives progress from 0 to 100, error text and the final attachment list; it may be null,
     * and each use checks for that.
     */
    private AttachmentListener callback;
    private LocalVideo localVideo;
    private ShortVideoUploadParam uploadParam;
    /**
     * Keeps the first error of a run; reportError fills it only while it is empty.
     */
    private String errorMessage;
    /**
     * Chooses the iksource query value on the video URL and the tracked source: "0" when true, "1"
     * otherwise.
     */
    private boolean isOriginalSource;
    /**
     * The video's upload address, recorded only for the tracking event.
     */
    private String uploadedUrl;
    private long fileSize;
    /**
     * Reset at the start of each run and again as each file upload starts, so the tracked duration
     * counts from the last upload start.
     */
    private long startTime;

    private VideoUploadManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation only once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final VideoUploadManager INSTANCE = new VideoUploadManager();
    }

    public final static VideoUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holds the token request and file-check subscriptions so that release can cancel them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * isSource feeds isOriginalSource; a null localVideo ends in the missing-file error below.
     */
    public void startUpload(boolean isSource, final LocalVideo localVideo, AttachmentListener callback) {
        errorMessage = "";
        startTime = System.currentTimeMillis();
        uploadedUrl = "";
        fileSize = 0L;
        isOriginalSource = isSource;
        this.callback = callback;
        if (this.callback != null) {
            // Progress starts at 0; 15 is sent once addresses arrive, and the uploads then fill
            // 15–100.
            this.callback.onCountChanged(0);
        }
        this.localVideo = localVideo;
        this.uploadParam = buildUploadParam(this.localVideo);
        // Drops entities whose files are missing; an absent video stops the upload.
        filterExistingFiles();
        // The video entity is built first, so if its file was filtered out, the first remaining
        // entity is the cover or nothing, and this check stops the run.
        if (uploadParam == null || CollectionUtils.isEmpty(uploadParam.entityList)
                || !"mp4".equals(uploadParam.entityList.get(0).type)) {
            reportError("\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }
        fileSize = localVideo.getSize();
        // A zero size from the LocalVideo falls back to the file's length on disk; if the path is
        // empty or the file is missing, the size stays 0.
        if (fileSize == 0){
            String path = localVideo.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if(file.exists()) {
                    fileSize = file.length();
                }
            }
        }
        if (ServiceLocator.getInstance().isDebug()){
            IKLog.verbose("====mp4==size==%s", fileSize);
        }
        // The task array is built from the filtered list, so addresses are requested only for
        // files that still exist.
        Subscription subscription = ShortVideoUploadApi.requestUploadToken(ShortVideoUploadHelper.buildTaskArray(uploadParam.entityList), null)
                .filter(new Func1<HttpResponse2<String>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<String> response) {
                        boolean error = false;
                        // Returning false here ends the chain without uploads; the error has
                        // already been reported.
                        if (response == null || TextUtils.isEmpty(response.getResultEntity())) {
                            reportError(response == null ? "\u83b7\u53d6\u4e0a\u4f20\u5730\u5740\u5931\u8d25" : response.getErrorMessage());
                            IKLog.verbose("\u53d1\u5e03\u52a8\u6001\uff1a\u89c6\u9891\u4e0a\u4f20--getUploadToken error!!!");
                            error = true;
                        }
                        return !error;
                    }
                })
                .map(new Func1<HttpResponse2<String>, UploadAddressResultEntity>() {
                    @Override
                    public UploadAddressResultEntity call(HttpResponse2<String> response) {
                        IKLog.verbose("\u53d1\u5e03\u52a8\u6001\uff1a\u89c6\u9891\u4e0a\u4f20--resolveUploadJson");
                        return ShortVideoUploadHelper.parseUploadAddress(response.getResultEntity());
                    }
                })
                .filter(new Func1<UploadAddressResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadAddressResultEntity entity) {
                        boolean error = false;
                        // Requires a successful parse with at least one address.
                        if (entity == null || !entity.isSuccess() || CollectionUtils.isEmpty(entity.response)) {
                            reportError("\u4e0a\u4f20\u5730\u5740\u89e3\u6790\u5931\u8d25");
                            IKLog.verbose("\u53d1\u5e03\u52a8\u6001\uff1a\u89c6\u9891\u4e0a\u4f20--UploadAddressResultEntity error!!!");
                            error = true;
                        }
                        return !error;
                    }
                })
                .doOnNext(new Action1<UploadAddressResultEntity>() {
                    @Override
                    public void call(UploadAddressResultEntity entity) {
                        // Addresses are matched to files by position, the i-th address going to
                        // the i-th file. A response shorter than the file list makes get throw,
                        // which reaches doOnError.
                        int size = uploadParam.entityList.size();
                        if (VideoUploadManager.this.callback != null) {
                            VideoUploadManager.this.callback.onCountChanged(15);
                        }
                        for (int i = 0; i < size; i++) {
                            ShortVideoUploadFileEntity uploadEntity = uploadParam.entityList.get(i);
                            /**设置上传地址*/
                            uploadEntity.uploadAddressEntity = entity.response.get(i);
                            /*上传状态*/
                            uploadEntity.uploadState = 0;
                            startTime = System.currentTimeMillis();
                            if ("mp4".equals(uploadEntity.type)) {
                                uploadedUrl = uploadEntity.uploadAddressEntity.url;
                            }
                            uploadFile(uploadEntity);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        reportError("文件上传失败");
                    }
                })
                .subscribe(new DefaultSubscriber<>("VideoUploadManager-->upLoadResources"));
        subscriptions.add(subscription);
    }

    /**
     * The finish and error callbacks find the affected entity again by comparing its upload
     * address URL with the request URL, then set its state and run checkUploadFinished.
     */
    private void uploadFile(final ShortVideoUploadFileEntity uploadFileEntity) {
        ShortVideoCdnUploader.upload(new UploadListener() {
            @Override
            public void onProgress(UploadItem item) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("发布动态：视频上传----%s", item.getProgress());
                }
                if (uploadFileEntity == null) {
                    return;
                }
                if (uploadFileEntity.type != "mp4") {
                    // 非视频不计算进度
                    return;
                }
                if (callback != null && item != null) {
                    float r = item.getProgress();
                    // Maps the upload fraction onto 15–100; for example, 0.5 gives (int)(0.5 * 85
                    // + 15) = 57.
                    callback.onCountChanged((int) (r * 85 + 15));
                }
            }

            @Override
            public void onFinish(final UploadResult result) {
                // After release has cleared uploadParam, the callback goes no further, since
                // checkUploadFinished returns at once on null.
                if (uploadParam == null) {
                    checkUploadFinished();
                    return;
                }
                Observable.from(uploadParam.entityList).filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                    @Override
                    public Boolean call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                        return (shortVideoUploadFileEntity.uploadAddressEntity != null)
                                && (result.getRequest() != null)
                                && (shortVideoUploadFileEntity.uploadAddressEntity.url.equals(result.getRequest().requestUrl));
                    }
                })
                        .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                            @Override
                            public void call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                                shortVideoUploadFileEntity.uploadState = 2;
                                IKLog.verbose("发布动态：视频上传--finish--%s", shortVideoUploadFileEntity.filePath);
                                checkUploadFinished();
                            }
                        })
                        .subscribe(new DefaultSubscriber<ShortVideoUploadFileEntity>("uploadCDNTask onFinish"));

            }

            @Override
            public void onError(final UploadItem item, final String message, Exception e) {
                if (uploadParam == null) {
                    checkUploadFinished();
                    return;
                }
                Observable.from(uploadParam.entityList).filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                    @Override
                    public Boolean call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                        return (shortVideoUploadFileEntity.uploadAddressEntity != null)
                                && (item != null)
                                && (shortVideoUploadFileEntity.uploadAddressEntity.url.equals(item.getUrl()));
                    }
                })
                        .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                            @Override
                            public void call(ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
                                // Marked failed; checkUploadFinished decides whether to retry.
                                shortVideoUploadFileEntity.uploadState = 3;
                                if (shortVideoUploadFileEntity.type == "mp4") {
                                    errorMessage = message;
                                }
                                checkUploadFinished();
                            }
                        })
                        .subscribe(new DefaultSubscriber<ShortVideoUploadFileEntity>("uploadCDNTask onError"));
            }
        }, uploadFileEntity).onErrorReturn(new ErrorMapper<UploadResult>() {
            @Override
            public UploadResult mapError(Throwable t) {
                // Errors from the upload stream are logged here and replaced by a null result, so
                // they never reach the subscriber as errors.
                IKLog.error("VideoUploadMgr.uploadCDNTask t=%s", Log.getStackTraceString(t));
                return null;
            }
        })
                .subscribe(new DefaultSubscriber<UploadResult>("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    /**
     * 构造上传的资源
     */
    private ShortVideoUploadParam buildUploadParam(LocalVideo localVideo) {
        // The "1" argument and the uid from LoginService go into the param, and fillFileInfo then
        // completes the entity details.
        if (localVideo == null) return null;

        LoginService accountService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = accountService.getUid();
        final ShortVideoUploadParam param = new ShortVideoUploadParam("1", uid);
        param.entityList = buildFileEntities(localVideo);
        ShortVideoUploadHelper.fillFileInfo(param);
        return param;
    }

    /**
     * The video comes first, then the cover from coverPath or else "<video path>_.jpg", then, for
     * type 2 only, the webp file. The cover and the webp file are added only if they exist.
     */
    private List<ShortVideoUploadFileEntity> buildFileEntities(LocalVideo localVideo) {
        List<ShortVideoUploadFileEntity> list = new ArrayList<>();
        if (localVideo == null) return list;
        ShortVideoUploadFileEntity entityVideo = new ShortVideoUploadFileEntity();
        entityVideo.filePath = localVideo.getPath();
        entityVideo.type = "mp4";
        entityVideo.task = localVideo.getPath();
        list.add(entityVideo);

        File file = null;
        if (!TextUtils.isEmpty(localVideo.coverPath)) {
            file = new File(localVideo.coverPath);
        }
        if ((file == null) || !file.exists()) {
            file = new File(localVideo.getPath() + "_.jpg");
        }
        if (file.exists()) {
            ShortVideoUploadFileEntity entityCover = new ShortVideoUploadFileEntity();
            entityCover.filePath = file.getAbsolutePath();
            entityCover.type = "cover";
            entityCover.task = file.getAbsolutePath();
            list.add(entityCover);
        }
        if (localVideo.getType() == 2) {
            if (!TextUtils.isEmpty(localVideo.webpPath)) {
                File fileGif = new File(localVideo.webpPath);
                if (fileGif.exists()) {
                    ShortVideoUploadFileEntity entityGif = new ShortVideoUploadFileEntity();
                    entityGif.filePath = localVideo.webpPath;
                    entityGif.type = "gif";
                    entityGif.task = localVideo.webpPath;
                    list.add(entityGif);
                }
            }
        }
        return list;
    }

    /**
     * Observable.from without a scheduler runs synchronously on subscribe, so newList is complete
     * before it replaces the list below.
     */
    private void filterExistingFiles() {
        if (uploadParam == null || CollectionUtils.isEmpty(uploadParam.entityList)) return;
        final List<ShortVideoUploadFileEntity> newList = new ArrayList<ShortVideoUploadFileEntity>();

        Subscription subscription = Observable.from(uploadParam.entityList)
                .filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                    @Override
                    public Boolean call(ShortVideoUploadFileEntity entity) {
                        return FileUtils2.isFile(entity.filePath);
                    }
                })
                .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                    @Override
                    public void call(ShortVideoUploadFileEntity entity) {
                        newList.add(entity);
                    }
                })
                .subscribe(new DefaultSubscriber<ShortVideoUploadFileEntity>("checkFileExist error!!!"));
        subscriptions.add(subscription);
        uploadParam.entityList = newList;
    }

    /**
     * synchronized so that calls from the upload callbacks, which read and change the shared
     * states, run one at a time.
     */
    private synchronized void checkUploadFinished() {
        if (uploadParam == null) return;
        List<ShortVideoUploadFileEntity> list = uploadParam.entityList;
        if (CollectionUtils.isEmpty(list)) return;
        // Despite its name, true here means some file is still uploading or was just restarted, so
        // the run is not over.
        boolean hasFileUploadCompleted = false;
        for (ShortVideoUploadFileEntity entity : list) {
            if (entity == null) continue;
            // Example: the video fails with retryCount 0, so it is reset to 0 and uploaded again.
            // If that retry fails too, retryCount is 1 and no retry happens; once no file is at 0,
            // the second loop reports the failure.
            if (entity.uploadState == 3) {
                // 重试
                if (entity.retryCount < 1) {
                    entity.uploadState = 0;
                    entity.retryCount++;
                    uploadFile(entity);
                    hasFileUploadCompleted = true;
                }
            }
            if (entity.uploadState == 0) {
                hasFileUploadCompleted = true;
            }
        }
        // Reached only when no file is at state 0; from here the flag means some file failed even
        // after its retry.
        if (!hasFileUploadCompleted) {
            hasFileUploadCompleted = false;
            for (ShortVideoUploadFileEntity entity : list) {
                if (entity == null) continue;
                // 重试后仍失败的文件
                if (entity.uploadState == 3) {
                    hasFileUploadCompleted = true;
                    break;
                }
            }
            if (hasFileUploadCompleted) {
                reportError("文件上传失败");
            } else { //上传成功
                // Success: each uploaded file's address URL fills the matching field of a single
                // attachment.
                ArrayList<DynamicAttachmentEntity> attachmentList = new ArrayList<>();
                if (localVideo != null) {
                    DynamicAttachmentEntity attachmentEntity = new DynamicAttachmentEntity();
                    DynamicAttachmentDataEntity attachmentDataEntity = new DynamicAttachmentDataEntity();
                    attachmentEntity.type = localVideo.getType();
                    attachmentDataEntity.w = (int) localVideo.getWidth();
                    attachmentDataEntity.h = (int) localVideo.getHeight();
                    attachmentDataEntity.duration = localVideo.getDuration();

                    for (ShortVideoUploadFileEntity entity : list) {
                        if (entity == null) continue;
                        if ("mp4".equals(entity.type)) {
                            attachmentDataEntity.url = entity.uploadAddressEntity.url;
                            // For example, with isOriginalSource true the URL gets "?iksource=0"
                            // appended.
                            attachmentDataEntity.url = attachmentDataEntity.url.concat(isOriginalSource ? "?iksource=0" : "?iksource=1");
                        } else if ("cover".equals(entity.type)) {
                            attachmentDataEntity.cover = entity.uploadAddressEntity.url;
                        } else if ("gif".equals(entity.type)) {
                            attachmentDataEntity.gif_cover = entity.uploadAddressEntity.url;
                        }
                    }
                    attachmentEntity.data = attachmentDataEntity;
                    attachmentList.add(attachmentEntity);
                }
                if (callback != null) {
                    callback.onAttachmentsChanged(attachmentList);
                }
                trackUploadResult(true);
            }
        }
    }

    /**
     * Each call notifies the listener and sends a failure event, even when an earlier error in the
     * same run already did.
     */
    private void reportError(String errorMsg) {
        if (callback != null) {
            callback.onMessage(errorMsg);
        }
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = errorMsg;
        }
        trackUploadResult(false);
    }

    /**
     * status and source are the strings "0" and "1", and errmsg is empty on success.
     */
    private void trackUploadResult(boolean success) {
        TrackFeedNewStreamUpload track = new TrackFeedNewStreamUpload();
        track.errmsg = success == true ? "" : errorMessage;
        track.status = success == true ? "0" : "1";
        track.source = isOriginalSource ? "0" : "1";
        track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
        track.url = uploadedUrl;
        track.fsize = String.valueOf(fileSize);
        track.media_type = "0";

        EventTracker.track(track);
    }

    /**
     * clear unsubscribes the held subscriptions but leaves the composite able to take those of a
     * later run. Nulling the fields makes later onFinish and onError callbacks stop at their null
     * checks.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        localVideo = null;
        uploadParam = null;
    }
}
