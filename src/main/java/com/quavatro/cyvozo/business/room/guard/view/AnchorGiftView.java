/*
 * Shows a room's gift list as a three-column grid inside a RecyclerView, one cell per
 * FansGuardGiftEntity with its icon, formatted count, unit and name. setData replaces the
 * adapter's contents wholesale. GiftAdapter relies on the base adapter's data list and inflater,
 * and GiftViewHolder fills each cell. Every constructor runs initView, so the layout manager and
 * adapter exist before any setData call.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardGiftEntity;
import com.quavatro.cyvozo.business.room.guard.utils.NumberFormatUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.List;

public class AnchorGiftView extends RecyclerView {

	private AnchorGiftView.GiftAdapter adapter;

	public AnchorGiftView(Context context) {
		super(context);
		initView();
	}

	public AnchorGiftView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AnchorGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The list itself takes no clicks and shows no over-scroll effect at its ends.
		setClickable(false);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
		setLayoutManager(layoutManager);
		adapter = new GiftAdapter(getContext());
		setAdapter(adapter);
	}

	public void setData(List<FansGuardGiftEntity> list) {
		// A null or empty list is ignored, so the grid keeps the previous gifts instead of going
		// blank.
		if (!CollectionUtils.isEmpty(list)) {
			adapter.clear();
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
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
			bindItem((ItemViewHolder) holder, position);
		}

		public void bindItem(ItemViewHolder holder, int position) {
			// An out-of-range position, a null data list or a null entry binds nothing, which
			// leaves the recycled cell's previous content in place.
			if (data == null || position >= data.size() || position < 0) {
				return;
			}

			FansGuardGiftEntity entity = (FansGuardGiftEntity) data.get(position);
			if (entity == null) {
				return;
			}

			holder.bindData(entity, position);
		}
	}

	public static class GiftViewHolder extends ItemViewHolder<FansGuardGiftEntity> {
		private final SimpleDraweeView giftImage;
		private final ViewGroup rootContent;
		private final TextView numView;
		private final TextView unitView;
		private final TextView nameView;

		public GiftViewHolder(View itemView) {
			super(itemView);
			rootContent = itemView.findViewById(R.id.root_content);
			// Forcing the root to MATCH_PARENT makes each cell span its full grid column, whatever
			// width the item layout declares.
			rootContent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			giftImage = itemView.findViewById(R.id.gift_image_view);
			// The DIN face is loaded once per holder, not once per bind, and is applied only to
			// the count text.
			Typeface dinFontType = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
			numView = itemView.findViewById(R.id.gift_num);
			numView.setTypeface(dinFontType);

			unitView = itemView.findViewById(R.id.gift_unit);
			nameView = itemView.findViewById(R.id.gift_name);
		}

		@Override
		public void bindData(FansGuardGiftEntity model, int position) {
			ImageLoader2.loadImage(model.icon_url, giftImage, R.drawable.zz, 60, 60);
			// Counts above 10000 come back from NumberFormatUtils as a shortened span; smaller
			// counts show as plain digits.
			numView.setText(NumberFormatUtils.formatGiftNumSpan(model.num));
			unitView.setText(model.unit);
			nameView.setText(model.name);
		}
	}
}
