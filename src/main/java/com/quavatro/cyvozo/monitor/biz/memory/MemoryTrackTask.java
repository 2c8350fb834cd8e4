/*
 * Takes a memory snapshot on each timer tick for the foreground activity and keeps it in the
 * shared MemoryInfoManager list. The list is reset when the foreground page changes, and samples
 * are taken only for pages the config allows. The listener is told once the list holds
 * config.group samples. Each snapshot combines device RAM, the app's PSS and the Dalvik heap, and
 * any part that cannot be read keeps its default.
 */
package com.quavatro.cyvozo.monitor.biz.memory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.api.MemoryInfoChangeListener;
import com.quavatro.cyvozo.monitor.model.memory.MemoryConfig;
import com.quavatro.cyvozo.monitor.model.memory.MemoryModel;
import com.quavatro.cyvozo.monitor.utils.ActivityHelper;
import com.quavatro.cyvozo.monitor.utils.MemoryUtils;
import com.quavatro.cyvozo.monitor.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.TimerTask;

public class MemoryTrackTask extends TimerTask {

    private MemoryConfig config;
    private String lastActivity;
    private MemoryInfoChangeListener mListener;

    public MemoryTrackTask(MemoryConfig config, MemoryInfoChangeListener listener) {
        this.mListener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        getMemoryInfo();
    }

    private void getMemoryInfo() {
        try {
            Activity activity = ActivityHelper.getInstance().getCurrentActivity();
            if (null == activity) {
                return;
            }
            // A missing config ends the tick before the page is recorded, so no reset happens
            // either.
            if (config == null) {
                return;
            }
            String page = activity.getClass().getName();
            // The reset runs before the allowlist test, so leaving a tracked page for an untracked
            // one still drops the earlier samples.
            if (!TextUtils.equals(lastActivity, page)) {
                lastActivity = page;
                MemoryInfoManager.getInstance().clearMemoryModels();
            }

            // Entries are page hash codes as strings. The entry ".*" is matched literally by
            // contains, not as a pattern, and admits every page. A null list admits none.
            boolean hasActivity = null != config.activities && (config.activities.contains("" + page.hashCode()) || config.activities.contains(".*"));
            if (!hasActivity) {
                return;
            }

            MemoryModel memoryModel = new MemoryModel();
            Context context = MonitorFactory.getMonitorContext().getContext();
            MemoryUtils.RamMemoryInfo ramMemoryInfo = MemoryUtils.getRamMemoryInfo(context);
            if (ramMemoryInfo != null) {
                memoryModel.ramTotalMem = ramMemoryInfo.totalMem;
                memoryModel.ramAvailMem = ramMemoryInfo.availMem;
                memoryModel.ramLowMemThreshold = ramMemoryInfo.lowMemThreshold;
                memoryModel.ramIsLowMemory = ramMemoryInfo.isLowMemory;
            }

            // PSS is read for this process's own pid.
            MemoryUtils.PssInfo pssInfo = MemoryUtils.getAppPssInfo(context, ProcessUtils.getCurrentPid());
            if (pssInfo != null) {
                memoryModel.appTotalPss = pssInfo.totalPss;
                memoryModel.appDalvikPss = pssInfo.dalvikPss;
                memoryModel.appNativePss = pssInfo.nativePss;
                memoryModel.appOtherPss = pssInfo.otherPss;
            }

            MemoryUtils.DalvikHeapMem dalvikHeapMem = MemoryUtils.getAppDalvikHeapMem();
            if (dalvikHeapMem != null) {
                memoryModel.dalvikMaxMem = dalvikHeapMem.maxMem;
                memoryModel.dalvikAvailMem = dalvikHeapMem.freeMem;
                memoryModel.dalvikAllocatedMem = dalvikHeapMem.allocated;
            }
            memoryModel.page = page;
            memoryModel.isBackground = ActivityHelper.getInstance().isBackground();
            memoryModel.recordTime = System.currentTimeMillis();
            MemoryInfoManager.getInstance().addMemoryModel(memoryModel);
            ArrayList<MemoryModel> models = MemoryInfoManager.getInstance().getMemoryModels();
            // With group 10, the listener fires on the tick that adds the tenth sample and on each
            // tick after, unless the list is cleared. A group of 0 or less fires on every recorded
            // tick.
            if (models != null && models.size() >= config.group && mListener != null) {
                mListener.onMemoryComplete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
