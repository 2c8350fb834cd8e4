/*
 * Horizontal list of achievement gifts. Every constructor sets a horizontal linear layout manager,
 * a GiftAdapter and a spacing decoration sized from the screen width. setData replaces the
 * adapter's contents, and GiftViewHolder binds each entry's icon, name, formatted count and unit,
 * loading the icon through loadGiftIcon with a placeholder. dispatchTouchEvent swallows all
 * touches while touchEnabled is false.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.guard.domain.entity.AchievementEntity;
import com.quavatro.cyvozo.business.room.guard.utils.NumberFormatUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.List;

/**
 * 功 能: 成就的礼物
 */
public class FansTeamGiftRecycleView extends RecyclerView {

    private GiftAdapter adapter;

    private boolean touchEnabled = true;

    public FansTeamGiftRecycleView(Context context) {
        super(context);
        initView();
    }

    public FansTeamGiftRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FansTeamGiftRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new GiftAdapter(getContext());
        setAdapter(adapter);
        // Spacing per side in dp is the screen width in dp, minus 20, minus eight 30dp slots,
        // divided by 8 with integer division. On a 360dp screen that is (360 - 20 - 240) / 8 = 12.
        // Screens of 260dp or less give 0 or less and fall back to 5.
        int index = (DensityUtils.pxToDp(AppContext.getContext(), WindowUtils.getScreenWidth(AppContext.getContext())) - 20 - 30 * 8) / 8;
        if (index > 0) {
            addItemDecoration(new GiftSpacingDecoration(index));
        } else {
            addItemDecoration(new GiftSpacingDecoration(5));
        }
    }


    public void setData(List<AchievementEntity.AchievementGiftItemEntity> data) {
        // Null or empty data is ignored, keeping the current items.
        if (adapter == null || CollectionUtils.isEmpty(data)) {
            return;
        }
        if (data.size() > 4) {
            touchEnabled = true;
        }
        // The contents are fully replaced and the whole list is redrawn rather than diffed.
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is disabled, returning true claims every event without passing it on, so
        // neither scrolling nor child clicks happen.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    private static void loadGiftIcon(String url, SimpleDraweeView imageView, int placeIconRes) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.loadImage(url, imageView, placeIconRes, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        } else if (placeIconRes > 0) {
            imageView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + placeIconRes));
        }
    }

    public static class GiftSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        /**
         * Spacing arrives in dp and is stored in pixels.
         */
        GiftSpacingDecoration(int spacing) {
            this.spacing = DensityUtils.dpToPx(AppContext.getContext(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getAdapter() == null) {
                return;
            }
            // Both sides get the full spacing, so adjacent items are separated by twice the value
            // and the first and last items are inset by it.
            outRect.right = outRect.left = spacing;
        }
    }

    public static class GiftAdapter extends BaseRecyclerAdapter {

        GiftAdapter(Context context) {
            super(context);
        }

        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new GiftViewHolder(mInflater.inflate(R.layout.item_groud_gift, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

        public void bindHolder(ItemViewHolder holder, int position) {
            // A missing data list or an out-of-range position skips binding, as does a null entry
            // below.
            if (data == null || position >= data.size() || position < 0) {
                return;
            }
            // Items are stored untyped in the base adapter and cast here, so data must hold only
            // AchievementGiftItemEntity.
            AchievementEntity.AchievementGiftItemEntity entity = (AchievementEntity.AchievementGiftItemEntity) data.get(position);
            if (entity == null) {
                return;
            }
            holder.bindData(entity, position);
        }
    }

    public static class GiftViewHolder extends ItemViewHolder<AchievementEntity.AchievementGiftItemEntity> {
        private SimpleDraweeView giftImage;
        private TextView numText;
        private TextView unitText;
        private TextView nameText;
        private Typeface typeface;

        GiftViewHolder(View itemView) {
            super(itemView);
            if (typeface == null) {
                // The numeric typeface is loaded from assets through TypefaceService and applied
                // to the count only when loading returns one.
                typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
            }
            giftImage = itemView.findViewById(R.id.gift_image_view);
            numText = itemView.findViewById(R.id.gift_num);
            if (typeface != null) {
                numText.setTypeface(typeface);
            }
            unitText = itemView.findViewById(R.id.gift_unit);
            nameText = itemView.findViewById(R.id.gift_name);
        }

        @Override
        public void bindData(AchievementEntity.AchievementGiftItemEntity data, int position) {
            loadGiftIcon(data.icon_url, giftImage, R.drawable.zz);
            nameText.setText(data.name);
            // Count formatting is delegated to NumberFormatUtils, whose result is set directly as
            // the text.
            numText.setText(NumberFormatUtils.formatGiftNumSpan(data.num));
            unitText.setText(data.unit);
        }
    }

}
