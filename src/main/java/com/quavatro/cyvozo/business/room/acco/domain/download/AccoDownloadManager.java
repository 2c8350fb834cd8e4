/*
 * Keeps the app-wide record of accompaniment downloads: a map of AccoDownloadItem by track id,
 * plus ordered lists of downloaded and pending models. The first getInstance() call restores the
 * saved list from CacheUtils and sorts each model by whether its file exists. createTask admits
 * new downloads within limits of 5 running tasks and 100 entries. onTaskComplete moves a finished
 * model to the front of the downloaded list, and remove cancels the download and deletes its
 * files. Completion, reordering and removal each write the pending models, followed by the
 * downloaded ones, back to the cache.
 */
package com.quavatro.cyvozo.business.room.acco.domain.download;

import android.util.SparseArray;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccompanyListModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 伴奏下载器
 */

public class AccoDownloadManager {

    /**
     * Created lazily on the first getInstance() call.
     */
    private static AccoDownloadManager instance;
    /**
     * Keyed by track id; createTask uses it to reject known tracks, and removal uses it to find
     * the item to cancel.
     */
    private SparseArray<AccoDownloadItem> taskMap;

    /**
     * Newest first: completions and moveToTop insert at index 0, and eviction takes from the end.
     */
    private ArrayList<AccoModel> downloadedList;
    /**
     * Holds models added by createTask or restored without a file; a model leaves on completion or
     * removal.
     */
    private ArrayList<AccoModel> pendingList; //待下载列表

    private AccoDownloadManager() {

        this.taskMap = new SparseArray();
        this.downloadedList = new ArrayList();
        this.pendingList = new ArrayList();
        this.loadFromStorage();
    }

    public static AccoDownloadManager getInstance() {

        if (AccoDownloadManager.instance == null) {
            AccoDownloadManager.instance = new AccoDownloadManager();
        }

        return instance;

    }

    /**
     * Restores both lists from the cached AccompanyListModel. A model whose file exists goes to
     * the downloaded list with status 3; any other goes to pending with status 0. A model already
     * in its target list, as judged by AccoModel's equals, is skipped, so the first occurrence's
     * item stays in the map.
     */
    private void loadFromStorage() {
        AccompanyListModel model = (AccompanyListModel) CacheUtils.readObject(CacheUtils.getAccompanyListKey(), AccompanyListModel.class);
        if (model != null && !CollectionUtils.isEmpty(model.results)) {
            Iterator iterator = model.results.iterator();

            while (iterator.hasNext()) {
                AccoModel am = (AccoModel) iterator.next();
                AccoDownloadItem task = new AccoDownloadItem(am);
                boolean isDownloaded = AccoDownloadUtil.isDownloaded(am);
                task.setStatus(isDownloaded ? 3 : 0);
                if (isDownloaded) {
                    if (this.downloadedList.contains(am)) {
                        continue;
                    }
                    this.downloadedList.add(am);
                } else {
                    if (this.pendingList.contains(am)) {
                        continue;
                    }

                    this.pendingList.add(am);
                }

                this.taskMap.put(am.track.id, task);
            }
        }

    }

    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    public ArrayList<AccoModel> getDownloadedModels() {
        return this.downloadedList;
    }

    public ArrayList<AccoModel> getPendingModels() {
        return this.pendingList;
    }

    /**
     * Downloaded models come before pending ones here, the reverse of the order saved to the
     * cache.
     */
    public List<AccoModel> getAllModels() {
        ArrayList<AccoModel> result = new ArrayList(this.taskMap.size());
        List<AccoModel> downloadedModels = this.getDownloadedModels();
        List<AccoModel> pendingModels = this.getPendingModels();
        addNonEmpty(result, downloadedModels);
        addNonEmpty(result, pendingModels);
        return result;
    }

    private void addNonEmpty(List<AccoModel> target, List<AccoModel> source) {
        if (!CollectionUtils.isEmpty(source)) {
            target.addAll(source);
        }

    }

    /**
     * Called by AccoDownloadItem.onComplete after the rename. The model goes to index 0 unless
     * already present, then the saved list is rewritten and message 3007 is posted. The item stays
     * in taskMap with status 3.
     */
    public void onTaskComplete(AccoDownloadItem task) {
        if (task == null) {
            return;
        }

        AccompanyListModel listModel = new AccompanyListModel();
        if (!this.downloadedList.contains(task.getModel())) {
            this.downloadedList.add(0, task.getModel());
        }

        this.pendingList.remove(task.getModel());
        ArrayList<AccoModel> list = new ArrayList();
        list.addAll(this.pendingList);
        list.addAll(this.downloadedList);
        listModel.results = list;
        CacheUtils.saveObject(CacheUtils.getAccompanyListKey(), listModel);
        MessageDispatcher.getInstance().post(3007, 0, 0, null);
    }

    /**
     * Only reorders downloaded models; a pending or unknown model is ignored, and no message is
     * posted.
     */
    public void moveToTop(AccoModel model) {
        if (this.downloadedList.contains(model)) {
            this.downloadedList.remove(model);
            this.downloadedList.add(0, model);
            AccompanyListModel listModel = new AccompanyListModel();
            ArrayList<AccoModel> list = new ArrayList();
            list.addAll(this.pendingList);
            list.addAll(this.downloadedList);
            listModel.results = list;
            CacheUtils.saveObject(CacheUtils.getAccompanyListKey(), listModel);
        }
    }

    /**
     * Cancels the download and deletes its files before dropping the model from the lists and map,
     * because stopAndDeleteFiles finds the item through taskMap.
     */
    public void remove(AccoModel model) {
        if (model == null) {
            return;
        }
        stopAndDeleteFiles(model);

        AccompanyListModel listModel = new AccompanyListModel();
        this.downloadedList.remove(model);
        this.pendingList.remove(model);
        this.taskMap.remove(model.track.id);
        ArrayList<AccoModel> list = new ArrayList();
        list.addAll(this.pendingList);
        list.addAll(this.downloadedList);
        listModel.results = list;
        CacheUtils.saveObject(CacheUtils.getAccompanyListKey(), listModel);
        // The removed track id travels as the message payload.
        MessageDispatcher.getInstance().post(3008, 0, 0, model.track.id);
    }

    /**
     * Does nothing for a model without track or audio, or when no item exists for its id.
     */
    private void stopAndDeleteFiles(AccoModel model) {
        if (!AccoDownloadUtil.isValidModel(model)) {
            return;
        }
        AccoDownloadItem task = this.taskMap.get(model.track.id);
        if (task != null) {
            task.cancel();
            task.deleteFiles();
        }
    }

    public AccoDownloadItem getTask(int id) {
        return this.taskMap.get(id);
    }

    /**
     * Counts pending models whose item has status 2; a running item whose model is not in
     * pendingList is not counted.
     */
    private int countActiveTasks() {
        int count = 0;
        int size = pendingList.size();

        for (int i = 0; i < size; ++i) {
            AccoModel model = pendingList.get(i);
            if (model != null) {
                if (model.track != null) {
                    AccoDownloadItem task = taskMap.get(model.track.id);
                    if (task != null) {
                        if (task.getStatus() == 2) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    public List<AccoDownloadItem> createTasks(List<AccoModel> models, boolean showToast) {
        List<AccoDownloadItem> tasks = new ArrayList<AccoDownloadItem>();
        for (AccoModel model : models) {
            AccoDownloadItem item = createTask(model, showToast);
            if (null != item) {
                tasks.add(item);
            }
        }
        return tasks;
    }

    public AccoDownloadItem createTaskWithToast(AccoModel model) {
        return createTask(model, true);
    }

    /**
     * Rejects, in order, an invalid model, a sixth concurrent download and a track id already in
     * taskMap, showing a toast when asked. The returned item is not started here; start() must be
     * called on it.
     */
    public AccoDownloadItem createTask(AccoModel model, boolean showToast) {
        if (!AccoDownloadUtil.isValidModel(model)) {
            return null;
        } else if (this.countActiveTasks() >= 5) {
            if (showToast) {
                ToastUtils.show(AppContext.getString(R.string.acco_download_max));
            }
            return null;
        } else if (this.taskMap.get(model.track.id) != null) {
            if (showToast) {
                ToastUtils.show(AppContext.getString(R.string.acco_download_repeated));
            }
            return null;
        } else {
            if (!this.pendingList.contains(model)) {
                this.pendingList.add(model);
            }

            AccoDownloadItem task = new AccoDownloadItem(model);
            // At 100 entries the last downloaded model, the oldest by insertion, is cancelled, its
            // files are deleted and its item is dropped before the new one is added. Example: with
            // 100 entries and downloaded list [A, B, C], C is evicted. With no downloaded models
            // nothing is evicted and the map grows past 100.
            if (this.taskMap.size() >= 100) {
                int size = this.downloadedList.size();
                if (size > 0) {
                    AccoModel oldModel = this.downloadedList.remove(size - 1);
                    if (oldModel != null) {
                        if (oldModel.track != null) {
                            stopAndDeleteFiles(oldModel);
                            this.taskMap.remove(oldModel.track.id);
                        }
                    }
                }
            }

            this.taskMap.put(model.track.id, task);
            MessageDispatcher.getInstance().post(3012, 0, 0, null);
            return task;
        }
    }
}
