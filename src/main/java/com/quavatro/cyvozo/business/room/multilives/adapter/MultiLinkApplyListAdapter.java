/*
 * Shows link applicants with portrait, nickname, description, gender and level, plus an accept
 * control. Its two images mark whether each entry is selected. Rows come from an owned list that
 * setItems refills, and getItems exposes that same list so callers can read or change selection
 * flags and then rebind. Taps on a row's operation area pass through ClickUtils.isValidClick and
 * reach the registered OnItemSelectListener as an index. The adapter itself never changes
 * isSelected.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.cyvozo.gift.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiLinkApplyListAdapter extends RecyclerView.Adapter {

    private List<MultiLinkApplyUserEntity> items = new ArrayList<>();
    private Context context;
    private OnItemSelectListener itemSelectListener;

    public MultiLinkApplyListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the backing list itself, not a copy. Changes made through it show only after the
     * adapter is notified.
     */
    public List<MultiLinkApplyUserEntity> getItems() {
        return items;
    }

    public void setItems(List<MultiLinkApplyUserEntity> items) {

        // A null or empty argument is ignored and the current rows stay shown, so this cannot be
        // used to clear the list.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.multi_link_apply_list_item, parent, false);

        return new ApplyViewHolder(view);
    }

    /**
     * The lint suppression covers the click listener below, which captures the bind-time position
     * parameter.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ApplyViewHolder) {
            ApplyViewHolder applyHolder = (ApplyViewHolder) holder;
            MultiLinkApplyUserEntity entity = items.get(holder.getAdapterPosition());
            if (entity == null) {
                return;
            }

            applyHolder.entity = entity;
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(entity.portrait, 100, 100);


            ImageLoader2.loadImage(applyHolder.portraitView, url, ImageRequest.CacheChoice.SMALL);
            applyHolder.nickView.setText(entity.nick);
            applyHolder.descriptionView.setText(entity.description);
            // Exactly one of the two images is visible: the accepted image when isSelected is
            // true, the accept image otherwise.
            if (entity.isSelected) {
                applyHolder.acceptedImage.setVisibility(View.VISIBLE);
                applyHolder.acceptImage.setVisibility(View.GONE);
            } else {
                applyHolder.acceptedImage.setVisibility(View.GONE);
                applyHolder.acceptImage.setVisibility(View.VISIBLE);
            }
            UserListUtils.setGenderIcon(applyHolder.genderView, entity.gender);
            //等级图标资源id为400000加等级
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + entity.level, new BitmapListener() {

                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {


                    // The request was tagged with the entity bound at request time. A holder
                    // rebound to another entity drops the late bitmap. Level 7 requests resource
                    // id 400007.
                    if (arg != applyHolder.entity) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        applyHolder.levelView.setImageBitmap(bitmap);
                    }
                }
            }, applyHolder.entity);


            // A new listener is set on every bind and replaces the one from the row's previous
            // item.
            applyHolder.operationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Clicks that ClickUtils.isValidClick rejects are dropped before any bounds
                    // check.
                    if (!ClickUtils.isValidClick(v)) {
                        return;
                    }

                    // position is the value from this bind, not re-read at click time. The bounds
                    // check keeps an out-of-range index from reaching the listener, e.g. position
                    // 4 with 3 items is dropped.
                    if (items != null && position < items.size()) {//accept
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemSelect(position);
                        }
                    }
                }
            });

        }
    }

    /**
     * Only one listener is held. A later call replaces it, and null stops selection reports.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        if (!CollectionUtils.isEmpty(items)) {
            return items.size();
        }
        return 0;
    }


    public class ApplyViewHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView portraitView;
        protected TextView nickView;
        protected ImageView genderView;
        protected ImageView levelView;
        protected MultiLinkApplyUserEntity entity;

        protected View operationLayout;
        protected TextView descriptionView;
        protected ImageView acceptImage;
        protected ImageView acceptedImage;

        public ApplyViewHolder(View view) {

            super(view);
            portraitView = view.findViewById(R.id.user_portrait);
            nickView = view.findViewById(R.id.tv_username);
            genderView = view.findViewById(R.id.img_gender);
            levelView = view.findViewById(R.id.img_level);
            operationLayout = view.findViewById(R.id.operation_layout);
            descriptionView = view.findViewById(R.id.description);
            acceptImage = view.findViewById(R.id.accept_img);
            acceptedImage = view.findViewById(R.id.accepted_img);

        }

    }

    /**
     * Receives the adapter index of the tapped row; what selecting means is left to the receiver.
     */
    public interface OnItemSelectListener {

        void onItemSelect(int position);
    }


}
