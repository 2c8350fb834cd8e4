/*
 * Keeps a static list of registered storage directories and forwards each newly registered one to
 * a discard tracker. The tracker records clearable directories and can later delete those not
 * registered again within 120 days. cleanAll runs each directory's own cleaners, and
 * clearDiscarded runs the expiry pass and rethrows its IOException as unchecked. The tracker's own
 * directory is registered when the class loads.
 */
package com.quavatro.cyvozo.storage;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.functional.Clock;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Storage管理
 */
public class StorageManager {
    private static final List<StorageDirectory> registeredStorages = new LinkedList<>();
    private static final DiscardStorageClear discardClear
            = new DiscardStorageClear(120, TimeUnit.DAYS);
    private static final long startTimeMillis;

    static {
        // Puts the tracker's own directory into cleanAll's list, while the check in register keeps
        // it from getting a record of its own.
        register(discardClear.storageDirectory);
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * A directory already in the list is ignored, so its discard record's timestamp is refreshed
     * only on the first register call in each process.
     */
    public static void register(StorageDirectory storage) {
        if (!registeredStorages.contains(storage)) {
            registeredStorages.add(storage);
            if (storage != discardClear.storageDirectory) {
                discardClear.register(storage);
            }
        }
    }

    public static void cleanAll() {
        for (StorageDirectory storage : registeredStorages) {
            storage.clean();
        }
    }

    public static void clearDiscarded() {
        try {
            discardClear.clearExpired();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tries mkdir first and then mkdirs for missing parents. A failure is only logged and the same
     * File is returned, so callers cannot assume the directory exists.
     */
    static File ensureDirExists(File file) {
        if (file.exists() && file.isDirectory()) {
            return file;
        }
        if (!file.mkdir()) {
            if (!file.mkdirs()) {
                Log.w("LumoStorageManager", "makeSureDirExists: mkdir failed, dir = " + file);
            }
        }
        return file;
    }

    /**
     * DiscardStorageClear reads this both when writing records and when checking their age, so
     * ages are measured against the same clock.
     */
    static long getNow() {
        return Clock.getInstance().currentTimeMillis();
    }
}
