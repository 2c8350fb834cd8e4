package com.quavatro.cyvozo.business.user.account.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.view.UserListItemView;

import java.util.ArrayList;

/**
 * Rows of the user's guards, one user each. The guard tab appends each page to {@link #getData()}.
 */
public class GuradListAdapter extends RecyclerView.Adapter<GuradListAdapter.ItemHolder> {
    private final Context context;
    private final ArrayList<UserModel> data = new ArrayList<>();

    public GuradListAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<UserModel> getData() {
        return data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserListItemView itemView = new UserListItemView(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ((UserListItemView) holder.itemView).setUser(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(UserListItemView itemView) {
            super(itemView);
        }
    }
}
