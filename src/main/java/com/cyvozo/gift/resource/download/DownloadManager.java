/*
 * Queues download tasks in one list per priority (1, 0, -1), saves that queue as JSON in a
 * preference-backed cache, and runs tasks on one of three executors picked by priority. Each
 * submit or resume stores the task, creates its downloader and posts a PriorityDrainer, which
 * keeps taking tasks from the queue until none are left or everything is paused. The manager is
 * the listener of every downloader it creates. It passes each event to the callbacks registered
 * for that URL, and on a terminal event it drops the task and saves the queue again. Shared state
 * is the paused flag, the per-URL callbacks, the downloader map and the store, each locked on its
 * own monitor.
 */
package com.cyvozo.gift.resource.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;
import com.cyvozo.gift.resource.storage.PreferenceStore;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.concurrent.ExecutorFactory;
import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.cyvozo.base.utils.concurrent.TaskExecutor;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.download.DownloadExecutorProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A singleton, and also the listener handed to every downloader it builds, so downloader events
 * always pass through the overrides below before any caller callback sees them.
 */
public class DownloadManager implements DownloadListener2 {

    /**
     * The holder class creates the instance on first call; the constructor throws
     * IllegalStateException if the app context is null.
     */
    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Pool for priority 1 tasks, built by the memoized supplier the first time dispatch needs it.
     */
    private ValueSupplier<TaskExecutor> highPriorityPool = Suppliers.synchronizedSupplier(
            Suppliers.memoize(new ValueSupplier<TaskExecutor>() {
                @Override
                public TaskExecutor get() {
                    return ExecutorFactory.newExecutor(2,
                            new InkeThreadFactory("DownloadThreadPools-High", 12, false)
                    );
                }
            }));

    /**
     * Pool for priority 0 tasks; drainers posted here still take any queued priority 1 task before
     * a priority 0 one.
     */
    private ValueSupplier<TaskExecutor> defaultPool = Suppliers.synchronizedSupplier(
            Suppliers.memoize(new ValueSupplier<TaskExecutor>() {
                @Override
                public TaskExecutor get() {
                    DownloadExecutorProvider provider = new DownloadExecutorProvider();
                    return provider.createExecutor();
                }
            }));
    /**
     * Pool for priority -1 tasks; its drainers only poll the -1 queue and never take priority 1
     * work.
     */
    private ValueSupplier<TaskExecutor> lowPriorityPool = Suppliers.synchronizedSupplier(
            Suppliers.memoize(new ValueSupplier<TaskExecutor>() {
                @Override
                public TaskExecutor get() {
                    return ExecutorFactory.newExecutor(1,
                            new InkeThreadFactory("DownloadThreadPools-low", 19, false)
                    );
                }
            }));

    /**
     * Persistent cache holding the queue JSON under "ik_str_all_download_tasks" and one completed
     * length per URL under "ik_last_download_length" plus the URL.
     */
    private final ValueSupplier<PickleCache> pickleStore = Suppliers.synchronizedSupplier(Suppliers.memoize(
            new ValueSupplier<PickleCache>() {
                @Override
                public PickleCache get() {
                    PickleCache cache = new PickleCacheBuilder()
                            .setStorage(new PreferenceStore("cyvozo_download_sp-"))
                            .setConverter(new ValueConverter()).build();

                    return cache;
                }
            }));

    /**
     * Read by takeNextDownload so drainers stop taking work; written only while holding the
     * downloadsByInfo lock.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Per-URL listeners; start and progress keep them, while pause, cancel, complete and error
     * notify them once and then remove the URL's entry.
     */
    private final HashMap<String, ArrayList<DownloadListener2>> callbacksByUrl = new HashMap<>();
    /**
     * dispatch puts a downloader here before any drainer polls the same DLInfo from the store, so
     * takeNextDownload normally finds it ready.
     */
    private final HashMap<DLInfo, AbstractDownloader> downloadsByInfo = new HashMap<>();
    /**
     * Pending tasks by priority; every read or change happens inside synchronized(store).
     */
    private final DLStore store;
    /**
     * Uptime of the last save triggered by onProgress; starting at 0 lets the first progress event
     * save once uptime passes 30 s.
     */
    private long lastPurgeTime = 0L;
    private final Context appContext = AppContext.getContext();

    private DownloadManager() {
        if (null == appContext)
            throw new IllegalStateException("App context can't be null!");

        //load cache task.
        String content = pickleStore.get().get(
                "ik_str_all_download_tasks",
                String.class
        );
        // Stays null when nothing was cached, and DLStore then starts from an empty HashMap.
        Map<Integer, List<DLInfo>> taskMap = null;
        if (!TextUtils.isEmpty(content)) {
            Type type = new TypeToken<Map<Integer, List<DLInfo>>>() {
            }.getType();

            taskMap = (Map<Integer, List<DLInfo>>) JsonUtils.fromJson(content, type);
        }
        // Restored tasks are not dispatched here; they run after resumeAll, or when a later submit
        // posts a drainer that polls their priority queue.
        DLStore tmp = new DLStore(taskMap);
        IKLog.verbose("lzb Res download DLStore. %s", JsonUtils.toJson(tmp));
        store = tmp;
    }

    public void pauseAll() {
        IKLog.verbose("lzb Pause res download all tasks");

        // A drainer removes a task from the store when it takes it, so running tasks are missing
        // from the store at this point. The steps below add them back before saving again.
        persistTasks();

        List<DLInfo> active = new ArrayList<>();
        synchronized (downloadsByInfo) {
            // Set before cancelling, so each drainer gets null on its next takeNextDownload and
            // exits instead of starting the next queued task.
            paused.getAndSet(true);

            for (Map.Entry<DLInfo, AbstractDownloader> e : downloadsByInfo.entrySet()) {
                // Only downloads that are still running are put back in the queue; finished or
                // cancelled ones are dropped.
                if (!e.getValue().isCancelled() && !e.getValue().isFinished()) active.add(e.getKey());
            }

            Collection<AbstractDownloader> downloads = downloadsByInfo.values();
            if (null != downloads) {
                for (AbstractDownloader d : downloads) {
                    d.cancel();
                }
            }
            downloadsByInfo.clear();
        }

        synchronized (store) {
            for (DLInfo info : active) {
                // The URL check avoids queueing a task twice. addFirst puts interrupted work ahead
                // of tasks that never started.
                if (null == store.findByUrl(info.url)) store.addFirst(info.priority, info);
            }
            persistTasks();
        }
    }

    /**
     * Clears the pause flag, then dispatches every stored task that has no live downloader. Each
     * dispatch posts its own drainer, and extra drainers exit as soon as the queues are empty.
     */
    public void resumeAll() {
        synchronized (downloadsByInfo) {
            paused.getAndSet(false);
        }

        synchronized (store) {
            //resume and restart all cache task.
            Map<Integer, List<DLInfo>> allTask = store.getTasks();
            if (allTask != null) {
                Set<Integer> priorities = allTask.keySet();

                for (Integer p : priorities) {
                    final List<DLInfo> tasks = allTask.get(p);
                    if (null != tasks) {
                        for (DLInfo info : tasks) {
                            synchronized (downloadsByInfo) {
                                AbstractDownloader download = downloadsByInfo.get(info);
                                if (null == download || download.isCancelled()) {
                                    IKLog.verbose("lzb Restart res download task : %s", info.url);
                                    // Runs while holding both store and downloadsByInfo; dispatch
                                    // locks downloadsByInfo again, which Java monitors allow
                                    // because they are reentrant.
                                    dispatch(info);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    public void startDownload(DLInfo info, DownloadListener2 callback) {
        submitTask(info, false, callback);
    }

    public void startDownloadFirst(DLInfo info, DownloadListener2 callback) {
        submitTask(info, true, callback);
    }

    /**
     * The callback is registered before the duplicate check, so a caller whose request is dropped
     * as a duplicate still receives the events of the download already queued for that URL.
     */
    private void submitTask(DLInfo info, boolean isFirst, DownloadListener2 callback) {
        if (null == info || TextUtils.isEmpty(info.url)) {
            IKLog.verbose("lzb Download url is miss");
            return;
        }

        if (null != callback) {
            synchronized (callbacksByUrl) {
                ArrayList<DownloadListener2> lst = callbacksByUrl.get(info.url);
                if (null == lst) {
                    lst = new ArrayList<>(4);
                    callbacksByUrl.put(info.url, lst);
                }
                // Uses equals, so a listener registered twice for one URL is notified once.
                if (!lst.contains(callback)) lst.add(callback);
            }
        }

        synchronized (store) {
            boolean isDuplicate = false;
            DLInfo oldDl = store.findByUrl(info.url);
            if (null != oldDl) {
                // Example: old priority 0, new priority 1, not first gives 0 >= 1 false, so the
                // old entry is replaced. Old priority 1, new priority 0 is a duplicate and
                // returns. isFirst always replaces the old entry.
                isDuplicate = oldDl.priority >= info.priority && !isFirst;
                if (!isDuplicate) {
                    store.removeByUrl(info.url);
                    IKLog.verbose("lzb Download priority high than older ( %s vs %s ), or front : %s, url : %s",
                            oldDl.priority, info.priority, isFirst, info.url);
                }
            }
            if (isDuplicate) {
                IKLog.verbose("lzb Duplicate ===== url : %s", info.url);
                return;
            }

            if (isFirst) {
                store.addFirst(info.priority, info);
            } else {
                store.addLast(info.priority, info);
            }
        }

        // Called outside the store lock; the drainer it posts takes the lock again when polling.
        dispatch(info);
    }

    /**
     * Each call builds a new downloader, replacing any mapped under an equal DLInfo, and posts one
     * drainer. A priority other than 1, 0 or -1 throws after the map has been updated.
     */
    private void dispatch(DLInfo task) {
        //create download task.
        synchronized (downloadsByInfo) {
            AbstractDownloader download = createDownload(task, this);
            downloadsByInfo.put(task, download);
        }

        switch (task.priority) {
            case 0:
                defaultPool.get().execute(new PriorityDrainer(task.priority, this));
                break;
            case 1:
                highPriorityPool.get().execute(new PriorityDrainer(task.priority, this));
                break;
            case -1:
                lowPriorityPool.get().execute(new PriorityDrainer(task.priority, this));
                break;
            default:
                throw new IllegalArgumentException("Non-support priority : " + task.priority);
        }
    }

    /**
     * Type 0 builds a plain downloader, type 1 a zip downloader and type 2 a resource downloader;
     * any other type throws before the cache is read.
     */
    private AbstractDownloader createDownload(DLInfo info, DownloadListener2 callback) {
        AbstractDownloader dl = null;
        switch (info.type) {
            case 0:
                dl = new PlainDownloader(info, callback);
                break;
            case 1:
                dl = new ZipDownloader(info, callback);
                break;
            case 2:
                dl = new ResourceDownloader(info, callback);
                break;
            default:
                throw new IllegalArgumentException("Non-support download type : " + info.type);
        }

        //sync last download progress.
        info.lastDownloadSuccessLength = getLastLength(info.url);
        return dl;
    }

    /**
     * Returns null when paused or when the queues it checks are empty, and that null ends the
     * calling drainer's loop.
     */
    private AbstractDownloader takeNextDownload(int priority) {
        synchronized (downloadsByInfo) {
            if (paused.get()) {
                IKLog.verbose("lzb Download task is pause all : %s", priority);
                return null;
            }
        }

        DLInfo task = null;
        synchronized (store) {
            // Non-low pools serve high-priority tasks first.
            if (priority > -1) {
                // Example: a priority 0 drainer takes the head of queue 1 and reads queue 0 only
                // when queue 1 is empty. For priority 1 both polls read the same queue.
                task = store.pollByPriority(1);
            }
            if (null == task) task = store.pollByPriority(priority);
        }

        if (task == null) {
            IKLog.verbose("lzb Download task is empty . priority : %s", priority);
            return null;
        }

        AbstractDownloader download = null;
        synchronized (downloadsByInfo) {
            download = downloadsByInfo.get(task);
            if (null == download) {
                // This happens for tasks restored from the cache, which were never dispatched in
                // this process, so a downloader is built for them here.
                IKLog.verbose("lzb Not-found IDownload, something maybe wrong. url : %s", task.url);
                download = createDownload(task, this);
                downloadsByInfo.put(task, download);
            } else if (download.isCancelled() || download.isFinished()) {
                downloadsByInfo.remove(task);
                IKLog.verbose("lzb Found invalid IDownload, something maybe wrong. url : %s", task.url);
            }
        }

        return download;
    }

    @Override
    public void onStart(String url, DLInfo info) {
        //callback.
        synchronized (callbacksByUrl) {
            ArrayList<DownloadListener2> lst = callbacksByUrl.get(url);
            if (lst != null) {
                for (DownloadListener2 l : lst) {
                    l.onStart(url, info);
                }
            }
        }
    }

    /**
     * Callbacks run while the callbacksByUrl lock is held, so one slow listener delays events for
     * every URL.
     */
    @Override
    public void onProgress(String url, DLInfo info, int read, long length) {
        //callback
        synchronized (callbacksByUrl) {
            ArrayList<DownloadListener2> lst = callbacksByUrl.get(url);
            if (lst != null) {
                for (DownloadListener2 l : lst) {
                    l.onProgress(url, info, read, length);
                }
            }
        }

        // Persist the task queue at most every 30 seconds.
        long now = SystemClock.uptimeMillis();
        // Example: last save at 10000 ms, now 35000 ms gives 25000, no save; at 40001 ms the
        // difference passes 30000 and the queue is saved.
        if (now - lastPurgeTime > 30000L) {
            persistTasks();
            lastPurgeTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onPause(String url, DLInfo info) {
        //do callback.
        synchronized (callbacksByUrl) {
            ArrayList<DownloadListener2> callbacks = callbacksByUrl.get(url);
            if (callbacks != null) {
                for (DownloadListener2 c : callbacks) {
                    c.onPause(url, info);
                }
                callbacks.clear();
                callbacksByUrl.remove(url);
            }
        }
        // Unlike onTaskEnd, this leaves the store unchanged; it only drops the downloader and
        // saves the current queue.
        synchronized (downloadsByInfo) {
            downloadsByInfo.remove(info);
        }
        persistTasks();
        IKLog.verbose("lzb Res Download pause : %s", url);
    }

    @Override
    public void onCancel(String url, DLInfo info) {
        //do callback.
        synchronized (callbacksByUrl) {
            ArrayList<DownloadListener2> callbacks = callbacksByUrl.get(url);
            if (callbacks != null) {
                for (DownloadListener2 c : callbacks) {
                    c.onCancel(url, info);
                }
                callbacks.clear();
                callbacksByUrl.remove(url);
            }
        }
        onTaskEnd(url, info, false, null);
    }

    @Override
    public void onComplete(String url, DLInfo info) {
        //persist progress.
        if(info.total > 0){
            saveLastLength(url, info.total);
        }
        //do callback.
        synchronized (callbacksByUrl) {
            ArrayList<DownloadListener2> callbacks = callbacksByUrl.get(url);
            if (callbacks != null) {
                for (DownloadListener2 c : callbacks) {
                    c.onComplete(url, info);
                }
                callbacks.clear();
                callbacksByUrl.remove(url);
            }
        }
        onTaskEnd(url, info, false, null);
    }

    @Override
    public void onError(String url, DLInfo info, String error) {
        //do callback.
        synchronized (callbacksByUrl) {
            ArrayList<DownloadListener2> callbacks = callbacksByUrl.get(url);
            if (callbacks != null) {
                for (DownloadListener2 c : callbacks) {
                    c.onError(url, info, error);
                }
                callbacks.clear();
                callbacksByUrl.remove(url);
            }
        }

        // Errors go through the same cleanup as cancel and complete; the flag only changes which
        // message is logged.
        onTaskEnd(url, info, true, error);
    }

    /**
     * Removes the downloader and any entry still queued for the URL, such as one put back by
     * pauseAll, then saves the queue.
     */
    private void onTaskEnd(String url, DLInfo info, boolean hasError, String msg) {
        //do something: clear cache key.
        synchronized (downloadsByInfo) {
            downloadsByInfo.remove(info);
        }

        synchronized (store) {
            store.removeByUrl(url);
            persistTasks();
        }
        if (hasError) {
            IKLog.verbose("lzb Res download error. url : %s, error : %s", url, msg);
        } else {
            IKLog.verbose("lzb Res download finish. url : %s", url);
        }
    }

    /**
     * Serializes the whole priority map each time and returns the cache's put result. Taking the
     * store lock again is harmless for callers that already hold it.
     */
    private boolean persistTasks() {
        synchronized (store) {
            String jsonContent = JsonUtils.toJson(store.getTasks());
            return pickleStore.get().put("ik_str_all_download_tasks", jsonContent);
        }
    }

    private boolean saveLastLength(String url, long length) {
        // The URL is appended to the key as it is, so each distinct URL string gets its own entry.
        String key = "ik_last_download_length" + url;
        return pickleStore.get().put(key, length);
    }

    private long getLastLength(String url) {
        String key = "ik_last_download_length" + url;

        Long value = pickleStore.get().get(key, Long.class);
        return null == value ? -1L : value.longValue();
    }

    /**
     * Each run takes tasks from its priority's queues and calls start on each in turn, until
     * takeNextDownload returns null.
     */
    class PriorityDrainer implements Runnable {
        final int priority;
        final DownloadListener2 callback;

        PriorityDrainer(int priority, DownloadListener2 callback) {
            this.priority = priority;
            this.callback = callback;
        }

        @Override
        public void run() {
            AbstractDownloader download;
            while (true) {
                download = DownloadManager.this.takeNextDownload(priority);
                //finish now.
                if (null == download) {
                    return;
                }
                download.start();
            }
        }
    }

    /**
     * JVM class initialization creates INSTANCE once, on first access, even with several threads
     * calling.
     */
    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * Map of priority to a FIFO list of tasks, index 0 being the head; the same map is the JSON
     * saved and restored by the manager.
     */
    public static class DLStore {
        private final Map<Integer, List<DLInfo>> tasks;

        public DLStore(Map<Integer, List<DLInfo>> m) {
            this.tasks = null == m ? new HashMap<>() : m;
        }

        public Map<Integer, List<DLInfo>> getTasks() {
            return tasks;
        }

        /**
         * Lists are scanned from the end, and the method stops at the first match. Only one entry
         * is removed even if several share the URL. An empty URL returns false.
         */
        public boolean removeByUrl(String url) {
            if (TextUtils.isEmpty(url)) return false;

            Set<Integer> priorities = tasks.keySet();
            for (Integer p : priorities) {
                List<DLInfo> lst = tasks.get(p);
                if (lst != null) {
                    int i = lst.size() - 1;
                    for (; i > -1; i--) {
                        if (url.equals(lst.get(i).url)) {
                            lst.remove(i);
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Returns the first match in the map's key order; a null url throws NullPointerException
         * from url.equals, and callers check the URL first.
         */
        public DLInfo findByUrl(String url) {
            Set<Integer> priorities = tasks.keySet();
            for (Integer p : priorities) {
                List<DLInfo> lst = tasks.get(p);
                if (lst != null) {
                    int i = 0;
                    for (int size = lst.size(); i < size; i++) {
                        DLInfo di = lst.get(i);
                        if (url.equals(di.url)) {
                            return di;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Removes and returns the head of that priority's list; returns null if the list is
         * missing or empty.
         */
        public DLInfo pollByPriority(int priority) {
            List<DLInfo> lst = tasks.get(priority);
            if (lst != null && !lst.isEmpty()) {
                DLInfo info = lst.get(0);
                lst.remove(0);
                return info;
            }
            return null;
        }

        /**
         * Creates the list for a new priority; the put stores it, and for a list already in the
         * map it changes nothing.
         */
        public void addLast(int priority, DLInfo info) {
            List<DLInfo> lst = tasks.get(priority);

            if (lst == null) lst = new ArrayList<>();

            lst.add(info);

            tasks.put(priority, lst);
        }

        /**
         * Both branches put the task at index 0, so the next pollByPriority for that priority
         * returns it.
         */
        public void addFirst(int priority, DLInfo info) {
            List<DLInfo> lst = tasks.get(priority);

            if (null == lst) lst = new ArrayList<>();

            if (lst.isEmpty()) {
                lst.add(info);
            } else {
                lst.add(0, info);
            }

            tasks.put(priority, lst);
        }
    }
}
