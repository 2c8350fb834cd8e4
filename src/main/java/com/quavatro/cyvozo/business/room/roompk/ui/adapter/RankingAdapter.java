/*
 * Lists PK ranking entries in a RecyclerView, using one layout for entry rows and a separate
 * footer layout for the last position. getItemViewType marks the last position as type 1;
 * onCreateBaseViewHolder inflates an empty FooterViewHolder for it, and bindItem skips it. Every
 * other position binds its RankBean into a RankViewHolder, which shows name, winning streak, rank,
 * gender, level icon and portrait. The level icon loads asynchronously and is matched back to the
 * row through the bean it was requested for.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.adapter;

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
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class RankingAdapter extends BaseRecyclerAdapter {
    /**
     * Footer holder; its bind does nothing, so the footer shows only its inflated layout.
     */
    static class FooterViewHolder extends ItemViewHolder<RankingEntity.RankBean> {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RankingEntity.RankBean data, int position) {
        }
    }

    @Override
    protected Object getItem(int position) {
        return getRankBean(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public RankingAdapter(Context context) {
        super(context);
    }

    @Override
    public OnItemClickListener getmItemClick() {
        return super.getmItemClick();
    }

    @Override
    public void setOnItemClick(OnItemClickListener mItemClick) {
        super.setOnItemClick(mItemClick);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is footer type 1 and every other position is 0. For example, with 5
        // entries position 4 is the footer and positions 0 to 3 are rows. With 0 entries there is
        // no position to compare.
        return position == getItemCount() + (-1) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        List<RankingEntity.RankBean> list = getData();
        return list != null ? list.size() : 0;
    }

    /**
     * Returns null for an empty list; otherwise the position indexes the list directly.
     */
    protected RankingEntity.RankBean getRankBean(int position) {
        List<RankingEntity.RankBean> list = getData();
        if (CollectionUtils.isEmpty(list) || list.size() == 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = this.mInflater.inflate(R.layout.layout_ranking_footer, parent, false);
            return new FooterViewHolder(view);
        }
        View view = this.mInflater.inflate(R.layout.ranking_item, parent, false);
        return new RankViewHolder(view);
    }

    /**
     * Footer positions bind nothing. For rows, a null or empty list or a null entry leaves the
     * holder unchanged.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }
        if (getItemViewType(position) == 0) {
            List<RankingEntity.RankBean> list = getData();
            if (list == null || list.isEmpty()) {
                return;
            }
            RankingEntity.RankBean data = list.get(position);
            if (data != null) {
                holder.bindData(data, position);
                return;
            }
            return;
        }
    }

    class RankViewHolder extends ItemViewHolder<RankingEntity.RankBean> {
        private View bottomLine;
        private RankingEntity.RankBean bean;
        private ImageView genderView;
        private ImageView levelView;
        private SimpleDraweeView portraitView;
        private ImageView rankIconView;
        private TextView rankTextView;
        /**
         * These two lookups run as field initializers, which execute after super(view) and before
         * the constructor body, so findView already has the item view.
         */
        private TextView nameView = (TextView) findView(R.id.tv_item_name);
        private TextView streakView = (TextView) findView(R.id.tv_item_continue_success);

        public RankViewHolder(View view) {
            super(view);
            this.portraitView = (SimpleDraweeView) findView(R.id.iv_item_portrait);
            this.genderView = (ImageView) findView(R.id.img_gender);
            this.levelView = (ImageView) findView(R.id.img_level);
            this.rankIconView = (ImageView) findView(R.id.iv_ranking_level);
            this.rankTextView = (TextView) findView(R.id.tv_ranking_level);
            this.bottomLine = findView(R.id.bottom_line);
        }

        @Override
        public void bindData(RankingEntity.RankBean data, int position) {
            this.bean = data;
            // The last position hides the divider and others show it, resetting the divider on
            // recycled rows.
            if (position == RankingAdapter.this.getItemCount() - 1) {
                this.bottomLine.setVisibility(View.GONE);
            } else {
                this.bottomLine.setVisibility(View.VISIBLE);
            }
            RankingEntity.RankBean.UserInfoBeanX userInfoBeanX = data.getUser_info();
            // Without user info, nothing past the divider is bound for this row.
            if (userInfoBeanX == null) {
                return;
            }
            this.nameView.setText(userInfoBeanX.getNick());
            // Streak text is the count followed by a fixed suffix, e.g. 3 gives "3连胜".
            this.streakView.setText(data.getWinning_streak() + "连胜");
            bindRank(data.getRank());
            UserListUtils.setGenderIcon(this.genderView, userInfoBeanX.getGender());
            // The level icon resource id is the level plus 400000, e.g. level 5 requests 400005.
            // The bean is passed as the tag, followed by an empty string array.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(userInfoBeanX.getLevel() + 400000, new BitmapListener() {
                @Override
                public final void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object tag) {
                    RankingAdapter.RankViewHolder.this.onBitmapLoaded(resId, bitmap, tag);
                }
            }, this.bean, new String[0]);
            String portrait = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(userInfoBeanX.getPortrait(), this.portraitView.getLayoutParams().width, this.portraitView.getLayoutParams().height);
            ImageLoader2.loadImage(this.portraitView, portrait, ImageRequest.CacheChoice.DEFAULT);
        }

        // Results for an item this holder no longer shows are ignored.
        private void onBitmapLoaded(int requestId, Bitmap bitmap, Object tag) {
            if (tag != this.bean) {
                return;
            }
            // An invalid bitmap leaves the level view unchanged.
            if (BitmapUtils.isBitmapValid(bitmap)) {
                this.levelView.setImageBitmap(bitmap);
            }
        }

        /**
         * Ranks above 3 show as text, and ranks 1 to 3 show a medal drawable. A rank of 0 or below
         * shows the icon view without setting a new background, so it keeps the previous one.
         */
        private void bindRank(int rank) {
            if (rank > 3) {
                this.rankTextView.setVisibility(View.VISIBLE);
                this.rankTextView.setText(rank + "");
                this.rankIconView.setVisibility(View.GONE);
                return;
            }
            this.rankTextView.setVisibility(View.GONE);
            this.rankIconView.setVisibility(View.VISIBLE);
            if (rank == 1) {
                this.rankIconView.setBackgroundResource(R.drawable.pk_ranking_first);
            } else if (rank == 2) {
                this.rankIconView.setBackgroundResource(R.drawable.pk_ranking_second);
            } else if (rank == 3) {
                this.rankIconView.setBackgroundResource(R.drawable.pk_ranking_third);
            }
        }
    }
}
