/*
 * Shows a pick list for choosing a room manager from either users online in the room (type 0) or
 * the signed-in user's friends (type 1), switched by the radio group. init takes the type, the
 * live room and the already-selected users from the bundle, wires the adapter, scroll listener and
 * presenter, and loads the first page. The presenter answers through UserListView2 callbacks:
 * first pages replace users, further pages are merged into it by id. An idle scroll that shows the
 * last row requests the next page at offset users.size(). Confirming the dialog on a row asks the
 * presenter to add that user as a manager.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.SocialUserContract;
import com.quavatro.cyvozo.business.audio.audience.presenter.KtvUserSetPresenter;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.ManagerManageAdapter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

import java.util.ArrayList;
import java.util.List;

public class SocialInviteFriendManagerView extends CyvoZoBaseView implements SocialUserContract.UserListView2 {

    public interface DismissListener {
    }

    /**
     * Created in init from this view and liveModel; it serves both lists and the manager request,
     * and reports back through the overridden callbacks.
     */
    private SocialUserContract.UserSetActions presenter;

    private ManagerManageAdapter adapter;

    private SocialInviteFriendManagerView.DismissListener dismissListener;

    private FlingSpeedRecycleView recyclerView;
    private RadioGroup radioGroup;
    private AnimateEmptyView emptyView;
    private LiveModel liveModel;


    /**
     * Set on every scroll state change; used to tell when the last row has come into view.
     */
    private int lastVisiblePosition;

    public SocialInviteFriendManagerView(Context context) {
        super(context);
    }

    public SocialInviteFriendManagerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 1 selects the friends list and 0 the online list; only those two values are paged by the
     * scroll listener, while init falls back to the online list for anything but 1.
     */
    private int type = 0;
    /**
     * Backing rows of the list; its size is the offset of the next page.
     */
    private List<UserModel> users = new ArrayList<>();
    /**
     * Users the adapter shows as already chosen, read from the bundle's host list key and extended
     * by onUserRemoved.
     */
    private ArrayList<UserModel> hostList = new ArrayList<>();

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.dialog_social_invite_friend);
        ViewParam param = getViewParam();
        // Without extras liveModel stays null, yet the first load and the manager request both
        // read liveModel.id, so the bundle must carry it.
        if (param.extras != null) {
            //初始化打开的界面，这里取type值
            type = param.extras.getInt("bundle_key_type");
            liveModel = (LiveModel) param.extras.getSerializable("bundle_key_live_model");
            hostList = (ArrayList<UserModel>) param.extras.getSerializable(
                    "bundle_key_host_list");
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        // Mode 1 with a listener that opens the manager confirmation for the tapped user.
        adapter = new ManagerManageAdapter(getContext(), 1, (ManagerManageAdapter.ManagerAddListener) model -> showSetManagerDialog(model));
        adapter.setSelectedUsers(hostList);
        recyclerView.setAdapter(adapter);
        radioGroup = findViewById(R.id.radioGroup);
        emptyView = findViewById(R.id.empty_view);
        radioGroup.setOnCheckedChangeListener(
                (group, checkedId) -> onRadioChecked(group, checkedId));
        recyclerView.addOnScrollListener(scrollListener);

        // Must follow the adapter setup: the first load clears rows through the adapter before
        // asking the presenter.
        presenter = new KtvUserSetPresenter(this, liveModel);
        // The first load follows the type the bundle gave.
        if (type == 1) {
            loadFriends();
        } else {
            loadOnlineUsers();
        }


    }

    /**
     * Requests the next page of the active list once scrolling settles with the final row visible.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            if (mLayoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            }

            if (adapter == null) {
                return;
            }
            // Example: 45 rows held and last visible index 44 gives 45 == 45, so more are loaded;
            // index 40 would not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter
                                                                              .getItemCount()) {
                if (type == 1) {
                    loadMoreFriends();
                } else if (type == 0) {
                    loadMoreOnlineUsers();
                }
            }
        }
    };

    /**
     * Updating type before loading keeps later paging on the tab just chosen; the list restarts
     * from offset 0.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.ktv_online_list_btn) {
            type = 0;
            loadOnlineUsers();
        } else if (checkedId == R.id.ktv_friend_btn) {
            type = 1;
            loadFriends();
        }

    }

    /**
     * Left button only closes; the right button closes and sends the user with the room's
     * live_type and id to addManager.
     */
    private void showSetManagerDialog(UserModel user) {
        DialogHelper.showAlertColored(getContext(), "设置完成",
                "确定将" + '\"' + user.nick + '\"' + "设为房间管理？",
                getResources().getString(R.string.global_cancel),
                getResources().getString(R.string.confirm),
                getResources().getColor(R.color.color_999999),
                getResources().getColor(R.color.color_04C7B7),
                new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog inkeAlertDialog) {
                        inkeAlertDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog inkeAlertDialog) {
                        inkeAlertDialog.dismiss();
                        presenter.addManager(user, liveModel.live_type, liveModel.id);
                    }
                });
    }

    /**
     * Drops all rows and redraws immediately, before the new first page arrives.
     */
    private void clearUsers() {
        users.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 查询在线用户列表
     */
    private void loadOnlineUsers() {
        clearUsers();
        // Offset 0 with page size 30 for a fresh list; continuation pages use loadUsers.
        presenter.loadOnlineUsers(liveModel.id, 0, 30);
    }

    private void loadMoreOnlineUsers() {
        // Uses the current row count as offset, e.g. 60 rows held means the request starts at 60.
        presenter.loadUsers(liveModel.id, users.size(), 30);
    }

    /**
     * 加载朋友
     */
    private void loadFriends() {
        clearUsers();
        // The signed-in uid, looked up through ServiceLocator, fills both the first and the last
        // argument.
        int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        presenter.loadFriendStatus(myId, 0, 30, myId);
    }

    private void loadMoreFriends() {
        int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        presenter.loadRelationStatus(myId, users.size(), 30, myId);
    }

    @Override
    public void setOnlineUserResult(List<UserModel> list) {
        users.clear();
        if (!CollectionUtils.isEmpty(list)) {
            users.addAll(list);
            adapter.setData(users);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            //空数据
            emptyView.setText("当前房间暂未有人在线");
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }

    }

    @Override
    public void onUsersLoaded(List<UserModel> list) {
        if (!CollectionUtils.isEmpty(list)) {
            List<UserModel> newList = new ArrayList<>();
            for (UserModel userModel : list) {
                boolean flag = false;
                for (UserModel user : users) {
                    if (userModel.id == user.id) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    newList.add(userModel);
                }
            }
            // When something new was added the data is handed to the adapter again and the list is
            // made visible.
            if (!CollectionUtils.isEmpty(newList)) {
                users.addAll(newList);
                adapter.setData(users);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
            } else if (users.isEmpty()) {
                emptyView.setVisibility(VISIBLE);
                recyclerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setFriendResult(UserRelationshipEntity entity) {
        users.clear();
        if (entity != null && entity.users != null) {
            for (int i = 0; i < entity.users.size(); i++) {
                UserModel user = entity.users.get(i).user;
                users.add(user);
            }
        }
        // Done before the visibility check so an empty result also clears the adapter.
        adapter.setData(users);
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(users)) {
            //空数据
            emptyView.setText("暂未有好友在线");
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void onRelationshipUpdated(UserRelationshipEntity entity) {
        if (entity != null && entity.users != null) {
            List<UserModel> newList = new ArrayList<>();
            for (int i = 0; i < entity.users.size(); i++) {
                UserModel user = entity.users.get(i).user;
                boolean flag = false;
                for (UserModel userModel : users) {
                    if (user.id == userModel.id) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    newList.add(user);
                }

            }

            // Nothing changes on screen when every user in the page was already shown.
            if (!CollectionUtils.isEmpty(newList)) {
                users.addAll(newList);
                adapter.setData(users);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUserRemoved(UserModel user) {
        hostList.add(user);
        adapter.setSelectedUsers(hostList);
        adapter.notifyDataSetChanged();
    }

    public void setOnDialogDismissListener(SocialInviteFriendManagerView.DismissListener listener) {
        dismissListener = listener;
    }
}
