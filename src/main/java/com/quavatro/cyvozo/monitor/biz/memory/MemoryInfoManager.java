/*
 * Process-wide singleton list of memory samples that the memory track task appends to and clears.
 * Adding and clearing are synchronized, while getMemoryModels hands out the live list itself.
 */
package com.quavatro.cyvozo.monitor.biz.memory;

import com.quavatro.cyvozo.monitor.model.memory.MemoryModel;

import java.util.ArrayList;

public class MemoryInfoManager {

    private static final MemoryInfoManager sInstance = new MemoryInfoManager();

    private ArrayList<MemoryModel> mMemoryModels;

    public static MemoryInfoManager getInstance() {
        return sInstance;
    }

    private MemoryInfoManager() {
        mMemoryModels = new ArrayList<>();
    }

    public ArrayList<MemoryModel> getMemoryModels() {
        return mMemoryModels;
    }

    /**
     * A null sample is ignored rather than stored.
     */
    public synchronized void addMemoryModel(MemoryModel memoryModel) {
        if (null != mMemoryModels && null != memoryModel) {
            mMemoryModels.add(memoryModel);
        }
    }

    public synchronized void clearMemoryModels() {
        if (null != mMemoryModels) {
            mMemoryModels.clear();
        }
    }
}
