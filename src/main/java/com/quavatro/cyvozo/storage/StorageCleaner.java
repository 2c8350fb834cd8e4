/*
 * Defines a cleaner as a test plus an action on a directory, and provides a composite that runs
 * several cleaners in list order.
 */
package com.quavatro.cyvozo.storage;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Storage 清理
 */
public interface StorageCleaner {
    boolean appliesTo(File dir);

    void clean(File dir);

    class CompositeStorageCleaner implements StorageCleaner {
        private final List<StorageCleaner> cleaners;

        /**
         * Wraps the caller's list in a read-only view, so cleaners added to that list afterwards
         * still show up here.
         */
        CompositeStorageCleaner(List<StorageCleaner> cleaners) {
            this.cleaners = Collections.unmodifiableList(cleaners);
        }

        @Override
        public boolean appliesTo(File dir) {
            for (StorageCleaner cleaner : cleaners) {
                if (cleaner.appliesTo(dir)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void clean(File dir) {
            // Each cleaner's test runs again right before that cleaner cleans, so deletions by an
            // earlier cleaner can make a later one skip. An empty list applies to nothing.
            for (StorageCleaner cleaner : cleaners) {
                if (cleaner.appliesTo(dir)) {
                    cleaner.clean(dir);
                }
            }
        }

    }
}
