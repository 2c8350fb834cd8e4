/*
 * Backs a RecyclerView of ShareItem entries, where each row shows a title and either an icon or a
 * loading bar. onCreateViewHolder inflates the row layout into a RecordShareHolder, and
 * onBindViewHolder sets that row's state from the item's badge count. A tap on the row looks up
 * the item at the holder's current adapter position and calls its onShare. Items are replaced
 * through setItems.
 */
package com.quavatro.cyvozo.sharecomponent.business.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;

import java.util.ArrayList;
import java.util.List;

class RecordShareAdapter extends RecyclerView.Adapter {

    private ArrayList<ShareItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always builds a RecordShareHolder.
        bindHolder((RecordShareHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<ShareItem> list) {
        // An empty list is ignored and the current items stay. A non-empty list replaces them.
        if (!CollectionUtils.isEmpty(list)) {
            items.clear();
            items.addAll(list);
        }
    }

    public RecordShareHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_record_share_dialog_item, parent, false);
        return new RecordShareHolder(view);
    }

    public void bindHolder(RecordShareHolder holder, int position) {
        ShareItem shareItem = items.get(position);
        holder.titleView.setText(shareItem.getTitle());
        // The badge count picks the row state: 0 shows the normal icon, 1 shows the selected icon,
        // and 2 hides the icon and shows the loading bar. Any other value changes no visibility,
        // so a recycled row keeps whatever state it last showed.
        if (shareItem.getBadgeCount() == 0) {
            holder.iconView.setImageResource(shareItem.getIconRes());
            holder.iconView.setVisibility(View.VISIBLE);
            holder.loadingBar.setVisibility(View.INVISIBLE);
        } else if (shareItem.getBadgeCount() == 1) {
            holder.iconView.setImageResource(shareItem.getSelectedIconRes());
            holder.iconView.setVisibility(View.VISIBLE);
            holder.loadingBar.setVisibility(View.INVISIBLE);
        } else if (shareItem.getBadgeCount() == 2) {
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class RecordShareHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ShareItem shareItem;
        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private ProgressBar loadingBar;

        RecordShareHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_room_share_item);
            iconView = (ImageView) itemView.findViewById(R.id.iv_room_share_item);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_bar);
            itemLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The position is read at click time rather than kept from binding. NO_POSITION, which
            // RecyclerView returns while the row is being removed or waits for layout, ends the
            // click without sharing.
            int pos = getAdapterPosition();
            if(pos == RecyclerView.NO_POSITION){
                return;
            }
            shareItem = items.get(pos);
            if (shareItem != null) {
                shareItem.onShare();
            }
        }
    }

}
