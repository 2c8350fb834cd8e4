/*
 * Uploads the images of a post as one batch and reports progress, the final attachment list or a
 * failure to an UploadProgressListener. uploadMediaList filters the list down to image items.
 * prepareImages then compresses each image on an IO thread and records its size, and uploadImages
 * starts one upload per distinct compressed path. Each upload reports to an UploadCallback, which
 * stores the returned URL keyed by that path, retries a failed path once, and calls
 * notifyUploadComplete when every counted image has a URL. The manager is a single shared
 * instance, and reset clears its per-batch state; uploadMediaList calls reset first.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.callback.UploadProgressListener;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicMusicEntity;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.ImageCompressor;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewMediaUpload;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewStreamUpload;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.UploadItem;
import com.quavatro.cyvozo.network.upload.UploadListener;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ImageUploadManager {
    private long uploadStartTime; // 上传图片 用于获取总上传时间
    private long uploadedBytes; // 上传图片 目前所有图片的大小和
    private UploadProgressListener listener;
    private List<IssueMediaItem> mediaItems; // 图片总列表

    private Map<String, Integer> failCounts; // picUrl 和 上传失败次数
    private Map<String, String> uploadedUrls; // picUrl 和 上传后的url
    /**
     * Holds the compression and upload subscriptions so that reset can cancel a running batch
     * before a new one starts.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Counts image items that get no upload of their own because their path is empty or repeated;
     * the completion total is the item count minus this number.
     */
    private int skippedCount = 0;

    /**
     * The JVM initializes this holder class, and so creates the instance, on the first getInstance
     * call; class initialization is thread-safe.
     */
    private static class InstanceHolder {
        private static final ImageUploadManager INSTANCE = new ImageUploadManager();
    }

    public static final ImageUploadManager getInstance() {
        return ImageUploadManager.InstanceHolder.INSTANCE;
    }


    private ImageUploadManager() {
    }

    /**
     * 压缩图片
     */
    private void prepareImages(final List<IssueMediaItem> imageList) {

        // Compression runs on the IO scheduler, and the result is handed to the main thread, where
        // the uploads are started.
        Subscription prepareSubscription = Observable.just(imageList).subscribeOn(Schedulers.io()).
                map(new Func1<List<IssueMediaItem>, List<IssueMediaItem>>() {
                    @Override
                    public List<IssueMediaItem> call(List<IssueMediaItem> items) {
                        String dirName = IssueManager.getInstance().getFeedDir();
                        //压缩图片至上传目录
                        File dir = new File(FileDirs.getNewImageDir() + dirName);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        for (IssueMediaItem item : items) {
                            if (item != null && !TextUtils.isEmpty(item.picUrl)) {
                                String localPath = item.picUrl;
                                // The output name is the hash of the source path plus "_feed", so
                                // the same source always maps to the same compressed file, and an
                                // existing file is reused rather than compressed again.
                                String outputFileName = FileHashing.hashString(localPath);
                                String outputFilePath = FileDirs.getNewImageDir() + dirName + outputFileName + "_feed";

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Bounds-only decoding reads the width and height of the
                                // compressed image without loading its pixels.
                                options.inJustDecodeBounds = true;

                                if (!new File(outputFilePath).exists()) {
                                    ImageCompressor.compressImage(localPath, outputFilePath);
                                }

                                BitmapFactory.decodeFile(outputFilePath, options);
                                item.picW = options.outWidth;
                                item.picH = options.outHeight;
                                // From here on the item points at the compressed file; this path
                                // becomes the upload task tag and the key in uploadedUrls.
                                item.picUrl = outputFilePath;
                            }
                        }
                        return items;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                        doOnNext(new Action1<List<IssueMediaItem>>() {
                            @Override
                            public void call(List<IssueMediaItem> items) {
                                onImagesPrepared(items);
                            }

                            public void onImagesPrepared(List<IssueMediaItem> items) {
                                List<String> toUploadList = new ArrayList<>();
                                for (IssueMediaItem item : items) {
                                    // Duplicates are removed here because repeated sources hash to
                                    // the same output path, and each path is uploaded only once.
                                    if (item != null && !TextUtils.isEmpty(item.picUrl) && !toUploadList.contains(item.picUrl)) {
                                        toUploadList.add(item.picUrl);
                                    }
                                }
                                uploadImages(toUploadList);
                            }

                        }).subscribe(new DefaultSubscriber("ImageUploadManager-->uploadList"));
        subscriptions.add(prepareSubscription);
    }

    /**
     * Wraps one local file in an upload request to the endpoint registered as "IMAGE_UPLOAD". The
     * file path doubles as the task tag, so callbacks can tell which image finished.
     */
    public static Observable<UploadResult> uploadImage(String imageUrl, UploadListener listener) {
        return Observable.just(imageUrl)
                .concatMap(new Func1<String, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(String s) {
                        return uploadTask(s);
                    }

                    public Observable<UploadResult> uploadTask(final String taskTag) {
                        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
                        if (serviceApi == null) {
                            return null;
                        }
                        String url = serviceApi.lookup("IMAGE_UPLOAD");
                        final ReqUploadParam param = new ReqUploadParam(url, new File(taskTag));
                        param.method = "POST";
                        param.taskTag = taskTag;
                        return UploadClient.upload(listener, param);
                    }
                });
    }

    /**
     * flatMap subscribes to every upload at once, so uploads can overlap and finish in any order.
     * Retries also pass through here, so each call reports 0.3 progress again and restarts
     * uploadStartTime and uploadedBytes.
     */
    private void uploadImages(List<String> imageUrls) {
        //上传进度反馈：打包完成后反馈偏移为30%左右的进度
        if (listener != null) {
            listener.onProgress(0.3f);
        }

        uploadStartTime = System.currentTimeMillis();
        uploadedBytes = 0;
        Subscription s = Observable.from(imageUrls).flatMap(new Func1<String, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(String s) {
                return uploadTask(s);
            }

            public Observable<UploadResult> uploadTask(String s) {
                // Each upload gets its own UploadCallback, so its startTime measures that request
                // alone.
                return ImageUploadManager.uploadImage(s, new UploadCallback());
            }
        }).subscribe(new DefaultSubscriber("ImageUploadManager-->uploadImage")
        );
        subscriptions.add(s);

    }

    /**
     * 上传图片
     *
     * @param items    图片列表
     * @param listener 上传结果回调
     */
    public void uploadMediaList(List<IssueMediaItem> items, DynamicMusicEntity musicEntity, final UploadProgressListener listener) {
        // Cancels any previous batch and drops its URLs and failure counts before the new listener
        // is stored.
        reset();
        this.listener = listener;
        // With no items or no listener, the batch goes straight to onUploadFail; when the listener
        // is null, that call can only send the tracking event.
        if (CollectionUtils.isEmpty(items) || this.listener == null) {
            onUploadFail("文件不存在");
            return;
        }

        // This loop edits the caller's list. Null and non-image items are removed, while image
        // items with an empty or repeated path stay in the list but are counted in skippedCount.
        Iterator<IssueMediaItem> iterator = items.iterator();
        Set<String> itemSet = new TreeSet<>();
        skippedCount = 0;
        while (iterator.hasNext()) {
            IssueMediaItem item = iterator.next();
            if (item != null && item.type == 1) {
                if (TextUtils.isEmpty(item.picUrl)) { //如果图片地址为空，不统计
                    skippedCount++;
                } else if (itemSet.contains(item.picUrl)) { //如果图片重复，不统计
                    skippedCount++;
                } else {
                    itemSet.add(item.picUrl);
                }
            } else { //如果类型不是图片，移除
                iterator.remove();
            }
        }

        // Example: items [image a, video, image a, image with empty path] leave three items and
        // skippedCount 2, so the completion total is 1. If no item survives, the batch fails the
        // same way as an empty input.
        if (CollectionUtils.isEmpty(items)) {  //如果图片为空，反馈
            onUploadFail("文件不存在");
            return;
        }

        this.mediaItems = items;
        if (this.listener != null) { //early callback, 在压缩完成前先返回打包启动进度
            this.listener.onProgress(0.1f);
        }

        prepareImages(mediaItems);
    }

    /**
     * Tells the listener, if one is set, and records a failed batch event.
     */
    private void onUploadFail(String message) {

        if (ServiceLocator.getInstance().isDebug()) {
            Log.i("ImageUploadManager", "uploadFail: " + message);
        }
        if (listener != null) {
            listener.onFailed(message);
        }

        trackMediaUpload(false, message);
    }

    /**
     * Returns the "url" field of the JSON response body. A null result, an empty or unparsable
     * body, or a missing key all give an empty string; for example, the body {"url":"u"} gives
     * "u".
     */
    public static String extractUrl(UploadResult result) {
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return "";
        }
        JSONObject ret = null;
        try {
            ret = new JSONObject(result.getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret != null && ret.has("url")) {
            return ret.optString("url");
        } else {
            return "";
        }
    }

    /**
     * Builds one attachment per image item in list order, looking up each URL by the item's
     * compressed path, so items with a repeated path share one uploaded URL.
     */
    private void notifyUploadComplete() {
        ArrayList<DynamicAttachmentEntity> list = new ArrayList<>();

        for (IssueMediaItem item : mediaItems) {
            if (item.type == 1) {
                DynamicAttachmentEntity attachmentEntity = new DynamicAttachmentEntity();
                DynamicAttachmentDataEntity data = new DynamicAttachmentDataEntity();
                attachmentEntity.type = 1;
                data.url = uploadedUrls.get(item.picUrl);
                data.w = item.picW;
                data.h = item.picH;
                attachmentEntity.data = data;
                list.add(attachmentEntity);
            }
        }
        if (listener != null) {
            listener.onUploaded(list);
        }

        trackMediaUpload(true, "");
    }

    /**
     * Leaves mediaItems and the timing fields as they are; the next batch overwrites them.
     */
    public void reset() {
        if (subscriptions != null) {
            subscriptions.clear();
        }

        if (failCounts != null) {
            failCounts.clear();
            failCounts = null;
        }

        if (uploadedUrls != null) {
            uploadedUrls.clear();
            uploadedUrls = null;
        }

        listener = null;
    }

    /**
     * One instance is made per upload request. onAdd sets startTime, which gives the duration for
     * that request's tracking event.
     */
    private class UploadCallback extends UploadListener {

        private long startTime;

        @Override
        public void onProgress(UploadItem uploadItem) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.v("ImageUploadManager", "onProgress: " + "url=" + uploadItem.getUrl() + "progress:" + uploadItem.getProgress());
            }
        }

        @Override
        public void onAdd(UploadItem uploadItem) {

            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("ImageUploadManager", "onAdd: " + uploadItem.getTaskTag());
            }
            startTime = System.currentTimeMillis();
            super.onAdd(uploadItem);
        }

        @Override
        public void onFinish(UploadResult result) {
            // The URL map is created lazily because reset sets it to null.
            if (uploadedUrls == null) {
                uploadedUrls = new HashMap<>();
            }
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("ImageUploadManager", "onFinish: " + result);
            }

            String url = extractUrl(result);
            //上传图片结果
            if (result.getRequest() == null || result.getRequest().taskTag == null || mediaItems == null) {
                onUploadFail("文件信息丢失");
                return;
            }

            // The URL is stored even when extractUrl returned an empty string, so that image still
            // counts as done.
            uploadedUrls.put(result.getRequest().taskTag, url);
            File file = result.getRequest().file;
            long inc = 0;
            if (file != null) {
                inc = file.length();
            }
            uploadedBytes += inc;
            String duration = String.valueOf(System.currentTimeMillis() - startTime);
            trackStreamUpload(true, url, duration, "", inc);

            // Example: five items with one skipped give a total of 4. After the second URL, p is
            // 0.5 and the reported progress is 0.5*0.7+0.3 = 0.65; the fourth URL reaches 1.0 and
            // completes the batch.
            int total = mediaItems.size() - skippedCount;
            if (listener != null && total != 0) {
                float p = uploadedUrls.size() * 1.0f / total;
                //上传进度反馈：打包阶段占30%，上传阶段按已上传比例占70%，即：0.3+0.7*p
                listener.onProgress(p * 0.7f + 0.3f);
            }

            if (uploadedUrls.size() == total) {
                notifyUploadComplete();
            }

        }

        @Override
        public void onError(UploadItem uploadItem, String s, Exception e) {

            // Without a task tag the failed image can't be retried, so the batch fails at once.
            if (uploadItem == null || TextUtils.isEmpty(uploadItem.getTaskTag())) {
                onUploadFail(s);
                return;
            }
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("ImageUploadManager", "onFinish: " + uploadItem.getTaskTag() + " ," + uploadItem.getUrl() + " ,error= " + s);
            }
            //上传失败
            long inc = uploadItem.getSize();
            // Bytes from failed attempts are also added to the batch total.
            uploadedBytes += inc;
            String duration = String.valueOf(System.currentTimeMillis() - startTime);
            trackStreamUpload(false, uploadItem.getTaskTag(), duration, s, inc);

            if (failCounts == null) {
                failCounts = new HashMap<>();
            }
            // Each path gets one retry. The first failure records a count of 1 and re-uploads only
            // that path; a second failure fails the batch.
            String picUrl = uploadItem.getTaskTag();
            Integer f = failCounts.get(picUrl);
            if (f == null) {
                f = 0;
            }
            if (f < 1) {
                failCounts.put(picUrl, f + 1);
                List<String> failList = new ArrayList<>();
                failList.add(uploadItem.getTaskTag());
                uploadImages(failList);
            } else {
                //此张图片失败,终止上传
                onUploadFail(s);
            }
        }
    }

//=========================================================================================================================
//  BI
//=========================================================================================================================

    private void trackStreamUpload(boolean isSuccess, String url, String duration,
                                   String errorMessage, long length) {
        // Per-request event: status is "0" on success and "1" on failure, the error text is set
        // only on failure, and duration and size are those of this request.
        TrackFeedNewStreamUpload event = new TrackFeedNewStreamUpload();
        event.errmsg = (isSuccess ? "" : errorMessage);
        event.status = isSuccess ? "0" : "1";
        event.source = "1";
        event.duration_ms = duration;
        event.url = url;
        event.fsize = String.valueOf(length); //当前流量
        event.media_type = "1";

        EventTracker.track(event);
    }

    private void trackMediaUpload(boolean isSuccess, String message) {
        // Batch event: duration runs from the latest uploadImages call, and fsize is the sum of
        // bytes recorded so far for both successes and failures.
        TrackFeedNewMediaUpload mediaUpload = new TrackFeedNewMediaUpload();
        mediaUpload.status = isSuccess ? "0" : "1";
        mediaUpload.errmsg = isSuccess ? "" : message;
        mediaUpload.duration_ms = String.valueOf(System.currentTimeMillis() - uploadStartTime);
        mediaUpload.source = "0";
        mediaUpload.media_type = "1";
        mediaUpload.fsize = String.valueOf(uploadedBytes);

        EventTracker.track(mediaUpload);
    }


}
