/*
 * Shows one page per live room in a looping banner pager, each page a single image. The pager
 * calls instantiateItem, which builds a PageCellHolder, binds the item for that position and adds
 * its view to the container. The holder picks the image by room type: the room cover for "public"
 * rooms and the creator portrait for all others. It requests that image resolved to a square size,
 * and uses the bundled default_room drawable when no URL is available. The item size is kept in
 * the inherited primarySize and secondarySize fields, which setItemSize can replace before new
 * holders are made.
 */
package com.quavatro.cyvozo.business.recommend.view.channel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

/**
 * Class:官方推荐轮播图片适配器 Description: ViewPager Adapter
 */
public class ChannelPageAdapter extends BannerAdapter<LiveModel> {
    private LayoutInflater inflater;

    public ChannelPageAdapter(Context context, int columnW, int columnH) {
        super(columnW, columnH);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only holders created after this call see the new size; pages already built keep their old
     * layout.
     */
    public void setItemSize(int w, int h) {
        this.primarySize = w;
        this.secondarySize = h;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh holder is built for each page, so no page view is shared between positions. The
        // returned view is also the key the pager uses to match this page later.
        final BannerHolder<LiveModel> holder = createHolder();
        final View view = holder.getItemView();
        // If the layout produced no view, nothing is added and null is returned as the page key.
        if (view == null) {
            return null;
        }
        holder.bindData(getItem(position), position);
        container.addView(view);
        return view;
    }
    @Override
    protected BannerHolder<LiveModel> createHolder() {
        return new PageCellHolder(inflater, primarySize, secondarySize);
    }

    private static class PageCellHolder extends BannerHolder<LiveModel> {
        private SimpleDraweeView photoView;

        public PageCellHolder(LayoutInflater inflater, int w, int h) {
            super(inflater, w, h);
            // The image size is set to double the item width and height.
            setImageSize(w * 2, h * 2);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.home_rec_channel_pagecell;
        }

        @Override
        protected void initViews(View view) {
            if (itemView == null) {
                return;
            }
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo_show);
        }

        @Override
        public void bindData(LiveModel data, int position) {
            if (data == null) {
                return;
            }
            loadImage(photoView, data, layoutId);
        }

        /**
         * The w argument is used as both width and height of the requested image, so the resolved
         * URL always asks for a square image.
         */
        private void loadImage(SimpleDraweeView imageView, LiveModel data, int w) {
            if (imageView == null || data == null) {
                return;
            }
            // A non-positive width falls back to half the screen width, so with a 1080 px screen
            // the image is requested at 540 by 540.
            if (w <= 0) {
                IKLog.verbose("RecChannelPageViewAdapter: width <= 0");
                w = DensityUtils.getScreenWidth(AppContext.getContext()) / 2;
            }
            // The type check ignores case, so "PUBLIC" or "Public" also takes the cover-image
            // branch; a null live_type goes to the portrait branch.
            if ("public".equalsIgnoreCase(data.live_type)) {
                if (!TextUtils.isEmpty(data.image)) {
                    ImageLoader2.loadImage(imageView, ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(data.image, w, w), ImageRequest.CacheChoice.DEFAULT);
                } else {
                    imageView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                }
            } else {
                if (data.creator != null && !TextUtils.isEmpty(data.creator.portrait)) {
                    ImageLoader2.loadImage(imageView, ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(data.creator.portrait, w, w), ImageRequest.CacheChoice.DEFAULT);
                } else {
                    imageView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                }
            }
        }

        /**
         * Non-positive sizes become MATCH_PARENT so the image fills its parent instead of
         * collapsing to zero. Nothing changes while photoView is still unset.
         */
        private void setImageSize(int w, int h) {
            if (w <= 0) {
                w = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (h <= 0) {
                h = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (photoView != null) {

                // The cast assumes the image's parent in the cell layout is a LinearLayout;
                // existing params are reused so their other settings survive.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(w, h);
                }
                params.width = w;
                params.height = h;
                photoView.setLayoutParams(params);
            }
        }
    }


}
