/*
 * Drives the follow list: search clears the shared item list and loads the first page, and
 * loadMore appends the next page, using the current item count as its offset. bind must be called
 * before either, because both use the bound view and list. The list belongs to the fragment and is
 * filled in place here, which is how the adapter sees new rows.
 */
package com.quavatro.cyvozo.business.user.follow.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.user.follow.model.FollowListFetcher;
import com.quavatro.cyvozo.business.user.follow.ui.FollowListView;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;

public class FollowListPresenter {

    private FollowListFetcher model = new FollowListFetcher();
    private FollowListView view;
    private ArrayList<ItemData> items;
    /**
     * Saved by search so that later loadMore calls keep paging through the same query.
     */
    private String keyword;

    public void bind(FollowListView view, ArrayList<ItemData> items) {
        this.view = view;
        this.items = items;
    }

    public void search(String keyword) {
        this.keyword = keyword;

        // Clearing before the fetch keeps results of a new query from being appended to the old
        // ones.
        resetItems();

        // First page: offset 0 and page size 20.
        model.fetchFollowings(keyword, 0, 20, new HttpCallback() {
            @Override
            public void onResult(Object result, int error) {
                view.hideLoading();
                // On an error code the error view is shown, as it is through onFailure.
                if (error != 0) {
                    view.showError();
                    return;
                }
                // The result is taken to be a list of UserFollowingOrFanModel, and an empty list
                // shows the empty state.
                ArrayList<UserFollowingOrFanModel> userList = (ArrayList<UserFollowingOrFanModel>) result;
                if (userList.size() > 0) {
                    addItems(userList);
                    view.showList();
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onFailure() {
                view.showError();
            }
        });
    }

    public void loadMore() {
        // The offset is the current item count, so after one full page of 20 the next request
        // starts at 20.
        model.fetchFollowings(keyword, items.size(), 20, new HttpCallback() {
            @Override
            public void onResult(Object result, int error) {
                if (error != 0) {
                    view.finishLoadMore(false);
                    return;
                }
                ArrayList<UserFollowingOrFanModel> userList = (ArrayList<UserFollowingOrFanModel>) result;
                if (userList.size() > 0) {
                    addItems(userList);
                    view.showList();
                    view.finishLoadMore(true);
                } else {
                    // An empty page reports false, the same as an error, and the fragment turns
                    // that into loadFailed.
                    view.finishLoadMore(false);
                }
            }

            @Override
            public void onFailure() {
                view.finishLoadMore(false);
            }
        });
    }

    private void resetItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
        // Shows the list even though it is now empty, so the cleared rows are redrawn before the
        // new page arrives.
        view.showList();
    }

    private void addItems(ArrayList<UserFollowingOrFanModel> list) {
        if (list == null) return;
        // Each user is wrapped with view type 0, the only type for which FollowUserAdapter creates
        // a holder.
        for (int i = 0, size = list.size(); i < size; i++) {
            items.add(new ItemData(0, list.get(i)));
        }
    }
}
