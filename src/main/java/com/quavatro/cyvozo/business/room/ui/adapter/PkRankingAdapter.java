/*
 * Lists PK ranking users in a RecyclerView and adds a closing tips row. Each entry in the base
 * list is a NewPkUserModel. onBindViewHolder sends every bind through bindUser, which passes only
 * the entry's user to the holder. getItemViewType gives 1 to the marker entry and 0 to everything
 * else. onCreateBaseViewHolder then builds a tips holder for 1 and a user holder for any other
 * type.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.live.NewPkUserModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.view.OperateBaseItemView;
import com.quavatro.cyvozo.view.UserListItemView;

import java.util.List;

public class PkRankingAdapter extends BaseRecyclerAdapter {
    private boolean showRankBadge;
    private boolean showNumbers;
    /**
     * Receives users clicked in user rows. While it is null, clicks do nothing.
     */
    private OnUserClickListener itemClickListener;

    /**
     * Replaces the base binding so that holders get each entry's user instead of the
     * NewPkUserModel itself.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((ItemViewHolder) holder, position);
    }

    public PkRankingAdapter(Context context, boolean showRankBadge, boolean showNumbers) {
        super(context);

        this.showRankBadge = showRankBadge;
        this.showNumbers = showNumbers;
    }

    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            return (ItemViewHolder) new PkRankingUserHolder(this.mInflater.inflate(R.layout.room_pk_rankinglist_item, parent, false));
        }
        return (ItemViewHolder) new PkRankingTipsHolder(this.mInflater.inflate(R.layout.room_crowd_item_tips, parent, false));
    }

    class PkRankingUserHolder extends ItemViewHolder<UserModel> {
        TextView rankView = (TextView) findView(R.id.tv_number);
        UserListItemView userItemView = (UserListItemView) findView(R.id.user_list_item_view);

        /**
         * Each holder builds its own OperateBaseItemView and sets it into the user row. Its
         * time-distance text is kept visible to show the user's points.
         */
        OperateBaseItemView operateView = new OperateBaseItemView(this.itemView.getContext());
        TextView timeDistanceView = this.operateView.getTxtTimeDistance();

        PkRankingUserHolder(View view) {
            super(view);
            userItemView.setOperateView(operateView);
            timeDistanceView.setVisibility(View.VISIBLE);
        }

        public void bindData(UserModel user, int i) {
            if (user == null) {
                return;
            }
            // A user with stranger equal to 1 is displayed flagged as a stranger, and clicks on
            // that row are ignored.
            userItemView.setUser(user, user.stranger == 1);
            // Shows the points followed by a fixed unit label.
            timeDistanceView.setText(user.point + " 映币");
            // Ranks shown in this list start at 4
            this.rankView.setText("" + (i + 4));
            this.rankView.setVisibility(View.VISIBLE);

            // A new listener is made on every bind, so it always refers to the user bound last.
            userItemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    if (user.stranger == 1) {
                        return;
                    }

                    if (itemClickListener != null) {
                        itemClickListener.onUserClick(user);
                    }
                }
            });
        }
    }

    static class PkRankingTipsHolder extends ItemViewHolder<UserModel> {
        TextView tipsView;

        PkRankingTipsHolder(View view) {
            super(view);
            this.tipsView = view.findViewById(R.id.tv_tips);
        }

        public void bindData(UserModel user, int position) {
            // Ignores the user and always shows the same fixed text.
            this.tipsView.setText("已经到底了");
        }
    }

    /**
     * Skips binding for a position outside the list or an entry with no user, which leaves the
     * holder's earlier content. For example, with 3 entries, position 3 returns.
     */
    public void bindUser(ItemViewHolder holder, int position) {
        List<NewPkUserModel> data = getData();
        if (data == null || data.size() == 0 || position > data.size() - 1)
            return;

        UserModel user = data.get(position).user;
        if (user == null)
            return;

        holder.bindData(user, position);
    }

    public int getItemViewType(int position) {
        List<NewPkUserModel> data = getData();

        // An empty list, an out-of-range position or a null user all fall back to the user row
        // type.
        if (CollectionUtils.isEmpty(data)) return 0;

        if ((position < 0) || (position >= data.size()))
            return 0;

        NewPkUserModel newPkUserModel = data.get(position);
        if (newPkUserModel.user == null) {
            return 0;
        }

        // A user id of -2 marks the end-of-list tips row
        if (newPkUserModel.user.id == -2) {
            return 1;
        }

        return 0;
    }

    public void setOnItemClickListener(OnUserClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(UserModel userModel);
    }
}
