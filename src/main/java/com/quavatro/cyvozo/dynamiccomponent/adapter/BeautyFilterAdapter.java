/*
 * Lists beauty filter entries from ProgressInfo objects, each shown as an icon with a label, and
 * leaves the reaction to a tap to the subclass through onItemClick. setItems copies the given
 * entries into the adapter's own list. bindItem picks label text, icon and text color from each
 * entry's enabled flag, its current and initial values and, for the first row, the panel mode
 * reported by BeautyFilterManager.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.shortvideo.beauty.filter.BeautyFilterManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.utils.CountBadgeDrawable;
import com.quavatro.cyvozo.legacy.business.api.entity.progress.ProgressInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BeautyFilterAdapter extends RecyclerView.Adapter<BeautyFilterAdapter.FilterViewHolder> {

    private final List<ProgressInfo> items = new ArrayList<>();
    private Context context;

    protected BeautyFilterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents rather than the list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setItems(List<ProgressInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * View lookups happen here rather than in the holder's constructor, which only records the
     * root view for click handling.
     */
    public FilterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_beauty_filter_item, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.image_view);
        viewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(FilterViewHolder holder, final int position) {
        if (position < items.size()) {
            ProgressInfo info = items.get(position);
            // The percentage is appended only to entries that are not enabled and have moved away
            // from their initial value; those show label·percent.
            if (info.enabled || info.current == info.initial) {
                holder.nameText.setText(info.label);
            } else {
                holder.nameText.setText(info.label + "·" + info.getPercent());
            }
            final int unSelectColor = context.getResources().getColor(R.color.text_un_selected);
            final int selectedColor = context.getResources().getColor(R.color.gain_offen_question);
            if (info.enabled) {
                // In panel mode 1 the first entry keeps its resource icon even when enabled. kind
                // doubles as a drawable resource id, with a fallback drawable when it is not
                // positive.
                if(BeautyFilterManager.getInstance().getPanelMode() == 1 &&  position == 0){
                    holder.iconView.setImageResource(info.kind > 0 ? info.kind : R.drawable.beauty_filter_ybg);
                }else {
                    // A badge drawable already in the ImageView is reused, so a rebind only
                    // updates it; a new one starts with the entry's percentage. Position 0 shows
                    // the select icon instead of a count.
                    CountBadgeDrawable drawable = holder.iconView.getDrawable() instanceof CountBadgeDrawable
                            ? (CountBadgeDrawable) holder.iconView.getDrawable()
                            : new CountBadgeDrawable(Color.parseColor("#04C7B7")).setCount(info.getPercent());
                    if (position == 0) {
                        drawable.setIconResource(R.drawable.beauty_window_select_icon);
                    } else {
                        drawable.setCount(info.getPercent());
                    }
                    holder.iconView.setImageDrawable(drawable);
                }
            } else {
                holder.iconView.setImageResource(info.kind > 0 ? info.kind : R.drawable.beauty_filter_ybg);
            }
            holder.nameText.setTextColor(info.enabled ? selectedColor : unSelectColor);
            // The click goes to onItemClick with the position captured at bind time.
            holder.root.setOnClickListener((view)->{
                onItemClicked(position,view);
            });
        }
    }

    private void onItemClicked(int position, View view) {
        onItemClick(view,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameText;
        View root;

        FilterViewHolder(View itemView) {
            super(itemView);
            root = itemView;
        }
    }

    /**
     * Implemented by subclasses to react to a tap on a row.
     */
    protected abstract void onItemClick(View v ,int position);
}
