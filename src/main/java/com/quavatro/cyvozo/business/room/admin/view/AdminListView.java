/*
 * Screen that lists the room's admins from AdminManager's shared list. initView registers on the
 * EventBus, requests a refresh and binds the list already cached, so something shows at once. When
 * the manager posts "ADMIN_LIST_CHANGE", onEventMainThread updates the count label and rebinds the
 * adapter. A long press opens a delete confirmation. Confirming calls removeAdmin, whose success
 * triggers another refresh and so another event. Registering in initView is paired with
 * unregistering in onDetachedFromWindow.
 */
package com.quavatro.cyvozo.business.room.admin.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DeleteDataConfirmDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class AdminListView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private TextView adminNumView;
    private ImageButton backButton;
    private TextView titleView;
    private ListView listView;
    private ArrayList<UserModel> adminList;
    private AdminListAdapter adapter;

    public AdminListView(Context context) {
        super(context);
    }

    public AdminListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();

        // Registered before the refresh is requested, so the event that request produces reaches
        // this view.
        EventBus.getDefault().register(this);
        setContentView(R.layout.admin_list);

        //刷新列表
        AdminManager.getInstance().refreshAdminList();

        adminNumView = (TextView) findViewById(R.id.adminNum);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(AppContext.getString(R.string.room_roomuser_managelist));

        listView = (ListView) findViewById(R.id.adminlist);
        // This may hold data from an earlier refresh. The long-press hint toast appears only when
        // that list is non-empty.
        adminList = AdminManager.getInstance().getAdminList();
        if (adminList == null) {
            adminList = new ArrayList<UserModel>();
        } else if (adminList != null && adminList.size() != 0) {
            ToastUtils.show(AppContext.getString(R.string.room_longclick_delete));
        }

        // The adapter gets this same list object, and refreshList later hands it the replacement.
        this.adapter = new AdminListAdapter(adminList, getContext());
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(this);
    }

    /**
     * Must be called after initView, because backButton is assigned there. The listener passed
     * here replaces the one set in initView.
     */
    public void setClickListener(OnClickListener okClick) {
        backButton.setOnClickListener(okClick);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes adminList, which refreshList keeps in step with the list given to
        // the adapter.
        UserModel userModel = adminList.get(position);
        DeleteDataConfirmDialog dialog = new DeleteDataConfirmDialog(getContext(), userModel);
        dialog.setOnDeleteConfirmListener(new DeleteDataConfirmDialog.OnDeleteConfirmListener() {

            @Override
            public void onDeleteDataConfirm(Dialog dialog, Object data) {
                UserModel model = (UserModel) data;
                if (model == null) {
                    return;
                }
                // Uses the id of the live currently open in RoomManager. The outcome is reported
                // later through AdminManager's toast and the list event.
                AdminManager.getInstance().removeAdmin(model.id, RoomManager.ins().currentLive.id);
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows count over limit, for example 3 admins with limit 5 gives "当前管理员 (3/5)"; a null or
     * empty list shows 0. Does nothing before initView.
     */
    public void setAdminLimit() {
        if (adminNumView == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(AdminManager.getInstance().getAdminList())) {
            adminNumView.setText("当前管理员 (" + AdminManager.getInstance().getAdminList().size() + "/" + AdminManager.getInstance().getLimitCount() + ")");
        } else {
            adminNumView.setText("当前管理员 (0" + "/" + AdminManager.getInstance().getLimitCount() + ")");
        }
    }

    /**
     * EventBus calls a method with this name on the main thread, so touching views here is
     * allowed.
     */
    public void onEventMainThread(ActionText event) {
        if ("ADMIN_LIST_CHANGE".equals(event.text)) {
            setAdminLimit();
            refreshList();
        }
    }

    private void refreshList() {
        // Updated even when there is no adapter yet, so long-press lookups use the newest list.
        adminList = AdminManager.getInstance().getAdminList();
        if (adapter == null) {
            return;
        }
        adapter.setUsers(AdminManager.getInstance().getAdminList());
        adapter.notifyDataSetChanged();
    }
}
