/*
 * Remembers the last live room so the app can offer to reopen it after an unexpected exit.
 * saveExitData stores the room and re-enables a heartbeat, which startTimer's 5-second ticks write
 * to preferences. clearExitData disables the heartbeat, zeroes it and erases the stored room.
 * showReopenDialog prompts only when the heartbeat is under a minute old and a stored room exists,
 * so a cleared exit or a long gap suppresses the dialog. One shared instance holds the disabled
 * flag and the last model.
 */
package com.quavatro.cyvozo.business.fmroom.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.fmroom.entity.FmExtExitReopenModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class FmExitReopenManager {

    /**
     * Holds the latest heartbeat time in milliseconds; 0 means none, which the one-minute check in
     * showReopenDialog rejects.
     */
    private final PreferenceStore.LongPreference exitTimeStore =
            PreferenceStore.of("fm_ext_end_time_to_disk", 0L);

    /**
     * Set true by clearExitData, which stops refreshExitTime from writing until saveExitData runs
     * again.
     */
    private boolean disabled = false;
    private FmExtExitReopenModel exitModel = null;

    /**
     * The holder class gives lazy, thread-safe creation of the single instance through class
     * initialization.
     */
    private static class ExitManagerHolder {
        private static final FmExitReopenManager INSTANCE =
                new FmExitReopenManager();
    }

    public static FmExitReopenManager getInstance() {
        return ExitManagerHolder.INSTANCE;
    }

    private FmExitReopenManager() {

    }

    public void saveExitData(LiveModel liveModel, long startTime) {
        disabled = false;
        exitModel = new FmExtExitReopenModel();
        exitModel.liveModel = liveModel;
        // A zero or negative start time falls back to the current time, so startTime 0 records
        // now.
        exitModel.startTime = startTime > 0 ? startTime : System.currentTimeMillis();
        Pickles.getDefaultPickle().put("fm_ext_exit_live_data_to_disk", exitModel);
    }

    public FmExtExitReopenModel loadExitData() {
        // Reads back the model stored under the same key that saveExitData and clearExitData
        // write.
        return (FmExtExitReopenModel) Pickles.getDefaultPickle()
                .get("fm_ext_exit_live_data_to_disk", new TypeToken<FmExtExitReopenModel>() {
                }.getType());
    }

    public void clearExitData() {
        disabled = true;
        exitTimeStore.set(0L);
        Pickles.getDefaultPickle().put("fm_ext_exit_live_data_to_disk", null);
    }

    public void showReopenDialog(final Context context) {
        if (context == null) return;
        // Only offer to reopen if the last heartbeat is less than a minute old
        if (System.currentTimeMillis() - exitTimeStore.get() > 60 * 1000) return;
        // The model comes from storage, not from the exitModel field.
        final FmExtExitReopenModel reopenModel = loadExitData();
        if (reopenModel == null || reopenModel.liveModel == null) return;
        DialogHelper.showTwoButtonLabels(context,
                AppContext.getString(R.string.tip),
                AppContext.getString(R.string.fm_ext_ext_reopen_dialog_content),
                AppContext.getString(R.string.global_cancel),
                AppContext.getString(R.string.confirm),
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        // Confirming reopens the audio room with the stored LiveModel and the
                        // reopen flag set to true.
                        DMGT.gotoAudioCreateRoomWithReopen(context, "", reopenModel.liveModel, "", true);
                        dialog.dismiss();
                    }
                });
    }

    // Writes a heartbeat timestamp every 5 seconds
    public Subscription startTimer() {
        // The returned Subscription keeps ticking until the caller unsubscribes it; errors go to
        // the DefaultSubscriber.
        return Observable.interval(5L, TimeUnit.SECONDS)
                .doOnNext(t -> onTimerTick(t))
                .subscribe(new DefaultSubscriber("FmHostExtExitReopenManager 定时器错误"));
    }

    private void onTimerTick(Long t) {
        refreshExitTime();
    }

    private void refreshExitTime() {
        // Skipped while disabled, so a cleared exit keeps its zero timestamp.
        if (disabled) return;
        exitTimeStore.set(System.currentTimeMillis());
    }
}
