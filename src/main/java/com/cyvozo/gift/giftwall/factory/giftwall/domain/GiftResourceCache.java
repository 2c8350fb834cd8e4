/*
 * Keeps gift resources and label icons in memory maps keyed by id, each backed by a file on disk,
 * together with the version the server last returned for each. Network results enter through
 * updateResources and updateLabelResources, which merge them into memory and then write the file.
 * Reads that find nothing in memory reload that file and merge it the same way. The observe
 * methods emit the in-memory value first and fall back to a disk reload on
 * Schedulers.computation() only when that value is missing. Writers and getAllResources share the
 * instance lock.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftLabelResourceModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftResourceListModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftLabelResourceListModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.cyvozo.gift.spine.entity.SVGAResourceModel;
import com.cyvozo.gift.spine.entity.SensetimeResourcesModel;
import com.cyvozo.gift.spine.entity.SpineResourcesModel;
import com.cyvozo.gift.bitmap.FileUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 礼物资源服务端缓存
 */
public class GiftResourceCache {
    private static final String TAG = "d";

    /**
     * Insertion-ordered, so getAllResources lists gifts in the order each id was first cached;
     * putting an existing id again replaces the value but keeps its position.
     */
    public Map<Integer, GiftResourceModel> giftResources = new LinkedHashMap();
    /**
     * Keyed by icon_id; this class only adds or replaces entries here and never removes them.
     */
    public Map<Integer, GiftLabelResourceModel> labelResources = new LinkedHashMap();

    /**
     * Both version fields are volatile because the observe methods read them on the caller's
     * thread while disk loads write them on the Schedulers.computation() thread.
     */
    public volatile int resourceVersion;
    public volatile String labelVersion;

    /**
     * Starts with empty maps, resource version 0 and a null label version, so the observe methods
     * fall through to disk on first use.
     */
    protected GiftResourceCache() {
    }

    /**
     * 根据Id获取服务端缓存
     */
    GiftResourceModel getResource(int id) {
        // An empty map counts as not yet loaded: the file is read and parsed synchronously on the
        // calling thread before the lookup. If the file is missing or empty, the map stays empty
        // and the next call reads the file again.
        if (giftResources == null || giftResources.size() == 0) {
            loadResourcesFromDisk();
        }
        return giftResources != null ? giftResources.get(id) : null;
    }

    /**
     * 获取所有的礼物
     */
    public List<GiftResourceModel> getAllResources() {
        List<GiftResourceModel> resourceModelList = new ArrayList<>();
        // Copies into a new list so callers can change the result without touching the cache.
        // Iteration holds the cache lock, so it waits for any running cacheResources call.
        synchronized (this) {
            for (Map.Entry entry : giftResources.entrySet()) {
                resourceModelList.add((GiftResourceModel) entry.getValue());
            }
        }
        return resourceModelList;
    }

    rx.Observable<Integer> observeResourceVersion() {
        // First emits the in-memory version, then a version reloaded from disk on Schedulers.computation().
        // The filter drops 0, so with nothing cached yet, only the disk value, if non-zero, gets
        // through.
        return rx.Observable.concat(
                rx.Observable.just(Integer.valueOf(resourceVersion)), Observable.fromCallable(new Func0<Integer>() {
                    @Override
                    public Integer call() {
                        // The directory move runs before every disk reload on this path, and only
                        // when it is needed, because concat subscribes to this callable only after
                        // the in-memory value fails the filter.
                        GiftResourceManager.getInstance().migrateCacheDir();
                        loadResourcesFromDisk();
                        return Integer.valueOf(resourceVersion);
                    }
                }).subscribeOn(Schedulers.computation()))
                .first(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer version) {
                        // Example: memory holds 0 and the saved file holds version 12, so 12 is
                        // emitted. If both are 0, first finds no match and signals
                        // NoSuchElementException, which onErrorReturn turns into 0, so callers
                        // always get exactly one value.
                        return Boolean.valueOf(version.intValue() != 0);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Integer>() {
                    @Override
                    public Integer call(Throwable throwable) {
                        // Any error raised while migrating or reloading is also reported as
                        // version 0.
                        return Integer.valueOf(0);
                    }
                });
    }

    /**
     * Label version follows the same pattern. A null or empty in-memory version triggers a disk
     * reload on Schedulers.computation(). If that is also null or empty, first fails and the
     * result is a single null.
     */
    rx.Observable<String> observeLabelVersion() {
        return rx.Observable.concat(
                rx.Observable.just(labelVersion), Observable.fromCallable(new Func0<String>() {
                    @Override
                    public String call() {
                        loadLabelResourcesFromDisk();
                        return labelVersion;
                    }
                }).subscribeOn(Schedulers.computation())
        ).first(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String id) {
                return Boolean.valueOf(!TextUtils.isEmpty(id));
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                return null;
            }
        });
    }

    int getResourceVersion() {
        return resourceVersion;
    }

    /**
     * Emits the in-memory entry first, then the entry after a disk reload on Schedulers.computation(). Null
     * results are filtered out, so an id found in neither source completes with no items.
     */
    synchronized rx.Observable<GiftResourceModel> observeResource(final int id) {
        // synchronized only guards building the chain; the lookups in the map calls run later, at
        // subscription time.
        return Observable.concat(
                Observable.just(Integer.valueOf(id))
                        .map(new Func1<Integer, GiftResourceModel>() {
                            @Override
                            public GiftResourceModel call(Integer id) {
                                return giftResources.get(id);
                            }
                        }),
                Observable.just(Integer.valueOf(id))
                        .observeOn(Schedulers.computation())
                        .map(new Func1<Integer, GiftResourceModel>() {
                            @Override
                            public GiftResourceModel call(Integer id) {
                                loadResourcesFromDisk();
                                return giftResources.get(id);
                            }
                        }))
                .first(new Func1<GiftResourceModel, Boolean>() {
                    @Override
                    public Boolean call(GiftResourceModel resourceModel) {
                        return Boolean.valueOf(resourceModel != null);
                    }
                })
                .onErrorReturn(new Func1<Throwable, GiftResourceModel>() {
                    @Override
                    public GiftResourceModel call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Memory is merged before the file is written, and both happen under the lock, so
     * getAllResources never sees a half-merged map. A null list changes nothing.
     */
    synchronized void updateResources(GiftResourceListModel giftResourceListModel) {
        if (giftResourceListModel != null) {
            cacheResources(giftResourceListModel);
            saveResourcesToDisk(giftResourceListModel);
        }
    }

    synchronized void updateLabelResources(GiftLabelResourceListModel list) {
        if (list != null) {
            cacheLabelResources(list);
            saveLabelResourcesToDisk(list);
        }
    }

    private synchronized void cacheResources(GiftResourceListModel listModel) {
        if (listModel == null) {
            return;
        }
        // The version is taken before any entry is merged, so even a list with no entries updates
        // it.
        resourceVersion = listModel.version;
        if (listModel.resources != null) {
            // Merge only: ids absent from this list keep their old entries. The four lists share
            // one key space and are merged in the order resources, sensetime, spine, svga, so an
            // id present in both resources and svga_resource ends up holding the svga entry.
            for (GiftResourceModel item : listModel.resources) {
                if (item == null) {
                    continue;
                }
                giftResources.put(Integer.valueOf(item.id), item);
            }
        }

        if (listModel.sensetime_resource != null) {
            for (SensetimeResourcesModel item : listModel.sensetime_resource) {
                if (item == null) {
                    continue;
                }
                giftResources.put(Integer.valueOf(item.id), item);
            }
        }

        if (listModel.spine_resource != null) {
            for (SpineResourcesModel item : listModel.spine_resource) {
                if (item == null) {
                    continue;
                }
                giftResources.put(Integer.valueOf(item.id), item);
            }
        }

        if (listModel.svga_resource != null) {
            for (SVGAResourceModel item : listModel.svga_resource) {
                if (item == null) {
                    continue;
                }
                giftResources.put(Integer.valueOf(item.id), item);
            }
        }
    }

    private synchronized void cacheLabelResources(GiftLabelResourceListModel entity) {
        if (entity == null) {
            return;
        }
        labelVersion = entity.version;
        // Expects icon_info to be non-null; the network path reaches here only after hasLabelIcons
        // saw a non-empty list.
        for (GiftLabelResourceModel resourceEntity : entity.icon_info) {
            if (resourceEntity == null) {
                continue;
            }
            labelResources.put(Integer.valueOf(resourceEntity.icon_id), resourceEntity);
        }
    }

    /**
     * Writes the list that was passed in, not the merged map, so the file holds only the latest
     * server response; loading it later merges that response back into memory.
     */
    private synchronized void saveResourcesToDisk(GiftResourceListModel model) {
        FileUtils2.saveObject(GiftCachePaths.giftResourceCacheFile, model);
    }

    private synchronized void saveLabelResourcesToDisk(GiftLabelResourceListModel entity) {
        FileUtils2.saveObject(GiftCachePaths.giftLabelResourceCacheFile, entity);
    }

    private synchronized void loadResourcesFromDisk() {
        String jsonString = FileUtils2.readString(GiftCachePaths.giftResourceCacheFile);
        // A missing or empty file, or a parse that yields null, leaves both the map and the
        // version unchanged.
        if (!TextUtils.isEmpty(jsonString)) {
            GiftResourceListModel listModel = com.quavatro.cyvozo.json.JsonUtils.fromJson(jsonString, GiftResourceListModel.class);
            if (listModel != null) {
                cacheResources(listModel);
            }
        }
    }

    /**
     * Label counterpart of loadResourcesFromDisk, merging the saved label list through
     * cacheLabelResources.
     */
    private synchronized void loadLabelResourcesFromDisk() {
        String jsonString = FileUtils2.readString(GiftCachePaths.giftLabelResourceCacheFile);
        if (!TextUtils.isEmpty(jsonString)) {
            GiftLabelResourceListModel entity = com.quavatro.cyvozo.json.JsonUtils.fromJson(jsonString, GiftLabelResourceListModel.class);
            if (entity != null) {
                cacheLabelResources(entity);
            }
        }
    }
}
