/*
 * Shows one special-search banner image in a list row and, on tap, opens the banner's link through
 * the router service. bindData stores the bound item and loads its image through the host
 * resolver. onClick later reads that stored item, so a tap before any successful bind does
 * nothing.
 */
package com.quavatro.cyvozo.business.search.special.view.hall;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.element.pv.HallLiveSpecialItem;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class SpecialSearchItemHolder extends ItemViewHolder implements View.OnClickListener {
    private String placeholder = "";
    private SimpleDraweeView imageView;
    private HallLiveSpecialItem specialItem;

    public SpecialSearchItemHolder(View itemView, String from) {
        super(itemView);
        this.bindImage();
    }

    private void bindImage() {
        imageView = (SimpleDraweeView) findView(R.id.home_live_special_image);
        // Only the image is clickable; taps elsewhere in the row are not handled here.
        imageView.setOnClickListener(this);
    }

    @Override
    public void bindData(Object o, int position) {
        HallItemModel itemModel = (HallItemModel) o;
        // Rows without a model, an item or an image path keep their previous item and image,
        // because nothing is reassigned.
        if (imageView != null && itemModel != null && itemModel.liveSpecialItem != null && !TextUtils.isEmpty(itemModel.liveSpecialItem.getImg())) {
            specialItem = itemModel.liveSpecialItem;
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(itemModel.liveSpecialItem.getImg());
            ImageLoader2.loadImage(imageView, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    @Override
    public void onClick(View view) {
        // A missing item or an empty link makes the tap a no-op. The router is looked up on each
        // tap and is skipped when absent.
        if (specialItem == null || view.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(specialItem.getUrl())) {
            return;
        }

        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        if (routerApi != null) {
            routerApi.open(view.getContext(), specialItem.getUrl(), "REMENABC");
        }
    }

}
