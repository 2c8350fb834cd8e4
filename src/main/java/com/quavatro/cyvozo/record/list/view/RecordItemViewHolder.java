/*
 * Binds one LiveModel into a grid cell (relative creation time, name, avatar and cover image) and
 * routes taps on the cover or the avatar. bindData stores the model for onClick, so a bind with a
 * null or non-LiveModel object keeps the previous model. The cover uses the record image and falls
 * back to the creator's portrait, both resolved at 600x600.
 */
package com.quavatro.cyvozo.record.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

class RecordItemViewHolder extends ItemViewHolder implements View.OnClickListener {


	//录播
	private SimpleDraweeView coverView;    //封面
	private SimpleDraweeView portraitView;    //用户头像
	private TextView nickView;    //用户昵称
	private TextView timeView;    //直播时间

	private Context context;
	private LiveModel liveModel;

	/**
	 * 首页直播类型
	 */
	private TextView typeView;
	/**
	 * Source tag from the adapter, passed along when a record is opened.
	 */
	private String pageFrom = "";
    /**
     * When true, bindData makes typeView visible. Only the constructor hides it.
     */
    private boolean showType;

    RecordItemViewHolder(View itemView, String type, boolean showType) {
		super(itemView);
		context = itemView.getContext();
		pageFrom = type;
        this.showType = showType;
		coverView = (SimpleDraweeView) itemView.findViewById(R.id.img_cover);
		portraitView = (SimpleDraweeView) itemView.findViewById(R.id.img_cover_portrait);
		timeView = (TextView) itemView.findViewById(R.id.txtTime);
		nickView = (TextView) itemView.findViewById(R.id.user_nick);
		typeView = (TextView) itemView.findViewById(R.id.txt_type);
		// typeView may be absent from the layout, hence the null checks here and in bindData.
		if (typeView != null) {
			//默认不可见
			typeView.setVisibility(View.GONE);
		}

		coverView.setOnClickListener(this);
		portraitView.setOnClickListener(this);
	}

	@Override
	public void bindData(Object model, int position) {

		if (model != null && model instanceof LiveModel) {
			liveModel = (LiveModel) model;
			if (!TextUtils.isEmpty(liveModel.create_time)) {
				try {
					// create_time is treated as seconds and multiplied in long arithmetic, so
					// "1500000000" becomes 1500000000000 ms. A non-numeric value is logged and the
					// time text is left unchanged.
					long milliseconds = 1000 * Long.parseLong(liveModel.create_time);
					timeView.setText(DateTimeUtils.formatRelativeTime(milliseconds));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

            if (showType && typeView != null) {
                typeView.setVisibility(View.VISIBLE);
            }

			if (liveModel.creator != null) {
				// The record's own name wins. Without one, the creator's nick, or a default built
				// from the creator id, is shown.
				if (TextUtils.isEmpty(liveModel.name)) {
					nickView.setText(UserListUtils.getNickOrDefault(liveModel.creator.nick, liveModel.creator.id));
				} else {
					nickView.setText(liveModel.name);
				}
				// The avatar URL is resolved through HostResolver for a 100x100 range.
				portraitView.setImageURI(ServiceLocator.getInstance()
					.getService(HostResolver.class)
					.resolveInRange(
						liveModel.creator.portrait,
						100,
						100
					)
				);
			}

			String url = "";
			// The cover prefers the record image and falls back to the creator portrait. With
			// neither an image nor a creator, the cover view is not updated.
			if (!TextUtils.isEmpty(liveModel.image)) {
				url = liveModel.image;
			} 
			if (!TextUtils.isEmpty(url)) {
				String liveImageUrl = ServiceLocator.getInstance()
						.getService(HostResolver.class)
						.resolveInRange(
								url,
								600,
								600
						);

				ImageLoader2.loadImage(coverView, liveImageUrl, ImageRequest.CacheChoice.DEFAULT);
				return;
			} 
			if (liveModel.creator != null) {

				String liveImageUrl = ServiceLocator.getInstance()
						.getService(HostResolver.class)
						.resolveInRange(
								liveModel.creator.portrait,
								600,
								600
						);

				ImageLoader2.loadImage(coverView, liveImageUrl, ImageRequest.CacheChoice.DEFAULT);
				return;
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (null == liveModel) { return; }

		// Taps that isFastClick reports within 1000 ms are dropped.
		if (ClickUtils.isFastClick(1000, v)) {
			return;
		}

		int id = v.getId();
		if (id == R.id.img_cover) {//封面

			// Passes the adapter position and the source tag to the record screen.
			DMGT.gotoLiveRecord(context, liveModel, getAdapterPosition(), pageFrom);
		} else if (id == R.id.img_cover_portrait) {//头像

			if (liveModel.creator != null) {
				// The avatar opens the creator's home page only when a creator is present.
				DMGT.gotoOtherUserHome(itemView.getContext(), liveModel.creator.id);
			}
		}
	}
}
