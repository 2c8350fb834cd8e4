/*
 * Builds a RecyclerView list for picking friends, mixing tip rows and user rows that are chosen by
 * each item's own view type. getItemViewType reads the type from the ItemData at that position,
 * onCreateBaseViewHolder maps the type to a tip or user holder, and onBindViewHolder sends every
 * bind through bindItem's bounds and null checks. User rows show portrait, rank icon, name,
 * description, gender and a level image that loads asynchronously. Tapping a user row passes its
 * UserModel to the listener set through setOnItemClickListener, so that listener has to be set
 * before rows can be tapped.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class DynamicAtFriendAdapter extends BaseRecyclerAdapter {
    /**
     * Read by every UserViewHolder when its row is tapped, so a later call to
     * setOnItemClickListener also applies to rows that already exist.
     */
    private FriendClickListener itemClickListener;

    /**
     * Overrides the base binding so every bind goes through bindItem, which drops out-of-range
     * positions and null items.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public DynamicAtFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 inflate two different tip layouts, while types 2 and 4 both inflate the
        // same user cell layout.
        switch (viewType) {
            case 1:
                return new TipViewHolder(mInflater.inflate(R.layout.component_dynamic_at_friend_tip1, parent, false));
            case 2:
                return new UserViewHolder(mInflater.inflate(R.layout.component_dynamic_cell_user_list, parent,
                        false));
            case 3:
                return new TipViewHolder(mInflater.inflate(R.layout.component_dynamic_at_friend_tip2, parent, false));
            case 4:
                return new UserViewHolder(mInflater.inflate(R.layout.component_dynamic_cell_user_list, parent,
                        false));

        }
        // Any other type, including the 0 that getItemViewType returns for an empty list or a bad
        // position, falls back to the first tip layout.
        return new TipViewHolder(mInflater.inflate(R.layout.component_dynamic_at_friend_tip1, parent, false));
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<ItemData> mData = getData();

        // A position past the end, for example 5 in a list of 5 items, returns without binding, so
        // the holder keeps whatever it last showed.
        if (null == mData || mData.size() == 0 || position > mData.size() - 1) {
            return;
        }
        ItemData t = mData.get(position);
        if (null == t) {
            return;
        }
        holder.bindData(t, position);
    }

    @Override
    public int getItemViewType(int position) {
        List<ItemData> mData = getData();

        if (CollectionUtils.isEmpty(mData)) {
            return 0;
        }

        // Out-of-range positions get type 0 rather than throwing, which sends them to the fallback
        // tip holder.
        if (position < 0 || position >= mData.size()) {
            return 0;
        }

        return mData.get(position).getViewType();
    }

    public void setOnItemClickListener(FriendClickListener listener) {
        itemClickListener = listener;
    }

    public interface FriendClickListener {
        void onItemClick(UserModel model);
    }

    /**
     * Tip rows show only their static layout, so binding them does nothing.
     */
    class TipViewHolder extends ItemViewHolder<ItemData> {

        public TipViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(ItemData data, int position) {
        }

    }

    /**
     * Holds the UserModel of the last bind in user, so a tap and the level-image callback both
     * refer to the current row.
     */
    class UserViewHolder extends ItemViewHolder<ItemData> implements View.OnClickListener {
        protected UserModel user = null;

        protected SimpleDraweeView portraitView;
        protected TextView nameView;
        protected SimpleDraweeView rankView;
        private ImageView genderView;
        private ImageView levelView;
        protected TextView descriptionView;
        protected Button followButton;

        public UserViewHolder(View itemView) {
            super(itemView);

            portraitView = (SimpleDraweeView) findView(R.id.user_portrait);
            nameView = (TextView) findView(R.id.tv_username);
            rankView = (SimpleDraweeView) findView(R.id.img_user_type);
            genderView = (ImageView) findView(R.id.img_gender);
            levelView = (ImageView) findView(R.id.img_level);
            descriptionView = (TextView) findView(R.id.txt_tip);
            followButton = (Button) findView(R.id.img_follow);
            // The shared user cell has a follow button, but this list hides it for every row.
            followButton.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(ItemData data, int position) {
            // The item's payload has to be a UserModel; for a user row the type number alone is
            // not checked.
            user = (UserModel) data.getData();

            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // Asks the host resolver for a 100 by 100 variant of the portrait URL before loading
            // it into the small image cache.
            final String url = hostResolver.resolveInRange(user.portrait, 100, 100);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("imageurl:" + url);
            }
            ImageLoader2.loadImage(portraitView, url, ImageRequest.CacheChoice.SMALL);

            RankService rankService = ServiceLocator.getInstance().getService(RankService.class);
            rankService.bindIcon(rankView, user.rank_veri);

            nameView.setText(UserListUtils.getNickOrDefault(user.nick, user.id));
            // The description view is hidden when the text is empty and shown again otherwise,
            // because a recycled holder may carry the visibility of an earlier row.
            if (TextUtils.isEmpty(user.description)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(user.description);
            }
            UserListUtils.setGenderIcon(genderView, user.gender);
            ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            // The resource id is the user's level added to 400000, so level 12 requests resource
            // 400012; user goes along as the tag that comes back in the callback.
            resourceManagerService.getBitmapWithResId(400000 + user.level, new BitmapListener() {

                @Override
                public void onBitmapLoadCompleted(int state, Bitmap bitmap, Object data) {
                    // Compares by reference: if the holder was rebound to another user before the
                    // bitmap arrived, the late result is dropped so it does not show on the wrong
                    // row.
                    if (data != user) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            }, user);

        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(user);
        }
    }
}
