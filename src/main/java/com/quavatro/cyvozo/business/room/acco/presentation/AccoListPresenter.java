/*
 * Loads pages of tracks through AccoRequest and pushes them into an AccoListView, either in a
 * first-page mode of 100 rows that falls back to downloaded models or a plain mode of 50, the two
 * differing by the first argument 1 or 0. The callbacks share the next page key, a hasMore flag
 * and a loading flag; a refresh must succeed and store a page key before any next-page call goes
 * out. The first-page mode also records in preferences whether the server had any tracks and
 * reports downloaded models missing from the server list.
 */
package com.quavatro.cyvozo.business.room.acco.presentation;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoListModel;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoTrackModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class AccoListPresenter {

    private AccoListView<AccoModel> view;

    private AccoRequest request;

    /**
     * Next page key from the server; null until a first or refresh page succeeds, and set back to
     * null at the start of each refresh.
     */
    private String pageKey = null;

    private boolean hasMore = true;

    /**
     * Set in onStart before each request and cleared when its result arrives, so next-page calls
     * are ignored while one is in flight; refresh calls do not check it.
     */
    private boolean loading = false;

    public AccoListPresenter(AccoListView<AccoModel> view) {
        this.view = view;
        request = new AccoRequest();
    }

    public void refreshPage() {
        pageKey = null;
        request.fetchAccoPage(1, null/*reset*/, 100, firstPageCallback);
    }

    public void loadNextPage() {
        if (hasMore && !TextUtils.isEmpty(pageKey) && !loading) {//this page are not first page
            request.fetchAccoPage(1, pageKey, 100, loadMoreCallback);
        }
    }

    public void refreshAll() {
        pageKey = null;
        request.fetchAccoPage(0, null/*reset*/, 50, refreshCallback);
    }

    public void loadAllNextPage() {
        if (hasMore && !TextUtils.isEmpty(pageKey) && !loading) {//this page are not first page
            request.fetchAccoPage(0, pageKey, 50, loadMoreCallback);
        }
    }

    private HttpCallback<AccoListModel> firstPageCallback = new HttpCallback<AccoListModel>() {
        @Override
        public void onStart() {
            loading = true;
        }

        @Override
        public void onResult(AccoListModel model, int errtype) {
            if (model != null && model.isSuccess()) {
                List<AccoTrackModel> tracks = model.tracks;
                AccoDownloadManager manager = AccoDownloadManager.getInstance();
                List<AccoModel> downloadModels = manager.getAllModels();
                List<AccoModel> networkModels = null;
                // With no server tracks the list shows the downloaded models, and networkModels
                // stays null so every downloaded model is reported.
                if (CollectionUtils.isEmpty(tracks)) {

                    view.setData(downloadModels);

                    PreferenceManager.getInstance().putBoolean("ACCO_MY_TAB_HAS_DATA", false);
                    PreferenceManager.getInstance().commit();
                } else {

                    PreferenceManager.getInstance().putBoolean("ACCO_MY_TAB_HAS_DATA", true);
                    PreferenceManager.getInstance().commit();

                    networkModels = toAccoModels(tracks);
                    view.setData(networkModels);
                }

                // Must run before pageKey is overwritten, because updateHasMore compares the reply
                // key with the key this request used.
                updateHasMore(model);
                pageKey = model.pgKey;

                reportNewAccos(downloadModels, networkModels);
            } else {
                // On failure the list still shows downloaded models and paging stops until a later
                // first page succeeds.
                List<AccoModel> downloadModels = AccoDownloadManager.getInstance().getAllModels();
                view.setData(downloadModels);
                hasMore = false;
            }

            loading = false;
        }
    };

    private HttpCallback<AccoListModel> refreshCallback = new HttpCallback<AccoListModel>() {
        @Override
        public void onStart() {
            loading = true;
        }

        @Override
        public void onResult(AccoListModel model, int errtype) {
            if (model != null && model.isSuccess()) {
                List<AccoTrackModel> tracks = model.tracks;
                if (CollectionUtils.isEmpty(tracks)) {
                    view.setData(null);
                } else {
                    List<AccoModel> models = toAccoModels(tracks);
                    view.setData(models);
                }

                updateHasMore(model);
                pageKey = model.pgKey;
            } else {
                // A failed refresh clears the list and stops paging.
                hasMore = false;
                view.setData(null);
            }

            loading = false;
        }
    };

    private HttpCallback<AccoListModel> loadMoreCallback = new HttpCallback<AccoListModel>() {
        @Override
        public void onStart() {
            loading = true;
        }

        @Override
        public void onResult(AccoListModel model, int errtype) {
            if (model != null && model.isSuccess()) {
                List<AccoTrackModel> tracks = model.tracks;
                if (!CollectionUtils.isEmpty(tracks)) {
                    List<AccoModel> models = toAccoModels(tracks);
                    view.appendData(models);
                }

                updateHasMore(model);
                pageKey = model.pgKey;
            } else {
                // A failed next page keeps paging enabled and leaves pageKey unchanged, so the
                // next scroll to the end asks for the same page again.
                hasMore = true;
            }

            loading = false;
        }
    };

    /**
     * Example: requested with key "a", a reply key "b" gives true, "A" or "a" gives false because
     * case is ignored, and a null reply key gives false.
     */
    private void updateHasMore(AccoListModel model) {
        hasMore = model.pgKey != null && !model.pgKey.equalsIgnoreCase(pageKey);
    }

    /**
     * Sends the downloaded models not found in the server list, matched by AccoModel equality in
     * removeAll; nothing is sent with no downloads or when all are listed. Example: downloads {x,
     * y} with server rows {y} report only x.
     */
    private void reportNewAccos(List<AccoModel> downloadModels, List<AccoModel> networkModels) {
        if (CollectionUtils.isEmpty(downloadModels)) {
            return;
        }

        List<AccoModel> reportList = new ArrayList<>(downloadModels.size());
        reportList.addAll(downloadModels);
        if (!CollectionUtils.isEmpty(networkModels)) {
            reportList.removeAll(networkModels);
        }

        if (CollectionUtils.isEmpty(reportList)) {
            return;
        }

        request.reportAccoIds(reportList, new HttpCallback<BaseModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(BaseModel baseModel, int i) {
                // result is ignored
            }
        });
    }

    /**
     * Wraps each track in a new AccoModel in the same order; both callers pass tracks only after a
     * non-empty check.
     */
    private List<AccoModel> toAccoModels(List<AccoTrackModel> tracks) {
        int n = tracks.size();
        List<AccoModel> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            AccoModel m = new AccoModel();
            m.track = tracks.get(i);
            list.add(m);
        }
        return list;
    }

}
