/*
 * Shows a list of users as avatar rows in a RecyclerView. onCreateBaseViewHolder inflates each row
 * into a TopUserViewHolder, and onBindViewHolder routes every bind through bindItem. bindItem lets
 * the holder load the avatar first, then shows the row's mask view on every row except the last.
 * Avatar URLs come from a HostResolver looked up through ServiceLocator, asked for a 50 by 50
 * size.
 */
package com.quavatro.cyvozo.business.room.livefinish.domain;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class GiftTopUsersViewAdapter extends BaseRecyclerAdapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for rows built by onCreateBaseViewHolder, which always returns a
        // TopUserViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    public GiftTopUsersViewAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new TopUserViewHolder(
                mInflater.inflate(R.layout.git_top_users_item, parent, false));
    }

    public void bindItem(ItemViewHolder apartHolder, int position) {
        apartHolder.bindData(getItem(position), position);
        TopUserViewHolder holder = (TopUserViewHolder) apartHolder;
        // With 3 items, rows 0 and 1 show the mask and row 2 hides it; INVISIBLE keeps the mask's
        // space in the layout.
        holder.maskView.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    public static class TopUserViewHolder extends ItemViewHolder<UserModel> {
        public SimpleDraweeView avatar;
        public View maskView;

        public TopUserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_avatar);
            maskView = itemView.findViewById(R.id.mask_view);
        }

        @Override
        public void bindData(UserModel data, int position) {
            // A null item returns before loading, so a recycled row keeps the avatar it showed
            // before.
            if (data == null) {
                return;
            }

            // portrait wins; ptr is used only when portrait is null or empty.
            String path = TextUtils.isEmpty(data.portrait) ? data.ptr : data.portrait;
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            String url = resolver.resolveInRange(path, 50, 50);
            ImageLoader2.loadImage(avatar, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }
}
