/*
 * Describes one named subdirectory under a chosen root (internal or external, files or cache) and
 * resolves it lazily, creating both the root and the subdirectory on the first getDir call.
 * getFile returns a path inside it and can move a file over from an optional legacy directory.
 * clean runs the cleaners added through the Builder. The clearable flag is what
 * DiscardStorageClear checks when StorageManager registers the directory.
 */
package com.quavatro.cyvozo.storage;

import android.os.Environment;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 存储目录
 */
public class StorageDirectory {

    /**
     * A new File is built on every get, so the folder name follows the saved environment at the
     * time of the call.
     */
    public static final ValueSupplier<File> INTERNAL_FILES_ROOT
            = new ValueSupplier<File>() {
        @Override
        public File get() {
            return resolveRoot();
        }

        public File resolveRoot() {
            return new File(AppContext.getContext().getFilesDir(), getAppFolderName());
        }
    };
    /**
     * Falls back to the internal files root when external storage is not mounted or the platform
     * returns no external files directory.
     */
    public static final ValueSupplier<File> EXTERNAL_FILES_ROOT
            = new ValueSupplier<File>() {
        @Override
        public File get() {
            return resolveRoot();
        }

        public File resolveRoot() {
            if (isExternalStorageMounted()) {
                File externalPath = AppContext.getContext().getExternalFilesDir(null);
                if (externalPath != null) {
                    return new File(externalPath, getAppFolderName());
                }
            }
            return INTERNAL_FILES_ROOT.get();
        }
    };
    /**
     * Sits under the platform cache directory, whose contents Android may delete on its own.
     */
    public static final ValueSupplier<File> INTERNAL_CACHE_ROOT
            = new ValueSupplier<File>() {
        @Override
        public File get() {
            return resolveRoot();
        }

        public File resolveRoot() {
            return new File(AppContext.getContext().getCacheDir(), getAppFolderName());
        }
    };
    /**
     * Uses the same fallback rule as the external files root, ending at the internal cache root.
     */
    public static final ValueSupplier<File> EXTERNAL_CACHE_ROOT
            = new ValueSupplier<File>() {
        @Override
        public File get() {
            return resolveRoot();
        }

        public File resolveRoot() {
            if (isExternalStorageMounted()) {
                File externalPath = AppContext.getContext().getExternalCacheDir();
                if (externalPath != null) {
                    return new File(externalPath, getAppFolderName());
                }
            }
            return INTERNAL_CACHE_ROOT.get();
        }
    };

    /**
     * Saved environments 1 and 2 each get their own folder name and any other value gets the
     * default, so data from different environments ends up in separate folders.
     */
    private static String getAppFolderName() {
        switch (ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv()) {
            case 1:
                return "LumoQa";
            case 2:
                return "LumoTest";
            default:
                return "Lumo";
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Cached by getDir and never recomputed afterwards, so a later environment change or an
     * unmounted external storage does not move this directory.
     */
    private volatile File resolvedDir;
    final ValueSupplier<File> rootSupplier;
    private final String subDirName;
    private final boolean clearable;
    private final StorageCleaner cleaner;
    private final File legacyDir;

    private StorageDirectory(Builder builder) {
        rootSupplier = builder.rootSupplier;
        subDirName = builder.subDirName;
        clearable = builder.clearable;
        // The builder's list is handed over as is and is read through the composite's read-only
        // view.
        cleaner = new StorageCleaner.CompositeStorageCleaner(builder.cleaners);
        legacyDir = builder.legacyDir;
    }

    /**
     * Synchronized so that concurrent first calls create and cache the directory once.
     * ensureDirExists only logs a creation failure, so the returned File may not exist.
     */
    public synchronized File getDir() {
        if (resolvedDir == null) {
            resolvedDir = StorageManager.ensureDirExists(new File(StorageManager.ensureDirExists(rootSupplier.get()), subDirName));
        }
        return resolvedDir;
    }

    /**
     * Never returns null; with no legacy directory the result is simply a path under getDir,
     * whether or not the file exists.
     */
    public File getFile(String fileName) {
        File file = new File(getDir(), fileName);
        if (!file.exists()) {
            if (legacyDir != null) {
                File legacy = new File(legacyDir, fileName);
                // The file exists in neither location, so the caller gets the new path to create.
                if (!legacy.exists()) {
                    return file;
                }
                // 旧目录中的文件迁移到新目录，失败则继续使用旧文件
                if (!file.exists() && !legacy.renameTo(file)) {
                    IKLog.warn("rename失败, from:" + legacy + ", to: " + file);
                    return legacy;
                }
            }
        }
        return file;
    }

    /**
     * Runs only the cleaners whose test passes on the resolved directory; the getDir call creates
     * the directory if it is missing.
     */
    public void clean() {
        File dir = getDir();
        if (cleaner.appliesTo(dir)) {
            cleaner.clean(dir);
        }
    }

    public boolean isClearable() {
        return clearable;
    }

    public static Builder builder(String subDirName) {
        return new Builder(subDirName);
    }

    public static class Builder {
        /**
         * Defaults are the internal files root, clearable set to true, and no cleaners.
         */
        private volatile ValueSupplier<File> rootSupplier = INTERNAL_FILES_ROOT;
        private boolean clearable = true;
        private final String subDirName;
        private final List<StorageCleaner> cleaners = new ArrayList<>();
        private File legacyDir;

        public Builder(String subDirName) {
            this.subDirName = subDirName;
        }

        public Builder setRootSupplier(ValueSupplier<File> rootSupplier) {
            this.rootSupplier = rootSupplier;
            return this;
        }

        public Builder setClearable(boolean clearable) {
            this.clearable = clearable;
            return this;
        }

        /**
         * 添加文件大小限制cleaner
         */
        public Builder addSizeLimit(int megabyte, StorageClearStrategy clearStrategy) {
            // Multiplied in long arithmetic.
            cleaners.add(new SizeLimitStorageCleaner(megabyte * 1024L * 1024, clearStrategy));
            // For example, 50 becomes 52,428,800 bytes; with int-only math, values of 2048 or more
            // would overflow.
            return this;
        }

        /**
         * 添加文件时间限制cleaner
         */
        public Builder addMaxAgeDays(int days) {
            // Each call adds another cleaner, so calling it twice keeps both, and the composite
            // runs them in the order they were added.
            cleaners.add(new AgeStorageCleaner(days, TimeUnit.DAYS));
            return this;
        }

        /**
         * Each call makes a new instance; this class does not override equals, so two builds with
         * the same settings count as different entries in StorageManager's list.
         */
        public StorageDirectory build() {
            return new StorageDirectory(this);
        }

    }

}
