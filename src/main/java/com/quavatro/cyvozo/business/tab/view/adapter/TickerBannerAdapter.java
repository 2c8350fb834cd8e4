/*
 * Supplies banner holders that each display one image from a TickerModel at a size fixed when the
 * adapter is built. createHolder passes the inherited primarySize and secondarySize as the
 * holder's width and height. The holder keeps that size for loading images in bindData and,
 * through setSize, for the layout params of its image view. A null model is skipped, leaving the
 * previous image in place.
 */
package com.quavatro.cyvozo.business.tab.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class TickerBannerAdapter extends BannerAdapter<TickerModel> {
	
	private LayoutInflater inflater;

	public TickerBannerAdapter(Activity cxt, int width, int height) {
		super(width, height);
		inflater = LayoutInflater.from(cxt);
	}

	@Override
	protected BannerHolder<TickerModel> createHolder() {
		// Every holder gets the same size, taken from the base adapter's fields when the holder is
		// created.
		return new TickerCellViewHolder(inflater, primarySize, secondarySize);
	}


	/**
	 * 每一条banner单独的item
	 */

	private static class TickerCellViewHolder extends BannerAdapter.BannerHolder<TickerModel> {

		private SimpleDraweeView photoView;
		private final int width;
		private final int height;

		TickerCellViewHolder(LayoutInflater inflater, int width, int height) {
			super(inflater, width, height);
			this.width = width;
			this.height = height;
			// setSize changes nothing unless photoView has already been found at this point.
			setSize(width, height);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.tab_hall_ticker_cell;
		}

		@Override
		protected void initViews(View root) {

			if(null == itemView) return;

			photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo_show);

		}

		@Override
		public void bindData(TickerModel model, int pos) {
			if (null == model) {
				return;
			}
			// The stored width and height go to the loader together with a default drawable
			// resource.
			ImageLoader2.loadImage(model.image, photoView, R.drawable.default_head, width, height);
		}

		/**
		 * 设置显示的尺寸
		 */
		private void setSize(int sW, int sH) {

			// A non-positive size means fill the parent: width 0 with height 300 gives
			// MATCH_PARENT by 300.
			final int w = sW <= 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : sW;
			final int h = sH <= 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : sH;

			if(photoView != null) {
				// The image view must sit inside a RelativeLayout for this cast; missing params
				// are replaced with new ones of the computed size.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
				if(lp == null) lp = new RelativeLayout.LayoutParams(w, h);
				lp.width = w;
				lp.height = h;
				photoView.setLayoutParams(lp);
			}

		}
	}
}
