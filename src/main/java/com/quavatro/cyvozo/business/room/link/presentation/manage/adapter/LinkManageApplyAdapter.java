/*
 * Shows link applicants as RecyclerView rows in reverse order, so the last element of the
 * adapter's data list appears at position 0. Each row shows an avatar, a nickname, a gender icon
 * and a level icon that ResourceManagerService loads asynchronously. The accept button passes the
 * applicant's id and seat type to the presenter. The presenter given to setListener is called
 * without a null check, both while binding and in the click handler, so it must be set before the
 * first bind.
 */
package com.quavatro.cyvozo.business.room.link.presentation.manage.adapter;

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
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.link.presentation.manage.LinkManageContract.LinkManagePresenter;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;

public class LinkManageApplyAdapter extends BaseRecyclerAdapter {
    /**
     * Presenter that answers the link-state query and takes the seat actions. It stays null until
     * setListener is called.
     */
    private LinkManagePresenter listener;

    public LinkManageApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from item_apply; viewType is ignored, so the list has a single row
        // type.
        return new ApplyViewHolder(mInflater.inflate(R.layout.item_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder hood = (ItemViewHolder) holder;
        // Delegates to bindItem so that the reversed position lookup lives in one place.
        bindItem(hood, position);
    }

    /**
     * Maps an adapter position to data index size - position - 1. With 5 applicants, position 0
     * reads index 4 and position 4 reads index 0. Any exception, such as an index out of range or
     * a failed cast, is printed, and the row is left with whatever it showed before.
     */
    public void bindItem(final ItemViewHolder viewHolder, final int position) {
        MultiLinkApplyUserEntity model = null;
        try {
            int sizeTemp = getData().size();
            // applies are shown newest first
            model = (MultiLinkApplyUserEntity) getData().get(sizeTemp - position - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null model also covers a null element stored in the list, so bindData never receives
        // null.
        if (model != null) {
            viewHolder.bindData(model, position);
        }
    }

    private class ApplyViewHolder extends ItemViewHolder<MultiLinkApplyUserEntity> {

        private TextView numView;
        private SimpleDraweeView headView;
        private TextView nameView;//昵称
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private TextView acceptButton;//接受
        /**
         * Model last bound to this holder. The level icon callback compares against it by
         * identity.
         */
        private MultiLinkApplyUserEntity entity;

        @SuppressLint("WrongViewCast")
        ApplyViewHolder(View view) {
            super(view);
            numView = (TextView) findView(R.id.tv_num);
            headView = (SimpleDraweeView) findView(R.id.iv_head);
            nameView = (TextView) findView(R.id.tv_name);
            sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            levelView = (SimpleDraweeView) findView(R.id.iv_level);
            acceptButton = (TextView) findView(R.id.btn_accept);

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MultiLinkApplyUserEntity> datas = LinkManageApplyAdapter.this.getData();
                    // Resolves the row at click time and applies the same reversal as bindItem, so
                    // the tap acts on the applicant the row currently shows, even after inserts or
                    // removals since binding.
                    int adapterPosition = getAdapterPosition();
                    MultiLinkApplyUserEntity entity = datas.get(datas.size() - adapterPosition - 1);
                    // The seat is locked first, and only then is getDialog called on the
                    // presenter.
                    listener.lockSeat(entity.id, entity.seat_type);
                    listener.getDialog();
                }
            });
        }

        @Override
        public void bindData(final MultiLinkApplyUserEntity model, int position) {
            entity = model;
            // This list never uses the number column.
            numView.setVisibility(View.GONE);
            ImageLoader2.loadImage(entity.portrait, headView, R.drawable.default_head, 40, 40);
            nameView.setText(model.nick);
            UserListUtils.setGenderIcon(sexView, model.gender);
            // The bitmap may arrive after this holder has been recycled and rebound. The callback
            // drops it unless the returned argument is the same object as the current entity. An
            // invalid bitmap also leaves the current icon in place.
            BitmapListener iconListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestCode, Bitmap bitmap, Object argument) {
                    if (argument != entity) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            };
            // The entity is passed as the request argument so that it comes back in the callback
            // for the identity check above.
            ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            // level icon resource ids are offset by 400000
            resourceManagerService.getBitmapWithResId(model.level + 400000, iconListener, entity);
            // The accept button is enabled only while isLinkEnabled returns false. When it returns
            // true, the button is disabled and its text colour is set to -1, the packed ARGB value
            // for opaque white.
            boolean linkEnabled = listener.isLinkEnabled();
            acceptButton.setEnabled(!linkEnabled);
            if (linkEnabled) {
                acceptButton.setTextColor(-1);
            } else {
                acceptButton.setTextColor(Color.parseColor(""));
                acceptButton.setBackgroundResource(R.drawable.bg_shape_accept);
            }
        }

    }

    /**
     * Must be called before any row is bound or clicked.
     */
    public void setListener(LinkManagePresenter listener) {
        this.listener = listener;
    }
}
