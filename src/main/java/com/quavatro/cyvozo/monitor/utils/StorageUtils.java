package com.quavatro.cyvozo.monitor.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.model.storage.PhoneStorageInfo;

import java.io.File;

/**
 * Total and free space of the phone's data partition or of the external storage, in the unit
 * sizeType names (FileSizeUtils: 1 B, 2 KB, 3 MB, 4 GB), with the app's cache and files
 * directories measured on the same partition.
 */
public class StorageUtils {

    public static PhoneStorageInfo getSystemMemInfo(int sizeType) {
        Context context = MonitorFactory.getMonitorContext().getContext();
        return describe(Environment.getDataDirectory(), context.getCacheDir(), context.getFilesDir(), sizeType);
    }

    public static PhoneStorageInfo getSDCardInfo(int sizeType) {
        Context context = MonitorFactory.getMonitorContext().getContext();
        return describe(Environment.getExternalStorageDirectory(), context.getExternalCacheDir(),
                context.getExternalFilesDir(null), sizeType);
    }

    private static PhoneStorageInfo describe(File partition, File cacheDir, File filesDir, int sizeType) {
        PhoneStorageInfo info = new PhoneStorageInfo();
        info.sizeType = sizeType;
        long total = 0L;
        long available = 0L;
        if (partition != null && partition.exists()) {
            StatFs stat = new StatFs(partition.getPath());
            total = stat.getTotalBytes();
            available = stat.getAvailableBytes();
        }
        info.totalSize = FileSizeUtils.formatFileSize(total, sizeType);
        info.totalSizeDesc = FileSizeUtils.formatFileSize(total);
        info.availableSize = FileSizeUtils.formatFileSize(available, sizeType);
        info.availableSizeDesc = FileSizeUtils.formatFileSize(available);
        if (cacheDir != null) {
            info.cacheSize = FileSizeUtils.getFileOrFilesSize(cacheDir.getAbsolutePath(), sizeType);
            info.cacheSizeDesc = FileSizeUtils.getAutoFileOrFilesSize(cacheDir.getAbsolutePath());
        }
        if (filesDir != null) {
            info.filesSize = FileSizeUtils.getFileOrFilesSize(filesDir.getAbsolutePath(), sizeType);
            info.filesSizeDesc = FileSizeUtils.getAutoFileOrFilesSize(filesDir.getAbsolutePath());
        }
        return info;
    }
}
