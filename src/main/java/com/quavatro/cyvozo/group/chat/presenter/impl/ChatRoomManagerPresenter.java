/*
 * Loads a chat room's manager data and a short member list and pushes both to a ManagerListView.
 * onReady creates the adapter and both models and binds the adapter, so it has to run before
 * onProgress or onError, which use them. onProgress starts the manager request through onError and
 * then starts a member request. The two subscriptions run independently, so either result can
 * arrive first. Manager data goes straight to view.refreshManagerView, while members become at
 * most ten adapter items that replace whatever the adapter held.
 */
package com.quavatro.cyvozo.group.chat.presenter.impl;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomManagerBean;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomUserListBean;
import com.quavatro.cyvozo.group.chat.model.ChatRoomAllUserDataModel;
import com.quavatro.cyvozo.group.chat.model.ChatRoomManagerModel;
import com.quavatro.cyvozo.group.chat.model.ChatRoomUserManageItem;
import com.quavatro.cyvozo.group.chat.presenter.ChatStateListener;
import com.quavatro.cyvozo.group.chat.view.ManagerListView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 群聊管理员相关
 * 只显示 10 条数据
 */

public class ChatRoomManagerPresenter implements ChatStateListener {
    private ManagerListView view;
    private CementAdapter adapter;
    private ChatRoomManagerModel managerModel;
    private ChatRoomAllUserDataModel userDataModel;

    public ChatRoomManagerPresenter(ManagerListView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
        adapter = new CementAdapter();
        managerModel = new ChatRoomManagerModel();
        userDataModel = new ChatRoomAllUserDataModel();
        view.bindAdapter(adapter);
    }

    @Override
    public void onProgress(int chatRoomId) {
        onError(chatRoomId);
        // Offset 0 asks for the first page only, with the "simple" mode string passed through to
        // the model.
        userDataModel.loadUsers(chatRoomId, 0, "simple").doOnNext(new Action1<HttpResponse2<ChatRoomUserListBean>>() {
            @Override
            public void call(HttpResponse2<ChatRoomUserListBean> beanHttpResponse2) {
                if (beanHttpResponse2 == null) {
                    return;
                }
                ChatRoomUserListBean data = beanHttpResponse2.getResultEntity();
                // A null response, entity, data block or item list is dropped silently, and an
                // unsuccessful response is ignored too, leaving the previous adapter contents on
                // screen.
                if (data == null || data.data == null || data.data.item_list == null) {
                    return;
                }
                List<ChatRoomUserListBean.UserBean> listBeen = data.data.item_list;
                boolean success = data.isSuccess();
                if (success) {
                    // Clearing right before adding makes each successful response replace the list
                    // rather than append to it.
                    adapter.clearItems();
                    ArrayList<AdapterItem<?>> items = toItems(listBeen);
                    adapter.addItems(items);
                }
            }
        }).subscribe(new DefaultSubscriber("req all user"));
    }

    @Override
    public void onError(int chatRoomId) {
        managerModel.loadManagers(chatRoomId).doOnNext(new Action1<HttpResponse2<ChatRoomManagerBean>>() {
            @Override
            public void call(HttpResponse2<ChatRoomManagerBean> beanHttpResponse2) {
                if (beanHttpResponse2 == null) {
                    return;
                }
                ChatRoomManagerBean data = beanHttpResponse2.getResultEntity();
                // Unlike the member request, no item list is required here; the whole bean is
                // handed to the view once it reports success.
                if (data == null || data.data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    view.refreshManagerView(data);
                }
            }
        }).subscribe(new DefaultSubscriber("req manager data"));
    }

    /* 管理员只显示十个 */
    private ArrayList<AdapterItem<?>> toItems(List<ChatRoomUserListBean.UserBean> userDataList) {
        ArrayList<AdapterItem<?>> items = new ArrayList<AdapterItem<?>>();
        if (CollectionUtils.isEmpty(userDataList)) {
            return items;
        }
        // subList returns a view over the response list, so 15 users become the first 10, while
        // lists of 10 or fewer pass through unchanged.
        userDataList = userDataList.size() > 10? userDataList.subList(0, 10): userDataList;
        for (ChatRoomUserListBean.UserBean bean : userDataList) {
            items.add(new ChatRoomUserManageItem(bean));
        }
        return items;
    }
}
