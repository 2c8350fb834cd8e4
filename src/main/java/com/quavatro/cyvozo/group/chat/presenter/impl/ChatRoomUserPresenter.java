/*
 * Drives a paged, searchable member list for one chat room and lets the user toggle a member's
 * forbidden flag. showRoom creates the adapter and model and showSlot sets roomId, and both must
 * precede hideRoom, refreshView, showTitle or showActivitiesEntry. hideRoom reloads the first page
 * and rebuilds the cached items list, and refreshView appends the page at the current offset.
 * showUsers records the offset the server returns, for the next page request. showTitle searches
 * by keyword without touching the cache, so an empty keyword restores the cached list.
 */
package com.quavatro.cyvozo.group.chat.presenter.impl;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomUserListBean;
import com.quavatro.cyvozo.group.chat.model.ChatRoomAllUserDataModel;
import com.quavatro.cyvozo.group.chat.model.ChatRoomUserItem;
import com.quavatro.cyvozo.group.chat.presenter.GroupChatView;
import com.quavatro.cyvozo.group.chat.view.ChatRoomView;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 群聊成员相关 逻辑处理
 */

public class ChatRoomUserPresenter implements GroupChatView {
    private int roomId;
    private ChatRoomView view;
    /**
     * Cache of every item loaded by hideRoom and refreshView, replayed into the adapter when the
     * search keyword is cleared.
     */
    private ArrayList<AdapterItem<?>> items = new ArrayList<AdapterItem<?>>();
    private CementAdapter adapter;
    private ChatRoomAllUserDataModel userDataModel;
    /**
     * Has-next flag from the last paged response, reapplied to the adapter when the cached list is
     * restored.
     */
    private boolean hasNext;
    /**
     * Offset returned by the last response handled in showUsers; refreshView requests the page
     * starting here.
     */
    private int offset;
    /**
     * True when the logged-in user appears as a manager on the first page; it is passed into every
     * ChatRoomUserItem built by toItems.
     */
    private boolean containsSelf;
    private final String emptyText = "聊天室暂无成员";

    public ChatRoomUserPresenter(ChatRoomView view) {
        this.view = view;
    }


    @Override
    public void showRoom() {
        adapter = new CementAdapter();
        view.bindAdapter(adapter);
        userDataModel = new ChatRoomAllUserDataModel();
    }

    @Override
    public void showTitle(String title) {
        // TextUtils.isEmpty treats null and empty alike, so both restore the cached list with its
        // paging flag instead of issuing a search.
        if (TextUtils.isEmpty(title)) {
            adapter.clearItems();
            adapter.addItems(items);
            adapter.setHasMore(hasNext);
            if (CollectionUtils.isEmpty(items)) {
                view.showEmptyView(emptyText);
            } else {
                view.hideEmptyView();
            }
            return;
        }
        //关键字为空时已显示所有数据,否则进行搜索
        userDataModel.searchUsers(title, roomId).doOnNext(new Action1<HttpResponse2<ChatRoomUserListBean>>() {
            @Override
            public void call(HttpResponse2<ChatRoomUserListBean> beanHttpResponse2) {
                if (beanHttpResponse2 == null) {
                    return;
                }
                ChatRoomUserListBean data = beanHttpResponse2.getResultEntity();
                if (data == null || data.data == null || data.data.item_list == null) {
                    return;
                }
                List<ChatRoomUserListBean.UserBean> userDataList = data.data.item_list;
                boolean success = data.isSuccess();
                if (success) {
                    // Search results replace the adapter contents but are never added to items,
                    // which keeps the cache intact for when the keyword is cleared.
                    adapter.clearItems();
                    ArrayList<AdapterItem<?>> searchItems = toItems(userDataList);
                    showUsers(data, searchItems
                            , AppContext.getString(R.string.userhome_search_user_noresult));
                }
            }
        }).subscribe(new DefaultSubscriber("req  data"));
    }

    @Override
    public void hideRoom() {
        // Resetting offset makes this a full refresh from the first page.
        offset = 0;
        userDataModel.loadUsers(roomId, offset, "all").doOnNext(new Action1<HttpResponse2<ChatRoomUserListBean>>() {
            @Override
            public void call(HttpResponse2<ChatRoomUserListBean> beanHttpResponse2) {
                if (beanHttpResponse2 == null) {
                    return;
                }
                ChatRoomUserListBean data = beanHttpResponse2.getResultEntity();
                if (data == null || data.data == null || data.data.item_list == null) {
                    return;
                }
                List<ChatRoomUserListBean.UserBean> listBeen = data.data.item_list;
                boolean success = data.isSuccess();
                // Only a response whose success flag is false reports failure; a null response or
                // missing data returns earlier without calling either showRefreshComplete or
                // showRefreshFailed.
                if (success) {
                    //刷新接口，直接刷新所有adapter即可
                    view.showRefreshComplete();
                    adapter.clearItems();
                    items.clear();
                    hasNext = data.data.has_next;
                    // containsSelf must be settled before toItems runs, because each item is built
                    // with the flag; the scan stops at the first manager whose id matches the
                    // logged-in uid.
                    containsSelf = false;
                    for (ChatRoomUserListBean.UserBean bean : listBeen) {
                        if (bean == null || bean.user == null) {
                            continue;
                        }
                        if (!isManager(bean)) {
                            continue;
                        }
                        int manaId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                        if (bean.user.id == manaId) {
                            containsSelf = true;
                            break;
                        }
                    }
                    // This local list shadows the field, hence the explicit
                    // ChatRoomUserPresenter.this.items on the next line.
                    ArrayList<AdapterItem<?>> items = toItems(listBeen);
                    ChatRoomUserPresenter.this.items.addAll(items);
                    showUsers(data, items, emptyText);
                } else {
                    view.showRefreshFailed();
                }
            }
        }).subscribe(new DefaultSubscriber("req all user"));
    }

    @Override
    public void refreshView() {
        userDataModel.loadUsers(roomId, offset, "all").doOnNext(new Action1<HttpResponse2<ChatRoomUserListBean>>() {
            @Override
            public void call(HttpResponse2<ChatRoomUserListBean> beanHttpResponse2) {
                if (beanHttpResponse2 == null) {
                    return;
                }
                ChatRoomUserListBean data = beanHttpResponse2.getResultEntity();
                if (data == null || data.data == null || data.data.item_list == null) {
                    return;
                }
                List<ChatRoomUserListBean.UserBean> listBeen = data.data.item_list;
                boolean success = data.isSuccess();
                if (success) {
                    // Items from later pages use whatever containsSelf the last hideRoom computed,
                    // and they are appended to both the cache and the adapter without clearing
                    // either.
                    ArrayList<AdapterItem<?>> items = toItems(listBeen);
                    ChatRoomUserPresenter.this.hasNext = data.data.has_next;
                    ChatRoomUserPresenter.this.items.addAll(items);
                    showUsers(data, items, "");
                    view.showLoadMoreComplete();
                } else {
                    view.showLoadMoreFailed();
                }
            }
        }).subscribe(new DefaultSubscriber("req  data"));
    }


    @Override
    public void showSlot(int id) {
        roomId = id;
    }

    @Override
    public void showActivitiesEntry(final ChatRoomUserItem listBeenUserBean) {
        final ChatRoomUserListBean.UserBean bean = listBeenUserBean.getUserBean();
        // The variable holds the target state: a member who is currently forbidden gets false, so
        // the request lifts the restriction, and the reverse for a member who is not.
        final boolean isForbidden = !bean.isForbidden();
        userDataModel.setUserForbidden(roomId, bean.user.id, isForbidden).doOnNext(new Action1<HttpResponse2<BaseModel>>() {
            @Override
            public void call(HttpResponse2<BaseModel> beanHttpResponse2) {
                if (beanHttpResponse2 == null) {
                    return;
                }
                BaseModel data = beanHttpResponse2.getResultEntity();
                if (data == null) {
                    return;
                }
                // On failure the server's error_msg is shown and the bean is left as it was; only
                // a successful reply flips the flag and redraws that single item.
                if (!data.isSuccess()) {
                    ToastUtils.show(data.error_msg);
                    return;
                } else {
                    bean.setForbidden(isForbidden);
                    adapter.updateItem(listBeenUserBean);
                    if (!isForbidden) {
                        ToastUtils.show("");
                    } else {
                        ToastUtils.show("");
                    }

                }
            }
        }).subscribe(new DefaultSubscriber("req forbidden"));
    }


    private void showUsers(ChatRoomUserListBean data, ArrayList<AdapterItem<?>> items, String emptyText) {
        // The offset for the next refreshView comes from the server response, not from counting
        // the items already loaded.
        offset = data.data.offset;
        adapter.addItems(items);
        // Emptiness is judged on the whole adapter after appending, so an empty later page still
        // leaves the earlier rows visible.
        if (CollectionUtils.isEmpty(adapter.getItems())) {
            view.showEmptyView(emptyText);
        } else {
            view.hideEmptyView();
        }
        adapter.setHasMore(data.data.has_next);
    }

    private ArrayList<AdapterItem<?>> toItems(List<ChatRoomUserListBean.UserBean> userDataList) {
        ArrayList<AdapterItem<?>> items = new ArrayList<AdapterItem<?>>();
        if (CollectionUtils.isEmpty(userDataList)) {
            return items;
        }
        for (ChatRoomUserListBean.UserBean bean : userDataList) {
            items.add(new ChatRoomUserItem(bean, containsSelf));
        }
        return items;
    }

    /* 判断是否是管理员 */
    public static boolean isManager(ChatRoomUserListBean.UserBean user) {
        if (user == null) {
            return false;
        }
        // Identity values 1, 2 and 3 all count as manager; any other value, or a null user, does
        // not.
        if (user.identity == 1 || user.identity == 2 || user.identity == 3) {
            return true;
        }
        return false;
    }
}
