/*
 * Caches parsed cloud solution bundles per id. getDataById returns a stored bundle when it has
 * one; otherwise it fetches the solution, parses it with DualSimBundleParser and stores the
 * outcome. An entry is stored even when parsing fails or no solution exists, so each id is tried
 * once until clearCache empties the map. The constructor schedules CacheInitTask, which preloads
 * fixed ids on an executor thread and then sets asyncInited.
 */
package pritalia;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.concurrent.ConcurrentHashMap;

public class DualSimDataManager {
    private static DualSimDataManager instance = null;
    private final String tag = "DualSimDataManager";
    private boolean useCloudData = false;
    private SparseArray sparseCache = new SparseArray();
    private ConcurrentHashMap dataMap = new ConcurrentHashMap();
    /**
     * Volatile because CacheInitTask writes it on the executor thread while getDataById reads it
     * on callers' threads.
     */
    volatile boolean asyncInited;

    private DualSimDataManager() {
        // Set before scheduling, so lookups can load on a miss while the preload is still running.
        this.asyncInited = true;
        startAsyncInit();
    }

    public static DualSimDataManager getInstance() {
        if (instance == null) {
            instance = new DualSimDataManager();
        }
        return instance;
    }

    /**
     * Returns how many entries were dropped; each id is parsed again on its next lookup.
     * FetchAdapterCallback calls this after saving new adapter data.
     */
    public int clearCache() {
        if (this.dataMap != null) {
            int size = this.dataMap.size();
            this.dataMap.clear();
            return size;
        }
        return -1;
    }

    public Bundle getDataById(int id, boolean force) {
        Bundle bundle = null;
        boolean fromCache = false;
        if (this.useCloudData && this.sparseCache != null) {
            bundle = (Bundle) this.sparseCache.get(id);
            fromCache = true;
        } else {
            CacheEntry cacheEntry = (CacheEntry) this.dataMap.get(id);
            // A load happens only when the id has no entry at all; an existing entry with a null
            // bundle gives null and is not retried.
            if (cacheEntry == null || cacheEntry.bundle == null || cacheEntry.valid) {
                // force lets CacheInitTask load whatever asyncInited holds.
                if ((force || this.asyncInited) && cacheEntry == null) {
                    CacheEntry newEntry = new CacheEntry();
                    AdapterSolution solution = SolutionRepository.getSolution(id);
                    if (solution != null) {
                        Bundle parsed = new Bundle();
                        int result = DualSimBundleParser.fillBundle(solution, parsed);
                        // A negative parser code is logged and reported, and the empty entry is
                        // still stored below, so this id is not parsed again until clearCache.
                        if (result < 0) {
                            Logger2.error("DualSimDataManager", String.format("cloud data parser failed aId=%d errorcode=%d", Integer.valueOf(id), Integer.valueOf(result)));
                            CaseEvent.reportParseFailure(solution.adapterId, solution.solutionId, solution.ruleId, result, null);
                        } else {
                            newEntry.bundle = parsed;
                            bundle = parsed;
                        }
                    }
                    this.dataMap.put(id, newEntry);
                }
            } else {
                bundle = cacheEntry.bundle;
                fromCache = true;
            }
        }
        // bundle is null here when no solution exists, parsing failed, the stored entry has no
        // bundle, or no load was allowed.
        Logger2.verbose("DualSimDataManager", "getDualSimDataById::aId=" + id + " isCache=" + fromCache + " mIsAsynInited=" + this.asyncInited + " mIsUseCloudData=" + this.useCloudData + " bundle=" + DualSimUtils.bundleToString(bundle));
        return bundle;
    }

    public void startAsyncInit() {
        // With the flag set no preload runs; asyncInited is already true from the constructor, so
        // lookups still load on demand.
        if (!DualSimFlags.asyncInitDisabled) {
            CoreBootstrap.getExecutor().addTask(new CacheInitTask(this), "DualSim_asynchronize_init");
        }
    }
}
