/*
 * Adapter for the recent-posts strip, reporting one more position than the base adapter holds so a
 * trailing "more" cell can be shown. View types 1002 to 1004 inflate a cover cell, and any other
 * type inflates the "more" cell. Every click goes to the single OnItemClickListener: cover cells
 * send their feed_id with "1", and the "more" cell sends null with "2".
 */
package com.quavatro.cyvozo.dynamiccomponent.view.userhome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.view.userhome.UserRecentDynamicView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class UserRecentDynamicAdapter extends InkeBaseRecyclerAdapter {
    /**
     * Null until setOnItemClickListener is called; clicks on either cell type do nothing while it
     * is null.
     */
    private UserRecentDynamicView.OnItemClickListener itemClickListener;

    public UserRecentDynamicAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemClickListener(UserRecentDynamicView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Adds one trailing slot, so six posts give a count of 7.
        return super.getItemCount() + 1;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateBaseViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1002:
            case 1003:
            case 1004: {
                View itemView = mInflater.inflate(R.layout.layout_uc_recent_dynamic_item,
                        viewGroup, false);
                return new DynamicViewHolder(itemView);
            }
            default: {
                View itemView = mInflater.inflate(R.layout.layout_uc_recent_dynamic_item_more,
                        viewGroup, false);
                return new MoreViewHolder(itemView);
            }
        }
    }

    class MoreViewHolder extends ItemViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once here, because bindData does nothing for this cell.
            itemView.setOnClickListener(this::onMoreClick);
        }

        private void onMoreClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, "2");
            }
        }

        @Override
        public void bindData(Object item, int position) {
        }
    }

    class DynamicViewHolder extends ItemViewHolder<DynamicMessageEntity> {

        public int coverSize; //封面大小
        private SimpleDraweeView coverImage;
        private ImageView typeIcon;
        public DynamicViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) findView(R.id.iv_dynamic_cover);
            typeIcon = (ImageView) findView(R.id.iv_type);
            // 100 dp in pixels, passed as both the requested width and height for the cover image.
            coverSize = (int) AndroidUnit.DP.toPx(100);
        }

        @Override
        public void bindData(DynamicMessageEntity item, int position) {
            // A post with no first attachment or no attachment data is hidden rather than removed,
            // so it keeps its adapter position.
            if (item == null || item.content == null || CollectionUtils.isEmpty(item.content.attachments)
                    || item.content.attachments.get(0) == null || item.content.attachments.get(0).data == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            DynamicAttachmentEntity attachmentEntity = item.content.attachments.get(0);
            String imgUrl = null;

            //image or video
            if (attachmentEntity.type == 2) { // video
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setBackgroundResource(R.drawable.uc_recent_dynamic_video_play);
                imgUrl = attachmentEntity.data.cover;
            } else {
                typeIcon.setVisibility(View.GONE);
                imgUrl = attachmentEntity.data.url;
            }
            // default_room is the placeholder resource given to the loader.
            ImageLoader2.loadImage(imgUrl, coverImage, R.drawable.default_room, coverSize, coverSize);
            // Set on every bind so the click reports the item currently bound to this recycled
            // view.
            itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(DynamicMessageEntity item, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item.feed_id, "1");
            }
        }
    }

}
