/*
 * Backs the friend-share screen: it fetches mutual friends or keyword search results page by page,
 * pushes them to the view, and sends family share requests for one friend or for everyone. Every
 * request's Subscription goes into one CompositeSubscription, so unsubscribe() cancels all pending
 * work at once. After that call, later additions are cancelled as soon as they are added. Search
 * results get a second, chained privilege request before they are delivered on the main thread.
 * Offset 0 means a first page that replaces the list; any other offset appends.
 */
package com.quavatro.cyvozo.family.share;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.family.FamilyApi;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter to load the friend list, and share a family
 */
public class FriendSharePresenter implements FriendContract.FriendPresenter {

    private FriendContract.FriendView view;
    /**
     * Compared case-insensitively with ShareSelectFriendActivity.FROM_ALL_USER to pick the success
     * toast. It is null with the one-argument constructor, and null never matches.
     */
    private String from;

    public FriendSharePresenter(FriendContract.FriendView view) {
        this.view = view;
    }

    public FriendSharePresenter(FriendContract.FriendView view, String from) {
        this.view = view;
        this.from = from;
    }

    @Override
    public void loadFriends(final int offset, int limit) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        Subscription subscription = RelationApi.getMutual(uid, offset, limit, null)
                .subscribe(new DefaultSubscriber("") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<UserFollowingOrFanListModel>) o);
                    }

                    public void handleResponse(HttpResponse2<UserFollowingOrFanListModel> response) {
                        super.onNext(response);
                        UserFollowingOrFanListModel info = response.getResultEntity();
                        if (response.isSuccess() && info != null) {
                            // A successful response without a users array is turned into an empty
                            // list, so the view always gets a list.
                            if (info.users == null) {
                                info.users = new ArrayList<>();
                            }
                            // Offset 0 (first load or pull-to-refresh) replaces the list and shows
                            // share-to-all only when at least one friend came back; an empty first
                            // page hides the button. Later pages only append and leave the button
                            // alone.
                            if (offset == 0) {
                                view.showFriends(info.users);
                                view.setShareToAllButton(!CollectionUtils.isEmpty(info.users));
                            } else {
                                view.appendFriends(info.users);
                            }

                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Holds every request's subscription so that unsubscribe() can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The last keyword searched, kept only to detect when the keyword changes.
     */
    private String keyword;

    @Override
    public void searchFriends(String keyword, final int offset, int limit) {
        // A changed keyword (null versus non-null counts as changed) forces the results to replace
        // the list even at a non-zero offset, for example a load-more that runs after the search
        // text was edited.
        final boolean changed = !TextUtils.equals(keyword, this.keyword);
        if (changed) {
            this.keyword = keyword;
        }
        // fetchPrivileges waits for the privilege request before it emits the same list, and only
        // then does observeOn move delivery to the main thread for view updates.
        Subscription subscription = FollowListLoader.getInstance().searchFollowings(keyword, offset, limit)
                .flatMap(this::fetchPrivileges)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((List<UserFollowingOrFanModel>) o);
                    }

                    public void handleResponse(List<UserFollowingOrFanModel> list) {
                        // A null list shows the failure hint only for the first page; a failed
                        // later page is dropped, and the rows already shown stay.
                        if (list == null) {
                            if (offset == 0) {
                                view.showLoadFailed("网络出了点状况...");
                            }
                            return;
                        }
                        if (changed || offset == 0) {
                            view.showSearchFriends(list);
                        } else {
                            view.appendSearchFriends(list);
                        }

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * get user privileges
     */
    private Observable fetchPrivileges(List<UserFollowingOrFanModel> list) {
        // Ids are taken only from entries that have a user. The response is mapped back onto the
        // original list, so its order and size don't change.
        List<Integer> ids = new ArrayList<>();
        for (UserFollowingOrFanModel m : list) {
            if (m != null && m.user != null) {
                ids.add(m.user.id);
            }
        }

        return FamilyApi.getPrivileges(ids).map(response -> attachPrivileges(list, response));
    }

    private List<UserFollowingOrFanModel> attachPrivileges(List<UserFollowingOrFanModel> list, HttpResponse2<FamilyApi.RequestPrivilegeResult> response) {
        // append privileges
        FamilyApi.RequestPrivilegeResult privileges = response.getResultEntity();
        // Privileges are applied only on success with non-empty data. Otherwise the list goes
        // through untouched, so a failed privilege request still lets the search results show.
        if (response.isSuccess() && privileges != null) {
            if (!CollectionUtils.isEmpty(privileges.data)) {
                applyPrivileges(list, privileges.data);
            }
        }
        return list;
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public void shareToFriend(long familyId, UserFollowingOrFanModel model) {
        // Nothing is sent for a model without a user, since the request needs that user's id.
        if (model == null || model.user == null) {
            return;
        }

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(model.user.id);
        Subscription subscription = FamilyApi.shareFamily(familyId, ids)
                .subscribe(new DefaultSubscriber("") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<FamilyApi.ShareFamilyResult>) o);
                    }

                    public void handleResponse(HttpResponse2<FamilyApi.ShareFamilyResult> response) {
                        super.onNext(response);
                        // On success the screen closes through view.finish(). On failure the
                        // server's message is shown and the screen stays open, so another friend
                        // can be picked.
                        if (response.isSuccess()) {
                            if(ShareSelectFriendActivity.FROM_ALL_USER.equalsIgnoreCase(FriendSharePresenter.this.from)){
                                ToastUtils.show("");
                            }else{
                                ToastUtils.show("");
                            }

                            view.finish();
                        } else {
                            ToastUtils.show(response.getErrorMessage());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void shareToAll(long familyId) {

        // Sharing to all sends the same share request with an empty id list instead of listing
        // friend ids.
        Subscription subscription = FamilyApi.shareFamily(familyId, new ArrayList<>())
                .subscribe(new DefaultSubscriber("") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<FamilyApi.ShareFamilyResult>) o);
                    }

                    public void handleResponse(HttpResponse2<FamilyApi.ShareFamilyResult> response) {
                        super.onNext(response);

                        ToastUtils.show(response.getErrorMessage());
                        if (response.isSuccess()) {
                            if (ShareSelectFriendActivity.FROM_ALL_USER.equalsIgnoreCase(FriendSharePresenter.this.from)) {
                                ToastUtils.show("");
                            } else {
                                ToastUtils.show("");
                            }
                            view.finish();
                        } else {
                            ToastUtils.show(response.getErrorMessage());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * For each user, the whole privilege list is scanned and privilege_info is copied from every
     * entry with a matching uid, so when several entries match, the last one wins. Entries with
     * null privilege_info never overwrite. Cost is users times entries: 20 by 20 is 400
     * comparisons.
     */
    private void applyPrivileges(List<UserFollowingOrFanModel> list, List<FamilyApi.PrivilegeInfo> privilegeInfoList) {
        for (UserFollowingOrFanModel m : list) {
            if (m == null || m.user == null) {
                continue;
            }
            for (FamilyApi.PrivilegeInfo info : privilegeInfoList) {
                if (info != null && info.privilege_info != null && m.user.id == info.uid) {
                    m.user.privilege_info = info.privilege_info;
                }
            }

        }
    }
}
