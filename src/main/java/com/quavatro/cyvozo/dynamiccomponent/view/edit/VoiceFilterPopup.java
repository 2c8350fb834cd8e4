/*
 * Shows a full-width popup window with the filters from FilterManager in a horizontal list, paired
 * with a seek bar. VideoFilterAdapter receives the editor and the seek bar and also listens to the
 * bar, so both list taps and bar moves go through the adapter. The constructor order matters:
 * initContentView creates the list and the bar that initAdapter then wires up.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.VideoFilterAdapter;
import com.quavatro.cyvozo.dynamiccomponent.entity.ParamHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.FilterManager;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import java.util.List;

public class VoiceFilterPopup extends PopupWindow {
    private VideoFilterAdapter adapter;
    private View contentView;
    private Context context;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private FastVideoEditor videoEditor;

    public VoiceFilterPopup(Context context, FastVideoEditor fastVideoEditor) {
        super(context);
        this.context = context;
        this.videoEditor = fastVideoEditor;
        initWindow();
        initContentView();
        initAdapter();
    }

    private void initContentView() {
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.component_pop_win_video_filter, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the content gets its natural size before the
        // window is shown.
        this.contentView.measure(0, 0);
        setContentView(this.contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.recyclerView = (RecyclerView) this.contentView.findViewById(R.id.recycle_view);
        LinearLayoutManager safeLinearLayoutManager = new SafeLinearLayoutManager(this.context);
        safeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(safeLinearLayoutManager);
        this.seekBar = (SeekBar) this.contentView.findViewById(R.id.seek_bar);
    }

    private void initAdapter() {
        List<ParamHolder> filters = FilterManager.getInstance().getFilters();
        this.adapter = new VideoFilterAdapter(this.context, filters, this.videoEditor, this.seekBar);
        this.recyclerView.setAdapter(this.adapter);
        this.seekBar.setOnSeekBarChangeListener(this.adapter);
        adjustItemAnimator(this.recyclerView);
    }

    /**
     * Zeroes all item animation durations and turns off change animations, so list updates redraw
     * at once with no crossfade. The cast requires the default animator, which is a
     * SimpleItemAnimator.
     */
    public void adjustItemAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.getItemAnimator().setMoveDuration(0L);
        recyclerView.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * The window is focusable and outside-touchable, with a fully transparent background (color 0)
     * and clipping kept on so it stays within the screen.
     */
    private void initWindow() {
        setFocusable(true);
        setClippingEnabled(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.dialog_animation);
    }
}
