/*
 * Fills a recycled list row with tappable topic chips laid out by a FlowLayout. The constructor
 * sets the spacing, the line limit and one icon drawable that every chip shares. Each bindData
 * clears the layout and builds a new TextView per entry. Tapping a chip navigates to the topic
 * detail route, using the id and title stored on that chip.
 */
package com.quavatro.cyvozo.business.search.view;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.search.widget.FlowLayout;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTopicEntity;

import java.util.List;

public class TopicTagViewHolder extends ItemViewHolder<List<DynamicTopicEntity>> {
    private FlowLayout flowLayout;
    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so the constructor sets
     * them once to 20dp square for every chip.
     */
    private Drawable selectedDrawable;

    public TopicTagViewHolder(View itemView) {
        super(itemView);
        int hSpace = DensityUtils.dpToPx(AppContext.getContext(), 12.0F);
        int vSpace = DensityUtils.dpToPx(AppContext.getContext(), 15.0F);

        flowLayout = itemView.findViewById(R.id.flow_view);
        flowLayout.setHorizontalSpacing(hSpace);
        flowLayout.setVerticalSpacing(vSpace);
        // Passes 3 as the line limit for the flow.
        flowLayout.setMaxLine(3, null);

        selectedDrawable = getContext().getResources().getDrawable(R.drawable.dynamic_topic_selected);
        selectedDrawable.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 20.0F), DensityUtils.dpToPx(getContext(), 20.0F));
    }

    @Override
    public void bindData(List<DynamicTopicEntity> topicEntities, int position) {
        // Holders are recycled, so chips left from the previous binding are removed before new
        // ones are added.
        flowLayout.removeAllViews();
        int size = topicEntities.size();
        for (int i = 0; i < size; i++) {
            DynamicTopicEntity tag = topicEntities.get(i);
            TextView textView = createTopicTag(tag.topic_id, tag.title);
            flowLayout.addView(textView);
        }
    }

    private TextView createTopicTag(int topicId, String text) {
        final TextView tag = new TextView(getContext());
        tag.setBackgroundResource(R.drawable.shape_searchhistory_tag);
        tag.setCompoundDrawables(selectedDrawable, null, null, null);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tag.setSingleLine();
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setTextColor(0xFF333333);
        tag.setGravity(Gravity.CENTER);
        // TextView applies input filters to setText as well, so titles are cut to 15 characters.
        // The end ellipsis then applies only if the chip is still too narrow.
        tag.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        tag.setPadding(DensityUtils.dpToPx(getContext(), 5.0F), DensityUtils.dpToPx(getContext(), 8.0F),
                DensityUtils.dpToPx(getContext(), 10.0F), DensityUtils.dpToPx(getContext(), 8.0F));
        tag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tag.setText(text);
        // The topic id is stored boxed as the view tag and unboxed again in the click listener.
        tag.setTag(topicId);

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read back from the chip, so it is the version already limited to 15
                // characters, then trimmed.
                ServiceLocator.getInstance().buildRoute(getContext(), "timelineTopicDetail")
                        .withParam("topic_id", ((Integer) tag.getTag()).intValue())
                        .withParam("topic_title", tag.getText().toString().trim())
                        .withParam("from", "search")
                        .withParam("index", 0)
                        .navigate();
            }
        });
        return tag;
    }
}
