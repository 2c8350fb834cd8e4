/*
 * Holds one process-wide list of CPU samples in an eagerly built singleton. Track tasks append
 * samples to it and clear it, and callers of getCpuModels get the live list itself.
 */
package com.quavatro.cyvozo.monitor.biz.cpu;

import com.quavatro.cyvozo.monitor.model.cpu.CpuModel;

import java.util.ArrayList;

public class CpuInfoManager {

    private static final CpuInfoManager sInstance = new CpuInfoManager();

    private ArrayList<CpuModel> mCpuModels;

    public static CpuInfoManager getInstance() {
        return sInstance;
    }

    private CpuInfoManager() {
        mCpuModels = new ArrayList<>();
    }

    public ArrayList<CpuModel> getCpuModels() {
        return mCpuModels;
    }

    /**
     * A null sample is dropped without notice.
     */
    public synchronized void addCpuModel(CpuModel cpuModel) {
        if (null != mCpuModels && null != cpuModel) {
            mCpuModels.add(cpuModel);
        }
    }

    public synchronized void clearCpuModels() {
        if (null != mCpuModels) {
            mCpuModels.clear();
        }
    }

    public void uploadCpuInfo() {

    }
}
