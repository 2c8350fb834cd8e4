/*
 * Carries the update model and the finished download task from UpdateService, over EventBus, to
 * the mode-4 install prompt in UpdateView. Both fields are set by the constructor.
 */
package com.quavatro.cyvozo.business.main.update.event;

import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.network.download.DownloadTask;

public class DownloadCompleteEvent {
    public DownloadTask downloadTask;
    public UpdateModel upgradeModel;

    public DownloadCompleteEvent(UpdateModel updateModel, DownloadTask downloadTask) {
        this.upgradeModel = updateModel;
        this.downloadTask = downloadTask;
    }
}
