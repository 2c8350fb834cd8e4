/*
 * Binds one FollowPublicLiveEntity to a discovery-page live card. create inflates the card layout
 * without attaching it to the parent. The constructor caches the five child views and gives the
 * subtitle a font loaded from assets. bindData loads the cover, icon and overlay images through
 * ImageLoader2 and shows or hides each optional part depending on whether its field is empty.
 */
package com.quavatro.cyvozo.business.follow.discover.view;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.wellara.core.framework.ServiceLocator;

public class FollowPublicLiveViewHolder extends ItemViewHolder<FollowPublicLiveEntity> {

    private SimpleDraweeView coverView;
    private SimpleDraweeView iconView;
    private SimpleDraweeView maskView;
    private TextView titleView;
    private TextView subTitleView;

    public static FollowPublicLiveViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_follow_public_live, parent, false);
        return new FollowPublicLiveViewHolder(view);
    }

    public FollowPublicLiveViewHolder(View itemView) {
        super(itemView);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.item_cover);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.item_icon);
        maskView = (SimpleDraweeView) itemView.findViewById(R.id.item_mask);
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        subTitleView = (TextView) itemView.findViewById(R.id.item_sub_title);

        // Loaded once per holder rather than on each bind, so recycled holders keep the font
        // without loading it again.
        Typeface tf = ServiceLocator.getInstance().
                getService(TypefaceService.class).
                loadTypeface(getContext().getAssets(),
                "Khmer-Pro-Heavy-Italic.ttf");
        subTitleView.setTypeface(tf);
    }

    @Override
    public void bindData(FollowPublicLiveEntity data, int position) {
        // The cover always comes from the live creator's portrait, with the default_room drawable
        // as the default and 126 by 110 as the size arguments.
        ImageLoader2.loadImage(data.live_info.creator.portrait, coverView, R.drawable.default_room,
                126, 110);

        // Each branch sets visibility both ways because holders are recycled: a part hidden for
        // one item must be shown again when the next item has the field. A null or empty string
        // counts as absent.
        if (TextUtils.isEmpty(data.icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(data.icon, iconView, 0,
                    30, 30);
        }

        if (TextUtils.isEmpty(data.image)) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(data.image, maskView, 0,
                    126, 60);
        }

        if (TextUtils.isEmpty(data.sub_title)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(data.sub_title);
        }

        if (TextUtils.isEmpty(data.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.title);
        }
    }
}
