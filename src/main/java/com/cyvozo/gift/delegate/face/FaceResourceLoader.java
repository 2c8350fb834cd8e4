/*
 * Locates and downloads the zip for one face-sticker gift. getZipPath builds the local path from
 * the gift type's directory and a hash of the zip URL; isDownloaded checks that a file exists
 * there, and startDownload queues a download whose file name matches that path, reporting back
 * through Callback2.
 */
package com.cyvozo.gift.delegate.face;

import com.cyvozo.gift.bitmap.FileUtils2;
import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.model.ResourceLoader;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;
import com.cyvozo.gift.resource.handler.AnimationResourceHandler;
import com.cyvozo.gift.spine.entity.SensetimeResourcesModel;
import com.quavatro.cyvozo.base.utils.device.FileHashing;

import java.io.File;

/**
 * 下载SenseTime礼物资源
 */
public class FaceResourceLoader implements ResourceLoader {

    //礼物
    final SensetimeResourcesModel model;
    private final GiftMessage storage;

    public FaceResourceLoader(SensetimeResourcesModel model, GiftMessage storage) {
        this.model = model;
        this.storage = storage;
    }

    /**
     * 转换zip文件的名称
     */
    private String toZipFileName(String url) {
        // Hashing the URL gives each distinct zip URL its own file name, and the same URL always
        // maps to the same file.
        String fid = FileHashing.hashString(url);
        return fid + ".zip";
    }

    /**
     * 获取文件路径
     */
    public String getZipPath() {
        String dir = AnimationResourceHandler.getDirForGiftType(model.type());
        String zipName = toZipFileName(model.getExtraModel().zip_url);
        return dir + File.separator + zipName;
    }

    /**
     * 是否已下载
     */
    @Override
    public boolean isDownloaded() {
        return FileUtils2.exists(getZipPath());
    }

    /**
     * 开始下载
     */
    @Override
    public void startDownload(int priority, final Callback2 callback) {
        String url = model.getExtraModel().zip_url;
        ResourceDownloadBuilder builder = ResourceDownloadBuilder.create(url, "sensetime");
        // The queue priority is fixed at 1; the priority argument is used as the retry limit
        // instead.
        builder.setPriority(1);
        // The zip is kept whole because the sticker is set from the zip path itself.
        builder.setUnzip(false);
        builder.setMaxRetry(priority);
        builder.setBackground(true);
        // Uses the same name getZipPath ends with, so isDownloaded can find the finished file.
        builder.setFileName(this.toZipFileName(url));
        builder.setListener(new DownloadListener2() {
            @Override
            public void onStart(String taskId, DLInfo dlStatus) {
            }

            @Override
            public void onPause(String taskId, DLInfo dlStatus) {
            }

            @Override
            public void onComplete(String taskId, DLInfo dlStatus) {
                // Reports this loader itself as the ready resource.
                if (callback != null) {
                    callback.onItemReady(FaceResourceLoader.this);
                }
            }

            // Cancel, pause, start and progress are ignored, so a cancelled download calls neither
            // callback method.
            @Override
            public void onCancel(String taskId, DLInfo dlStatus) {

            }

            @Override
            public void onError(String taskId, DLInfo dlStatus, String error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onProgress(String taskId, DLInfo dlStatus, int percent, long speed) {

            }
        });
        ResourceManager.getInstance().startDownload(builder);
    }

}
