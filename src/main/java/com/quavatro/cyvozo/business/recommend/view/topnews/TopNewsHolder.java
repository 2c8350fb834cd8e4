/*
 * List item that wraps a TopNewsView and binds the card's topNewsEntity to it. The view is hidden
 * when the card or its entity is null. create inflates the row layout without attaching it to the
 * parent.
 */
package com.quavatro.cyvozo.business.recommend.view.topnews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.main.vip.view.TopNewsView;

public class TopNewsHolder extends ItemViewHolder<HomeRecCard> {

	private TopNewsView topNewsView;

	public static TopNewsHolder create(LayoutInflater inflater, ViewGroup parent, String tabKey, String tabTitle) {
		View view = inflater.inflate(R.layout.home_rec_tab_holder, parent, false);
		return new TopNewsHolder(view, tabKey, tabTitle);
	}

	public TopNewsHolder(View itemView, String tabKey, String tabTitle) {
		super(itemView);
		topNewsView = (TopNewsView) itemView.findViewById(R.id.top_news_view);
	}

	@Override
	public void bindData(HomeRecCard data, int position) {
		// Reset to visible first, since a recycled holder may have been hidden by an earlier card
		// without news.
		topNewsView.setVisibility(View.VISIBLE);
		if(data != null && data.topNewsEntity != null) {
			topNewsView.bindNews(data.topNewsEntity);
		} else {
			topNewsView.setVisibility(View.GONE);
		}
	}
}
