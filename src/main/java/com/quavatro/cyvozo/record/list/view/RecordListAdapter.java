/*
 * Creates view holders for the record grid from the view types that the presenter sets. Type 17
 * inflates the audio record layout with LiveRecordItemHolder, type 10 the standard record cell
 * with RecordItemViewHolder, and type 11 an empty-state placeholder. Item storage and binding are
 * inherited from InkeBaseRecyclerAdapter. action is handed to holders as their source tag, and
 * showType controls the type label in standard cells.
 */
package com.quavatro.cyvozo.record.list.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallHotEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallParam;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.record.list.view.holder.LiveRecordItemHolder;

public class RecordListAdapter extends InkeBaseRecyclerAdapter {

    protected Context context;
    private boolean findingTab = false;
    private String action;
    private boolean showType = false;//是否显示直播类型
    private String source;

    RecordListAdapter(Context context, String action, boolean showType , String source) {
        super(context);
        this.context = context;
        this.action = action;
        this.source = source;
        this.showType = showType;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type leaves viewHolder null, and that null is returned as is.
        ItemViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 17:
                // This type inflates through the parent's context, while the other types use the
                // inherited mInflater.
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_page_audio_record, parent, false);
                viewHolder = new LiveRecordItemHolder(view, action);
                break;
            case 10:
                view = mInflater.inflate(R.layout.home_record_one_item, parent, false);
                // Only standard cells receive showType. Audio cells get just the source tag.
                viewHolder = new RecordItemViewHolder(view, action, showType);
                break;
            case 11:
                view = mInflater.inflate(R.layout.follow_live_item_no_live, parent, false);
                viewHolder = new FollowEmptyViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    public void release() {
    }

    /**
     * 没有直播时的item占位图
     */
    public class FollowEmptyViewHolder extends ItemViewHolder implements View.OnClickListener {

        private TextView toOtherButton;
        private View divider;

        /**
         * The button text is chosen once, at creation, from findingTab.
         */
        FollowEmptyViewHolder(View view) {
            super(view);
            toOtherButton = (TextView) this.findView(R.id.to_other);
            if (toOtherButton != null) {
                toOtherButton.setOnClickListener(this);
                if (findingTab)
                    toOtherButton.setText(this.getContext().getString(R.string.to_finding));
                else
                    toOtherButton.setText(this.getContext().getString(R.string.to_hot));
            }
            divider = findView(R.id.divider);
        }

        @Override
        public void bindData(Object model, int position) {
            // Hides the divider for the adapter's last item and shows it for the rest, so a
            // recycled holder is reset on every bind.
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.to_other) {
                // Outside the finding tab, this posts a hall-hot event with argument 1 and message
                // 2081 through MessageDispatcher. Otherwise it posts a hall event with
                // GotoHallParam(2).
                if (!findingTab) {
                    ServiceLocator.getInstance()
                        .postEvent("event_goto_hall_Hot", new GotoHallHotEvent(1));
                    MessageDispatcher.getInstance()
                        .post(2081, 0, 0, null);
                } else {
                    ServiceLocator.getInstance()
                        .postEvent("event_goto_hall", new GotoHallParam(2));
                }
            }
        }
    }

}
