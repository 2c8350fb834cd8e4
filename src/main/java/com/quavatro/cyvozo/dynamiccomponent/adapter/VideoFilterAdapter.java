/*
 * Shows a list of ParamHolder filter entries and applies the enabled one, with its strength, to a
 * FastVideoEditor. The choice is held both in each entry's enabled flag and in FilterManager's
 * selected index: a click disables the old entry, enables the new one, stores the index and posts
 * a FilterChangedEvent. The adapter also implements the SeekBar callbacks; once it is set as the
 * bar's listener, user drags write the progress into the selected entry's ratio and rebind that
 * row, and binding an enabled row reapplies the filter. Position 0 has no strength control, so the
 * shared seek bar is hidden for it.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.ParamHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.FilterChangedEvent;
import com.quavatro.cyvozo.dynamiccomponent.manager.FilterManager;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoFilterAdapter extends RecyclerView.Adapter
        implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private List<ParamHolder> filters;
    /**
     * Holds the holder most recently built by createHolder.
     */
    private VideoFilterHolder holder;
    private FastVideoEditor editor;
    /**
     * One seek bar shared by all rows; binding and clicks change its visibility and progress.
     */
    private SeekBar seekBar;

    public VideoFilterAdapter(
            Context context,
            List<ParamHolder> filters,
            FastVideoEditor editor,
            SeekBar seekBar) {
        this.context = context;
        this.filters = filters;
        this.editor = editor;
        this.seekBar = seekBar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, since every row uses the same layout.
        return createHolder(parent, viewType);
    }

    class VideoFilterHolder extends RecyclerView.ViewHolder {
        View rootView;
        FrameLayout container;
        SimpleDraweeView imageView;
        TextView progressText;
        TextView nameText;

        public VideoFilterHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder((VideoFilterHolder) holder, position);
    }

    public VideoFilterHolder createHolder(ViewGroup parent, int viewType) {
        View filterItemLay =
                LayoutInflater.from(context)
                        .inflate(R.layout.component_video_filter_recycle_item, parent, false);
        holder = new VideoFilterHolder(filterItemLay);

        holder.container = (FrameLayout) filterItemLay.findViewById(R.id.video_filter_image_container);
        holder.imageView = (SimpleDraweeView) filterItemLay.findViewById(R.id.image_view);
        holder.progressText = (TextView) filterItemLay.findViewById(R.id.video_filter_progress);
        holder.nameText = (TextView) filterItemLay.findViewById(R.id.filter_name_text);

        return holder;
    }

    public void bindHolder(final VideoFilterHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null list or a position past its end leaves the row unbound.
        if (filters == null || (filters != null && position >= filters.size())) {
            return;
        }
        final ParamHolder param = filters.get(position);
        String title = param.getTitle();

        // The stored ratio serves as both the seek bar progress and the shown number, truncated to
        // int, e.g. 37.8 shows as "37".
        float progressFloat = param.getRatio();
        holder.nameText.setText(title);

        if (param.isEnabled()) {
            holder.container.setBackgroundResource(R.drawable.video_filter_img_bg);
            holder.nameText.setAlpha(1f);
            // The enabled first row shows the selected icon and no number; any other enabled row
            // hides the image and shows its strength instead.
            if (position == 0) {
                seekBar.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.vidoe_filter_selected);
                holder.progressText.setVisibility(View.GONE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.VISIBLE);
                seekBar.setProgress((int) progressFloat);
                holder.progressText.setText(String.valueOf((int) progressFloat));
            }

            // Binding an enabled row pushes its code and converted ratio to the editor, so each
            // rebind of that row, including after a seek change, applies the filter again.
            float ratio = FilterManager.toRatio(param.getRatio());
            editor.setFilter(param.getCode(), ratio);
        } else {
            // Resource 0 removes the highlight background.
            holder.container.setBackgroundResource(0);
            holder.progressText.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // getLevel is used here as the drawable resource id for the filter's preview image.
            holder.imageView.setImageResource(param.getLevel());
            // Alpha is lowered for disabled rows and set back to full when a row is enabled.
            holder.nameText.setAlpha(0.6f);
        }

        holder.rootView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The seek bar is shown or hidden at once on click, not only when the row
                        // is rebound.
                        if (position == 0) {
                            seekBar.setVisibility(View.GONE);
                        } else {
                            seekBar.setVisibility(View.VISIBLE);
                        }
                        // The old row is disabled before the clicked one is enabled; clicking the
                        // selected row disables and then re-enables it, so it stays selected.
                        int pos = FilterManager.getInstance().getSelectedIndex();
                        filters.get(pos).setEnabled(false);
                        notifyItemChanged(pos);
                        filters.get(position).setEnabled(true);
                        notifyItemChanged(position);
                        FilterManager.getInstance().setSelectedIndex(position);
                        // The event is posted after the new index is stored, so listeners that
                        // read FilterManager see the new selection.
                        EventBus.getDefault().post(new FilterChangedEvent());
                    }
                });
    }

    @Override
    public int getItemCount() {
        return filters == null? 0 : filters.size();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags on a visible bar count; setProgress calls made during binding report fromUser
        // as false and do not loop back here.
        if (fromUser && seekBar.getVisibility() == View.VISIBLE) {
            int pos = FilterManager.getInstance().getSelectedIndex();
            ParamHolder param = filters.get(pos);
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("VideoFilterAdapter", " progressFloat: " + progress);
            }
            // Rebinding the selected row sends the new ratio to the editor through bindHolder.
            param.setRatio(progress);
            notifyItemChanged(pos);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
