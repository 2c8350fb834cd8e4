/*
 * Uploads the voice recordings of a post being published. It gathers the distinct voice file paths
 * from the media items and asks the server for one upload address per file. It then sends each
 * file to its address and gives the listener one attachment per media item, pointing at the
 * uploaded URL. A single shared instance holds the current media items, listener and per-file
 * entries, so each uploadVoices call first runs release and then replaces that state. Each
 * transfer callback sets a file's state to 2 or 3, and notifyIfAllUploaded then decides whether to
 * retry once, keep waiting, fail or finish.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.shortvideo.upload.helper.ShortVideoUploadHelper;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoCdnUploader;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoUploadApi;
import com.quavatro.cyvozo.dynamiccomponent.callback.ProgressListener;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressResultEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorMapper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadItem;
import com.quavatro.cyvozo.network.upload.UploadListener;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 发布动态音频上传类
 */
public class VoiceUploadManager {
    /**
     * Holds only the address-request subscription; release calls clear, which in RxJava 1
     * unsubscribes its members but leaves the composite usable for the next upload.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private List<IssueMediaItem> mediaItems;
    private ProgressListener listener;
    /**
     * Per-file entries of the current upload, rebuilt by uploadVoiceFiles and read by the transfer
     * callbacks and notifyIfAllUploaded to match results by URL and track state.
     */
    private final List<ShortVideoUploadFileEntity> uploadFiles = new ArrayList<>();

    private VoiceUploadManager() {
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final VoiceUploadManager instance = new VoiceUploadManager();
    }

    public static final VoiceUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Progress goes 0.1 after the input checks, 0.2 when addresses arrive, then 0.2 to 1.0 during
     * transfer; the result or error comes through the listener's onUploaded or onFailed.
     */
    public void uploadVoices(List<IssueMediaItem> mediaItems, String uploadChannel, ProgressListener listener) {
        // Cancels any earlier address request and drops the old listener before the new one is
        // stored, so late errors from the earlier run are not reported here.
        release();

        this.listener = listener;
        this.mediaItems = mediaItems;

        //校验入参
        if (CollectionUtils.isEmpty(this.mediaItems)
                || this.listener == null) {
            // With a null listener, showError does nothing, so this case ends silently; an empty
            // list with a listener gets onFailed.
            showError("文件不存在");
            return;
        }
        //上传音频文件
        List<String> voicePaths = new ArrayList<>();
        // Skips null items and empty URLs and keeps each path once, e.g. items with paths a, a, b
        // give the list [a, b], so a shared recording is uploaded once.
        for (IssueMediaItem mediaItem : this.mediaItems) {
            if (mediaItem != null && !TextUtils.isEmpty(mediaItem.voiceUrl) && !voicePaths.contains(mediaItem.voiceUrl)) {
                voicePaths.add(mediaItem.voiceUrl);
            }
        }

        if (listener != null) {
            listener.onProgress(0.1f);
        }

        uploadVoiceFiles(voicePaths, uploadChannel);
    }

    private void uploadVoiceFiles(List<String> voicePaths, String uploadChannel) {
        //缓存上传文件
        final List<ShortVideoUploadFileEntity> FileEntities = buildUploadEntities(voicePaths, uploadChannel);
        // Kept in a field so the transfer callbacks can find entries by their upload URL.
        uploadFiles.clear();
        uploadFiles.addAll(FileEntities);

        //构造请求数组
        JSONArray array = ShortVideoUploadHelper.buildTaskArray(uploadFiles);

        if (array == null) {
            showError("没有要上传的内容");
            return;
        }

        // Debug builds log each entry before the request.
        if (ServiceLocator.getInstance().isDebug()) {
            for (ShortVideoUploadFileEntity entity : FileEntities) {
                Log.i("VoiceUploadManager", "uploadVoices: 开始上传音频 " + entity.toString());
            }
        }

        //发送请求
        Subscription subscription = ShortVideoUploadApi.requestUploadToken(array, null)
                .filter(new Func1<HttpResponse2<String>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<String> stringHttpResponse2) {
                        Boolean rlt = false;

                        // A null response reports a fixed message; a response with an empty body
                        // reports the server's error message. Either way the filter drops it and
                        // nothing else runs.
                        if (stringHttpResponse2 == null || TextUtils.isEmpty(stringHttpResponse2.getResultEntity())) {
                            showError(stringHttpResponse2 == null ? "获取上传地址失败" : stringHttpResponse2.getErrorMessage());
                            IKLog.verbose("发布动态：音频上传--获取上传地址失败");

                            if (ServiceLocator.getInstance().isDebug()) {
                                Log.i("VoiceUploadManager", "发布动态: 音频上传--获取上传地址失败");
                            }
                        }

                        rlt = (stringHttpResponse2 != null && !TextUtils.isEmpty(stringHttpResponse2.getResultEntity()));
                        return rlt;
                    }
                })
                .map(new Func1<HttpResponse2<String>, UploadAddressResultEntity>() {
                    @Override
                    public UploadAddressResultEntity call(HttpResponse2<String> singleHttpResp) {
                        IKLog.verbose("发布动态：音频上传--解析上传地址");
                        return ShortVideoUploadHelper.parseUploadAddress(singleHttpResp.getResultEntity());
                    }
                })
                .filter(new Func1<UploadAddressResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadAddressResultEntity addressResultEntity) {
                        Boolean rlt = false;
                        // Parsing must yield a successful result with at least one address;
                        // otherwise onFailed is called and the chain stops here.
                        if (addressResultEntity == null || !addressResultEntity.isSuccess() || CollectionUtils.isEmpty(addressResultEntity.response)) {
                            showError("上传地址解析失败");
                            IKLog.verbose("发布动态：音频上传--解析上传地址失败");

                            if (ServiceLocator.getInstance().isDebug()) {
                                Log.i("VoiceUploadManager", "发布动态: 音频上传--解析上传地址失败");
                            }
                        }

                        if (ServiceLocator.getInstance().isDebug()) {
                            Log.i("VoiceUploadManager", "发布动态: 上传地址：" + ((addressResultEntity != null) ? (addressResultEntity.response) : null));
                        }

                        rlt = (addressResultEntity != null && addressResultEntity.isSuccess() && !CollectionUtils.isEmpty(addressResultEntity.response));
                        return rlt;
                    }
                })
                .doOnNext(new Action1<UploadAddressResultEntity>() {
                    @Override
                    public void call(UploadAddressResultEntity resultEntity) {
                        int size = FileEntities.size();
                        if (listener != null) {
                            listener.onProgress(0.2f);
                        }
                        // Pairs addresses with files by position, so the i-th returned address
                        // goes to the i-th entry; state 0 marks the file as in transfer before its
                        // upload starts.
                        for (int i = 0; i < size; i++) {
                            ShortVideoUploadFileEntity entity_file = FileEntities.get(i);
                            entity_file.uploadAddressEntity = resultEntity.response.get(i);
                            entity_file.uploadState = 0;
                            uploadToCdn(entity_file);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<UploadAddressResultEntity>("VoiceUploadManager-->uploadVoices"));

        // Only this request is tracked, so release cancels it if it is still pending.
        subscriptions.add(subscription);
    }

    private List<ShortVideoUploadFileEntity> buildUploadEntities(List<String> voicePaths, String uploadChannel) {
        List<ShortVideoUploadFileEntity> entities = new ArrayList<>();
        for (String path : voicePaths) {
            File file = new File(path);
            ShortVideoUploadFileEntity entity = new ShortVideoUploadFileEntity();
            entity.type = uploadChannel;
            entity.filePath = path;
            entity.type = uploadChannel;
            // File.length returns 0 for a path that does not exist.
            entity.length = file.length();
            ShortVideoUploadHelper.fillFileHashes(entity, file);
            entities.add(entity);
        }

        return entities;
    }

    /**
     * Starts one file transfer; its listener maps the transfer result back to the entry by URL and
     * then rechecks the whole batch.
     */
    private void uploadToCdn(final ShortVideoUploadFileEntity uploadEntity) {
        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onProgress(UploadItem item) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d("VoiceUploadManager", "onProgress: " + item.getProgress());
                }
                if (uploadEntity == null) {
                    return;
                }
                if (listener != null && item != null) {
                    // Scales one file's progress into the 0.2 to 1.0 band, e.g. 0.5 becomes 0.2 +
                    // 0.4 = 0.6; each file reports on its own, not as a combined total.
                    listener.onProgress(0.2f + 0.8f * (item.getProgress()));
                }
            }

            @Override
            public void onFinish(final UploadResult result) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.i("VoiceUploadManager", "onProgress: " + JsonUtils.toJson(result));
                }
                // Finds the entry whose assigned address URL equals the finished request URL,
                // marks it 2 and rechecks the batch.
                rx.Observable.from(uploadFiles)
                        .filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                            @Override
                            public Boolean call(ShortVideoUploadFileEntity uploadFileEntity) {
                                return uploadFileEntity.uploadAddressEntity != null && result.getRequest() != null &&
                                        uploadFileEntity.uploadAddressEntity.url.equals(result.getRequest().requestUrl);
                            }
                        })
                        .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                            @Override
                            public void call(ShortVideoUploadFileEntity entity) {
                                entity.uploadState = 2;
                                IKLog.verbose("发布动态：视频上传--finish--%s", entity.filePath);
                                notifyIfAllUploaded();
                            }
                        })
                        .subscribe(new DefaultSubscriber<ShortVideoUploadFileEntity>("uploadCDNTask onFinish"));
            }

            @Override
            public void onError(final UploadItem item, final String errorStr, Exception exc) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.i("VoiceUploadManager", "onError: " + errorStr);
                }
                // A failed transfer is matched by the item's URL, marked 3, and the recheck
                // decides on a retry.
                rx.Observable.from(uploadFiles)
                        .filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                            @Override
                            public Boolean call(ShortVideoUploadFileEntity uploadFileEntity) {
                                return uploadFileEntity.uploadAddressEntity != null && item != null &&
                                        uploadFileEntity.uploadAddressEntity.url.equals(item.getUrl());
                            }
                        })
                        .doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                            @Override
                            public void call(ShortVideoUploadFileEntity entity) {
                                entity.uploadState = 3;
                                notifyIfAllUploaded();
                            }
                        })
                        .subscribe(new DefaultSubscriber<ShortVideoUploadFileEntity>("uploadCDNTask onError"));
            }
        };

        // An error in the upload stream is only logged and turned into a null result. An entry's
        // state changes only through the listener callbacks above.
        ShortVideoCdnUploader.upload(uploadListener, uploadEntity)
                .onErrorReturn(new ErrorMapper<UploadResult>() {
                    @Override
                    public UploadResult mapError(Throwable throwable) {
                        IKLog.error("VoiceUploadMgr.uploadCDNTask error:%s", Log.getStackTraceString(throwable));
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber<UploadResult>("VoiceUploadManager uploadCDNTask()"));
    }

    /**
     * Synchronized so callbacks that arrive close together scan, retry and report one at a time.
     */
    private synchronized void notifyIfAllUploaded() {
        if (CollectionUtils.isEmpty(uploadFiles)) {
            return;
        }

        boolean hasError = false;
        boolean hasUploading = false;

        for (ShortVideoUploadFileEntity entity : uploadFiles) {
            if (entity == null) {
                continue;
            }

            // Each file gets one retry. On its first failure, retryCount goes from 0 to 1, its
            // state goes back to 0 and it is sent again. A second failure leaves it at 3.
            if ((entity.uploadState == 3) && (entity.retryCount < 1)) {
                entity.uploadState = 0;
                entity.retryCount++;
                uploadToCdn(entity);
                hasError = true;
            }

            if (entity.uploadState == 0) {
                hasUploading = true;
            }
        }

        // Ends the check while any file is retrying or still in transfer; a later callback runs it
        // again.
        if (hasError || hasUploading) {
            return;
        }
        ArrayList<DynamicAttachmentEntity> attachmentEntityList = new ArrayList<>();
        for (ShortVideoUploadFileEntity entity : uploadFiles) {
            if (entity == null) {
                continue;
            }

            // After the earlier return, no entry can still be 0 here. The failure message below
            // fires when any entry failed after its retry (state 3).
            if (entity.uploadState == 0 || entity.uploadState == 3) {
                hasUploading = true;
                break;
            }
            // Every media item that uses this path gets its own attachment, so two items sharing
            // one uploaded file yield two attachments with the same URL.
            for (IssueMediaItem mediaItem : mediaItems) {
                //替换文件地址
                if (mediaItem != null && TextUtils.equals(entity.filePath, mediaItem.voiceUrl)) {
                    DynamicAttachmentEntity attachmentEntity = new DynamicAttachmentEntity();
                    DynamicAttachmentDataEntity dataEntity = new DynamicAttachmentDataEntity();

                    attachmentEntity.type = 3;
                    // Uses effect_url when the address gives one, else the plain upload URL.
                    dataEntity.url = TextUtils.isEmpty(entity.uploadAddressEntity.effect_url) ? entity.uploadAddressEntity.url : entity.uploadAddressEntity.effect_url;
                    dataEntity.duration = mediaItem.voiceDuration; //音频时长

                    attachmentEntity.data = dataEntity;
                    attachmentEntityList.add(attachmentEntity);
                }
            }
        }
        // One file that failed twice fails the whole batch; otherwise the attachments are
        // delivered in upload-list order.
        if (hasUploading) {
            showError("文件上传失败");
        } else {
            if (listener != null) {
                listener.onUploaded(attachmentEntityList);
            }
        }

    }

    private void showError(String s) {
        if (listener != null) {
            listener.onFailed(s);
        }
    }

    /**
     * Media items and upload entries stay as they are; the next uploadVoices call replaces them.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }

        listener = null;
    }
}
