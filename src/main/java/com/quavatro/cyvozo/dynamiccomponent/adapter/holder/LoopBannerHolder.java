package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.LoopPagerAdapter;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity.HomeHallTopicEntranceEntity.HomeHallTopicEntranceItem;

import java.util.List;

/**
 * The hall's guide card row (view type 10001): the topic entrance's title over a banner that loops
 * through its topics, one "#name" a page.
 */
public class LoopBannerHolder extends ItemViewHolder<PopGuideCardModelEntity> {

    private final TextView titleView;
    private final TopicBannerAdapter adapter;

    public static LoopBannerHolder create(LayoutInflater inflater, ViewGroup parent, String pageName) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LoopBannerHolder(root, inflater);
    }

    private LoopBannerHolder(LinearLayout root, LayoutInflater inflater) {
        super(root);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, root.getResources().getDisplayMetrics());
        titleView = new TextView(root.getContext());
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView);
        ViewPager banner = new ViewPager(root.getContext());
        banner.setId(View.generateViewId());
        adapter = new TopicBannerAdapter(inflater);
        banner.setAdapter(adapter);
        root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, root.getResources().getDisplayMetrics())));
    }

    @Override
    public void bindData(PopGuideCardModelEntity data, int position) {
        if (data == null || data.topic == null) {
            titleView.setText("");
            adapter.setItems(null);
            return;
        }
        titleView.setText(data.topic.title);
        List<HomeHallTopicEntranceItem> topics = data.topic.topics;
        adapter.setItems(topics);
    }

    private static class TopicBannerAdapter extends LoopPagerAdapter<HomeHallTopicEntranceItem> {
        private final LayoutInflater inflater;

        TopicBannerAdapter(LayoutInflater inflater) {
            super(R.layout.component_item_loop_banner_topic, 0);
            this.inflater = inflater;
        }

        @Override
        protected PagerItemHolder<HomeHallTopicEntranceItem> createItemHolder() {
            return new TopicPage(inflater);
        }
    }

    private static class TopicPage extends LoopPagerAdapter.PagerItemHolder<HomeHallTopicEntranceItem> {
        private TextView nameView;

        TopicPage(LayoutInflater inflater) {
            super(inflater, 0, 0);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.component_item_loop_banner_topic;
        }

        @Override
        protected void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.loop_banner_topic_name);
        }

        @Override
        public void bindData(HomeHallTopicEntranceItem data, int position) {
            nameView.setText(data == null ? "" : "#" + data.name);
        }
    }
}
