/*
 * Shows one headline title and, when tapped, reports a click event and opens the headline's source
 * URL through the RouterApi service found by ServiceLocator.
 */
package com.quavatro.cyvozo.business.main.vip.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallHeadlinesClick;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class TopNewsViewHolder extends ItemViewHolder<TopNewsEntity.DataBean.ListBean> {

    private TextView titleView;

    public TopNewsViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_top_news_tv);
    }

    @Override
    public void bindData(TopNewsEntity.DataBean.ListBean data, int position) {
        if (null == data) {
            return;
        }
        // An empty title leaves the text view as it was rather than clearing it.
        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setText(data.getTitle());
        }
        // The listener is replaced on every bind so a recycled view always acts on the item it
        // currently shows.
        titleView.setOnClickListener(view -> onItemClick(data, view));
    }

    /**
     * 标题点击的处理
     */
    private void onItemClick(TopNewsEntity.DataBean.ListBean data, View view) {
        // 埋点上报
        trackClick(data.getId(), data.getTitle());
        // 页面跳转
        if (!TextUtils.isEmpty(data.getSource_url())) {
            // The click is reported before the URL check, so items without a source URL are still
            // tracked; navigation also needs a registered RouterApi.
            RouterApi service = ServiceLocator.getInstance().getService(RouterApi.class);
            if (null != service) {
                service.open(view.getContext(), data.getSource_url(), "top_news");
            }
        }
    }

    /**
     * li 点击 埋点
     */
    private void trackClick(int id, String title) {
        TrackHallHeadlinesClick event = new TrackHallHeadlinesClick();
        // The integer id is sent as its decimal string.
        event.id = String.valueOf(id);
        event.title = title;
        TrackDispatcher.track(event);
    }
}
