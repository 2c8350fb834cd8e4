/*
 * Binds one item to a row with a cover image, an optional icon, an optional mask image, a subtitle
 * and a title. The static create inflates the row, the constructor looks up the child views once,
 * and bindData fills them for each position, hiding every optional part whose field is empty.
 */
package com.quavatro.cyvozo.business.main.channel.adapter.holder;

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

/**
 * “关注-公益直播”ViewHolder
 */
public class FollowPublicLiveViewHolder extends ItemViewHolder<FollowPublicLiveEntity> {
    private SimpleDraweeView coverImage;  // 封面图
    private TextView titleView;           // 标题文字
    private TextView subTitleView;        // 副标题文字
    private SimpleDraweeView iconImage;   // 图标
    private SimpleDraweeView maskImage;   // 蒙版图

    public static FollowPublicLiveViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.item_follow_public_live, parent, false);
        return new FollowPublicLiveViewHolder(root);
    }


    public FollowPublicLiveViewHolder(View view) {
        super(view);
        coverImage = view.findViewById(R.id.item_cover);
        iconImage = view.findViewById(R.id.item_icon);
        maskImage = view.findViewById(R.id.item_mask);
        titleView = view.findViewById(R.id.item_title);
        subTitleView = view.findViewById(R.id.item_sub_title);
        // The subtitle font is loaded from the app assets through TypefaceService once per holder,
        // not on every bind.
        subTitleView.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(),"Khmer-Pro-Heavy-Italic.ttf"));
    }


    @Override
    public void bindData(FollowPublicLiveEntity item, int position) {
        // The cover is the live creator's portrait, requested at 126 by 110 with default_room as
        // placeholder; item.live_info and its creator must be non-null here.
        ImageLoader2.loadImage(item.live_info.creator.portrait, coverImage, R.drawable.default_room, 126, 110);

        // Each branch sets visibility both ways because holders are recycled; without the VISIBLE
        // branch, a view hidden for an earlier item would stay hidden.
        if (TextUtils.isEmpty(item.icon)) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(item.icon, iconImage, 0, 30, 30);
        }

        if (TextUtils.isEmpty(item.image)) {
            maskImage.setVisibility(View.GONE);
        } else {
            maskImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(item.image, maskImage, 0, 126,60);
        }

        if (TextUtils.isEmpty(item.sub_title)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(item.sub_title);
        }


        if (TextUtils.isEmpty(item.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.title);
        }
    }
}
