/*
 * Shows a list of users who liked a post, where a UserModel with id -2 marks a closing tip row and
 * every other entry is a ranked user row. getItemViewType turns that id into type 1 or 0,
 * onCreateBaseViewHolder builds the matching holder, and onBindViewHolder goes through bindItem,
 * which skips bad positions and null entries. Rank rows show avatar, name, gender and a level
 * image that loads asynchronously. A tap passes the row's model to the listener set through
 * setOnItemClickListener.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.List;

public class DynamicLikeRankListAdapter extends BaseRecyclerAdapter {

    private ItemClickListener itemClickListener;

    /**
     * Every bind goes through bindItem so out-of-range positions and null entries are skipped
     * instead of reaching a holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public DynamicLikeRankListAdapter(Context context) {
        super(context);
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 builds the tip holder; type 0 and any other value build a rank row.
        if (viewType != 1) {
            return new RankViewHolder(mInflater.inflate(
                    R.layout.component_dynamic_like_rankinglist_item, parent, false));
        } else {
            return new TipsViewHolder(mInflater.inflate(
                    R.layout.component_room_crowd_item_tips, parent, false));
        }
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<UserModel> mData = getData();

        // A position at or past the list size, or a null entry, leaves the holder as it was last
        // bound.
        if (null == mData || mData.size() == 0 || position > mData.size() - 1) {
            return;
        }
        UserModel t = mData.get(position);
        if (null == t) {
            return;
        }
        holder.bindData(t, position);
    }

    @Override
    public int getItemViewType(int position) {
        List<UserModel> mData = getData();

        if (CollectionUtils.isEmpty(mData)) {
            return 0;
        }

        if (position < 0 || position >= mData.size()) {
            return 0;
        }

        // The id -2 is the only value that makes a tip row; real users, and empty lists or bad
        // positions, all give type 0.
        if (mData.get(position).id != -2) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(UserModel model);
    }


    /**
     * The tip row ignores its model and always shows the same fixed text.
     */
    static class TipsViewHolder extends ItemViewHolder<UserModel> {
        TextView tipsView;

        TipsViewHolder(View itemView) {
            super(itemView);
            tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
        }

        @Override
        public void bindData(UserModel model, int position) {
            tipsView.setText("已经到底了");
        }
    }

    /**
     * Keeps the last bound model in user so the level callback can tell whether the result still
     * belongs to this row.
     */
    class RankViewHolder extends ItemViewHolder<UserModel> {

        private UserModel user;
        SimpleDraweeView avatarView;
        TextView nameView;
        ImageView  genderView;
        ImageView levelView;
        private RelativeLayout container;

        RankViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.head_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            genderView = (ImageView) itemView.findViewById(R.id.iv_gender);
            levelView = (ImageView) itemView.findViewById(R.id.iv_level);
            container = (RelativeLayout) itemView.findViewById(R.id.contain);
        }

        @Override
        public void bindData(final UserModel model, int position) {

            // A null model returns before any view is touched, so the row keeps its earlier
            // content.
            if (null == model) {
                return;
            }
            user = model;

            UserListUtils.setGenderIcon(genderView, model.gender);

            ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            // Requests the resource whose id is the level added to 400000, so level 3 asks for
            // 400003, and passes user as the tag that comes back in the callback.
            resourceManagerService.getBitmapWithResId(400000 + model.level, new BitmapListener() {

                @Override
                public void onBitmapLoadCompleted(int state, Bitmap bitmap, Object data) {
                    // Compares by reference, so a bitmap that arrives after the holder was rebound
                    // to another user is ignored.
                    if (data != user) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            }, user);

            // Gender and level views are made visible on every bind, even before the level bitmap
            // has arrived.
            genderView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);

            // Loads the avatar at 40 by 40, with the default head image as the placeholder.
            ImageLoader2.loadImage(model.portrait, avatarView, R.drawable.default_head, 40, 40);
            nameView.setText(model.nick);
            // A new click listener is set on each bind and captures this model, so a recycled row
            // reports the user it now shows; a null listener at tap time is ignored.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) {
                        return;
                    }
                    itemClickListener.onItemClick(model);
                }
            });
        }
    }
}
