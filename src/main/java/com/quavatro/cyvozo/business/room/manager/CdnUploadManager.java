/*
 * Uploads local files to a CDN and reports their URLs through a bolts Task. upload builds one
 * entity for each existing file and sends the batch descriptor to ShortVideoUploadApi for upload
 * addresses. It pairs each address with a file by position, then hands the entities to
 * ShortVideoCdnUploader. When the upload Observable emits, the Task gets each file's bound URL in
 * input order, and any error along the chain fails the Task instead. The single shared instance
 * keeps every subscription in one CompositeSubscription, and all uploads share one listener that
 * only logs.
 */
package com.quavatro.cyvozo.business.room.manager;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.shortvideo.upload.helper.ShortVideoUploadHelper;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoCdnUploader;
import com.quavatro.cyvozo.business.shortvideo.upload.manager.ShortVideoUploadApi;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressResultEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadItem;
import com.quavatro.cyvozo.network.upload.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CdnUploadManager {

    /**
     * Returns at once with a Task that completes later; autoSync is passed straight to the token
     * request. For example, with three params where one path is missing, two entities are built
     * and the Task yields two URLs.
     */
    public Task<List<String>> upload(List<UploadFileParam> params, boolean autoSync) {
        final TaskCompletionSource<List<String>> uploadTaskSource = new TaskCompletionSource<>();

        final List<ShortVideoUploadFileEntity> files = prepareFiles(params);

        // An empty list covers three cases: no params, every file missing, or an exception while
        // building entities.
        if (files.isEmpty()) {
            uploadTaskSource.setError(new RuntimeException("invalid params: " + params));
            return uploadTaskSource.getTask();
        }

        final JSONArray infos = ShortVideoUploadHelper.buildTaskArray(files);
        Preconditions.checkState(infos != null);
        assert infos != null;
        Preconditions.checkState(infos.length() > 0);

        // The URLs handed to the Task come from the addresses bound in doOnNext, not from the
        // emitted UploadResult. An exception thrown inside any step reaches the error callback.
        Subscription subscription = ShortVideoUploadApi.requestUploadToken(infos, null, autoSync)
                .map(HttpResponse2::getResultEntity)
                .map(ShortVideoUploadHelper::parseUploadAddress)
                .map(entity -> getUploadAddressList(entity))
                .doOnNext(addresses -> bindUploadAddresses(files, addresses))
                .flatMap(addresses -> uploadFiles(files, addresses))
                .subscribe(uploadResult -> setUploadUrls(files, uploadTaskSource, uploadResult)
                        , error -> setUploadError(uploadTaskSource, error));

        subscriptions.add(subscription);
        return uploadTaskSource.getTask();
    }

    private static ArrayList getUploadAddressList(UploadAddressResultEntity entity){
        return entity.response;
    }
    /**
     * File i gets address i, and its uploadState is reset to 0. If there are fewer addresses than
     * files, ArrayList.get throws and the Task fails; extra addresses are ignored.
     */
    private static void bindUploadAddresses(List files, ArrayList addresses){
        final int count = files.size();
        for (int i = 0; i < count; i++) {
            ShortVideoUploadFileEntity file = (ShortVideoUploadFileEntity) files.get(i);
            UploadAddressEntity address = (UploadAddressEntity) addresses.get(i);
            file.uploadAddressEntity = address;
            file.uploadState = 0;
        }
    }

    /**
     * This step depends on the preceding doOnNext having already set each entity's
     * uploadAddressEntity, since only the entities are passed to the uploader.
     */
    private static Observable<UploadResult> uploadFiles(List files, ArrayList addresses){
        return ShortVideoCdnUploader.uploadAll(listener, files);
    }

    /**
     * Maps each file to its bound address URL, keeping list order. For example, files [a, b] bound
     * to URLs u1 and u2 yield [u1, u2].
     */
    private static void setUploadUrls(List<ShortVideoUploadFileEntity> files, TaskCompletionSource uploadTaskSource, UploadResult uploadResult){
        uploadTaskSource.setResult(FluentIterable.from(files)
                .transform(entity -> getUploadAddress(entity))
                .transform(entity -> getUploadUrl(entity))
                .toList());
    }

    private static UploadAddressEntity getUploadAddress(ShortVideoUploadFileEntity entity){
        return entity.uploadAddressEntity;
    }

    private static String getUploadUrl(UploadAddressEntity entity){
        return entity.url;
    }

    private static void setUploadError(TaskCompletionSource uploadTaskSource, Throwable error){
        uploadTaskSource.setError(toException(error));
    }

    /**
     * Wraps Errors and other non-Exception Throwables, because TaskCompletionSource.setError
     * accepts only Exception.
     */
    private static Exception toException(Throwable error){
        if (error instanceof Exception){
            return (Exception) error;
        }else {
            return new RuntimeException(error);
        }
    }

    /**
     * The constructor rejects any fileType outside supportedTypes. The path is not checked here;
     * existence is tested only when the entity is created.
     */
    public static class UploadFileParam {
        public final String filePath;
        public final String fileType;

        public UploadFileParam(String filePath, String fileType) {
            Preconditions.checkArgument(supportedTypes.contains(fileType));

            this.filePath = filePath;
            this.fileType = fileType;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "file='" + filePath + '\'' +
                    ", type='" + fileType + '\'' +
                    '}';
        }
    }

    /**
     * Missing files become null and are filtered out. Any exception thrown while building entities
     * discards the whole batch, which upload then reports as invalid params.
     */
    private List<ShortVideoUploadFileEntity> prepareFiles(List<UploadFileParam> params) {
        try {
            return FluentIterable.from(params)
                    .transform(this::createUploadFileEntity)
                    .filter(Iterables.notNull())
                    .toList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns null for a path that does not exist. Otherwise it fills in the absolute path, type,
     * byte length and a random UUID task id before computing the file hashes.
     */
    private ShortVideoUploadFileEntity createUploadFileEntity(UploadFileParam param) {
        final File file = new File(param.filePath);
        if (!file.exists()) {
            return null;
        }

        ShortVideoUploadFileEntity entity = new ShortVideoUploadFileEntity();
        entity.filePath = file.getAbsolutePath();
        entity.type = param.fileType;
        entity.length = file.length();
        entity.task = generateTaskId();

        ShortVideoUploadHelper.fillFileHashes(entity, file);

        return entity;
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Matching is an exact, case-sensitive string lookup.
     */
    private static final Set<String> supportedTypes = new HashSet<>(Arrays.asList(
            "cover",
            "scale",
            "mp4",
            "gif",
            "log",
            "mp3",
            "m4a"
    ));

    public static CdnUploadManager getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class initialises; the private constructor keeps this the only
     * instance.
     */
    private final static CdnUploadManager instance = new CdnUploadManager();

    private CdnUploadManager() {

    }

    private static String generateTaskId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Progress callbacks are ignored. The Task is completed only through the Observable chain,
     * never from these callbacks.
     */
    private static final UploadListener listener = new UploadListener() {
        @Override
        public void onProgress(UploadItem uploadInfo) {

        }

        @Override
        public void onFinish(UploadResult rspUpLoad) {
            Log.d("CDNUploadManager", "onFinish() called with: rspUpLoad = [" + rspUpLoad + "]");
        }

        @Override
        public void onError(UploadItem uploadInfo, String errorMsg, Exception e) {
            Log.d("CDNUploadManager", "onError() called with: uploadInfo = [" + uploadInfo + "], errorMsg = [" + errorMsg + "], e = [" + e + "]");
        }
    };

}
