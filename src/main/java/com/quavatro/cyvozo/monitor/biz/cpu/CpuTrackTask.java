/*
 * Takes a CPU sample on each timer tick for the activity in front and stores it in the shared
 * CpuInfoManager list. A tick first resets the list when the foreground page differs from the last
 * one seen. It records only pages the config allows, and calls the listener once 30 or more
 * samples have gathered.
 */
package com.quavatro.cyvozo.monitor.biz.cpu;

import android.app.Activity;
import android.text.TextUtils;

import com.quavatro.cyvozo.monitor.api.CpuInfoChangeListener;
import com.quavatro.cyvozo.monitor.model.cpu.CpuConfig;
import com.quavatro.cyvozo.monitor.model.cpu.CpuCore;
import com.quavatro.cyvozo.monitor.model.cpu.CpuDetail;
import com.quavatro.cyvozo.monitor.model.cpu.CpuInfo;
import com.quavatro.cyvozo.monitor.model.cpu.CpuModel;
import com.quavatro.cyvozo.monitor.utils.ActivityHelper;
import com.quavatro.cyvozo.monitor.utils.CpuUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

public class CpuTrackTask extends TimerTask {

    private CpuConfig config;
    private String lastActivity;
    private CpuInfoChangeListener mListener;

    public CpuTrackTask(CpuConfig config, CpuInfoChangeListener listener) {
        this.mListener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        getCpuInfo();
    }

    private void getCpuInfo() {
        try {
            Activity activity = ActivityHelper.getInstance().getCurrentActivity();
            if (null == activity) {
                return;
            }
            // A null allowlist stops the tick before the page is tracked, so lastActivity is not
            // updated and nothing is cleared.
            if (config.activities == null) {
                return;
            }
            String page = activity.getClass().getName();
            // The reset runs before the allowlist test, so moving to an untracked page still
            // discards the previous page's samples.
            if (!TextUtils.equals(lastActivity, page)) {
                lastActivity = page;
                CpuInfoManager.getInstance().clearCpuModels();
            }

            // Entries are class-name hash codes as decimal strings, so a page whose name hashes to
            // -42 must be listed as "-42".
            if (!config.activities.contains("" + page.hashCode())) {
                return;
            }

            CpuModel cpuModel = new CpuModel();
            cpuModel.coreSize = CpuUtils.getNumCores();
            cpuModel.temperature = CpuUtils.getCpuTemperature();
            HashMap<String, CpuCore> cores = new HashMap<>();
            for (int i = 0; i < cpuModel.coreSize; i++) {
                CpuCore core = new CpuCore();
                core.maxFreq = CpuUtils.getCPUMaxFreqKHz(i);
                core.minFreq = CpuUtils.getCPUMinFreqKHz(i);
                core.curFreq = CpuUtils.getCPUCurFreqKHz(i);
                cores.put("cpu_" + i, core);
            }
            CpuDetail cpuDetail = CpuUtils.getCPUInfo();
            // If no detail is available, the per-core map is dropped and cpuModel.cpuInfo stays
            // unset.
            if (null != cpuDetail) {
                CpuInfo cpuInfo = new CpuInfo();
                cpuInfo.appTime = cpuDetail.appTime;
                cpuInfo.cpuTime = cpuDetail.cpuTime;
                cpuInfo.rate = cpuDetail.rate;
                cpuInfo.cpuInfo = cores;
                cpuModel.cpuInfo = cpuInfo;
            }
            cpuModel.page = page;
            cpuModel.isBackground = ActivityHelper.getInstance().isBackground();
            cpuModel.recordTime = System.currentTimeMillis();
            CpuInfoManager.getInstance().addCpuModel(cpuModel);
            ArrayList<CpuModel> lists = CpuInfoManager.getInstance().getCpuModels();
            // Nothing in this task clears the list except a page change, so once it reaches 30 the
            // listener is called again on every later tick, unless the list is cleared somewhere
            // else.
            if (lists != null && lists.size() >= 30 && mListener != null) {
                mListener.onCpuComplete();
            }
        } catch (Exception ex) {
            // Swallowing the exception keeps it from leaving run, where it would stop the Timer
            // that schedules this task.
            ex.printStackTrace();
        }
    }
}
