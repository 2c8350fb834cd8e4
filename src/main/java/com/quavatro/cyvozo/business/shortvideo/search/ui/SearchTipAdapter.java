/*
 * Shows a list of search tip strings in a RecyclerView followed by one footer row, and reports
 * taps on either kind of row through OnItemClickListener. getItemCount and getItemViewType
 * together fix the layout: a non-empty list of n tips gives n+1 rows, the last typed 1 (footer)
 * and all others typed 0 (tip). onCreateViewHolder and onBindViewHolder then pick the holder class
 * and the click action from that type. The listener field is read only when a row is tapped, so
 * setOnItemClickListener must run before the first tap, not necessarily before binding.
 */
package com.quavatro.cyvozo.business.shortvideo.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

public class SearchTipAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference exactly as passed to the constructor; tip positions 0 to size-1 index
     * straight into it.
     */
    private List<String> items;
    private Context context;
    private OnItemClickListener listener;

    public SearchTipAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any type other than 0 gets the footer layout; getItemViewType only ever returns 0 or 1.
        if (viewType == 0) {
            View commentView = inflater.inflate(R.layout.item_music_search_tip, parent, false);
            return new TipViewHolder(commentView);
        } else {
            View footerView = inflater.inflate(R.layout.item_music_search_tip_footer, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TipViewHolder) {
            // Only tip rows reach this branch, and their positions are below items.size(), so get
            // never reaches the footer index.
            final String item = items.get(position);
            TipViewHolder viewHolder = (TipViewHolder) holder;
            viewHolder.contentText.setText(item);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // item is captured at bind time, so a recycled view reports the tip it
                    // currently shows.
                    listener.onItemClick(item, false);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Footer taps carry no text; the true flag is how the listener tells them
                    // apart from tips.
                    listener.onItemClick(null, true);
                }
            });
        }
    }

    @Override public int getItemViewType(int position) {
        // With no tips getItemCount is 0, so RecyclerView asks for no positions and this branch
        // only guards direct calls.
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            // Example: 3 tips give positions 0 to 3; position 3 equals size and is the footer.
            if (position == items.size()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override public int getItemCount() {
        // A null or empty list shows nothing, not even the footer; otherwise one extra row is
        // added for it.
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            return items.size() + 1;
        }
    }

    class TipViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;

        public View rootView;

        TipViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        private void bindViews(View view) {
            contentText = (TextView) view.findViewById(R.id.search_tip_content);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public View rootView;

        FooterViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        private void bindViews(View view) {
            contentText = (TextView) view.findViewById(R.id.search_tip_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(String item, boolean footer);
    }

}
