/*
 * Feeds a horizontal row of at most five chat entry cells. Position 0 shows the family entry: the
 * joined family's avatar and name, or a family plaza cell. Position 4 is a "更多" cell with a count
 * of the remaining entries. Positions 1 to 3 show chat rooms with a portrait and a shortened name.
 * Cell sizes are derived once from the screen width when the class loads, and each view holder
 * applies them in its constructor.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMGroupEntryEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class IMGroupEnterListAdapter extends BaseRecyclerAdapter {

    /**
     * Screen width minus 30 px, split into five cells. For example, a width of 1080 px gives a 210
     * px cell, a 140 px image, a 132 px label and a 186 px family image. The values are fixed at
     * class load.
     */
    private static final int ITEM_WIDTH = (DensityUtils.getScreenWidth(AppContext.getContext()) - 30) / 5;
    private static final int IMAGE_SIZE = (int) (ITEM_WIDTH * 0.67f);
    private static final int LABEL_WIDTH = (int) (ITEM_WIDTH * 0.63f);
    private static final int FAMILY_WIDTH = (int) (ITEM_WIDTH * 0.89f);
    private OnItemClickListener itemClickListener;

    public IMGroupEnterListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int type) {
        // The holder takes itemClickListener when it is created, so setItemClickListener must be
        // called before the first holders are built.
        return new IMGroupEntryViewHolder(mInflater.inflate(R.layout.item_im_group, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            // Longer lists still show only five cells, with the fifth acting as the "more" cell.
            return data.size() <= 5 ? data.size() : 5;
        } else {
            return 0;
        }
    }

    public void setItemClickListener(OnItemClickListener itemListener) {
        this.itemClickListener = itemListener;
    }

    public void bindItem(ItemViewHolder holder, int pos) {
        ((IMGroupEntryEntity) getData().get(pos)).more_num = getData().size() - 4;
        holder.bindData(getData().get(pos), pos);
    }

    public static class IMGroupEntryViewHolder extends ItemViewHolder<IMGroupEntryEntity> {
        private TextView nameText, moreText;
        private ImageView newsBack, familyBack, newNotify;
        private SimpleDraweeView avatar;
        private TextView labelText;

        public IMGroupEntryViewHolder(View rootView, OnItemClickListener itemClickListener) {
            super(rootView);
            nameText = (TextView) rootView.findViewById(R.id.item_name);
            moreText = (TextView) rootView.findViewById(R.id.more_text);
            newsBack = (ImageView) rootView.findViewById(R.id.news_back);
            labelText = (TextView) rootView.findViewById(R.id.label);
            familyBack = (ImageView) rootView.findViewById(R.id.family_back);
            avatar = (SimpleDraweeView) rootView.findViewById(R.id.item_image);
            newNotify = (ImageView) rootView.findViewById(R.id.new_notify);
            this.setItemClickListener(itemClickListener);

            setViewSize(rootView, ITEM_WIDTH, false);
            setViewSize(newsBack, IMAGE_SIZE, true);
            setViewSize(avatar, IMAGE_SIZE, true);
            setViewSize(labelText, LABEL_WIDTH, false);
        }

        /**
         * Width is always set. Height is set only for square views, so the root and the label keep
         * their layout height.
         */
        private void setViewSize(View view, int size, boolean isSquare) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = size;
            if (isSquare) {
                params.height = size;
            }
            view.setLayoutParams(params);
        }

        @Override
        public void bindData(IMGroupEntryEntity item, int pos) {
            // The cell type is chosen by position, not by what the entity holds.
            if (pos == 0) {
                bindFamily(item);
            } else if (pos == 4) {
                bindMore(item);
            } else {
                bindChatRoom(item);
            }
        }

        private void bindChatRoom(IMGroupEntryEntity item) {
            familyBack.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
            // item.user must be non-null for chat room cells at positions 1 to 3.
            ImageLoader2.loadImage(item.user.portrait, avatar, R.drawable.default_head);
            setNameText(item.chat_room_name, item.isUnRead());
        }

        private void bindMore(IMGroupEntryEntity item) {
            moreText.setVisibility(View.VISIBLE);
            newsBack.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.GONE);
            familyBack.setVisibility(View.GONE);
            newsBack.setBackgroundResource(R.drawable.icon_im_group_more);
            nameText.setText("更多");
            moreText.setText(item.more_num + "+");
        }

        /**
         * An unread entry shows the dot and allows 3 characters; a read entry allows 4. Longer
         * names are cut to the first 3 characters, with "..." added only when read. For example,
         * "abcdef" becomes "abc" when unread and "abc..." when read, while "abcd" read stays
         * whole.
         */
        private void setNameText(String nameStr, boolean isUnread) {
            int nameSize = 0;
            if (isUnread) {
                newNotify.setVisibility(View.VISIBLE);
                nameSize = 3;
            } else {
                newNotify.setVisibility(View.GONE);
                nameSize = 4;
            }
            String name = nameStr == null ? "" : nameStr;
            if (name.length() > nameSize) {
                name = name.substring(0, 3);
                if (nameSize == 4) {
                    name += "...";
                }
            }
            nameText.setText(name);
        }

        private void bindFamily(IMGroupEntryEntity item) {
            // Both a joined-family flag and a non-null family are needed for the avatar cell.
            // Otherwise the plaza cell is shown, which has its own image, fixed name and text
            // color.
            if (item.isJoinedFamily() && item.family != null) {
                familyBack.setVisibility(View.GONE);
                avatar.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(item.family.avatar, avatar, R.drawable.default_head);
                setNameText(item.family.name, item.isUnRead());
            } else {
                newNotify.setVisibility(View.GONE);
                labelText.setVisibility(View.GONE);
                familyBack.setVisibility(View.VISIBLE);
                // Only the width is set, to FAMILY_WIDTH, so the plaza image keeps its layout
                // height.
                setViewSize(familyBack, FAMILY_WIDTH, false);
                familyBack.setImageResource(R.drawable.icon_family_chat_enter);
                avatar.setVisibility(View.GONE);
                nameText.setText("家族广场");
                nameText.setTextColor(Color.parseColor("#B57510"));
            }
        }
    }
}
