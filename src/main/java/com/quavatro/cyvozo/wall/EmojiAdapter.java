/*
 * Adapter for one emoji page: each row binds an emoji model's image and name. Each item's width is
 * a fixed share of the configured wall width, so items wrap at the configured column count.
 */
package com.quavatro.cyvozo.wall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.req.EmojiResourceModel;

class EmojiAdapter extends BaseRecyclerAdapter {

    private EmojiWallView.EmojiWallConfig config;

    EmojiAdapter(Context context, EmojiWallView.EmojiWallConfig config) {
        super(context);

        this.config = config;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is an EmojiViewHolder, so the cast holds for its own
        // views.
        bindHolder((ItemViewHolder) holder, position);
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bindData(getData().get(position), position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int i) {
        return new EmojiViewHolder(mInflater.inflate(R.layout.item_emoji, viewGroup, false));
    }

    private class EmojiViewHolder extends ItemViewHolder<EmojiResourceModel> {

        private SimpleDraweeView icon;
        private TextView nameText;

        EmojiViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Integer division gives each item an equal share of the wall width. With a 1080 px
            // wall and 7 columns, each item is 154 px and the 2 px left over goes unused. The
            // width is fixed when the holder is created, so a new config width only applies to
            // holders created later.
            params.width = config.width / config.columns;
            itemView.setLayoutParams(params);

            icon = (SimpleDraweeView) findView(R.id.iv_icon);
            nameText = (TextView) findView(R.id.tv_name);
        }

        @Override
        public void bindData(EmojiResourceModel entity, int position) {
            ImageLoader2.loadImage(entity.pic,
                    icon,
                    0,
                    36,
                    36);
            nameText.setText(entity.name);
        }
    }
}
