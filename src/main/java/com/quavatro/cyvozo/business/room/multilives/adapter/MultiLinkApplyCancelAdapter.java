/*
 * Shows link applicants as rows with portrait, nickname, gender and level icon, with no click
 * handling. setItems replaces the whole list and redraws it. Each bind resolves a 100x100 portrait
 * url, fills the text and gender icon, and requests the level bitmap. That request is tagged with
 * the row's entity, so a late result for a holder that has been rebound is ignored.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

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

public class MultiLinkApplyCancelAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter. setItems copies the caller's entries into it, so later changes to the
     * caller's list do not show until setItems is called again.
     */
    private List<MultiLinkApplyUserEntity> items = new ArrayList<>();
    private Context context;

    public MultiLinkApplyCancelAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MultiLinkApplyUserEntity> items) {

        // Clearing happens before the null check, so a null argument empties the list rather than
        // keeping the old rows.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_multi_link_cancel_dialog, parent, false);

        return new CancelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof CancelViewHolder) {
            CancelViewHolder cancelHolder = (CancelViewHolder) holder;
            // Reads by the holder's adapter position. A null entry returns early and leaves the
            // holder's previous content and entity in place.
            MultiLinkApplyUserEntity entity = items.get(holder.getAdapterPosition());


            if (entity == null) {
                return;
            }
            cancelHolder.entity = entity;

            // The portrait url is resolved for a 100x100 size and loaded through the small image
            // cache.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(entity.portrait, 100, 100);
            ImageLoader2.loadImage(cancelHolder.portraitView, url, ImageRequest.CacheChoice.SMALL);
            cancelHolder.nickView.setText(entity.nick);
            UserListUtils.setGenderIcon(cancelHolder.genderView, entity.gender);
            //等级图标资源id为400000加等级
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + entity.level, new BitmapListener() {

                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {


                    // The request was tagged with the entity bound at request time. Once the
                    // holder is rebound, entity points elsewhere and the late bitmap is dropped.
                    // Level 5 requests resource id 400005.
                    if (arg != cancelHolder.entity) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        cancelHolder.levelView.setImageBitmap(bitmap);
                    }

                }
            }, cancelHolder.entity);


        }
    }


    @Override
    public int getItemCount() {
        if (!CollectionUtils.isEmpty(items)) {
            return items.size();
        }
        return 0;
    }


    public class CancelViewHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView portraitView;
        protected TextView nickView;
        protected ImageView genderView;
        protected ImageView levelView;
        /**
         * The entity last bound to this holder, compared by identity in the level-icon callback.
         */
        protected MultiLinkApplyUserEntity entity;


        public CancelViewHolder(View view) {

            super(view);
            portraitView = view.findViewById(R.id.user_portrait);
            nickView = view.findViewById(R.id.tv_username);
            genderView = view.findViewById(R.id.img_gender);
            levelView = view.findViewById(R.id.img_level);

        }

    }


}
