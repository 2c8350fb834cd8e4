/*
 * Starts the update check for a screen and hands any result to its UpdateView. checkUpdate does
 * nothing when offline or when a true flag is stored under the installed version name. Otherwise
 * UpdateManager runs the request, and the listener forwards the model, text and mode to
 * UpdateView.showUpdate.
 */
package com.quavatro.cyvozo.business.main.update.presenter;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

public class UpdatePresenter {
    private final UpdateManager updateManager = new UpdateManager();
    private final UpdateView updateView;
    /**
     * Kept in a field so every check reuses the same listener, which only logs and forwards to the
     * view.
     */
    private final UpdateManager.UpdateListener updateListener = new UpdateManager.UpdateListener() {
        @Override
        public void onUpdateFound(Context context, UpdateModel updateModel, String desc, int mode) {
            IKLog.info("FindLogTipException", "UpdatePresenter  mUpdateListener  desc = " + desc + "  mode = " + mode);
            UpdatePresenter.this.updateView.showUpdate(context, updateModel, desc, mode);
        }
    };

    public UpdatePresenter(UpdateView updateView) {
        this.updateView = updateView;
    }

    public void checkUpdate(Context context) {
        IKLog.info("FindLogTipException", "UpdatePresenter checkUpdate");
        if (!Network.isNetworkAvailable(context)) {
            return;
        }
        String versionName = AppInfoUtils.getVersionName(context);
        // The key here is the installed version name, not the version being offered.
        if (PreferenceManager.getInstance().getBoolean(versionName, false)) {
            IKLog.info("FindLogTipException", "UpdatePresenter  return case 1");
        } else {
            this.updateManager.checkUpdate(context, this.updateListener);
        }
    }
}
