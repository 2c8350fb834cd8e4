/*
 * Binds contribution-ranking entries to rows of a single layout. onBindViewHolder routes through
 * bindItemToHolder, which looks the entry up in the adapter's data list and passes it to
 * ContributorViewHolder.bindData. bindData sets the nickname, its gender colour, the rank and the
 * contribution count right away. It also starts two asynchronous loads: a level icon from
 * ResourceManagerService and an avatar through ImageLoader2. The holder's current bean lets a late
 * level-icon callback tell whether the row has since been rebound.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorItemModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

/**
 * 显示贡献榜单的adapter
 */
public class ContributorListAdapter extends BaseRecyclerAdapter {


    /**
     * Gives the base adapter the typed bean for a position, so it yields null when the data list
     * is null or empty.
     */
    @Override
    protected Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
        bindItemToHolder((ItemViewHolder) itemViewHolder, position);
    }

    public ContributorListAdapter(Context context) {
        super(context);
    }

    @Override
    public OnItemClickListener getmItemClick() {
        return super.getmItemClick();
    }

    @Override
    public void setOnItemClick(OnItemClickListener l) {
        super.setOnItemClick(l);
    }

    /**
     * Counts rows straight from the data list, treating a null list as zero rows.
     */
    @Override
    public int getItemCount() {
        List list = getData();
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }


    /**
     * Returns null for a null or empty list; otherwise it indexes directly, so a position past the
     * end throws rather than returning null.
     */
    protected ContributorItemModel.ContributionsBean getBean(int position) {
        List<ContributorItemModel.ContributionsBean> list = getData();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        ContributorItemModel.ContributionsBean item = list.size() == 0 ? null : list
                .get(position);

        return item;
    }

    /**
     * Only view type 0 inflates a layout, and getItemViewType returns 0 for every position, so
     * each holder gets a contributor_list_item view.
     */
    @Override
    public ItemViewHolder onCreateBaseViewHolder(final ViewGroup parent, final int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.contributor_list_item, parent, false);
            break;
        }
        return new ContributorViewHolder(view);
    }

    /**
     * Re-reads the data list at bind time; an empty list or a null entry returns without binding,
     * leaving the holder's views as they were.
     */
    public void bindItemToHolder(ItemViewHolder viewDataBinding, int position) {
        // 绑定数据到当前的viewholder上面
        int viewType = getItemViewType(position);// 得到模型定义的类型
        switch (viewType) {
            case 0:
                List<ContributorItemModel.ContributionsBean> list = getData();
                if (list == null || list.isEmpty()) {
                    return;
                }
                ContributorItemModel.ContributionsBean item = list.get(position);
                if (item != null) {
                    viewDataBinding.bindData(item, position);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Static holder; it reaches the context only through getContext, so it holds no reference to
     * the adapter.
     */
    static class ContributorViewHolder extends
            ItemViewHolder<ContributorItemModel.ContributionsBean> {

        private TextView rankText;
        private ImageView levelIcon;
        private TextView countText;
        private TextView nicknameText;
        /**
         * Entry most recently bound to this holder; the level-icon callback compares against it to
         * drop results for a row that has been reused.
         */
        private ContributorItemModel.ContributionsBean bean;
        private SimpleDraweeView avatarView;


        ContributorViewHolder(View itemView) {
            super(itemView);
            rankText = ((TextView) findView(R.id.tv_contributor_num));
            levelIcon = ((ImageView) findView(R.id.iv_level));
            countText = ((TextView) findView(R.id.tv_contributor_count));
            nicknameText = ((TextView) findView(R.id.tv_contributor_nickname));
            avatarView = (SimpleDraweeView) findView(R.id.img_creator_icon);
        }


        @Override
        public void bindData(ContributorItemModel.ContributionsBean data, int position) {
            bean = data;
            UserModel user = data.getUser();
            if (user != null) {
                // Gender 0 selects the female nickname colour and any other value the male one.
                if (user.gender == 0) {
                    nicknameText.setTextColor(getContext().getResources()
                            .getColor(R.color.anchor_room_nickname_female));
                } else {
                    nicknameText.setTextColor(getContext().getResources().getColor(R
                            .color.anchor_room_nickname_male));
                }
                nicknameText.setText(user.nick);


                //设置等级图标
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user
                                .level + 400000,
                        new BitmapListener() {
                            // The requested resource id is the user's level plus 400000, so level
                            // 12 asks for 400012, and the bean passed last comes back as
                            // extraInfo.
                            @Override
                            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object
                                    extraInfo) {

                                // extraInfo is the bean that was current when the request was
                                // made, while bean is read now; if the holder was rebound in
                                // between they differ and the bitmap is discarded.
                                if (extraInfo != bean) {
                                    return;
                                }

                                // An invalid or missing bitmap leaves the previous level icon in
                                // place.
                                if (BitmapUtils.isBitmapValid(bitmap)) {
                                    levelIcon.setImageBitmap(bitmap);
                                }
                            }
                        }, bean);


                // The portrait URL is resolved with bounds of 100 by 100 and loaded into the
                // drawee using Fresco's small-image disk cache.
                String url = ServiceLocator.getInstance().getService(HostResolver.class)
                        .resolveInRange(user.portrait, 100, 100);
                ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.SMALL);
            }

            // Contribution count and rank are set even when the user is null; rank is the
            // zero-based position plus one, so position 0 shows 1.
            countText.setText(data.getContribution() + "");

            rankText.setText(position + 1 + "");


        }

    }

}
