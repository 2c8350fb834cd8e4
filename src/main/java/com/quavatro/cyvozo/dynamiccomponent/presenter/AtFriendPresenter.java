/*
 * Builds the list shown when picking friends. Recently used users, stored as JSON in preferences,
 * come first, followed by the users that the given uid follows, fetched page by page. The users
 * field counts every followed user loaded so far and serves as the offset of the next request.
 * onItemInserted loads the first page and merges it with the stored list through loadLocalData,
 * which replaces the view's data. onItemRemoved appends a further page with view.addData.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowListContract;
import com.quavatro.cyvozo.dynamiccomponent.model.FollowingOrFanModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AtFriendPresenter implements FollowListContract.FollowItemListener {

    private FollowListContract.FollowListView view;
    private FollowListContract.Fetcher dataSource;
    /**
     * Grows by one entry for each followed user received and is never cleared, so its size is the
     * server offset. Calling onItemInserted again therefore continues from that offset instead of
     * from zero.
     */
    private ArrayList<UserFollowingOrFanModel> users = new ArrayList<>();

    public AtFriendPresenter(FollowListContract.FollowListView view) {
        this.view = view;
        dataSource = new FollowingOrFanModel();
    }

    @Override
    public void onItemInserted(int uid, int num) {

        // Example: with 20 users already loaded and num set to 20, this requests at most twenty
        // entries starting at offset 20.
        dataSource.fetchFollowList(uid, users.size(), num).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
            @Override
            public void call(Object resultModelHttpResponse2) {
                onFirstPage((UserFollowingOrFanListModel) resultModelHttpResponse2);
            }

            public void onFirstPage(UserFollowingOrFanListModel resultModelHttpResponse2) {
                // A missing or empty page still shows the stored history; passing null means only
                // history rows appear.
                if (resultModelHttpResponse2 == null || CollectionUtils.isEmpty(resultModelHttpResponse2.users)) {
                    loadLocalData(null);
                    return;
                } else {
                    // item types: 3 = following header, 4 = followed user
                    ArrayList<ItemData> items = new ArrayList<>();
                    items.add(new ItemData(3, null));
                    for (UserFollowingOrFanModel model : resultModelHttpResponse2.users) {
                        items.add(new ItemData(4, model.user));
                        // Recording each user here advances the offset used by the next page
                        // request.
                        users.add(model);
                    }
                    // The follow rows are passed on instead of being shown directly, so that they
                    // end up after the history section.
                    loadLocalData(items);
                }
            }
        }).subscribe(new DefaultSubscriber("DynamicAtFriendPresenter---reqFirstPage"));
    }

    @Override
    public void onItemRemoved(int uid, int num) {

        // Uses the same offset rule as the first page, but appends the rows to the existing list
        // instead of rebuilding it.
        dataSource.fetchFollowList(uid, users.size(), num).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("DynamicAtFriendPresenter -> reqMorePage") {
            @Override
            public void onNext(Object o) {
                showMorePage((UserFollowingOrFanListModel) o);
            }

            public void showMorePage(UserFollowingOrFanListModel resultModel) {
                if (resultModel == null) {
                    return;
                } else {
                    ArrayList<ItemData> items = new ArrayList<>();

                    // Each user becomes a type-4 row with no header, because the first page
                    // already added the header.
                    for (UserFollowingOrFanModel userModel : resultModel.users) {
                        items.add(new ItemData(4, userModel.user));
                        users.add(userModel);
                    }
                    view.addData(items);
                }
            }
        });

    }

    /**
     * Reads the preference entry on an IO thread and parses it as a list of UserModel. Then, on
     * the main thread, it builds the final rows and replaces the view's data, even when the result
     * is an empty list.
     */
    public void loadLocalData(ArrayList<ItemData> extraFollowItems) {
        Observable.just("dynamic_at_friend_sp").map(new Func1() {
            @Override
            public Object call(Object s) {
                return parseUsers((String) s);
            }

            public ArrayList<UserModel> parseUsers(String s) {

                String string = PreferenceStore.of(s, (String) null).get();
                List<UserModel> userModels = (ArrayList<UserModel>) JsonUtils.parseList(string, UserModel.class);
                return (ArrayList<UserModel>) userModels;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("DynamicAtFriendPresenter -> loadLoaclData") {
            @Override
            public void onNext(Object o) {
                showLocalUsers((ArrayList<UserModel>) o);
            }

            public void showLocalUsers(ArrayList<UserModel> userModels) {
                super.onNext(userModels);
                // item types: 1 = history header, 2 = history user
                ArrayList<ItemData> items = new ArrayList<>();
                // Example: two stored users and a first page of three followers give rows 1, 2, 2,
                // 3, 4, 4, 4. With no stored users the rows are just 3, 4, 4, 4.
                if (!CollectionUtils.isEmpty(userModels)) {
                    items.add(new ItemData(1, null));
                    for (UserModel userModel : userModels) {
                        items.add(new ItemData(2, userModel));
                    }
                    if (!CollectionUtils.isEmpty(extraFollowItems)) {
                        items.addAll(extraFollowItems);
                    }
                } else if (!CollectionUtils.isEmpty(extraFollowItems)) {
                    items.addAll(extraFollowItems);
                }
                view.setData(items);
            }
        });
    }
}
