/*
 * Runs on a java.util.Timer thread and builds one StorageModel per run, pairing a device-level
 * PhoneStorageInfo with one AppStorageInfo per target directory, then hands the model to the
 * listener. The isMem flag picks the source. When it is set, internal memory figures from
 * StorageUtils.getSystemMemInfo are filled in with this app's cache, data and code byte counts
 * read from the platform. When it is clear, SD card figures from StorageUtils.getSDCardInfo are
 * used alone. Exceptions are printed and swallowed so none escapes run(), where an uncaught
 * exception would end the Timer's thread and every later run.
 */
package com.quavatro.cyvozo.monitor.biz.storage;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.api.StorageInfoChangeListener;
import com.quavatro.cyvozo.monitor.model.storage.AppStorageInfo;
import com.quavatro.cyvozo.monitor.model.storage.PhoneStorageInfo;
import com.quavatro.cyvozo.monitor.model.storage.StorageModel;
import com.quavatro.cyvozo.monitor.utils.FileSizeUtils;
import com.quavatro.cyvozo.monitor.utils.StorageUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.UUID;

public class StorageTrackTask extends TimerTask {

    /**
     * Paths are sized one by one in list order on each run; a null list skips per-directory sizing
     * and leaves appStorageInfos as StorageModel creates it.
     */
    private ArrayList<String> targetDirs;
    /**
     * True selects internal memory plus this app's byte counts, false selects SD card totals only.
     */
    private boolean isMem;
    /**
     * May be null, in which case sizes are still computed but nobody is told.
     */
    private StorageInfoChangeListener mListener;
    /**
     * Passed unchanged to every StorageUtils and FileSizeUtils call made here.
     */
    private int sizeType;

    public StorageTrackTask(ArrayList<String> targetDirs, boolean isMem, int sizeType, StorageInfoChangeListener listener) {
        this.targetDirs = targetDirs;
        this.isMem = isMem;
        this.mListener = listener;
        this.sizeType = sizeType;
    }

    @Override
    public void run() {

        try {
            if (isMem) {
                try {

                    Context context = MonitorFactory.getMonitorContext().getContext();
                    // SDK_INT above N_MR1 means API 26 or later, where StorageStatsManager exists;
                    // every member is reached by reflection, so a missing class, method or field
                    // surfaces as an exception caught below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        Class<?> clazz = Class.forName("android.app.usage.StorageStatsManager");
                        Object storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE);
                        Method method = clazz.getMethod("queryStatsForPackage", UUID.class, String.class, UserHandle.class);
                        Class<?> clazz2 = Class.forName("android.os.storage.StorageManager");
                        // UUID_DEFAULT is a static field, hence get(null); it names the primary
                        // internal volume.
                        UUID uuidDefalut = (UUID) (clazz2.getDeclaredField("UUID_DEFAULT").get(null));
                        String packageName = context.getPackageName();
                        UserHandle userHandle = android.os.Process.myUserHandle();
                        // Queries this app's own package for the calling user; the result is a
                        // StorageStats object that is read through three further reflected
                        // getters.
                        Object storageStats = method.invoke(storageStatsManager, uuidDefalut, packageName, userHandle);
                        Class<?> clazzStorageStas = Class.forName("android.app.usage.StorageStats");
                        Method methodGetCacheBytes = clazzStorageStas.getMethod("getCacheBytes");
                        Method methodGetDataBytes = clazzStorageStas.getMethod("getDataBytes");
                        Method methodGetAppBytes = clazzStorageStas.getMethod("getAppBytes");
                        // Each getter returns a primitive long that Method.invoke boxes, so the
                        // cast unboxes it.
                        long cacheSize = (long) methodGetCacheBytes.invoke(storageStats);
                        long dataSize = (long) methodGetDataBytes.invoke(storageStats);
                        long codeSize = (long) methodGetAppBytes.invoke(storageStats);

                        StorageModel storageModel = new StorageModel();
                        // A fresh PhoneStorageInfo per run carries the device memory figures, and
                        // its three app fields are then overwritten with the byte counts just
                        // read.
                        PhoneStorageInfo phoneStorageInfo = StorageUtils.getSystemMemInfo(sizeType);
                        phoneStorageInfo.appCacheSize = cacheSize;
                        phoneStorageInfo.appDataSize = dataSize;
                        phoneStorageInfo.appCodeSize = codeSize;

                        storageModel.phoneStorageInfo = phoneStorageInfo;

                        // Each directory adds one entry in list order, so with two paths the list
                        // holds two AppStorageInfo objects, the first path's first.
                        if (targetDirs != null) {
                            Iterator<String> dirs = targetDirs.iterator();
                            if (storageModel.appStorageInfos == null) {
                                storageModel.appStorageInfos = new ArrayList<>();
                            }
                            while (dirs.hasNext()) {
                                String dir = dirs.next();
                                AppStorageInfo appMemInfo = FileSizeUtils.getStorageInfo(dir, sizeType);
                                storageModel.appStorageInfos.add(appMemInfo);
                            }
                        }

                        if (mListener != null) {
                            mListener.onStorageChange(storageModel);
                        }
                    } else {
                        // Below API 26 the PackageManager method getPackageSizeInfo is invoked
                        // reflectively, and results arrive through the observer, so building the
                        // model and notifying the listener happen in onGetStatsCompleted rather
                        // than in run().
                        Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        method.invoke(context.getPackageManager(), context.getPackageName(), new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                    throws RemoteException {

                                StorageModel storageModel = new StorageModel();
                                PhoneStorageInfo phoneStorageInfo = StorageUtils.getSystemMemInfo(sizeType);
                                // Same model building as the newer branch, but the byte counts
                                // come from PackageStats.
                                phoneStorageInfo.appCacheSize = pStats.cacheSize;
                                phoneStorageInfo.appDataSize = pStats.dataSize;
                                phoneStorageInfo.appCodeSize = pStats.codeSize;

                                storageModel.phoneStorageInfo = phoneStorageInfo;

                                if (targetDirs != null) {
                                    Iterator<String> dirs = targetDirs.iterator();
                                    if (storageModel.appStorageInfos == null) {
                                        storageModel.appStorageInfos = new ArrayList<>();
                                    }
                                    while (dirs.hasNext()) {
                                        String dir = dirs.next();
                                        AppStorageInfo appMemInfo = FileSizeUtils.getStorageInfo(dir, sizeType);
                                        storageModel.appStorageInfos.add(appMemInfo);
                                    }
                                }

                                if (mListener != null) {
                                    mListener.onStorageChange(storageModel);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // SD card path: no app byte counts are added, so phoneStorageInfo holds only what
                // getSDCardInfo returned.
                StorageModel storageModel = new StorageModel();
                storageModel.phoneStorageInfo = StorageUtils.getSDCardInfo(sizeType);

                if (targetDirs != null) {
                    Iterator<String> dirs = targetDirs.iterator();
                    if (storageModel.appStorageInfos == null) {
                        storageModel.appStorageInfos = new ArrayList<>();
                    }
                    while (dirs.hasNext()) {
                        String dir = dirs.next();
                        AppStorageInfo appMemInfo = FileSizeUtils.getStorageInfo(dir, sizeType);
                        storageModel.appStorageInfos.add(appMemInfo);
                    }
                }
                if (mListener != null) {
                    mListener.onStorageChange(storageModel);
                }
            }
        } catch (Exception e) {
            // Covers the SD card branch, keeping its exceptions inside run().
            e.printStackTrace();
        }
    }
}
