package com.quavatro.cyvozo.monitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Reads the device's RAM state, a process's PSS (KB) and this VM's heap (bytes). Each getter returns
 * null where the system gives nothing.
 */
public class MemoryUtils {

    public static class RamMemoryInfo {
        public long totalMem;
        public long availMem;
        public long lowMemThreshold;
        public boolean isLowMemory;
    }

    public static class PssInfo {
        public int totalPss;
        public int dalvikPss;
        public int nativePss;
        public int otherPss;
    }

    public static class DalvikHeapMem {
        public long maxMem;
        public long freeMem;
        public long allocated;
    }

    public static RamMemoryInfo getRamMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        RamMemoryInfo info = new RamMemoryInfo();
        info.totalMem = mi.totalMem;
        info.availMem = mi.availMem;
        info.lowMemThreshold = mi.threshold;
        info.isLowMemory = mi.lowMemory;
        return info;
    }

    public static PssInfo getAppPssInfo(Context context, int pid) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return null;
        }
        Debug.MemoryInfo mi = infos[0];
        PssInfo info = new PssInfo();
        info.totalPss = mi.getTotalPss();
        info.dalvikPss = mi.dalvikPss;
        info.nativePss = mi.nativePss;
        info.otherPss = mi.otherPss;
        return info;
    }

    public static DalvikHeapMem getAppDalvikHeapMem() {
        Runtime runtime = Runtime.getRuntime();
        DalvikHeapMem mem = new DalvikHeapMem();
        mem.maxMem = runtime.maxMemory();
        mem.freeMem = runtime.freeMemory();
        mem.allocated = runtime.totalMemory() - runtime.freeMemory();
        return mem;
    }
}
