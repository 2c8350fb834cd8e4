/*
 * Keeps sets of integer ids for "send" and "chated" per group and subgroup pair in a
 * ConcurrentHashMap. The constructor restores the map from a JSON file in cacheDir, and save
 * writes it back. Restore, update and save each run as a task on one executor that has at most one
 * thread, so they run in the order they are queued. Because the restore is queued first, later
 * updates apply on top of the restored data. The getters read the map directly on the caller's
 * thread and return null until the restore has reported success. Each update caps its merged ids
 * at 300 per set, and the total across all sets is trimmed toward 1200 by evicting the least
 * recently updated entries.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import xin.banana.function.Maybe;
import xin.banana.stream.Pipeline;

public class SendChatedCache implements SendChatedCacheStore {

    /**
     * Keys have the form "groupId-subGroupId-send" or "groupId-subGroupId-chated", and each maps
     * to one id set.
     */
    private final ConcurrentHashMap<String, InnerEntity> entries;

    /**
     * Set only by onRestored, which runs once, so a restore that reports -1 leaves every getter
     * returning null for the life of this object.
     */
    private boolean ready; // indicate cache is restored from file and ready to use


    private final File cacheDir;

    // single-threaded pool; all cache tasks run on it one after another
    private final Executor executor;

    /**
     * Creates the directory and an empty cache file when they are missing, so restore and save
     * always open an existing file. A brand-new empty file restores as success with no entries.
     */
    private synchronized File getCacheFile() throws Exception {
        if (cacheDir == null) {
            return null;
        }

        if (cacheDir != null && !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }

        File cacheFile = new File(cacheDir, "SendChatedFile.cache");

        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
        }

        return cacheFile;
    }

    /**
     * Builds a cache whose restore callback ignores the result code.
     */
    public static SendChatedCacheStore create(File cacheDir) {
        return new SendChatedCache(cacheDir, (Integer integer) -> {

        });
    }

    /**
     * The callback gets 0 or -1 on the executor thread once the restore finishes. It is never
     * called if getCacheFile throws, because restoreFromFile only prints the exception.
     */
    public SendChatedCache(File cacheDir, Action1<Integer> callback) {
        this.cacheDir = cacheDir;

        entries = new ConcurrentHashMap<>();
        // With no core threads, one maximum thread and an unbounded queue, the pool starts a
        // single worker on demand and runs tasks one at a time in FIFO order. The worker ends
        // after 60 idle seconds.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> newThread(runnable));

        restoreFromFile(integer -> {
            onRestored(callback, integer);
        });
    }

    private static Thread newThread(Runnable runnable) {
        Thread result = new Thread(runnable, "SendCahtedCacheFile DiskCache");
        // A daemon thread does not keep the process alive at exit.
        result.setDaemon(true);
        return result;
    }

    private void onRestored(Action1<Integer> callback, Integer code) {
        // Only code 0 marks the cache as ready; -1 leaves it unready.
        ready = code == 0;
        if (callback != null) {
            callback.call(code);
        }
    }

    /**
     * 更新送礼过的和聊天列表
     * @param groupId       聚合id
     * @param subGroupId    子集id
     * @param sendIds       更新的送礼列表
     * @param chatedIds     更新的聊天列表
     * @param callback      操作结果回调
     */
    @Override
    public void updateLists(String groupId, String subGroupId, List<Integer> sendIds, List<Integer> chatedIds, Action1<Integer> callback) {
        // For group "12" and subgroup "3" the base key is "12-3"; UpdateTask appends "-send" and
        // "-chated". The update is queued, so the maps change after this call returns.
        String key = String.format("%s-%s", groupId, subGroupId);
        new UpdateTask(entries, key).start(executor, sendIds, chatedIds, callback);
    }

    @Override
    public List<Integer> getSendList(String groupId, String subGroupId) {
        // Returns null both before a successful restore and when the pair has no stored send set,
        // so callers cannot tell the two cases apart.
        if (false == ready) {
            return null;
        }

        String tmp = String.format("%s-%s", groupId, subGroupId);
        // Group "12" and subgroup "3" give the key "12-3-send", which matches what UpdateTask
        // writes.
        String key = String.format("%s-%s", tmp, "send");
        InnerEntity entity = entries.get(key);

        if (entity != null && entity.set != null) {
            return Pipeline.adapt(entity.set).toList();
        }

        return null;
    }

    @Override
    public List<Integer> getChatedList(String groupId, String subGroupId) {
        if (false == ready) {
            return null;
        }

        String tmp = String.format("%s-%s", groupId, subGroupId);
        // Builds the same key scheme with the "chated" suffix, for example "12-3-chated".
        String key = String.format("%s-%s", tmp, "chated");
        InnerEntity entity = entries.get(key);
        if (entity != null && entity.set != null) {
            return Pipeline.adapt(entity.set).toList();
        }

        return null;
    }

    @Override
    public void save(Action1 callback) {
        try {
            new SaveTask(entries, getCacheFile()).start(executor, callback);
        } catch (Exception e) {
            // If the cache file cannot be prepared, the failure is only printed and the callback
            // is never invoked.
            e.printStackTrace();
        }
    }

    private void restoreFromFile(Action1<Integer> callback) {
        try {
            new RestoreTask(entries, getCacheFile()).start(executor, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one id set and the time in epoch millis of its last update; trimEntries evicts by that
     * time. Both fields go through JSON on restore and save.
     */
    private static class InnerEntity implements Serializable {
        Set<Integer> set;
        long updateTimeStamp;


        @Override
        public String toString() {
            return "InnerEntity{" +
                    "updateTimeStamp=" + updateTimeStamp +
                    ", set=" + set +
                    '}';
        }
    }

    /**
     * Reads the whole file as text in 1 MB chunks, parses it as a map, and merges it into entries.
     * Restored keys overwrite any entry with the same key.
     */
    private static class RestoreTask implements Runnable {

        private File file;

        private Map<String, InnerEntity> entries;

        private Action1 callback;

        public RestoreTask(Map<String, InnerEntity> entries, File file) {
            this.entries = entries;
            this.file = file;
        }

        public void start(Executor executor, Action1 callback) {
            setCallback(callback);
            executor.execute(this);
        }

        private void setCallback(Action1 callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

            try (InputStream is = new FileInputStream(file)) {
                byte[] buffer = new byte[1024 * 1024];
                int read = -1;
                StringBuilder sb = new StringBuilder();
                while ((read = is.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, read));
                }
                // A freshly created empty file skips parsing and still reports success.
                if (sb.length() > 0) {
                    Map<String, InnerEntity> map = (Map<String, InnerEntity>) JsonUtils.fromJson(sb.toString(), new TypeToken<Map<String, InnerEntity>>() {
                    }.getType());
                    entries.putAll(map);
                }
                if (callback != null) {
                    callback.call(0);
                }
            } catch (Exception e) {
                IKLog.fatal("restore SendChatedCacheError");
                if (callback != null) {
                    // Any read or parse exception reports -1, which leaves the cache unready.
                    callback.call(-1);
                }
            }
        }
    }

    /**
     * Writes the JSON form of the whole map over the file and reports 0 on success or -1 on any
     * exception.
     */
    private static class SaveTask implements Runnable {

        private File file;

        private Map<String, InnerEntity> entries;

        private Action1 callback;

        public SaveTask(Map<String, InnerEntity> entries, File file) {
            this.entries = entries;
            this.file = file;
        }

        public void start(Executor executor, Action1 callback) {
            setCallback(callback);
            executor.execute(this);
        }

        private void setCallback(Action1<Integer> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            String json = JsonUtils.toJson(entries);

            try (OutputStream os = new FileOutputStream(file)) {
                os.write(json.getBytes());
                os.flush();
                if (callback != null) {
                    callback.call(0);
                }
            } catch (Exception e) {
                IKLog.fatal("serialize SendChatedCacheError");
                if (callback != null) {
                    callback.call(-1);
                }
            }
        }
    }

    /**
     * Merges a batch of send ids and chated ids into the two sets for one group key, after first
     * trimming the map as a whole.
     */
    private static class UpdateTask implements Runnable {

        private String cacheKey;

        private Map<String, InnerEntity> entries;

        private Action1 callback;

        private List<Integer> sendIds;

        private List<Integer> chatedIds;

        public UpdateTask(Map<String, InnerEntity> entries, String cacheKey) {
            this.entries = entries;
            this.cacheKey = cacheKey;
        }

        public void start(Executor executor, List<Integer> sendIds, List<Integer> chatedIds, Action1<Integer> callback) {
            setIds(sendIds, chatedIds, callback);
            executor.execute(this);
        }

        /**
         * The lists are copied when the task is queued, so later changes by the caller do not
         * reach the queued task. Both lists must be non-null, or the ArrayList constructor throws
         * on the caller's thread.
         */
        private void setIds(List<Integer> sendIds, List<Integer> chatedIds, Action1<Integer> callback) {
            this.sendIds = new ArrayList<>(sendIds);
            this.chatedIds = new ArrayList<>(chatedIds);
            this.callback = callback;
        }

        @Override
        public void run() {
            // Trimming happens before the merge, so after this update the total can briefly exceed
            // 1200 until the next update trims again.
            trimEntries();
            // 更新所有送礼列表

            // send list
            {
                {
                    String keyCol = "send";
                    String key = String.format("%s-%s", cacheKey, keyCol);
                    InnerEntity entity = entries.get(key);
                    if (entity == null || entity.set == null) {
                        entity = new InnerEntity();
                        // A new entry takes up to 300 of the given ids, and repeated ids collapse
                        // into one in the set.
                        entity.set = Pipeline.adapt(sendIds).limit(300).toSet();
                        entity.updateTimeStamp = System.currentTimeMillis();
                    } else {
                        // Stored ids come first in the merged stream, so once the 300 cap is
                        // reached, incoming ids are the ones left out.
                        entity.set = Pipeline.adapt(entity.set).concatWith(sendIds).limit(300).toSet();
                        // The timestamp is refreshed even if nothing new was kept, so this entry
                        // counts as recently used for eviction.
                        entity.updateTimeStamp = System.currentTimeMillis();
                    }
                    // A set with no ids is not stored as a new entry.
                    if (entity.set != null && entity.set.size() > 0) {
                        entries.put(key, entity);
                    }
                }
            }

            // 更新所有聊天列表
            // chated list
            {

                {
                    String keyCol = "chated";
                    String key = String.format("%s-%s", cacheKey, keyCol);
                    InnerEntity entity = entries.get(key);
                    if (entity == null || entity.set == null) {
                        entity = new InnerEntity();
                        entity.set = Pipeline.adapt(chatedIds).limit(300).toSet();
                        entity.updateTimeStamp = System.currentTimeMillis();
                    } else {
                        entity.set = Pipeline.adapt(entity.set).concatWith(chatedIds).limit(300).toSet();
                        entity.updateTimeStamp = System.currentTimeMillis();
                    }
                    if (entity.set != null && entity.set.size() > 0) {
                        entries.put(key, entity);
                    }
                }
            }

            if (callback != null) {
                // An update always reports 0; it has no failure code.
                callback.call(0);
            }
        }

        // drops the least recently updated entries until at most 1200 ids remain
        private void trimEntries() {
            // Each pass recounts every id and removes the entry with the oldest updateTimeStamp.
            // For example, five full 300-id sets total 1500, so the oldest is dropped and leaves
            // 1200, which ends the loop.
            while (true) {
                int size = 0;
                for (Map.Entry<String, InnerEntity> item : Pipeline.adapt(entries.entrySet()).toList()) {
                    if (item.getValue().set != null) {
                        size += item.getValue().set.size();
                    }
                }
                if (size > 300 * 4) {
                    Maybe<Map.Entry<String, InnerEntity>> entityMaybe = Pipeline.adapt(entries.entrySet()).min(new Comparator<Map.Entry<String, InnerEntity>>() {
                        @Override
                        public int compare(Map.Entry<String, InnerEntity> o1, Map.Entry<String, InnerEntity> o2) {
                            InnerEntity entity1 = o1.getValue();
                            InnerEntity entity2 = o2.getValue();
                            return Long.compare(entity1.updateTimeStamp, entity2.updateTimeStamp);
                        }
                    });
                    // A total above 1200 means the map has at least one entry, so min always
                    // yields a value here.
                    entries.remove(entityMaybe.get().getKey());
                } else {
                    break;
                }
            }
        }
    }

}
