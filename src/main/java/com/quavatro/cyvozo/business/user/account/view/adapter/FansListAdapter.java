package com.quavatro.cyvozo.business.user.account.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.view.ItemFansExtendView;
import com.quavatro.cyvozo.view.UserListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a fan team's members: each shows the user with this month's and the total accompany
 * value. Items are only ever appended.
 */
public class FansListAdapter extends RecyclerView.Adapter<FansListAdapter.ItemHolder> {
    private final Context context;
    private final ArrayList<FansTeamUserEntity> data = new ArrayList<>();
    private int backgroundColor;
    private boolean hasBackground;

    public FansListAdapter(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.hasBackground = true;
    }

    public void addItems(List<FansTeamUserEntity> items) {
        if (items != null) {
            data.addAll(items);
        }
    }

    public ArrayList<FansTeamUserEntity> getData() {
        return data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserListItemView itemView = new UserListItemView(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (hasBackground) {
            itemView.setBackgroundColor(backgroundColor);
        }
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private final ItemFansExtendView extendView;

        ItemHolder(UserListItemView itemView) {
            super(itemView);
            extendView = new ItemFansExtendView(itemView.getContext());
            itemView.setExtendView(extendView);
        }

        void bind(FansTeamUserEntity entity) {
            ((UserListItemView) itemView).setUser(entity.user, false, true);
            extendView.getCompanyValueView().setText("本月陪伴值 " + entity.accompany);
            extendView.getCompanyDayView().setText("累计陪伴 " + entity.accompany_days + " 天");
        }
    }
}
