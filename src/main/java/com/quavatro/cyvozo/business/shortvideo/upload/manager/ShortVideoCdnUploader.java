/*
 * Uploads short-video files to CDN addresses as RxJava streams. uploadAll starts one upload per
 * entity through flatMap, and each goes through upload. upload copies the entity's local file path
 * into its address entity. uploadToCdn then builds a request from that address's URL, method and
 * headers and hands it to UploadClient. Every upload reports to the one listener passed in.
 */
package com.quavatro.cyvozo.business.shortvideo.upload.manager;

import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.UploadListener;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.File;
import java.util.LinkedHashMap;

import rx.Observable;

public final class ShortVideoCdnUploader {

    /**
     * rx
     * 上传所有的资源
     */
    public static Observable<UploadResult> uploadAll(final UploadListener uploadListener, Iterable<ShortVideoUploadFileEntity> entities) {
        // flatMap merges the inner uploads as they run, so results can arrive in a different order
        // from the entities, and an error from any upload ends the combined stream.
        return Observable.from(entities).flatMap(entity -> uploadSingle(uploadListener, entity));
    }


    private static Observable uploadSingle(final UploadListener uploadListener, ShortVideoUploadFileEntity entity) {
        return upload(uploadListener, entity);
    }

    public static Observable<UploadResult> upload(final UploadListener uploadListener, ShortVideoUploadFileEntity fileInfoEntity) {
        // This mutates the address entity so that uploadToCdn, which only receives that entity,
        // knows which file to send.
        fileInfoEntity.uploadAddressEntity.fileLocalPath = fileInfoEntity.filePath;
        return uploadToCdn(fileInfoEntity.uploadAddressEntity, uploadListener);
    }

    /**
     * 向CDN上传文件
     */
    private static Observable<UploadResult> uploadToCdn(UploadAddressEntity uploadAddressEntity, UploadListener uploadListener) {
        IKLog.info("UploadManager->uploadCDNTask() %s", uploadAddressEntity);

        ReqUploadParam param = new ReqUploadParam(uploadAddressEntity.url, new File(uploadAddressEntity.fileLocalPath));
        param.method = uploadAddressEntity.method;
        // The headers are copied into a new LinkedHashMap, so the request holds its own map rather
        // than the address entity's.
        param.headers(new LinkedHashMap<String, String>(uploadAddressEntity.headers.map));
        return UploadClient.upload(uploadListener, param);
    }
}
