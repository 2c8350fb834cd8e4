/*
 * Singleton that keeps the definition (stream quality) state of the current live room. onEnterLive
 * clears old state, then, for supported rooms, seeds the selection from the live and loads its
 * extra stream list. showDialog presents that list; the adapter calls selectDefinition and
 * dismissDialog, and a changed selection is tracked, toasted and posted as a
 * DefinitionSelectedEvent. markBufferingStart and onBufferingTimeout work as a pair: a stall
 * longer than three seconds prompts a toast suggesting smooth quality, at most once a minute.
 * clearState resets every field.
 */
package com.quavatro.cyvozo.business.room.definition.manager;

import android.app.Activity;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.definition.DefinitionLog;
import com.quavatro.cyvozo.business.room.definition.DefinitionSelectDialog;
import com.quavatro.cyvozo.business.room.definition.event.DefinitionSelectedEvent;
import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.DefinitionModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMoreSharpness;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMoreSharpnessClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description: 清晰度管理类
 */
public final class DefinitionManager {

    /**
     * 当前选中的清晰度
     */
    private DefinitionModel selectedDefinition = null;
    /**
     * 当前所有清晰度
     */
    private ArrayList<DefinitionModel> definitions = new ArrayList<>();
    /**
     * 卡顿开始时间
     */
    private long bufferingStartTime = -1;
    /**
     * 上次展示UI 提示的时间
     */
    private long lastToastTime = -1;
    /**
     * 是否支持 流畅
     */
    private boolean supportsSmooth = false;
    /**
     * 清晰度弹框
     */
    private DefinitionSelectDialog dialog;
    /**
     * Set only for supported rooms; reportSwitch and reportSharpnessOpen skip tracking while it is
     * null.
     */
    private LiveModel liveModel;

    /**
     * The holder class creates the instance on the first getInstance call, relying on class
     * initialization being thread-safe.
     */
    private static class InstanceHolder {
        private static DefinitionManager INSTANCE = new DefinitionManager();
    }

    private DefinitionManager() {

    }

    public static DefinitionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 进入直播间
     */
    public void onEnterLive(LiveModel live) {
        // Clearing first means a null or unsupported live leaves no stale selection, so showDialog
        // then refuses to open.
        clearState();
        if (live == null || !isLiveSupported(live)) {
            DefinitionLog.log("showDefinitionDialog intoRoom ileage");
            return;
        }
        liveModel = live;
        // The selection is a new model copied from the live, not one of the list entries, so it is
        // matched against entries only by quality.
        selectedDefinition = new DefinitionModel();
        selectedDefinition.id = live.id;
        selectedDefinition.optimal = live.optimal;
        selectedDefinition.quality = live.quality;
        selectedDefinition.sharpness = live.sharpness;
        selectedDefinition.multi = live.multi;
        selectedDefinition.link = live.link;
        selectedDefinition.rotate = live.rotate;
        if (!CollectionUtils.isEmpty(live.extra_stream_addrs)) {
            definitions.addAll(live.extra_stream_addrs);
            checkSmoothSupport();
        } else {
            DefinitionLog.log("showDefinitionDialog intoRoom extra_stream_addrs empty");
        }
    }


    /**
     * 是否支持流畅
     */
    private void checkSmoothSupport() {
        if (selectedDefinition != null) {
            DefinitionLog.log("mSelect quality:" + selectedDefinition.quality + "\t sharpness:" + selectedDefinition.sharpness);
        }
        for (DefinitionModel temp : definitions) {
            if (temp == null) {
                continue;
            }
            DefinitionLog.log("quality:" + temp.quality + "\t sharpness:" + temp.sharpness);
            // Quality 2 counts as the smooth option; onBufferingTimeout only prompts when such an
            // entry exists.
            if (temp.quality == 2) {
                supportsSmooth = true;
            }
        }
    }

    /**
     * 清晰度选择之后调用
     *
     * @param index 选中的index
     */
    public void selectDefinition(int index) {
        // The index comes from the adapter's row position, which matches this list because the
        // adapter was filled from it.
        if (index < 0 || index >= definitions.size()) {
            return;
        }

        DefinitionModel select = definitions.get(index);
        if (select == null) {
            return;
        }
        if (selectedDefinition != null) {
            // Picking the already-selected quality does nothing: no tracking, no toast, no event.
            // For example, with selection quality 1, tapping a row with quality 1 returns here.
            if (selectedDefinition.quality == select.quality) {
                return;
            }
        }
        selectedDefinition = select;
        //上报 切换清晰度
        reportSwitch(selectedDefinition.quality);

        //用户主动 切换提示文案
        ToastUtils.show("切换成功");
        //通知流变化
        EventBus.getDefault().post(new DefinitionSelectedEvent(selectedDefinition));
    }

    private void reportSwitch(int quality) {
        if (liveModel == null) {
            return;
        }

        TrackLiveMoreSharpnessClick track = new TrackLiveMoreSharpnessClick();
        track.live_id = liveModel.id;
        // The quality is sent as its decimal string.
        track.button = "" + quality;
        if (liveModel.creator != null) {
            track.live_uid = "" + liveModel.creator.id;
        }

        RoomTracker.track(track);
    }

    /**
     * UI 展示使用
     */
    public int getSelectedQuality() {
        // -1 means no selection, so the adapter highlights no row.
        if (selectedDefinition == null) {
            return -1;
        }
        return selectedDefinition.quality;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog builds a new one.
        dialog = null;

    }

    /**
     * 展示清晰度选择弹框
     */
    public void showDialog(Context context) {
        // Tracking runs before the checks, so opening is reported even when no dialog appears.
        reportSharpnessOpen();
        if (selectedDefinition == null) {
            DefinitionLog.log("showDefinitionDialog mSelectQuality == null");
            return;
        }
        if (dialog == null) {
            // The context must be an Activity, or the cast throws ClassCastException.
            dialog = new DefinitionSelectDialog((Activity) context);
        }
        if (dialog.isShowing()) {
            DefinitionLog.log("showDefinitionDialog isShowing return");
            return;
        }
        DefinitionLog.log("showDefinitionDialog show");
        dialog.showWithDefinitions(definitions);
    }

    /**
     * 上报 清晰度UI展示事件
     */
    private void reportSharpnessOpen() {
        if (liveModel == null) {
            return;
        }
        TrackLiveMoreSharpness track = new TrackLiveMoreSharpness();
        track.live_id = liveModel.id;
        if (liveModel.creator != null) {
            track.live_uid = "" + liveModel.creator.id;
        }
        RoomTracker.track(track);

    }

    /**
     * 直播类型是否支持清晰度切换
     */
    private boolean isLiveSupported(LiveModel live) {
        if (live == null) {
            return false;
        }
        // Only rooms whose main type and sub type both equal 1 get definition switching.
        return live.getLiveRoomNewType().liveRoomMainType == 1 && live.getLiveRoomNewType().liveRoomSubType == 1;
    }

    public void reset() {
        clearState();
    }


    /**
     * 标记 播放器 开始进入卡顿状态
     */
    public void markBufferingStart() {
        // Overwrites any earlier start, so the stall is measured from the latest mark.
        bufferingStartTime = System.currentTimeMillis();
    }

    /**
     * 卡顿超时时间监听
     */
    public void onBufferingTimeout() {
        // -1 means no stall is pending: it was never marked, or an earlier timeout already handled
        // it.
        if (bufferingStartTime == -1) {
            DefinitionLog.log("streamContiune mBufferingTime == -1");
            return;
        }
        //pk中 不可切换
        if (PkFlags.isActive()) {
            DefinitionLog.log("正在PK");
            return;
        }
        if (!supportsSmooth) {
            DefinitionLog.log("streamContiune 不支持流畅");
            return;
        }

        if (selectedDefinition == null) {
            DefinitionLog.log("streamContiune mSelect == null");
            return;
        }

        if (selectedDefinition.quality == 2) {
            DefinitionLog.log("streamContiune already in smooth");
            return;
        }

        // At least two streams are needed before switching is worth suggesting.
        if (CollectionUtils.isEmpty(definitions) || definitions.size() < 2) {
            DefinitionLog.log("streamContiune mDatas size illeagel");
            return;
        }

        long now = System.currentTimeMillis();
        DefinitionLog.log("streamContiune diff:" + (now - bufferingStartTime));
        // Example: marked at t, called at t+3500, so the diff of 3500 is over 3000. The start
        // resets to -1, so one stall prompts once. With lastToastTime at -1 the gap is huge and
        // the toast shows. A stall 30s later gives a gap of 30000, not over 60000, so no toast. If
        // the diff is 3000 or less, the start is kept for a later call.
        if ((now - bufferingStartTime) > 3 * 1000) {
            bufferingStartTime = -1;
            long valueDiff = now - lastToastTime;
            DefinitionLog.log("streamContiune toastDiff:" + valueDiff);
            if (valueDiff > 60 * 1000) {
                lastToastTime = now;
                //showToast
                ToastUtils.show("当前网络不稳定，可在抽屉中切换至流畅清晰度");

            }

        }


    }

    /**
     * 清除直播间 清晰度状态
     */
    private void clearState() {
        selectedDefinition = null;
        definitions.clear();
        bufferingStartTime = -1;
        lastToastTime = -1;
        supportsSmooth = false;
        liveModel = null;
        // Unlike dismissDialog, this dismisses without checking isShowing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
