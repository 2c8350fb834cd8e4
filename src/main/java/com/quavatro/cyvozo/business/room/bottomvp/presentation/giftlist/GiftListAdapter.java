/*
 * Binds gift entries to rows that show the sender's nickname colour, three text fields and a gift
 * icon. Binding flows from onBindViewHolder through bindItemToHolder into the inner
 * GiftViewHolder, which calls back into the adapter's loadGiftIcon. That method uses two caches
 * shared by all rows and keyed by the entry's score. One holds decoded bitmaps behind a
 * SoftReference, so the runtime may clear them under memory pressure; the other holds picture URLs
 * from GiftResourceManager. Each icon view is tagged with its entry, so an asynchronous load
 * paints only a view still showing that entry.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.giftlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorEntry;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 显示礼物列表的adapter
 */
public class GiftListAdapter extends BaseRecyclerAdapter {

    /**
     * 图片的缓冲使用软引用, 避免OOM
     */
    private SoftReference<SparseArray<Bitmap>> bitmapCache;
    /**
     * Picture URLs looked up from GiftResourceManager, kept so that later misses in the bitmap
     * cache can skip that lookup.
     */
    private SparseArray<String> picUrls;

    public GiftListAdapter(Context context) {
        super(context);
        bitmapCache = new SoftReference<>(new SparseArray<Bitmap>());
        picUrls = new SparseArray<>();
    }

    @Override
    protected Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
        bindItemToHolder((ItemViewHolder) itemViewHolder, position);
    }


    @Override
    public OnItemClickListener getmItemClick() {
        return super.getmItemClick();
    }

    @Override
    public void setOnItemClick(OnItemClickListener l) {
        super.setOnItemClick(l);
    }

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
     * Returns null for a null or empty list; an index beyond the list throws from List.get.
     */
    protected ContributorEntry getItemAt(int position) {
        List<ContributorEntry> list = getData();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.size() == 0 ? null : list.get(position);
    }

    /**
     * getItemViewType returns 0 for every position, so each holder inflates gift_list_item.
     */
    @Override
    public ItemViewHolder onCreateBaseViewHolder(final ViewGroup parent, final int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.gift_list_item, parent, false);
                break;
        }
        return new GiftViewHolder(view);
    }

    /**
     * An empty list or a null entry returns without binding, so the holder keeps its earlier
     * contents.
     */
    public void bindItemToHolder(ItemViewHolder viewDataBinding, int position) {
        // 绑定数据到当前的viewholder上面
        int viewType = getItemViewType(position);// 得到模型定义的类型
        switch (viewType) {
            case 0:
                List<ContributorEntry> list = getData();
                if (list == null || list.isEmpty()) {
                    return;
                }
                ContributorEntry item = list.get(position);
                if (item != null) {
                    viewDataBinding.bindData(item, position);
                }
                break;
        }
    }

    private void loadGiftIcon(final ContributorEntry entry, final ImageView icon) {
        // Tagging first lets the load callback tell whether this view has since been bound to
        // another entry.
        icon.setTag(entry);
        // The SoftReference may have been cleared since the last call, so a fresh empty cache
        // replaces it before the lookup.
        if (bitmapCache == null || bitmapCache.get() == null) {
            bitmapCache = new SoftReference<SparseArray<Bitmap>>(new SparseArray<Bitmap>());
        }
        SparseArray<Bitmap> cache = bitmapCache.get();
        if (cache == null) {
            return;
        }
        // The score serves as the key for both caches, for the GiftResourceManager lookup and for
        // the bitmap load request.
        Bitmap bitmap = cache.get(entry.getScore());
        if (BitmapUtil2.isBitmapValid(bitmap)) {
            icon.setImageBitmap(bitmap);
        } else {
            int id = entry.getScore();
            String url = picUrls.get(id);
            // On a URL miss the gift resource supplies its picture, stored under the resource's
            // own id; with neither a resource nor a URL the icon is left untouched.
            if (TextUtils.isEmpty(url)) {
                GiftResourceModel giftInfo = GiftResourceManager.getInstance().getResource(entry
                        .getScore());
                if (giftInfo != null) {
                    url = giftInfo.pic;
                    picUrls.put(giftInfo.id, url);
                }
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Width and height both come from the dimens_sp_20 dimension in pixels, and the URL is
            // passed through HostResolver before loading.
            int size = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_20);
            final String tkUrl = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolve(url);
            ImageLoader2.loadBitmap(entry.getScore(), tkUrl, size, size, new ImageLoader2
                    .BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int id, Bitmap bitmap) {
                    // The cache may have been cleared while the load ran, so it is recreated here
                    // as well.
                    if (bitmapCache == null || bitmapCache.get() == null) {
                        bitmapCache = new SoftReference<SparseArray<Bitmap>>(new
                                SparseArray<Bitmap>());
                    }
                    SparseArray<Bitmap> cache = bitmapCache.get();
                    if (BitmapUtil2.isBitmapValid(bitmap) && cache != null) {
                        // A bitmap already cached for the score is kept, but the new one is still
                        // shown in the view.
                        if (cache.get(entry.getScore()) == null) {
                            cache.put(entry.getScore(), bitmap);
                        }
                        // The bitmap is only shown if the ImageView is still bound to this entry.
                        if (icon.getTag() == entry) {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A non-static inner class, so bindData can call the adapter's loadGiftIcon and share its
     * caches.
     */
    class GiftViewHolder extends ItemViewHolder<ContributorEntry> {

        private TextView nicknameText;
        private ImageView iconView;
        private TextView nameText;
        private TextView countText;

        public GiftViewHolder(View itemView) {
            super(itemView);

            nicknameText = ((TextView) findView(R.id.tv_gift_list_nickname));
            iconView = (ImageView) findView(R.id.img_gift_list_icon);
            nameText = (TextView) findView(R.id.gift_list_gift_name);
            countText = (TextView) findView(R.id.gift_list_gift_count);
        }

        @Override
        public void bindData(ContributorEntry data, int position) {
            UserModel user = data.getUser();
            if (user != null) {
                if (user.gender == 0) {
                    nicknameText.setTextColor(getContext().getResources().getColor(R.color
                            .anchor_room_nickname_female));
                } else {
                    nicknameText.setTextColor(getContext().getResources().getColor(R.color
                            .anchor_room_nickname_male));
                }

            }
            // The three text views take the entry's getAvatar, getName and decimal getLevel
            // values, and they are set even when the user is null.
            nicknameText.setText(data.getAvatar());
            nameText.setText(data.getName());
            countText.setText(data.getLevel() + "");
            loadGiftIcon(data, iconView);
        }

    }

}
