/*
 * Connects the app's gift queue to Unity so full-screen spine gift effects can play in the current
 * VR room. The constructor builds a CommercialQueueManager for the current live, with a
 * FullScreenGiftContainerPresenter for its creator, and registers on the default EventBus. If
 * there is no current live or creator, none of this is set up. On each SpineGiftEvent the effect
 * folder is copied into a fixed spine_resource directory under external files, and Unity is given
 * that path. playGiftEnd reports the end back to the presenter, and release tears down the queue
 * and the bus registration.
 */
package com.quavatro.phonevr.vr.liveRoom;

import android.util.Log;

import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.fullscreen.container.FullScreenGiftContainerPresenter;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.phonevr.vr.common.VrUnityMessageSender;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VrGiftPlayManager {

    private static final String TAG = VrGiftPlayManager.class.getSimpleName();

    /**
     * Both fields stay null when the constructor finds no live or creator, so playGiftEnd and
     * release check for null.
     */
    private CommercialQueueManager commercialQueueManager;
    private FullScreenGiftContainerPresenter fullScreenGiftContainerP;

    public VrGiftPlayManager() {
        LiveModel currentLiveModel = VrDataManager.getCurrentLiveModel();
        if (currentLiveModel == null || currentLiveModel.creator == null) {
            return;
        }
        commercialQueueManager = new CommercialQueueManager();
        // The queue is keyed to the current live's id, and the presenter is bound to that live's
        // creator.
        commercialQueueManager.setLiveId2(currentLiveModel.id);
        commercialQueueManager.register();

        fullScreenGiftContainerP = new FullScreenGiftContainerPresenter(currentLiveModel.creator);
        commercialQueueManager.setFullScreenManager(fullScreenGiftContainerP);

        // Registration happens only after setup, so a manager created without a live never
        // receives gift events.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this handler on the main thread, so the file checks and copy are moved to
     * the IO executor.
     */
    public void onEventMainThread(final SpineGiftEvent event) {
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                IKLog.info(TAG, "开始播放礼物动效");

                String filePath = event.filePath;
                IKLog.info(TAG, "spineFilePath = " + filePath);

                File file = new File(filePath);
                if (!file.exists()) {
                    IKLog.info(TAG, "spine 礼物动效文件不存在");
                    return;
                }
                // Every gift uses the same destination, so each new effect is written over the
                // previous one.
                String vrPath = AppContext.getContext().getExternalFilesDir(null) + "/" + "spine_resource";
                File vrFile = new File(vrPath);
                // File.delete removes a directory only when it is empty; otherwise the copy below
                // writes over files that have the same names.
                if (vrFile.exists()) {
                    vrFile.delete();
                }
                copyFolder(filePath, vrPath);

                // Unity is given the copy's path, not the source path from the event.
                VrUnityMessageSender.sendPlaySpineGift(vrPath);
            }
        });
    }

    public void playGiftEnd() {
        if (fullScreenGiftContainerP != null) {
            IKLog.info(TAG, "结束播放礼物动效");
            // Does nothing when setup was skipped, because the presenter is then null.
            fullScreenGiftContainerP.onAnimationEnd();
        }
    }

    public void release() {
        if (commercialQueueManager != null) {
            commercialQueueManager.destroy();
        }
        // The isRegistered check lets release work whether or not the constructor registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*****************************************************
     *************************** 文件复制 *****************************
     ******************************************************/
    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     * @return boolean
     */
    public boolean copyFolder(String oldPath, String newPath) {
        // Copies the tree recursively and returns true once the loop finishes. It returns false
        // when the target cannot be created, a source file is missing or unreadable, or any
        // exception is thrown. A subfolder's own result does not change the returned value.
        try {
            boolean isSuccess = true;
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                if (!newFile.mkdirs()) {
                    Log.e("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }
            File oldFile = new File(oldPath);
            // list returns null when oldPath is not a directory. The loop then throws, and the
            // catch turns that into false.
            String[] files = oldFile.list();
            File temp;
            for (String file : files) {
                // Avoids a doubled separator when oldPath already ends with one, e.g. "a/" + "x"
                // rather than "a//x".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file);
                } else {
                    temp = new File(oldPath + File.separator + file);
                }

                if (temp.isDirectory()) {   //如果是子文件夹
                    copyFolder(oldPath + "/" + file, newPath + "/" + file);
                } else {
                    if (!temp.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!temp.isFile()) {
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!temp.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    }
                    // The file is copied in 1024-byte chunks. If an exception occurs mid-copy, the
                    // method skips the closes and returns false through the catch.
                    FileInputStream fileInputStream = new FileInputStream(temp);
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + (temp.getName()));
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
