/*
 * Builds the beauty settings popup for short-video recording: one horizontal list and one
 * intensity seek bar serve both the filter tab and the beauty tab. The active tab is kept as the
 * panel mode in the shared BeautyFilterManager singleton, and item clicks, seek-bar drags and
 * refreshes all branch on it. A filter choice goes to the VideoManager as an effect item plus
 * intensity. A beauty choice goes to the SenseTime handler as a per-type parameter. The
 * constructor inflates and wires everything, then applies the default beauty, eye and face
 * effects.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.shortvideo.beauty.filter.BeautyFilterManager;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.BeautyFilterAdapter;
import com.quavatro.cyvozo.dynamiccomponent.event.ResultHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.progress.ProgressInfo;
import com.quavatro.meelivevideo.VideoManager;
import de.greenrobot.event.EventBus;
import sensetime.ControlInterface;

/**
 * 短视频录制-美颜设置
 */
public class BeautyPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * External listener set through the overridden setOnDismissListener; onDismiss forwards to it
     * when it is not null.
     */
    private PopupWindow.OnDismissListener dismissListener;
    //短视频录制管理类
    private VideoManager videoManager;
    //美妍设置接口
    private ControlInterface senseTimeHandler;

    //背景布局
    private FrameLayout contentView;
    //拖动条
    private SeekBar seekBar;
    //滤镜tab
    private TextView filterText;
    //美妍tab
    private TextView beautySkinText;
    //滤镜/美妍的列表
    private RecyclerView recyclerView;
    //列表适配器
    private BeautyFilterAdapter adapter;

    private Context context;

    /**
     * Path of the filter effect this window last added, so the next applyNvsEffect can remove it
     * first; null until the first filter is applied.
     */
    private String currentEffectPath;

    private boolean beautyEnabled = true;
    private boolean eyeEffectEnabled = true;
    private boolean faceEffectEnabled = true;

    /**
     * The enabled flags are stored and setup below turns beauty, eye and face effects on or off
     * according to their values.
     */
    public BeautyPopupWindow(Context context, VideoManager videoManager, boolean beautyEnabled, boolean eyeEnabled, boolean faceEnabled) {
        super(context);
        setAnimationStyle(R.style.dialog_animation);
        this.context = context;
        this.videoManager = videoManager;
        // Taken once here; beauty parameter calls later in this class go through this handler.
        this.senseTimeHandler = videoManager.getSenseTimeHandler();
        this.beautyEnabled = beautyEnabled;
        this.eyeEffectEnabled = eyeEnabled;
        this.faceEffectEnabled = faceEnabled;
        setupViews();
    }

    /**
     * Order matters here: the seek bar and both tab views must be found before setupRecyclerView
     * runs, because it calls selectTab(0), which uses all three.
     */
    private void setupViews() {
        //背景布局
        contentView = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.component_video_record_beauty_setting, null);
        // Measuring with spec 0 (unspecified) gives the content a measured height before the popup
        // is shown, which getContentHeight returns.
        contentView.measure(0, 0);
        setContentView(contentView);
        setClippingEnabled(true);
        setFocusable(true);
        // Registers on super so the override below stays free to hold the caller's listener;
        // onDismiss then relays the dismiss to it.
        super.setOnDismissListener(this);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置颜色为透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //效果强度拖动条
        seekBar = contentView.findViewById(R.id.seek_bar);
        // Intensities are handled as percentages from 0 to 100.
        seekBar.setMax(100);

        //滤镜/美妍的列表
        recyclerView = contentView.findViewById(R.id.recycler_view);
        //滤镜tab
        filterText = contentView.findViewById(R.id.filter_text);
        //美妍tab
        beautySkinText = contentView.findViewById(R.id.beauty_skin_text);

        filterText.setOnClickListener(this);
        beautySkinText.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are applied, so the setProgress calls in selectTab and
                // refreshSeekBar do not push values back into the effects.
                if (fromUser) {
                    applyProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setupRecyclerView();

        enableDefaultEffects();
    }

    /**
     * Stores the new intensity in the manager, then re-applies only the current tab's selection.
     * It rebinds that one row so the item shows the new value: mode 0 uses the selected effect
     * index, mode 1 the selected beauty index.
     */
    private void applyProgress(int progress) {
        BeautyFilterManager.getInstance().setCurrentIntensity(progress);
        switch (BeautyFilterManager.getInstance().getPanelMode()) {
            case 0:
                applyNvsEffect();
                adapter.notifyItemChanged(BeautyFilterManager.getInstance().getSelectedEffectIndex());
                break;
            case 1:
                applyFilterIntensity();
                adapter.notifyItemChanged(BeautyFilterManager.getInstance().getSelectedBeautyIndex());
                break;
            default:
                break;

        }
    }

    /**
     * Builds a horizontal list whose change animations are turned off, so rows rebound by
     * notifyItemChanged do not flicker. The adapter's click handler reads the panel mode to know
     * which kind of item was tapped.
     */
    private void setupRecyclerView() {
        // 设置横向布局
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);

        // 设置适配器
        adapter = new BeautyFilterAdapter(context) {
            @Override
            protected void onItemClick(View v, int position) {
                // Stays 0 for an unknown mode, so only rows 0 and position are rebound.
                int oldSelectPosition = 0;
                switch (BeautyFilterManager.getInstance().getPanelMode()) {
                    case 0:
                        oldSelectPosition = BeautyFilterManager.getInstance().getSelectedEffectIndex();
                        BeautyFilterManager.getInstance().setSelectedEffect(position);
                        applyNvsEffect();
                        // Filter changes are announced on the default EventBus; beauty changes are
                        // not.
                        EventBus.getDefault().post(new ResultHolder());
                        break;
                    case 1:
                        oldSelectPosition = BeautyFilterManager.getInstance().getSelectedBeautyIndex();
                        BeautyFilterManager.getInstance().setSelectedBeauty(position);
                        // The first beauty item acts as reset: it is already stored as selected,
                        // and it opens a confirm dialog. The early return skips the row rebinds
                        // and seek-bar refresh, which onConfirm does itself.
                        if (position == 0) {
                            showResetDialog();
                            return;
                        } else {
                            applyFilterIntensity();
                        }
                        break;
                    default:
                        break;
                }
                // Rebinding both the old and new rows moves the selection mark.
                notifyItemChanged(oldSelectPosition);
                notifyItemChanged(position);
                refreshSeekBar();
            }
        };
        recyclerView.setAdapter(adapter);
        // The filter tab is active when the window first opens.
        selectTab(0);
    }

    /**
     * Marks the filter tab as selected and sends the three enabled flags to the VideoManager. The
     * eye and face bundles are passed as paths under basePath, so basePath must end with a
     * separator: a base of /a/ gives /a/effect/eye.bundle.
     */
    private void enableDefaultEffects() {
        filterText.setSelected(true);
        videoManager.enableBeauty(beautyEnabled);
        String basePath = ShortVideoRecordManager.getInstance().basePath;
        String eyeEffectPath = basePath + "effect/eye.bundle";
        String faceEffectPath = basePath + "effect/shoulian.bundle";
        videoManager.enableEyeEffect(eyeEffectPath, eyeEffectEnabled);
        videoManager.enableFaceEffect(faceEffectPath, faceEffectEnabled);
    }

    /**
     * Loads the seek bar from the current tab's selected item. It hides the bar whenever index 0
     * is selected, so the first item in either tab never shows an intensity control.
     */
    private void refreshSeekBar() {
        int selectIndex = 0;
        int percent = 0;
        switch (BeautyFilterManager.getInstance().getPanelMode()) {
            case 0:
                selectIndex = BeautyFilterManager.getInstance().getSelectedEffectIndex();
                percent = BeautyFilterManager.getInstance().getSelectedEffect().getPercent();
                break;
            case 1:
                selectIndex = BeautyFilterManager.getInstance().getSelectedBeautyIndex();
                ProgressInfo beautyItem = BeautyFilterManager.getInstance().getSelectedBeautyItem();
                percent = beautyItem.getPercent();
                break;
            default:
                break;
        }
        seekBar.setProgress(percent);
        // For example, choosing filter 3 shows the bar at that filter's stored percent, while
        // choosing filter 0 hides it.
        seekBar.setVisibility(selectIndex==0? View.GONE:View.VISIBLE);
    }

    /**
     * 选中美妍/滤镜tab
     */
    private void selectTab(int position) {
        // The mode is stored first because refreshSeekBar, applyProgress and the item click
        // handler all read it back from the manager.
        BeautyFilterManager.getInstance().setPanelMode(position);
        switch (position) {
            case 0: //滤镜
                // 设置适配器
                adapter.setItems(BeautyFilterManager.getInstance().getEffectItems());
                adapter.notifyDataSetChanged();
                beautySkinText.setSelected(false);
                filterText.setSelected(true);
                updateTabStyle(filterText, beautySkinText);
                // The progress is set again by refreshSeekBar below, which also decides
                // visibility.
                seekBar.setProgress(BeautyFilterManager.getInstance().getSelectedEffect().getPercent());
                break;
            case 1: //美妍
                // 设置适配器
                adapter.setItems(BeautyFilterManager.getInstance().getBeautyItems());
                beautySkinText.setSelected(true);
                filterText.setSelected(false);
                updateTabStyle(beautySkinText, filterText);
                seekBar.setProgress(BeautyFilterManager.getInstance().getSelectedBeautyItem().getPercent());
                break;
            default:
                break;
        }
        // Both branches end here, so the list always redraws with the new item set before the seek
        // bar is refreshed.
        adapter.notifyDataSetChanged();
        refreshSeekBar();
    }

    /**
     * The selected tab gets the dark underline, full opacity and fake bold; the other gets the
     * light underline at 60% opacity. Both get a 2 dp gap between text and underline.
     */
    private void updateTabStyle(TextView selected, TextView deselected) {
        Drawable selectDrawable = context.getResources().getDrawable(R.drawable.beautify_indicator_black);
        Drawable deselectDrawable = context.getResources().getDrawable(R.drawable.beautify_indicator_white);
        selected.setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectDrawable);
        selected.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 2.0f));
        selected.setAlpha(1.0f);
        selected.getPaint().setFakeBoldText(true);

        deselected.setCompoundDrawablesWithIntrinsicBounds(null, null, null, deselectDrawable);
        deselected.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 2.0f));
        deselected.setAlpha(0.6f);
        deselected.getPaint().setFakeBoldText(false);
    }

    /**
     * Cancel only closes the dialog. Confirm resets every intensity in the manager, then pushes
     * all beauty values to the handler and redraws the list and seek bar.
     */
    private void showResetDialog() {
        InkeDialogTwoButton dialog = (InkeDialogTwoButton) DialogHelper.createTwoButton(context, AppContext.getString(R.string.reset_beauty_param_tips), AppContext.getString(R.string.inke_cancle), AppContext.getString(R.string.confirm), new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                BeautyFilterManager.getInstance().resetIntensities();
                applyAllBeauty();
                adapter.notifyDataSetChanged();
                refreshSeekBar();
                dialog.dismiss();
            }
        });
        dialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Called through the registration on super and relays the dismiss to the caller's listener.
     */
    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Valid from construction on, because setupViews measures the content right after inflating
     * it.
     */
    public int getContentHeight() {
        return contentView.getMeasuredHeight();
    }

    /**
     * Sends the selected beauty item's current value to the SenseTime handler under the type
     * mapped for the current selection.
     */
    private void applyFilterIntensity() {
        ProgressInfo intensity = BeautyFilterManager.getInstance().getSelectedBeautyItem();
        int index = BeautyFilterManager.getInstance().getSelectedBeautyType();
        // A negative type marks an item with no handler parameter, so nothing is sent.
        if (index >= 0) {
            senseTimeHandler.setBeautifyParam(index, intensity.current);
        }
    }

    /**
     * Re-sends every beauty item's current value after a reset, skipping items whose index maps to
     * a negative type.
     */
    private void applyAllBeauty() {
        for (int i = 0; i < BeautyFilterManager.getInstance().getBeautyItems().size(); i++) {
            int index = BeautyFilterManager.getInstance().mapBeautyIndexToType(i);
            if (index >= 0) {
                senseTimeHandler.setBeautifyParam(index, BeautyFilterManager.getInstance().getBeautyItems().get(i).current);
            }
        }
    }

    /**
     * 应用滤镜
     */
    private void applyNvsEffect() {
        // The effect's hint field is used as the effect path, and its current field as the
        // intensity.
        ProgressInfo info = BeautyFilterManager.getInstance().getSelectedEffect();
        // Removing the previous path first keeps at most one filter effect from this window
        // active. On the first call nothing has been added, so nothing is removed.
        if (currentEffectPath != null) {
            videoManager.removeNvsEffectItem(currentEffectPath);
        }
        videoManager.addNvsEffectItem(info.hint);
        videoManager.setNvsEffectIntensity(info.current);
        currentEffectPath = info.hint;
    }

    /**
     * Stores the caller's listener instead of replacing the window's own registration made in
     * setupViews.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Each tab click re-runs selectTab, even when that tab is already selected.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter_text) {
            selectTab(0);
        } else if (id == R.id.beauty_skin_text) {
            selectTab(1);
        }
    }

    /**
     * Redraws the list and seek bar from the manager's current state, for use after that state
     * changes from outside this window.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        refreshSeekBar();
    }
}
