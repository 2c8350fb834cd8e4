/*
 * Binds a RecyclerView list of link-apply users in reverse, so row 0 shows the data list's final
 * element. Each row shows a rank number, a portrait, a nickname, a gender icon and a level badge
 * fetched asynchronously through the resource manager. The presenter passed to setListener
 * supplies the accept action and a locked flag, read once from isLinking, that later binds use to
 * enable or grey out the accept button. Clicking accept maps the row back to its data index with
 * the same reversal and hands that user's id and seat type to the presenter.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.ClubManageContract;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.List;

public class ApplyAdapter extends BaseRecyclerAdapter {

    private ClubManageContract.ClubManagePresenter listener;
    private boolean locked;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast to ItemViewHolder, which the ApplyViewHolder built in
        // onCreateBaseViewHolder extends; the real work happens in bindItem.
        bindItem((ItemViewHolder) holder, position);
    }

    public ApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(mInflater.inflate(R.layout.item_apply, parent, false));
    }

    public void bindItem(ItemViewHolder holder, int position) {
        MultiLinkApplyUserEntity model = null;
        try {
            // Example: with 5 entries, position 0 reads index 4 and position 4 reads index 0.
            int size = getData().size();
            // items are shown in reverse order of the data list
            model = (MultiLinkApplyUserEntity) getData().get(size - position - 1);
        } catch (Exception e) {
            // An out-of-range position or an element of another type lands here and leaves model
            // null, so the row is not rebound and keeps its previous content.
            e.printStackTrace();
        }

        if (model != null) {
            holder.bindData(model, position);
        }
    }

    /**
     * locked is sampled only here, so rows bound later use the isLinking value from this call
     * until setListener runs again; a null listener leaves locked unchanged.
     */
    public void setListener(ClubManageContract.ClubManagePresenter listener) {
        this.listener = listener;
        if(listener != null) {
            locked = listener.isLinking();
        }
    }

    /**
     * Holds the views of one applicant row; entity tracks the user currently bound so that late
     * bitmap callbacks can be matched against it.
     */
    private class ApplyViewHolder extends ItemViewHolder<MultiLinkApplyUserEntity> {

        private MultiLinkApplyUserEntity entity;
        private TextView numView;
        private SimpleDraweeView headView;
        private TextView nameView;
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private TextView acceptButton;

        @SuppressLint("WrongViewCast")
        ApplyViewHolder(View view) {
            super(view);

            this.numView = (TextView) findView(R.id.tv_num);
            this.headView = (SimpleDraweeView) findView(R.id.iv_head);
            this.nameView = (TextView) findView(R.id.tv_name);
            this.sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            this.levelView = (SimpleDraweeView) findView(R.id.iv_level);

            this.acceptButton = (TextView) findView(R.id.btn_accept);
            this.acceptButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List data = getData();
                            if (CollectionUtils.isEmpty(data)) {
                                return;
                            }
                            // This is the same reversal as bindItem: with 3 entries, adapter
                            // position 0 maps to index 2. getAdapterPosition returns -1 while the
                            // holder has no position, which gives index equal to size, and the
                            // bounds check rejects it.
                            int index = data.size() - getAdapterPosition() - 1;
                            if(index >= 0 && index < data.size()) {
                                MultiLinkApplyUserEntity user = (MultiLinkApplyUserEntity) data.get(index);
                                // The presenter receives only the user's id and seat_type; the row
                                // itself is not changed here.
                                listener.changeMicOrder(user.id, user.seat_type);
                            }
                        }
                    }
            );
        }

        @Override
        public void bindData(MultiLinkApplyUserEntity model, int position) {
            this.entity = model;

            ClubWidgetHelper.setGroupTag(numView, entity.group);
            // The shown number is the row position plus one, so the top row reads 1 even though it
            // holds the last data entry.
            numView.setText(String.valueOf(position + 1));
            ImageLoader2.loadImage(entity.portrait, headView, R.drawable.default_head, 40, 40);
            nameView.setText(entity.nick);

            UserListUtils.setGenderIcon(sexView, entity.gender);
            ServiceLocator.getInstance().getService(ResourceManagerService.class).
                    getBitmapWithResId(entity.level + 400000, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object userData) {
                    // ignore results for an entity this holder no longer shows
                    if (userData != entity) {
                        return;
                    }

                    // An invalid bitmap leaves whatever image levelView already held.
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            }, this.entity);

            // The button state follows the adapter-wide locked flag, not the row's user. When
            // locked, the button is disabled and its text is opaque white; otherwise it is enabled
            // with a teal text colour.
            acceptButton.setEnabled(!locked);
            if(locked) {
                acceptButton.setTextColor(0xffffffff);
            } else {
                acceptButton.setTextColor(Color.parseColor("#FF19BBB7"));
            }
        }
    }
}
