/*
 * Drives the manager list of a social room through a mode set at construction. Mode 1 inflates the
 * set-manager row with an AddUserViewHolder that reports taps to a ManagerAddListener. Mode 2
 * inflates the remove row with a ManagerViewHolder that reports to a ManagerCancelListener.
 * bindItem gives add-mode holders the shared selected-user list before binding each row's user, so
 * callers set that list first and rebind when it changes.
 */
package com.quavatro.cyvozo.business.audio.audience.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.holder.AddUserViewHolder;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.holder.ManagerViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

public class ManagerManageAdapter extends BaseRecyclerAdapter {
    /**
     * onCreateBaseViewHolder acts on 1 (add rows) and 2 (remove rows) only; no other value
     * produces a holder.
     */
    private int mode;
    //  设为管理
    private ManagerAddListener addListener;
    // 移除权限
    private ManagerCancelListener cancelListener;
    //  已选中人员
    private List<UserModel> selectedUsers;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * For mode 1; only the add listener is stored, so the cancel listener is null.
     */
    public ManagerManageAdapter(Context context, int mode, ManagerAddListener addListener) {
        super(context);
        this.mode = mode;
        this.addListener = addListener;
    }

    /**
     * For mode 2; only the cancel listener is stored, so the add listener is null.
     */
    public ManagerManageAdapter(Context context, int mode, ManagerCancelListener cancelListener) {
        super(context);
        this.mode = mode;
        this.cancelListener = cancelListener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        IKLog.info("KtvChorusApplyAdapter", "onCreateBaseViewHolder viewType: " + viewType);
        ItemViewHolder holder = null;
        if (mode == 1) {
            View view = mInflater.inflate(R.layout.item_social_user_set_manager_list, parent, false);
            holder = new AddUserViewHolder(view, addListener);
        } else if (mode == 2) {
            View view = mInflater.inflate(R.layout.item_social_user_cancel_manager_list, parent, false);
            holder = new ManagerViewHolder(view, cancelListener);
        }

        return holder;
    }

    /**
     * An add-mode holder gets the selection list, by reference, on every bind, before its data, so
     * it can mark already-selected users while binding. A null or empty data list binds null
     * instead of indexing.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (holder instanceof AddUserViewHolder) {
            AddUserViewHolder addHostViewHolder = (AddUserViewHolder) holder;
            addHostViewHolder.setUserList(selectedUsers);
        }
        Object data = getData() != null && getData().size() != 0 ? getData().get(position) : null;
        holder.bindData(data, position);
    }

    /**
     * The new list is seen only by rows bound afterwards; this method triggers no redraw.
     */
    public void setSelectedUsers(List<UserModel> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public interface ManagerAddListener {
        void onAddItemClick(UserModel user);
    }

    public interface ManagerCancelListener {
        void onCancelItemClick(UserModel user);
    }
}
