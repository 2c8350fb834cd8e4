package torviNor.beauty.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.a.PrefsHelper;
import torviNor.a.ToastHelper;
import torviNor.beauty.BeautyController;
import torviNor.beauty.a.SelectCallback;
import torviNor.beauty.b.AdvancedConfig;
import torviNor.beauty.b.BaseBeautyParams;
import torviNor.beauty.b.BeautyItem;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBeautyClick;
import torviNor.widget.SafeLinearLayoutManager;
import torviNor.widget.dialog.DialogFactory;
import torviNor.widget.dialog.InkeDialogTwoButton;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom beauty tab: each list item maps to one renderer parameter, and the single seek bar edits
 * the selected one.
 */
public class AdvancedTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, BeautyAdapter.FilterAdapterListener {

    private BeautyAdapter adapter;

    private SeekBar seekBar;

    private RecyclerView recyclerView;

    //上一次选中的位置
    private int selectedIndex = -1;

    /**
     * Set by applyParams; until then sendTrack reports nothing.
     */
    private boolean initialized = false;

    protected AdvancedTab(Context context, BeautyTabHost host, BeautyController controller, VideoManager videoManager, int tabId) {
        // The tabId argument is ignored; this tab always registers with id 2.
        super(context, host, controller, videoManager, 2, "新版美颜");
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mv_lib_layout_beauty_window_filter, this, true);
        ViewGroup root = (ViewGroup) view.findViewById(R.id.bw_filter_root);
        seekBar = (SeekBar) root.findViewById(R.id.bw_filter_seekbar);
        recyclerView = (RecyclerView) root.findViewById(R.id.bw_filter_recycler_view);

        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setVisibility(View.GONE);

        View loading = root.findViewById(R.id.bw_filter_load_container);
        loading.setVisibility(View.GONE);
        // This tab has no loading state, so the loading container is removed from the shared
        // filter layout.
        root.removeView(loading);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BeautyAdapter(context, this, "重置") {
            @Override
            public void onItemSelected(BeautyItem item, int position, boolean selected) {
                // Clicking the already selected reset item does nothing; reaching it from another
                // item asks for confirmation before clearing.
                if (selected) {
                    if (selectedIndex != position) {
                        confirmReset(position, item.name);
                    }
                } else {
                    // The selection is stored by item name, not position, so the config survives
                    // reordering of the list.
                    getConfig().selected = item.name;
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setProgress(getFilterProgress(item.name, item.defaultValue));
                    selectItem(position);
                }
                // Updated even when the reset dialog is only shown, so cancelling still counts as
                // a visit to reset.
                selectedIndex = position;
                applyConfig();
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setItems(initView());
    }

    private void confirmReset(final int position, final String name) {
        final Context hostContext = tabHost.getHostContext();
        final Context dialogContext = hostContext == null ? context : hostContext;
        // Prefers the host context for the dialog and falls back to the view context when the host
        // returns null.
        InkeDialogTwoButton dialog = (InkeDialogTwoButton) DialogFactory.createTwoButtonDialog(dialogContext, "是否重置所有美颜选项", "取消", context.getString(R.string.confirm), new InkeDialogTwoButton.OnButtonClickListener() {
            @Override
            public void onCancelClick(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(InkeDialogTwoButton dialog) {
                getConfig().selected = name;
                if (seekBar != null) {
                    seekBar.setVisibility(View.GONE);
                    seekBar.setProgress(0);
                }
                if (adapter != null) {
                    // Clearing the map makes getFilterProgress return each item's default value, which is
                    // then pushed to the renderer below.
                    getConfig().params.clear();
                    adapter.selectItem(position);
                    for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                        BeautyItem item = adapter.getItem(i);
                        setVideoParams(videoManager, item.name, item.defaultValue);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setConfirmTextColor(Color.parseColor("#04C7B7"));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (adapter != null) {
            adapter.updateProgress(progress);
        }
        // An empty selection is not stored, but the progress is still forwarded; setVideoParams
        // ignores null and unknown names.
        if (!TextUtils.isEmpty(getConfig().selected)) {
            getConfig().params.put(getConfig().selected, progress);
        }
        setVideoParams(videoManager, getConfig().selected, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Tracking and saving happen only when the drag ends, not on every progress step.
        sendTrack(getConfig().selected);
        applyConfig();
    }

    private void sendTrack(String para) {
        // Reports only after this tab has been paused (activated) and applyParams has run.
        if (!paused || !initialized) return;
        TrackBeautyClick trackEvent = new TrackBeautyClick();
        trackEvent.live_id = liveId;
        trackEvent.type = "newbeauty";
        trackEvent.living = living ? "living" : "pre";
        JSONObject paraObj = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("select", para);
            JSONArray array = new JSONArray();
            // Reports every item, including unchanged defaults, e.g. 美白 with value 60 if never
            // moved.
            for (BeautyItem item : initView()) {
                int value = getFilterProgress(item.name, item.defaultValue);
                JSONObject itemJson = new JSONObject();
                itemJson.put("name", item.name);
                itemJson.put("value", value);
                array.put(itemJson);
            }
            body.put("para", array);
            paraObj.put("newbeauty", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent.para = paraObj.toString();
        SelectCallback callback = tabHost.getSelectCallback();
        if (callback != null) {
            callback.onResult(trackEvent);
        }
    }

    @Override
    public int getFilterProgress(String name, int defaultValue) {
        // Stored values win over the passed default; a missing name yields the default.
        Integer val = getConfig().params.get(name);
        return val != null ? val : defaultValue;
    }

    /**
     * Builds a fresh list on each call; sendTrack relies on it matching the adapter's order and
     * names.
     */
    public static List<BeautyItem> initView() {
        List<BeautyItem> items = new ArrayList<>();
        items.add(createItem("重置", R.drawable.beauty_custom_reset, 0, 0));
        items.add(createItem("美白", R.drawable.beauty_custom_white, 60, 0));
        items.add(createItem("磨皮", R.drawable.beauty_custom_skin_grinding, 60, 0));
        items.add(createItem("瘦脸", R.drawable.beauty_custom_face_lift, 50, 0));
        items.add(createItem("小脸", R.drawable.beauty_custom_little_face, 0, 0));
        items.add(createItem("窄脸", R.drawable.beauty_custom_narrow_face, 0, 0));
        items.add(createItem("大眼", R.drawable.beauty_custom_eye, 50, 0));
        items.add(createItem("瘦鼻", R.drawable.beauty_custom_nose, 0, 0));
        // A nonzero max is passed only for 嘴形 and 下巴, which both default to 50.
        items.add(createItem("嘴形", R.drawable.beauty_custom_lips, 50, 50));
        items.add(createItem("下巴", R.drawable.beauty_custom_chin, 50, 50));
        return items;
    }

    private static BeautyItem createItem(String title, int image, int defValue, int maxValue) {
        BeautyItem item = new BeautyItem();
        item.name = title;
        item.iconRes = image;
        item.defaultValue = defValue;
        item.max = maxValue;
        return item;
    }

    private void applyParams() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                BeautyItem item = adapter.getItem(i);
                // An empty or reset selection highlights the reset item and keeps the seek bar
                // hidden.
                if ((TextUtils.isEmpty(getConfig().selected) || "重置".equals(getConfig().selected)) && "重置".equals(item.name)) {
                    adapter.selectItem(i);
                    selectedIndex = i;
                } else if (item.name.equals(getConfig().selected)) {
                    seekBar.setVisibility(View.VISIBLE);
                    adapter.selectItem(i);
                    selectedIndex = i;
                    seekBar.setProgress(getFilterProgress(item.name, item.defaultValue));
                }
                // Every item is pushed to the renderer, so the effect matches the stored config
                // after activation.
                setVideoParams(videoManager, item.name, getFilterProgress(item.name, item.defaultValue));
            }
        }
        initialized = true;
    }

    @Override
    public BaseBeautyParams createConfig() {
        // Returns null without a controller, so getConfig callers would then fail on the cast
        // result.
        return beautyHost == null ? null : beautyHost.getParams();
    }

    @Override
    protected void applyConfig() {
        if (beautyHost != null) {
            beautyHost.updateParams(getConfig());
        }
    }

    @Override
    public AdvancedConfig getConfig() {
        return (AdvancedConfig) super.getConfig();
    }

    @Override
    public void pause() {
        super.pause();
        // Switches the renderer to mode 1 before the per-item parameters are applied.
        videoManager.setBeautyMode(1);
        applyParams();
        // The toast is shown once; the flag defaults to true and is cleared after the first
        // display.
        if (PrefsHelper.getPrefs(context).getBoolean("key-first-enter-advanced", true)) {
            ToastHelper.show(Toast.makeText(context, "已切换到高级版美颜", Toast.LENGTH_LONG));
            PrefsHelper.getPrefs(context).putBoolean("key-first-enter-advanced", false);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        applyConfig();
    }

    /**
     * 设置美颜参数
     */
    public static void setVideoParams(VideoManager videoManager, String para, int value) {
        // Names not listed below, such as 重置, leave the renderer unchanged.
        if (videoManager == null || para == null) return;
        switch (para) {
            case "重置":

                break;

            case "美白":
                // Progress 0 to 100 is scaled to 0.0 to 1.0, e.g. 60 becomes 0.6.
                videoManager.setParamBeauty(2, value / 100f);
                break;

            case "磨皮":
                videoManager.setParamBeauty(1, value / 100f);
                break;

            case "瘦脸":
                videoManager.setParamFaceReshape(0, value / 100f);
                break;

            case "小脸":
                videoManager.setParamFaceReshape(5, value / 100f);
                break;

            case "窄脸":
                videoManager.setParamFaceReshape(7, value / 100f);
                break;

            case "大眼":
                videoManager.setParamFaceReshape(1, value / 100f);
                break;

            case "瘦鼻":
                videoManager.setParamFaceReshape(3, value / 100f);
                break;

            case "嘴形":
                videoManager.setParamFaceReshape(4, value / 100f);
                break;

            case "下巴":
                videoManager.setParamFaceReshape(6, value / 100f);
                break;
        }
    }
}
