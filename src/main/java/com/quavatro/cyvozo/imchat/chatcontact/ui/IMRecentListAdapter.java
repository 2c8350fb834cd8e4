/*
 * Shows recent users as tiles, where an entry's type field picks either a user tile or a "more"
 * tile, and each user tile's status picks the label, badge background and time text shown. Elapsed
 * times come from the current clock in seconds minus the entry's timestamp.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.model.IMRecentModel.RecentUser;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.concurrent.TimeUnit;

public class IMRecentListAdapter extends BaseRecyclerAdapter {

    public IMRecentListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the "more" tile; every other type inflates the user tile layout.
        if (viewType == 1) {
            return new MoreViewHolder(mInflater.inflate(R.layout.item_recent_active_more, parent, false));
        }
        return new RecentUserViewHolder(mInflater.inflate(R.layout.item_recent_active, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        RecentUser recentUser = (RecentUser) getData().get(position);
        holder.bindData(recentUser, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read straight from each entry's type field.
        return ((RecentUser) data.get(position)).type;
    }

    public static class RecentUserViewHolder extends ItemViewHolder<RecentUser> {
        private SimpleDraweeView avatar;
        private TextView stateText;
        private TextView timeText;

        public RecentUserViewHolder(View itemView) {
            super(itemView);

            stateText = (TextView) itemView.findViewById(R.id.item_state);
            timeText = (TextView) itemView.findViewById(R.id.item_time);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.item_recent_image);
        }

        @Override
        public void bindData(RecentUser data, int position) {
            // Status 2 is a posted moment, 1 online now and 3 recently online; any other status
            // leaves the views as they were.
            switch (data.status) {
                case 2:
                    showDynamic(data);
                    break;
                case 1:
                    showOnline(data);
                    break;
                case 3:
                    showRecentlyOnline(data);
                    break;
            }
        }

        private void showDynamic(RecentUser data) {
            // The label reads "posted a moment" and the time text shows how long ago, measured
            // from data.timestamp in seconds.
            stateText.setText("发布动态");
            stateText.setBackgroundResource(R.drawable.recent_state_dynamic);
            timeText.setVisibility(View.VISIBLE);
            long elapsed = System.currentTimeMillis() / 1000 - data.timestamp;
            timeText.setText(formatElapsed(elapsed));
            if (data.profile != null) {
                // The avatar loads at 64 by 64 with default_head as placeholder; with no profile
                // the avatar is left unchanged.
                ImageLoader2.loadImage(data.profile.portrait, avatar, R.drawable.default_head, 64, 64);
            }
        }

        private void showOnline(RecentUser data) {
            stateText.setText("当前在线");
            stateText.setBackgroundResource(R.drawable.recent_state_online);
            // INVISIBLE keeps the time text's space in the layout while hiding it for users who
            // are online now.
            timeText.setVisibility(View.INVISIBLE);
            if (data.profile != null) {
                ImageLoader2.loadImage(data.profile.portrait, avatar, R.drawable.default_head, 64, 64);
            }
        }

        private void showRecentlyOnline(RecentUser data) {
            stateText.setText("最近在线");
            stateText.setBackgroundResource(R.drawable.recent_state_online);
            timeText.setVisibility(View.VISIBLE);
            long elapsed = System.currentTimeMillis() / 1000 - data.timestamp;
            timeText.setText(formatElapsed(elapsed));
            if (data.profile != null) {
                ImageLoader2.loadImage(data.profile.portrait, avatar, R.drawable.default_head, 64, 64);
            }
        }

        /**
         * Converts elapsed seconds into truncated minutes, switching to whole hours only above 60
         * minutes: 3600 s gives "60 minutes ago", while 3700 s gives 61 minutes and so "1 hour
         * ago".
         */
        private String formatElapsed(long elapsed) {
            int minutes = (int) TimeUnit.MINUTES.convert(elapsed, TimeUnit.SECONDS);
            if (minutes > 60) {
                int hours = (int) TimeUnit.HOURS.convert(elapsed, TimeUnit.SECONDS);
                return hours + "小时前";
            }
            return minutes + "分钟前";
        }
    }

    /**
     * Holder for the "more" tile; its layout is static, so binding does nothing.
     */
    public static class MoreViewHolder extends ItemViewHolder<RecentUser> {
        public MoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecentUser data, int position) {

        }
    }
}
