/*
 * Shows one banner row whose image box is sized from the screen width at a 355:103 width-to-height
 * ratio. The constructor fixes the image height once. bindData loads the entity's banner into that
 * box with a default room drawable as placeholder. Both click callbacks do nothing.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 推荐条幅
 */

public class BannerViewHolder extends ItemViewHolder<IMChatGroupListEntity> implements ContactItemListener {
    //banner ui
    private SimpleDraweeView bannerImage;

    private int bannerHeight;
    private int bannerWidth;

    public static BannerViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.item_group_binner, parent, false));
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerImage = findView(R.id.title_page);
        // Integer math truncates the result. For example, a 1080 px screen gives 1080*103/355 =
        // 313 px.
        bannerHeight = DensityUtils.getScreenWidth(getContext()) * 103 / 355;
        // The width is recomputed from the truncated height, so it can fall a few pixels short of
        // the screen. For example, 313*355/103 = 1078 px.
        bannerWidth = bannerHeight * 355 / 103;
        // Only the view's height is overridden; its width stays as the layout defines it.
        bannerImage.getLayoutParams().height = bannerHeight;
    }

    @Override
    public void bindData(IMChatGroupListEntity entity, int position) {
        // A null entity returns before loading, so the view keeps whatever image it last showed.
        if (null == entity) {
            return;
        }
        // The computed width and height are passed with the placeholder as the requested image
        // size.
        ImageLoader2.loadImage(entity.banner, bannerImage, R.drawable.default_room, bannerWidth, bannerHeight);
    }

    @Override
    public void onItemClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {

    }

    @Override
    public boolean onItemLongClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {
        return false;
    }

}
