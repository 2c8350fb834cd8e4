/*
 * Supplies the pages of a banner pager from a list of LiveModel entries, each page showing one
 * image. For every page the adapter builds a fresh ChannelPageHolder, which inflates its layout,
 * finds the image view and binds the entry. The adapter then adds the holder's view to the pager
 * container and returns that view as the page key. The image URL is the entry's own image for
 * "public" entries and the creator's portrait otherwise, and a bundled default room drawable is
 * used when the chosen URL is missing.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class FlameChannelAdapter extends BannerAdapter<LiveModel> {
    private LayoutInflater inflater;

    public FlameChannelAdapter(Context ctx, int primarySize, int secondarySize) {
        super(primarySize, secondarySize);
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No holder is reused: each instantiated page gets a new holder and a newly inflated view.
        BannerAdapter.BannerHolder<LiveModel> holder = createHolder();
        View itemView = holder.getItemView();
        // When no view is available, null is returned and nothing is added to the container.
        if (itemView == null) {
            return null;
        }
        // The page is bound before its view is added to the container.
        holder.bindData(getItem(position), position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    protected BannerAdapter.BannerHolder<LiveModel> createHolder() {
        // Hands the sizes kept by the base adapter on to each holder.
        return new ChannelPageHolder(this.inflater, this.primarySize, this.secondarySize);
    }

    private static class ChannelPageHolder extends BannerAdapter.BannerHolder<LiveModel> {
        private SimpleDraweeView photo;

        ChannelPageHolder(LayoutInflater inflater, int primarySize, int secondarySize) {
            super(inflater, primarySize, secondarySize);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.home_rec_channel_pagecell;
        }

        @Override
        protected void initViews(View itemView) {
            // Reads the holder's own itemView field rather than the parameter; when that field is
            // null, photo stays null and loadImage then does nothing.
            if (this.itemView != null) {
                this.photo = (SimpleDraweeView) this.itemView.findViewById(R.id.photo_show);
            }
        }

        @Override
        public void bindData(LiveModel bean, int position) {
            if (bean != null) {
                loadImage(this.photo, bean, this.layoutId);
            }
        }

        private void loadImage(SimpleDraweeView itemImageView, LiveModel liveModel, int primarySize) {
            // All three checks must pass or the view keeps whatever image it had; a size of zero
            // or less skips loading entirely.
            if (itemImageView != null && liveModel != null && primarySize > 0) {
                if ("public".equalsIgnoreCase(liveModel.live_type)) {
                    if (!TextUtils.isEmpty(liveModel.image)) {
                        // The URL goes through HostResolver.resolveInRange with the size passed
                        // for both dimensions, and the early return keeps the default drawable
                        // below from replacing the load.
                        ImageLoader2.loadImage(itemImageView, ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(liveModel.image, primarySize, primarySize), ImageRequest.CacheChoice.DEFAULT);
                        return;
                    }
                    itemImageView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                } else if (liveModel.creator == null || TextUtils.isEmpty(liveModel.creator.portrait)) {
                    itemImageView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                } else {
                    ImageLoader2.loadImage(itemImageView, ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(liveModel.creator.portrait, primarySize, primarySize), ImageRequest.CacheChoice.DEFAULT);
                }
            }
        }
    }
}
