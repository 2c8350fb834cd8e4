/*
 * Feeds a RecyclerView list of users for host management, in one of two modes fixed at
 * construction. Mode 1 inflates the set-host row and builds an AddHostViewHolder that reports taps
 * to a HostAddListener. Mode 2 inflates the cancel row and builds a HostManagerViewHolder that
 * reports to a HostCancelListener. Every bind goes through bindItem, which gives add-mode holders
 * the current selected-user list before binding the row's item, so setSelectedUsers should be
 * called before the list is bound or refreshed.
 */
package com.quavatro.cyvozo.business.audio.audience.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.holder.AddHostViewHolder;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.holder.HostManagerViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

public class HostManageAdapter extends BaseRecyclerAdapter {
    /**
     * Only the values 1 and 2 are handled by onCreateBaseViewHolder; this value also decides which
     * listener the holders receive.
     */
    private int mode;
    // 设为主持
    private HostAddListener addListener;
    //  取消权限
    private HostCancelListener cancelListener;
    //  已选中人员
    private ArrayList<UserModel> selectedUsers;

    /**
     * Routes every bind through bindItem; the cast holds because every holder comes from
     * onCreateBaseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Cancel-mode constructor; addListener stays null, so this pairs with mode 2.
     */
    public HostManageAdapter(Context context, int mode, HostCancelListener cancelListener) {
        super(context);
        this.mode = mode;
        this.cancelListener = cancelListener;
    }

    /**
     * Add-mode constructor; cancelListener stays null, so this pairs with mode 1.
     */
    public HostManageAdapter(Context context, int mode, HostAddListener addListener) {
        super(context);
        this.mode = mode;
        this.addListener = addListener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        IKLog.info("KtvChorusApplyAdapter", "onCreateBaseViewHolder viewType: " + viewType);
        ItemViewHolder holder = null;
        if (mode == 1) {
            View view = mInflater.inflate(R.layout.item_user_set_host_list, parent, false);
            holder = new AddHostViewHolder(view, addListener);
        } else if (mode == 2) {
            View view = mInflater.inflate(R.layout.item_user_cancel_manager_list, parent, false);
            holder = new HostManagerViewHolder(view, cancelListener);
        }

        return holder;
    }

    /**
     * The selection list is handed over by reference on each bind, so a new list reaches a row
     * only when that row is rebound. With a null or empty data list, the holder gets null data
     * instead of reading from getData.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (holder instanceof AddHostViewHolder) {
            AddHostViewHolder addHostViewHolder = (AddHostViewHolder) holder;
            addHostViewHolder.setHostList(selectedUsers);
        }
        Object data = getData() != null && getData().size() != 0 ? getData().get(position) : null;
        holder.bindData(data, position);
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller must trigger a
     * refresh to redraw rows that are already bound.
     */
    public void setSelectedUsers(ArrayList<UserModel> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public interface HostAddListener {
        void onAddHostItemClick(UserModel user);
    }

    public interface HostCancelListener {
        void onCancelHostItemClick(UserModel user);
    }
}
