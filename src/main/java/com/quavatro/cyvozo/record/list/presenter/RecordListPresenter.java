/*
 * Loads pages of records through RecordListApi and fills the ItemData list that the view renders.
 * First-page loads, for all records or for one user, show the loading state, then replace the list
 * on success or show the empty view. Load-more calls use the current list size as the offset,
 * append the new page and tell the view whether paging may continue. attachView must run before
 * any load, because every callback uses view and records. Entries are filtered and tagged with a
 * view type that the adapter maps to a holder.
 */
package com.quavatro.cyvozo.record.list.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.record.list.model.RecordListApi;
import com.quavatro.cyvozo.record.list.model.RecordListApiImpl;
import com.quavatro.cyvozo.record.list.view.RecordListUi;

import java.util.ArrayList;
import java.util.List;

/**
 * 录播列表
 */
public class RecordListPresenter {

    private static final String TAG = "a";
    /**
     * Limit for every request. Offsets come from the list size, which counts only the entries that
     * appendRecords kept.
     */
    private final int PAGE_SIZE = 20;

    private RecordListUi view;
    /**
     * Supplied by the view and shared by reference: the presenter mutates it and the view's
     * adapter reads the same list.
     */
    private List<ItemData> records = null;

    private RecordListApi api;

    public RecordListPresenter() {
        api = new RecordListApiImpl();
    }

    /**
     * Keeps the caller's list instead of copying it, so after a change showRecords only has to
     * redraw.
     */
    public void attachView(RecordListUi viewImpl, ArrayList<ItemData> records) {
        this.view = viewImpl;
        this.records = records;
    }

    /**
     * 拉取初始页数据
     */
    public void loadFirstPage() {
        api.fetchRecords(0, PAGE_SIZE, new HttpCallback<LiveRecordListModel>() {
            @Override
            public void onStart() {
                view.hideEmpty();
                view.showLoading();
            }

            @Override
            public void onResult(LiveRecordListModel model, int code) {
                view.hideLoading();
                view.stopRefresh();
                // A nonzero code, a missing model or an empty page all count as empty. The current
                // list is then left as is, and the view decides whether the empty view actually
                // appears.
                if (code != 0 || model == null || model.records == null || model.records.size() <= 0) {
                    view.showEmpty();
                } else {
                    // The list is cleared only on success, so a failed refresh leaves the old
                    // items on screen.
                    records.clear();
                    appendRecords(model.records);
                    view.showRecords();
                }
            }
        });
    }

    public void loadUserRecords(int userId) {
        // Per-user first page: offset 0, limit PAGE_SIZE, type_id 0.
        api.fetchRecordsPage(userId, 0, PAGE_SIZE, 0, new HttpCallback<LiveRecordListModel>() {
            @Override
            public void onStart() {
                view.hideEmpty();
                view.showLoading();
            }

            @Override
            public void onResult(LiveRecordListModel model, int code) {
                view.hideLoading();
                view.stopRefresh();
                if (code != 0 || model == null || model.records == null || model.records.size() <= 0) {
                    view.showEmpty();
                } else {
                    records.clear();
                    appendRecords(model.records);
                    view.showRecords();
                }
            }
        });
    }

    /**
     * 拉取更多数据
     */
    public void loadMoreRecords() {
        // The offset is the current list size. For example, with 20 items held, the next request
        // asks for skip 20, limit 20.
        int offset = records == null ? 0 : records.size();
        api.fetchRecords(offset, PAGE_SIZE, new HttpCallback<LiveRecordListModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(LiveRecordListModel model, int code) {
                // A failed or empty page ends this round of paging through setHasMore(false), and
                // nothing is appended.
                if (code != 0 || model == null || model.records == null || model.records.size() <= 0) {
                    view.setHasMore(false);
                } else {
                    appendRecords(model.records);
                    // setHasMore runs before showRecords. In RecordListView it clears the
                    // loadingMore flag, which lets a later scroll request another page.
                    view.setHasMore(true);
                    view.showRecords();
                }

            }
        });
    }

    public void loadMoreUserRecords(int userId) {
        // Same offset rule as loadMoreRecords, but through the per-user request with type_id 0.
        int offset = records == null ? 0 : records.size();
        api.fetchRecordsPage(userId, offset, PAGE_SIZE, 0, new HttpCallback<LiveRecordListModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(LiveRecordListModel model, int code) {
                if (code != 0 || model == null || model.records == null || model.records.size() <= 0) {
                    view.setHasMore(false);
                } else {
                    appendRecords(model.records);
                    view.setHasMore(true);
                    view.showRecords();
                }

            }
        });
    }

    /**
     * Skips null entries, entries without a creator and entries whose creator id is 0. Audio
     * rooms, as LiveTypeUtils judges them, get view type 17 and all others get 10, matching the
     * adapter's holder switch.
     */
    private void appendRecords(ArrayList<LiveModel> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        for (LiveModel liveModel : records) {
            if (liveModel == null || liveModel.creator == null||liveModel.creator.id==0) {
                continue;
            }
            if (LiveTypeUtils.isAudioRoom(liveModel)) {
                this.records.add(new ItemData(17, liveModel));
            } else {
                this.records.add(new ItemData(10, liveModel));
            }
        }
    }
}
