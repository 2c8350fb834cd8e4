/*
 * Reports a dynamic and saves its first attachment with a watermark. saveDynamic checks the
 * attachment type bits and creates a watermark for the dynamic's author. It then either saves an
 * image URL directly through WatermarkSaver or, for other types, writes the watermark to a file
 * and runs downloadAndCompose. That method downloads the media and composes it with the watermark
 * on an io thread into either a GIF or a watermarked video. It shows a result toast on the main
 * thread and, on success, hands the output to ImageCache on an io thread. Integer codes link the
 * steps: 1 composed, 2 composition failed, 3 no downloaded file.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import com.quavatro.meelivevideo.VideoEffect;
import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.dynamic.base.request.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.utils.watermark.WatermarkSaver;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;

public class DynamicMediaSaver {

    /**
     * Shows a success toast only when both the response and the model it carries report success;
     * failures produce no message.
     */
    public static void reportDynamic(String dynamicId, int reportType) {

        DynamicNetManager.reportFeed(dynamicId, reportType).map(r -> extractBaseModel(r))
                .doOnNext(rs -> showReportResult(rs))
                .subscribe();
    }

    private static BaseModel extractBaseModel(HttpResponse response) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            return (BaseModel) response.getResultEntity();
        }

        return null;
    }

    private static void showReportResult(BaseModel baseModel) {
        if (baseModel != null && baseModel.isSuccess()) {
            ToastUtils.show(AppContext.getString(R.string.report_success));
        }
    }


    public static void saveDynamic(Context context, DynamicMessageEntity dynamicMessageEntity) {

        // Returns without saving if the message, its user, its content or its attachment list is
        // missing or empty. Only the first attachment is ever saved.
        if (dynamicMessageEntity == null
                || dynamicMessageEntity.user == null
                || dynamicMessageEntity.content == null || CollectionUtils.isEmpty(dynamicMessageEntity.content.attachments)) {
            return;
        }
        ArrayList<DynamicAttachmentEntity> attachments = dynamicMessageEntity.content.attachments;
        DynamicAttachmentEntity curAttachment = attachments.get(0);

        // At least one of the bits 1, 2 or 4 must be set in the attachment type; otherwise the
        // call only logs in debug builds.
        if ((curAttachment.type & 2) != 2
                && (curAttachment.type & 4) != 4
                && (curAttachment.type & 1) != 1) {

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.error("saveDynamic", "");
            }
            return;
        }

        // Bit 0x10 of the message type selects the GIF path for both the watermark and the
        // composition.
        boolean isGif = (dynamicMessageEntity.type & 0x10) == 16;

        WatermarkSaver watermarkSaver = new WatermarkSaver(context, dynamicMessageEntity.user.id);
        if (isGif) {
            watermarkSaver.createWatermark(324, 0.3F);
        } else {
            watermarkSaver.createDefaultWatermark();
        }

        DynamicAttachmentDataEntity entity = curAttachment.data;

        // Bit 1 takes the image path and wins over bits 2 and 4. Everything else goes through
        // download and composition, with the watermark written to a file first.
        if ((curAttachment.type & 1) == 1) {
            watermarkSaver.saveImageFromUrl(entity.url);
        } else {
            String watermarkPath = watermarkSaver.saveBitmap(watermarkSaver.getWatermarkBitmap());
            downloadAndCompose(context, entity, watermarkPath, isGif);
        }
    }

    private static void downloadAndCompose(Context context, DynamicAttachmentDataEntity entity, String watermarkPath, boolean isGif) {
        ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        // Without an ImageCache service nothing is downloaded and no loading toast appears.
        if (imageCache == null) {
            return;
        }

        DownloadTask downloadTask = Downloader.getTask(entity.url);
        if (downloadTask != null) {
            int downloadStatus = downloadTask.getStatus();


            // A download already running for the same URL makes this call return, so repeated taps
            // do not start a second one.
            if (downloadStatus == DownloadTask.STATUS_DOWNLOADING) {
                return;
            }
        }

        ToastUtils.showLoading(context.getString(R.string.global_save_loading));

        final String postfix = !isGif ? "" : "";
        // The output name is the current time in whole seconds under the new image directory; for
        // example, 12,345,678 ms gives 12345.
        String outputPath = FileDirs.getNewImageDir() + System.currentTimeMillis() / 1000 + postfix;

        ReqDonwloadParam rdp = new ReqDonwloadParam(entity.url);
        // The raw download lands in the short video directory under a seconds-based name, separate
        // from the composed output.
        rdp.folder = FileDirs.getShortVideoDir();
        String fileName = String.valueOf(System.currentTimeMillis() / 1000).concat("");

        rdp.fileName = fileName;


        // The thread order matters: composition runs on io, the toasts touch the UI on the main
        // thread, and storage work then returns to io.
        Downloader.download(rdp).map(r -> extractFilePath(r))
                .observeOn(rx.schedulers.Schedulers.io())
                .map(r -> composeMedia(isGif, watermarkPath, outputPath, entity, r))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(r -> showSaveResult(context, r))
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(r -> publishToStorage(postfix, imageCache, isGif, outputPath, r))
                .subscribe(new DefaultSubscriber("compositeVideoAndImage"));
    }

    /**
     * Returns null for a missing or unfinished task, which composeMedia turns into code 3.
     */
    private static String extractFilePath(DownloadTask downloadTask) {

        if (downloadTask != null && downloadTask.isCompleted()) {
            return downloadTask.getFilePath();
        } else {
            return null;
        }
    }

    private static Integer composeMedia(boolean isGif, String watermarkPath, String outputPath,
                                        DynamicAttachmentDataEntity entity, String filePath) {

        if (filePath == null) {
            return 3;
        } else {
            boolean isSuccess;
            if (isGif) {
                // The duration is converted from milliseconds to seconds; for example, 4500
                // becomes 4.5f. A result code of 0 counts as success.
                int resultCode = VideoManager.createGifFromMp4(filePath, watermarkPath,
                        outputPath, entity.duration * 1.0f / 1000, 324, -1);
                isSuccess = resultCode == 0;
            } else {
                // The watermark goes at offset 0,0 with WatermarkSaver.scale, and a return of 0
                // counts as success.
                isSuccess = VideoEffect.rebuildVideoWithLogoTopLeftCorner(filePath, watermarkPath
                        , outputPath, 0.0F, 0.0F, WatermarkSaver.scale) == 0;
            }


            return isSuccess ? 1 : 2;
        }

    }

    /**
     * Any code other than 1 shows the failure toast. The loading indicator is dismissed in both
     * cases.
     */
    private static void showSaveResult(Context context, Integer resultCode) {
        if (resultCode == 1) {
            ToastUtils.show(context.getString(R.string.global_save_success));
        } else {
            ToastUtils.show(context.getString(R.string.global_save_fail));
        }

        ToastUtils.dismissLoading();
    }

    private static void publishToStorage(String postfix, ImageCache imageCache, boolean isGif, String outputPath, Integer resultCode) {
        // resultCode == 1 表示合成成功，将输出文件保存到存储中
        if (resultCode == 1) {
            // The name is recomputed from the current second with the same postfix, so it may
            // differ from the output file's own name.
            String fileName = "".concat(String.valueOf(System.currentTimeMillis() / 1000)).concat(postfix);
            if (imageCache == null) {
                return;
            }
            // GIF output is saved with the image/gif MIME type; video output is copied under the
            // new name.
            if (isGif) {
                imageCache.saveFile(fileName, outputPath, "image/gif");
            } else {
                imageCache.copyFile(fileName, outputPath);
            }
        }
    }
}
