/*
 * Drives a family chat room's member list. init loads the caller's own family profile, then
 * loadMembers and loadMoreMembers fetch pages of members into one adapter, while a members cache
 * keeps every fetched row so it can be restored after a search. Manager, mute and kick actions
 * call the server and, on success, update the affected row in place and refresh the adapter. The
 * page counter, the hasMore flag and the caller's identity are shared by all these paths, and init
 * must run first because it creates the adapter the others use.
 */
package com.quavatro.cyvozo.family.chat.member;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.family.chat.entity.ChatFamilyUserListBean;
import com.quavatro.cyvozo.family.chat.entity.ChatFamilyUserListBean.UserBean;
import com.quavatro.cyvozo.family.chat.entity.FamilyUserInfo;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.chat.model.FamilyUserItem;
import com.quavatro.cyvozo.family.chat.ui.FamilyManagerDialog;
import com.quavatro.cyvozo.group.chat.view.ChatRoomView;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class FamilyMemberPresenter {
    private final String emptyHint;
    /**
     * Next page index to request; loadMembers resets it to 0 and showMembers advances it after
     * each batch it shows.
     */
    private int page;
    /**
     * Only the page loaders set this; searchMembers applies it when a cleared keyword restores the
     * cached members.
     */
    private boolean hasMore;
    private CementAdapter adapter;
    private ChatRoomView view;
    /**
     * Stays null until a profile loads whose family id matches familyId, so identity lookups
     * return 0 before then or when the profile belongs to another family.
     */
    private FamilyUserInfo userInfo;
    private long familyId;
    /**
     * Every row fetched by loadMembers and loadMoreMembers since the last refresh; search results
     * are never added here.
     */
    private ArrayList<AdapterItem<?>> members = new ArrayList();

    public FamilyMemberPresenter(ChatRoomView view) {
        this.emptyHint = "聊天室暂无成员";
        this.view = view;
    }

    /**
     * The adapter is created and bound before the profile request, so the view has one even if
     * that request fails; every later method relies on this adapter being set.
     */
    public void init(long familyId) {
        this.familyId = familyId;
        this.adapter = new CementAdapter();
        this.view.bindAdapter(this.adapter);
        FamilyHttpManager.getLoginUserProfile().subscribe((response) -> {
            this.onFamilyInfoLoaded(response);
        }, (error) -> {
            onFamilyInfoError(error);
        });
    }

    /**
     * A failed profile request leaves userInfo null and never reaches onPrepareComplete.
     */
    private static void onFamilyInfoError(Throwable error) {
    }

    private void onFamilyInfoLoaded(HttpResponse2<FamilyUserInfo> response) {
        // The profile is kept only when its family id, widened to long, equals the id passed to
        // init.
        if (response.getResultEntity() != null && response.getResultEntity().data != null) {
            FamilyUserInfo info = response.getResultEntity().data;
            if (info.family != null && this.familyId == (long) info.family.id) {
                this.userInfo = response.getResultEntity().data;
            }
        }

        // The view is told preparation is complete whether or not the profile matched, so it can
        // go on with userInfo still null.
        ChatRoomView view = this.view;
        if (view != null) {
            view.onPrepareComplete();
        }

    }

    /**
     * The action id picks the operation (manager or speaking rights) and the dialog answer picks
     * the direction: SURE grants manager or mutes, any other item type revokes manager or unmutes.
     * An id that matches neither index sends no request.
     */
    public void handleManagerAction(int actionId, FamilyManagerDialog.ItemType itemType, FamilyUserItem item) {
        if (actionId == FamilyManagerDialog.managerIndex) {
            if (itemType == FamilyManagerDialog.ItemType.SURE) {
                FamilyHttpManager.memberActionOne(this.familyId, item.getUserId()).subscribe((response) -> {
                    this.onSetManagerResult(item, response);
                }, (error) -> {
                    onSetManagerError(error);
                });
            } else {
                FamilyHttpManager.memberActionTwo(this.familyId, item.getUserId()).subscribe((response) -> {
                    this.onCancelManagerResult(item, response);
                }, (error) -> {
                    onCancelManagerError(error);
                });
            }
        } else if (actionId == FamilyManagerDialog.speakIndex) {
            if (itemType == FamilyManagerDialog.ItemType.SURE) {
                FamilyHttpManager.memberActionThree(this.familyId, item.getUserId()).subscribe((response) -> {
                    this.onDisSpeakResult(item, response);
                }, (error) -> {
                    onDisSpeakError(error);
                });
            } else {
                FamilyHttpManager.memberActionFour(this.familyId, item.getUserId()).subscribe((response) -> {
                    this.onEnableSpeakResult(item, response);
                }, (error) -> {
                    onEnableSpeakError(error);
                });
            }
        }

    }

    private static void onSetManagerError(Throwable error) {
    }

    /**
     * Only a non-null successful body updates the row; on failure this handler shows the server's
     * error message, where the other handlers show a fixed one.
     */
    private void onSetManagerResult(FamilyUserItem item, HttpResponse2<BaseModel> response) {
        if (response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
            // Changes the bean the item returns, then notifyDataSetChanged redraws all rows so the
            // new identity shows.
            item.getUserBean().setManager();
            this.adapter.notifyDataSetChanged();
            ToastUtils.show("设为管理员成功");
        } else {
            ToastUtils.show(response.getErrorMessage());
        }

    }

    private static void onCancelManagerError(Throwable error) {
    }

    private void onCancelManagerResult(FamilyUserItem item, HttpResponse2<BaseModel> response) {
        if (response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
            item.getUserBean().cancelManager();
            this.adapter.notifyDataSetChanged();
            ToastUtils.show("取消管理成功");
        } else {
            ToastUtils.show("设置失败");
        }

    }

    private static void onDisSpeakError(Throwable error) {
    }

    private void onDisSpeakResult(FamilyUserItem item, HttpResponse2<BaseModel> response) {
        if (response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
            item.getUserBean().disSpeak();
            this.adapter.notifyDataSetChanged();
            ToastUtils.show("禁言成功");
        } else {
            ToastUtils.show("设置失败");
        }

    }

    private static void onEnableSpeakError(Throwable error) {
    }

    private void onEnableSpeakResult(FamilyUserItem item, HttpResponse2<BaseModel> response) {
        if (response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
            item.getUserBean().enableSpeak();
            this.adapter.notifyDataSetChanged();
            ToastUtils.show("取消禁言成功");
        } else {
            ToastUtils.show("设置失败");
        }

    }

    /**
     * Returns the caller's identity code from the matched profile, or 0 while none is set;
     * getCurrentIdentity computes the same value.
     */
    public int getSelfIdentity() {
        FamilyUserInfo info = this.userInfo;
        if (info != null && info.member_info != null) {
            return this.userInfo.member_info.identity;
        }
        return 0;
    }

    public void searchMembers(String keyword) {
        // A null or empty keyword restores the cached rows and the hasMore flag from the last page
        // load without sending a request.
        if (TextUtils.isEmpty(keyword)) {
            this.adapter.clearItems();
            this.adapter.addItems(this.members);
            this.adapter.setHasMore(this.hasMore);
            if (CollectionUtils.isEmpty(this.members)) {
                this.view.showEmptyView(this.emptyHint);
            } else {
                this.view.hideEmptyView();
            }

        } else {
            FamilyHttpManager.searchFamilyUsers(keyword, this.familyId).doOnNext(new Action1<HttpResponse2<ChatFamilyUserListBean>>() {
                public void call(HttpResponse2<ChatFamilyUserListBean> response) {
                    this.handleResponse(response);
                }

                public void handleResponse(HttpResponse2<ChatFamilyUserListBean> response) {
                    if (response != null) {
                        ChatFamilyUserListBean bean = response.getResultEntity();
                        // A response with a list but no success flag changes nothing; one with no
                        // list clears the rows and shows the no-result hint.
                        if (bean != null && bean.data != null && bean.data.list != null) {
                            List<UserBean> users = bean.data.list;
                            if (bean.isSuccess()) {
                                FamilyMemberPresenter.this.adapter.clearItems();
                                // Search rows go only to the adapter, so the members cache is
                                // intact when the keyword is cleared.
                                ArrayList<AdapterItem<?>> models = FamilyMemberPresenter.this.toMemberModels(users);
                                FamilyMemberPresenter.this.showMembers(bean, models, AppContext.getString(R.string.userhome_search_user_noresult));
                            }

                        } else {
                            FamilyMemberPresenter.this.view.showEmptyView(AppContext.getString(R.string.userhome_search_user_noresult));
                            FamilyMemberPresenter.this.adapter.clearItems();
                        }
                    }
                }
            }).subscribe(new DefaultSubscriber("req  data"));
        }
    }

    public void loadMembers() {
        // A refresh always restarts at page 0, so the first page replaces the whole list.
        this.page = 0;
        FamilyHttpManager.getFamilyUserList(this.page, this.familyId).doOnNext(new Action1<HttpResponse2<ChatFamilyUserListBean>>() {
            public void call(HttpResponse2<ChatFamilyUserListBean> response) {
                this.handleResponse(response);
            }

            public void handleResponse(HttpResponse2<ChatFamilyUserListBean> response) {
                if (response != null) {
                    ChatFamilyUserListBean bean = response.getResultEntity();
                    if (bean != null && bean.data != null && bean.data.list != null) {
                        List<UserBean> users = bean.data.list;
                        if (bean.isSuccess()) {
                            FamilyMemberPresenter.this.view.showRefreshComplete();
                            FamilyMemberPresenter.this.adapter.clearItems();
                            FamilyMemberPresenter.this.members.clear();
                            // pages hold 40 members each
                            FamilyMemberPresenter.this.hasMore = (FamilyMemberPresenter.this.page + 1) * 40 < bean.data.total;
                            ArrayList<AdapterItem<?>> models = FamilyMemberPresenter.this.toMemberModels(users);
                            FamilyMemberPresenter.this.members.addAll(models);
                            FamilyMemberPresenter.this.showMembers(bean, models, emptyHint);
                        } else {
                            FamilyMemberPresenter.this.view.showRefreshFailed();
                        }
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("req all user"));
    }

    public void loadMoreMembers() {
        // Uses the current page without resetting it, and appends the rows to both the adapter and
        // the cache.
        FamilyHttpManager.getFamilyUserList(this.page, this.familyId).doOnNext(new Action1<HttpResponse2<ChatFamilyUserListBean>>() {
            public void call(HttpResponse2<ChatFamilyUserListBean> response) {
                this.handleResponse(response);
            }

            public void handleResponse(HttpResponse2<ChatFamilyUserListBean> response) {
                if (response != null) {
                    ChatFamilyUserListBean bean = response.getResultEntity();
                    if (bean != null && bean.data != null && bean.data.list != null) {
                        List<UserBean> users = bean.data.list;
                        if (bean.isSuccess()) {
                            ArrayList<AdapterItem<?>> models = FamilyMemberPresenter.this.toMemberModels(users);
                            // With total 100: after the first page, page is 1 and (1 + 1) * 40 =
                            // 80 < 100 keeps hasMore true; on the next load page is 2, and 120 <
                            // 100 is false.
                            FamilyMemberPresenter.this.hasMore = (FamilyMemberPresenter.this.page + 1) * 40 < bean.data.total;
                            FamilyMemberPresenter.this.members.addAll(models);
                            FamilyMemberPresenter.this.showMembers(bean, models, "");
                            FamilyMemberPresenter.this.view.showLoadMoreComplete();
                        } else {
                            FamilyMemberPresenter.this.view.showLoadMoreFailed();
                        }
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("req  data"));
    }

    public void kickMember(FamilyUserItem item) {
        FamilyHttpManager.memberActionFive(this.familyId, item.getUserId()).subscribe((response) -> {
            this.onKickResult(item, response);
        }, (error) -> {
            onKickError(error);
        });
    }

    private static void onKickError(Throwable error) {
    }

    /**
     * The row is removed and the success toast shown only on a successful response. The members
     * cache is not touched, so a cleared search can bring back a kicked member until the next
     * refresh.
     */
    private void onKickResult(FamilyUserItem item, HttpResponse2<BaseModel> response) {
        if (response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
            this.adapter.removeItem(item);
            ToastUtils.show("踢出成功");
        } else {
            ToastUtils.show("设置失败");
        }
    }

    /**
     * Advances page once per call, search results included, then appends the rows and shows or
     * hides the empty view based on the adapter's full item count.
     */
    private void showMembers(ChatFamilyUserListBean bean, ArrayList<AdapterItem<?>> models, String emptyHint) {
        ++this.page;
        this.adapter.addItems(models);
        if (CollectionUtils.isEmpty(this.adapter.getItems())) {
            this.view.showEmptyView(emptyHint);
        } else {
            this.view.hideEmptyView();
        }

        CementAdapter adapter = this.adapter;
        boolean canLoadMore;
        // The adapter's load-more state is judged by rows shown against total, apart from the
        // hasMore field: with 80 rows and a total of 100 it stays enabled, and at 100 it turns
        // off.
        if (adapter.getItems().size() >= bean.data.total) {
            canLoadMore = false;
        } else {
            canLoadMore = true;
        }

        adapter.setHasMore(canLoadMore);
    }

    /**
     * Null or empty input gives an empty list; each item captures the caller's identity when it is
     * built, so rows built before the profile loads get 0.
     */
    private ArrayList<AdapterItem<?>> toMemberModels(List<UserBean> users) {
        ArrayList<AdapterItem<?>> list = new ArrayList();
        if (CollectionUtils.isEmpty(users)) {
            return list;
        } else {
            Iterator iterator = users.iterator();

            while (iterator.hasNext()) {
                UserBean user = (UserBean) iterator.next();
                list.add(new FamilyUserItem(user, this.getCurrentIdentity()));
            }

            return list;
        }
    }

    public int getCurrentIdentity() {
        FamilyUserInfo info = this.userInfo;
        if (info != null && info.member_info != null) {
            return this.userInfo.member_info.identity;
        }
        return 0;
    }

    public long getFamilyId() {
        return this.familyId;
    }

    /**
     * True until a matching profile is loaded, which includes the cases where the profile belongs
     * to another family or its request failed.
     */
    public boolean isUserInfoMissing() {
        return this.userInfo == null;
    }

}
