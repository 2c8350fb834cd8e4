/*
 * Holds the red-dot relation map in memory and persists consumed entries by entry name through a
 * PickleCache. The PickleCache stores its data in a pickle folder under the internal cache
 * directory. Every instance takes its PickleCache from one static supplier, which is wrapped by
 * Suppliers.memoize and Suppliers.synchronizedSupplier. RedDotRepository fills the map and saves
 * or loads entries through this class.
 */
package com.quavatro.cyvozo.reddot.model;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileCacheStore;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RedDotCache {

    private static final String TAG = "c";

    private static final File pickleDir;
    private static final ValueSupplier<PickleCache> cacheSupplier;

    /**
     * Keyed by top-level entries, with their leaf entries as values. It lives only in memory and
     * starts empty, so no key shows a dot until a configuration has been loaded.
     */
    private Map<RedDotConfig.RedDotEntry, ArrayList<RedDotConfig.RedDotEntry>> relationMap;
    private final PickleCache pickle;


    static {
        pickleDir = new File(FileDirs.getInternalCachePath(), "pickle");
        cacheSupplier = Suppliers.synchronizedSupplier(
                Suppliers.memoize(
                        new ValueSupplier<PickleCache>() {
                            @Override
                            public PickleCache get() {
                                return createPickle();
                            }

                            public PickleCache createPickle() {
                                return new PickleCacheBuilder()
                                        .setStorage(new FileCacheStore(pickleDir))
                                        .setConverter(new ValueConverter())
                                        .build();
                            }
                        }
                )
        );
    }

    public RedDotCache() {
        relationMap = new HashMap<>();
        pickle = cacheSupplier.get();
    }

    /**
     * Stores the value under the entry name; the repository saves copies of entries with a raised
     * version.
     */
    public void save(String key, Object value) {
        pickle.put(key, value);
    }

    /**
     * Reads the value stored under the key as a RedDotEntry; the repository casts the result and
     * treats null as version 0.
     */
    public Object load(String key) {
        return pickle.get(key, RedDotConfig.RedDotEntry.class);
    }

    public Map<RedDotConfig.RedDotEntry, ArrayList<RedDotConfig.RedDotEntry>> getRelationMap() {
        return relationMap;
    }
}
