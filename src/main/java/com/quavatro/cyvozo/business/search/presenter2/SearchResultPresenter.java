/*
 * Loads user search results through SearchRepository, writes them into a list shared with the
 * view, then tells the view which state to show. attach must run before search or loadMore,
 * because the callbacks use the view and loadMore reads the list size as its offset. search
 * fetches the first page of 15 and replaces the list. loadMore fetches the next 15 starting at the
 * current size and appends them. For the "dynamic_at_friend" source, both paths filter each page
 * down to pickable users before storing it.
 */
package com.quavatro.cyvozo.business.search.presenter2;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.search.model.SearchRepository;
import com.quavatro.cyvozo.business.search.model.entity.StarModel;
import com.quavatro.cyvozo.business.search.result.SearchResultView;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter {

    private SearchResultView view;

    private SearchRepository model;

    /**
     * This is the same list instance the view renders; after attach it is only changed in place,
     * never reassigned.
     */
    private List<ItemData> items = null;


    private String source;

    public SearchResultPresenter() {
        model = new SearchRepository();
    }

    public void attach(SearchResultView view, ArrayList<ItemData> items, String from) {
        this.view = view;
        this.items = items;
        this.source = from;

    }

    /**
     * A null keyword returns at once, with no request and no view call. In the callback, result 0
     * means success; any other result makes the view redisplay its current list.
     */
    public synchronized void search(final String keyword) {
        if (keyword == null) {
            return;
        }
        model.searchUsers(keyword, 0, 15, new HttpCallback<List<ItemData>>() {
            @Override
            public void onResult(List<ItemData> data, int result) {
                view.hideLoading();

                if (result == 0) {
                    // An empty keyword from the mention source leaves the list unchanged and calls
                    // showLoading instead of showing results or no-data.
                    if (TextUtils.isEmpty(keyword) && "dynamic_at_friend".equals(source)) {

                        view.showLoading();
                    } else {
                        if (data == null || data.size() < 1) {
                            view.showNoData();
                        } else {
                            // When picking a friend to mention, star entries become plain user entries
                            // and the other user and title entries are dropped
                            if ("dynamic_at_friend".equals(source)) {
                                // Example: a page of types [0 (star A), 1, 6, 5, 0 (star B)] loses
                                // both 0s, the 1 and the 6, and gains star A's and star B's
                                // user_info as type 4 at the front, giving [4 A, 4 B, 5].
                                ArrayList<ItemData> deleteData = new ArrayList<>();
                                List<ItemData> starNews = new ArrayList<>();
                                ItemData foundData = null;
                                for (ItemData itemData : data) {
                                    if (itemData.getViewType() == 0 || itemData.getViewType() == 2
                                            || itemData.getViewType() == 1 || itemData.getViewType() == 3) {
                                        if (itemData.getViewType() == 0) {
                                            StarModel starModel = (StarModel) itemData.getData();
                                            ItemData starNewData = new ItemData(4, starModel.user_info);
                                            starNews.add(starNewData);
                                        }
                                        deleteData.add(itemData);
                                    }
                                    // foundData keeps only the last type 6 item seen, so at most
                                    // one such item is removed per page.
                                    if (itemData.getViewType() == 6) {
                                        foundData = itemData;
                                    }
                                }

                                if (foundData != null) {
                                    data.remove(foundData);
                                }

                                data.removeAll(deleteData);

                                data.addAll(0, starNews);
                            }

                            updateItems(data, false);

                            view.showResults();

                        }

                    }
                } else {
                    view.onRefreshSuccess();
                }
            }

            @Override
            public void onFailure() {
                view.showError();
            }
        });
    }

    public synchronized void loadMore(final String keyword) {
        // The offset is the shared list's current size, counted after any earlier filtering.
        model.fetchUsers(keyword, items.size(), 15, new HttpCallback<List<ItemData>>() {
            @Override
            public void onResult(List<ItemData> data, int result) {
                if (result == 0) {
                    // A null body is treated like an empty page.
                    if (data != null && data.size() > 0) {
                        view.setHasMore(true);
                        if ("dynamic_at_friend".equals(source)) {
                            ArrayList<ItemData> deleteData = new ArrayList<>();
                            List<ItemData> starNews = new ArrayList<>();
                            ItemData foundData = null;
                            for (ItemData itemData : data) {
                                if (itemData.getViewType() == 0 || itemData.getViewType() == 2
                                        || itemData.getViewType() == 1 || itemData.getViewType() == 3) {
                                    if (itemData.getViewType() == 0) {
                                        StarModel starModel = (StarModel) itemData.getData();
                                        ItemData starNewData = new ItemData(4, starModel.user_info);
                                        starNews.add(starNewData);
                                    }
                                    deleteData.add(itemData);
                                }
                                if (itemData.getViewType() == 6) {
                                    foundData = itemData;
                                }
                            }

                            if (foundData != null) {
                                data.remove(foundData);
                            }

                            data.removeAll(deleteData);

                            data.addAll(0, starNews);
                        }
                        updateItems(data, true);

                        view.showResults();
                    } else {
                        view.setHasMore(false);
                    }
                } else {
                    view.setHasMore(false);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Replacing clears the existing list in place instead of assigning a new one, so the view's
     * reference stays valid. A null page leaves the list cleared when replacing and unchanged when
     * appending.
     */
    private void updateItems(List<ItemData> items, boolean append) {
        if (!append && this.items.size() > 0) {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);
        }
    }

}
