/*
 * Binds label chips for a RecyclerView and turns a tap on a label into either an in-app event or a
 * search screen. The adapter builds holders with the keyword and tab key it was created with, and
 * bindItem hands each holder the matching data entry. A holder colours its text and border from
 * the label's colour array, falling back to a default array when none is given. On tap, a label
 * whose key matches the adapter's tab key posts an ActivityEntryEvent on the default EventBus; any
 * other label starts SpecialSearchActivity with the label name, label key, keyword and whether a
 * tab key was set. A static flag shared by all instances decides whether new holders register
 * their click listener, and each constructor resets it to false.
 */
package com.quavatro.cyvozo.business.tab.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.hall.event.ActivityEntryEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CreatorLiveLabelModel;
import com.quavatro.cyvozo.business.search.special.SpecialSearchActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CreatorLiveLabelAdapter extends BaseRecyclerAdapter {

    private String keyword;
    private String tabKey;

    /**
     * Static, so it is shared by every instance; it is read only when a holder looks up its views.
     */
    private static boolean clickListenerDisabled = false;

    public CreatorLiveLabelAdapter(Context cxt, String keyword, String tabKey) {
        super(cxt);
        clickListenerDisabled = false;
        this.keyword = keyword;
        this.tabKey = tabKey;
    }

    @Override
    public Object getItem(int position) {
        return getLabelItem(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = mInflater.inflate(R.layout.creator_live_label_item, viewGroup, false);
        return new CreatorLiveLabelViewHolder(itemView, keyword, tabKey);
    }

    /**
     * Index 0 always yields null, as does a null or empty list; other indexes go straight to the
     * list and throw when out of range.
     */
    public CreatorLiveLabelModel.CreatorLiveLabelItem getLabelItem(int index) {

        if (index == 0) {
            return null;
        }

        List<CreatorLiveLabelModel.CreatorLiveLabelItem> labels = getData();
        if (labels == null || labels.size() == 0) return null;
        return labels.get(index);
    }

    public void bindItem(ItemViewHolder holder, int position) {

        List labels = getData();
        // With no data nothing is bound, so the holder keeps whatever it showed before.
        if (CollectionUtils.isEmpty(labels)) return;
        holder.bindData(labels.get(position), position);
    }

    @Override
    public int getItemCount() {
        List<CreatorLiveLabelModel.CreatorLiveLabelItem> labels = getData();
        return labels == null ? 0 : labels.size();
    }


    static class CreatorLiveLabelViewHolder extends ItemViewHolder<CreatorLiveLabelModel.CreatorLiveLabelItem> implements View.OnClickListener {

        private TextView labelView;

        private String keyword;
        private String tabKey;
        private CreatorLiveLabelModel.CreatorLiveLabelItem item;

        CreatorLiveLabelViewHolder(View itemView, String keyword, String tabKey) {
            super(itemView);
            if (null != itemView) {
                bindViews();
            }
            this.keyword = keyword;
            this.tabKey = tabKey;
        }

        private void bindViews() {
            labelView = (TextView) findView(R.id.creator_live_label_tv);
            // When the shared flag is set, this holder's label gets no click listener.
            if(clickListenerDisabled) return;
            labelView.setOnClickListener(this);
        }

        @Override
        public void bindData(CreatorLiveLabelModel.CreatorLiveLabelItem item, int position) {

            // Stored before the null checks so onClick always sees the latest bound item and stops
            // early when it is null.
            this.item = item;

            if (null == labelView) {
                return;
            }

            if (item == null) {
                labelView.setText("");
                labelView.setVisibility(View.GONE);
                return;
            }

            labelView.setText(item.tab_name);
            labelView.setVisibility(View.VISIBLE);

            // Writes the default into the model itself, so later binds of the same item reuse it.
            if(null == item.cl || item.cl.length == 0) item.cl = new int[]{0, 216, 201, 1};

            // cl holds r, g, b and an alpha flag
            if (null != item.cl && item.cl.length >= 4) {
                // The fourth entry is multiplied by 255 for alpha: 1 gives 255 (opaque) and 0
                // gives a transparent text colour.
                int color = Color.argb(item.cl[3] * 255, item.cl[0], item.cl[1], item.cl[2]);
                labelView.setTextColor(color);
                // The label background must be a GradientDrawable for this cast; the 1 dp border
                // reuses the label's colour at alpha 60.
                GradientDrawable drawable = (GradientDrawable) labelView.getBackground();
                drawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_1), Color.argb(60, item.cl[0], item.cl[1], item.cl[2]));
            }
        }

        @Override
        public void onClick(View v) {

            if (null == labelView || null == item || isEmpty(item.tab_key)) {
                return;
            }

            // Case-insensitive: a label key "Music" matches an adapter tab key "music" and posts
            // the event instead of searching.
            if (!isEmpty(tabKey) && item.tab_key.equalsIgnoreCase(tabKey)) {
                EventBus.getDefault().post(new ActivityEntryEvent());
            } else {
                // In this branch a non-empty tab key means it differs from the label's key; an
                // adapter with no tab key sends false.
                boolean isSelf = !isEmpty(tabKey);
                Intent intent = new Intent(getContext(), SpecialSearchActivity.class);
                intent.putExtra("search_type", item.tab_name);
                intent.putExtra("title_name", item.tab_key);
                intent.putExtra("is_self", isSelf);
                intent.putExtra("search_keyword", keyword);
                ActivityLauncher.startActivity(getContext(), intent);
            }
        }
    }

    /**
     * Treats null, empty, whitespace-only and the literal word null in any letter case as empty,
     * so "  " and "NULL" both return true.
     */
    private static boolean isEmpty(String strParam) {
        return strParam == null || strParam.length() == 0 || "".equals(strParam.trim()) || "null".equalsIgnoreCase(strParam);
    }
}
