/*
 * Feeds a RecyclerView of seat applicants in reverse data order, so the last entry of getData()
 * becomes the first row, numbered 1. onBindViewHolder maps each position into the list and hands
 * the MultiLinkApplyUserEntity to ApplyUserHolder. The holder fills the avatar, nickname, gender
 * icon and level badge, and sets the accept button from the listener's isFull(). Clicking accept
 * maps the clicked row back through the same reversal and calls acceptApply, then onActionDone, on
 * the listener. setListener must run before any row is bound, since binding reads
 * listener.isFull().
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.social.createroom.link.host.manage.contract.LinkManageListener;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.List;

/**
 * 申请上麦
 */
public class SocialLinkManageApplyAdapter extends BaseRecyclerAdapter {
    /**
     * Answers isFull() on every bind and receives accept actions; assigned only through
     * setListener.
     */
    private LinkManageListener listener;

    public SocialLinkManageApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ApplyUserHolder(mInflater.inflate(R.layout.item_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    /**
     * If reading the entry throws, for example for a position outside the list, the error is
     * printed. model then stays null, bindData is skipped and the row's views are left as
     * previously bound.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        MultiLinkApplyUserEntity model = null;
        try {
            // the list is shown in reverse order
            int size = getData().size();
            // With three entries, position 0 reads index 2 and position 2 reads index 0.
            model = (MultiLinkApplyUserEntity) getData().get(size - position - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            holder.bindData(model, position);
        }
    }

    /**
     * Finds the row's views once at creation; the same holder is then rebound for different
     * entries.
     */
    private class ApplyUserHolder extends ItemViewHolder<MultiLinkApplyUserEntity> {
        private TextView numberView;
        private SimpleDraweeView headView;
        private TextView nameView;
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private TextView acceptButton;
        private MultiLinkApplyUserEntity entity;

        @SuppressLint("WrongViewCast")
        ApplyUserHolder(View itemView) {
            super(itemView);

            numberView = (TextView) findView(R.id.tv_num);
            headView = (SimpleDraweeView) findView(R.id.iv_head);
            nameView = (TextView) findView(R.id.tv_name);
            sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            levelView = (SimpleDraweeView) findView(R.id.iv_level);
            acceptButton = (TextView) findView(R.id.btn_accept);

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's adapter position at click time rather than the position it
                    // was bound with. It reverses it the same way as bindHolder, so the entity
                    // matches the row shown.
                    List data = getData();
                    int size = getData().size();
                    MultiLinkApplyUserEntity entity = (MultiLinkApplyUserEntity) data.get(size
                            - getAdapterPosition() - 1
                    );
                    // acceptApply comes first, with the applicant's id and seat_type; onActionDone
                    // then tells the listener the action finished.
                    SocialLinkManageApplyAdapter.this.listener.acceptApply(entity.id, entity.seat_type);
                    SocialLinkManageApplyAdapter.this.listener.onActionDone();
                }
            });
        }

        @Override
        public void bindData(MultiLinkApplyUserEntity entity, int position) {
            // The visible number follows the row position, not the data index, so the entry at the
            // end of the list shows 1.
            numberView.setText(String.valueOf(position + 1));

            ImageLoader2.loadImage(entity.portrait, headView,
                    R.drawable.default_head, 40, 40);

            nameView.setText(entity.nick);

            UserListUtils.setGenderIcon(sexView, entity.gender);

            ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            // The level badge is requested by a resource id built from the user's level plus a
            // fixed offset. this.entity is passed as the tag handed back in the callback.
            resourceManagerService.getBitmapWithResId(entity.level
                    + 400000,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object data) {
                            // Reference comparison: the bitmap is applied only when the returned
                            // tag is the same object the holder's entity field refers to at
                            // completion, and only if BitmapUtils judges it valid.
                            if (data != ApplyUserHolder.this.entity) {
                                return;
                            }
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                levelView.setImageBitmap(bitmap);
                            }
                        }
                    }, this.entity
            );

            // When the listener reports full, the button is disabled and given white text;
            // otherwise it is enabled and gets the accept background.
            boolean isFull = SocialLinkManageApplyAdapter.this.listener.isFull();
            acceptButton.setEnabled(!isFull);

            if (isFull) {
                acceptButton.setTextColor(0xFFFFFFFF);
            } else {
                acceptButton.setTextColor(Color.parseColor(""));
                acceptButton.setBackgroundResource(R.drawable.bg_shape_accept);
            }
        }
    }


    public void setListener(LinkManageListener listener) {
        this.listener = listener;
    }

}
