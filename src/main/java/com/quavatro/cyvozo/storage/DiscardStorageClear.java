/*
 * Keeps a registry of storage directories as small JSON records, one file per directory, named by
 * a digest of the directory's absolute path and stored in the registry's own non-clearable
 * internal directory. Registering a clearable directory rewrites its record on a background task,
 * which refreshes the registration time; registering a non-clearable one deletes any existing
 * record. clearExpired later walks the records and removes each record older than the configured
 * age, deleting its directory too if that directory still exists.
 */
package com.quavatro.cyvozo.storage;

import bolts.Task;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.digest.DigestUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 持久废弃 目录清理器
 */
public class DiscardStorageClear {
    /**
     * Marked non-clearable so that its own contents are never treated as discardable.
     */
    final StorageDirectory storageDirectory = StorageDirectory
            .builder("storage.clear-discard")
            .setRootSupplier(StorageDirectory.INTERNAL_FILES_ROOT)
            .setClearable(false)
            .build();

    private final long maxAgeMillis;

    public DiscardStorageClear(int amount, TimeUnit unit) {
        maxAgeMillis = unit.toMillis(amount);
    }

    /**
     * Called from StorageManager.register. The record key depends only on the directory's absolute
     * path, so registering the same path again overwrites the same file.
     */
    void register(final StorageDirectory storage) {
        // Any earlier record is dropped synchronously, so a directory that was once clearable is
        // no longer swept.
        if (!storage.isClearable()) {
            RegisterStorageItem storageItem = new RegisterStorageItem(storage);
            File file = storageDirectory.getFile(storageItem.getKey());
            if (file.exists()) {
                StorageClearStrategy.deleteFile(file);
            }
        } else {
            // The JSON write runs off the calling thread, so a clearExpired called right after
            // register may not see the new timestamp yet.
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    RegisterStorageItem storageItem = new RegisterStorageItem(storage);
                    File file = storageDirectory.getFile(storageItem.getKey());
                    DirUtils.writeFile(JsonUtils.toJson(storageItem), file);
                    return null;
                }
            });
        }
    }

    /**
     * Any exception while reading or parsing a record ends the whole pass, and the records after
     * it go unchecked.
     */
    void clearExpired() throws IOException {
        File dir = storageDirectory.getDir();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            RegisterStorageItem item = JsonUtils.fromJson(DirUtils.readText(file), RegisterStorageItem.class);
            // For example, with 120 days a clearable record last written 121 days ago qualifies. A
            // null parse result is skipped and its file is kept.
            if (item != null && item.clearable && StorageManager.getNow() - item.lastRegisterTime >= maxAgeMillis) {
                File itemDir = new File(item.storagePath);
                // The directory is emptied recursively before it is deleted, because File.delete
                // removes only empty directories.
                if (itemDir.exists() && itemDir.isDirectory()) {
                    DirUtils.deleteRecursive(itemDir);
                    StorageClearStrategy.deleteFile(itemDir);
                }
                // The record is deleted even when its directory was already gone or was not a
                // directory.
                StorageClearStrategy.deleteFile(file);
            }
        }
    }


    /**
     * One registry record, written as JSON by register and read back by clearExpired; version is
     * always written as 1 and is not read by this code.
     */
    static class RegisterStorageItem implements ProguardKeep {
        boolean clearable = true;
        String storagePath = "";
        long lastRegisterTime = StorageManager.getNow();
        int version = 1;

        /**
         * Calling storage.getDir() here creates the directory on disk if it does not exist yet.
         */
        RegisterStorageItem(StorageDirectory storage) {
            clearable = storage.isClearable();
            storagePath = storage.getDir().getAbsolutePath();
            lastRegisterTime = StorageManager.getNow();
        }

        /**
         * A digest string of the absolute path, so a given path always maps to the same record
         * file name.
         */
        public String getKey() {
            return DigestUtils.digestDecodedHexToString(storagePath);
        }

        @Override
        public String toString() {
            return "RegisterStorageItem{" +
                    "clearable=" + clearable +
                    ", storagePath='" + storagePath + '\'' +
                    ", lastRegisterTime=" + lastRegisterTime +
                    ", version=" + version +
                    '}';
        }
    }

}
