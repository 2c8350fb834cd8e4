package com.quavatro.cyvozo.business.user.account.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.user.account.view.UserHomePageView;
import com.quavatro.cyvozo.business.user.account.view.UserPullZoomRecyclerView;
import com.quavatro.cyvozo.business.user.account.view.head.UserHomeHeadView;

/**
 * The rows of the user home page: the header (portrait, name, live state), the profile page and
 * the empty view at the end. Each row is one of the given views, shown as it is.
 */
public class UserHomeAdapter extends RecyclerView.Adapter<UserHomeAdapter.RowHolder> {

    private final View[] rows;

    public UserHomeAdapter(Context context, UserHomeHeadView headView, UserHomePageView pageView,
                           View emptyView, UserPullZoomRecyclerView container) {
        this.rows = new View[]{headView, pageView, emptyView};
    }

    /** Each row has its own type: its position. */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = rows[viewType];
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return rows.length;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
