/*
 * Contract for a queued upload job; UploadTaskManager calls run to start it.
 */
package com.quavatro.cyvozo.sharecomponent.business.record.upload;

/**
 * 上传任务
 */

public interface UploadTask {
    void run();
}
