/*
 * Lets the user pick a video filter and set its strength. The filter list arrives asynchronously:
 * loadFilterList asks the tab host's select callback for type 0 on a pool thread, the returned
 * directory is parsed into a BeautyPack, and applyFilterResource fills the adapter on the main
 * thread and reselects the filter named in the saved FilterConfig. Selecting an item loads its
 * path as resource 3, and the slider sends the strength as beauty param 0 at progress / 100. The
 * loading flag and the main-thread handler coordinate retries every 3 seconds, and onHide cancels
 * pending ones.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.a.GsonHelper;
import torviNor.beauty.BeautyController;
import torviNor.beauty.a.ParamCallback;
import torviNor.beauty.a.SelectCallback;
import torviNor.beauty.b.BaseBeautyParams;
import torviNor.beauty.b.BeautyItem;
import torviNor.beauty.b.BeautyPack;
import torviNor.beauty.b.FilterConfig;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBeautyClick;
import torviNor.widget.SafeLinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterTab extends BaseTab implements SeekBar.OnSeekBarChangeListener,
        BeautyAdapter.FilterAdapterListener {

    private ViewGroup container;
    private SeekBar filterSeekBar;
    private RecyclerView recyclerView;
    /**
     * Set to null once the loading view is removed, so removeLoadingView acts at most once.
     */
    private ViewGroup loadingContainer;
    private BeautyAdapter adapter;
    private boolean loading = false;

    /**
     * Retries and parsed results are posted here, so applyFilterResource runs on the main thread
     * and onHide can cancel everything pending in one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected FilterTab(Context context, BeautyTabHost tabHost, BeautyController beautyHost,
                        VideoManager videoManager, int index) {
        super(context, tabHost, beautyHost, videoManager, 0, "滤镜");
        initView();
    }

    private void initView() {
        container = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.mv_lib_layout_beauty_window_filter, this, true)
                .findViewById(R.id.bw_filter_root);

        filterSeekBar = container.findViewById(R.id.bw_filter_seekbar);
        recyclerView = container.findViewById(R.id.bw_filter_recycler_view);
        loadingContainer = container.findViewById(R.id.bw_filter_load_container);

        // Strength runs from 0 to 100, and the slider stays hidden until a non-default filter is
        // selected.
        filterSeekBar.setMax(100);
        filterSeekBar.setOnSeekBarChangeListener(this);
        filterSeekBar.setVisibility(GONE);

        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new BeautyAdapter(context, this, "原图") {
            // Position last chosen through this callback; a repeat tap on it returns early, so
            // nothing is reloaded or tracked twice.
            private int selectedPosition = -1;

            @Override
            public void onItemSelected(BeautyItem item, int position, boolean defItem) {
                if (selectedPosition == position) {
                    return;
                }
                FilterConfig config = FilterTab.this.getConfig();
                selectItem(position);
                // The default item sets the strength to 0 and stores only its name; the path saved
                // for the previous filter stays in the config.
                if (defItem) {
                    config.name = item.name;
                    filterSeekBar.setVisibility(GONE);
                    filterSeekBar.setProgress(0);
                    setVideoParams(0);
                } else {
                    videoManager.loadResourcePath(3, item.path);
                    filterSeekBar.setVisibility(VISIBLE);

                    config.name = item.name;
                    config.path = item.path;

                    // A strength saved for this name wins over the item's default; with none saved
                    // and a default of 80, the slider shows 80 and the engine gets 0.8.
                    // setVideoParams is also called directly, because setProgress triggers
                    // onProgressChanged only when the value changes.
                    filterSeekBar.setProgress(FilterTab.this.getFilterProgress(item.name, item.defaultProgress));
                    setVideoParams(FilterTab.this.getFilterProgress(item.name, item.defaultProgress));
                }
                selectedPosition = position;

                // Only selections made after the list has been applied, and while the inherited
                // paused flag is set, are tracked.
                if (paused && hasApplied) {
                    trackFilterClick(config.name, filterSeekBar.getProgress());
                }


                FilterTab.this.applyConfig();
            }
        };
        recyclerView.setAdapter(adapter);
        // Every data change, including the notifyDataSetChanged in pause, tries to remove the
        // loading view.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                scheduleRemoveLoading();
            }
        });
        loadFilterList();
    }

    /**
     * Acts only while the loading view still exists and the adapter has items; the removal is
     * posted to the container, so it runs on the UI thread after the current callback.
     */
    private void scheduleRemoveLoading() {
        if (loadingContainer != null && adapter != null && adapter.getItemCount() > 0) {
            container.post(this::removeLoadingView);
        }
    }

    /**
     * Hides and detaches the loading view, empties and removes its container, then drops the
     * reference.
     */
    private void removeLoadingView() {
        ViewGroup vLoading = loadingContainer;
        if (vLoading != null) {
            View loadingView = vLoading.findViewById(R.id.bw_filter_loading_view);
            loadingView.setVisibility(GONE);
            vLoading.removeView(loadingView);
            vLoading.removeAllViews();
            vLoading.setVisibility(GONE);

            container.removeView(vLoading);
            loadingContainer = null;
        }
    }

    /**
     * Looks the name up in the saved per-filter progress map, falling back to defaultProgress when
     * there is no entry.
     */
    @Override
    public int getFilterProgress(String name, int defaultProgress) {
        FilterConfig config = getConfig();
        Integer integer = config.progresses.get(name);

        return integer != null ? integer : defaultProgress;
    }

    /**
     * Expects a directory holding a child named "Res" with a config.json list of items, and the
     * first such child is used. Returns null when the path is not a directory or has no Res child.
     * Names are trimmed, null fields become empty strings, and icon and resource paths are
     * resolved against the Res directory, so "a.png" becomes the absolute path of Res/a.png.
     */
    public BeautyPack parseFilterResource(String path) {
        File resDir = new File(path);
        if (!resDir.isDirectory() || resDir.listFiles() == null) {
            return null;
        }

        File[] files = resDir.listFiles();

        for (File file : files) {
            if (file == null) continue;

            if ("Res".equals(file.getName())) {

                BeautyPack result = new BeautyPack();
                result.path = file.getAbsolutePath();

                File resConfig = new File(result.path, "config.json");
                Type typeOf = new TypeToken<List<BeautyItem>>() {
                }.getType();

                result.items = GsonHelper.getInstance().fromJson(readFileText(resConfig.getAbsolutePath()), typeOf);


                // A null or empty item list rejects the whole pack.
                if (result.items == null || result.items.size() <= 0) return null;

                for (int j = 0; j < result.items.size(); j++) {

                    BeautyItem item = result.items.get(j);
                    // 重新设置 icon 对应的路径
                    item.name = item.name == null ? "" : item.name.trim();
                    item.iconPath = item.iconPath == null ? "" : new File(result.path, item.iconPath).getAbsolutePath();
                    item.path = item.path == null ? "" : new File(result.path, item.path).getAbsolutePath();
                }

                return result;
            }
        }

        return null;
    }


    /**
     * Reads the file in a single read sized by available() and decodes it with the platform
     * default charset. Any exception is swallowed, returning "" if it happens before the text is
     * built.
     */
    private String readFileText(String path) {

        String result = "";
        try {

            int length;
            FileInputStream is = new FileInputStream(path);
            length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            result = new String(buffer);
            Log.i("null", "lsn str = " + result);
            is.close();

        } catch (Exception e) {

        }

        return result;

    }

    /**
     * The loading flag blocks overlapping loads. It is cleared in retryLoad,
     * applyFilterResource and onHide.
     */
    private void loadFilterList() {
        if(this.loading) {
            return;
        }

        loading = true;
        // The request runs on AsyncTask's shared pool; without a select callback, it retries on
        // the main handler after 3 seconds.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SelectCallback callback = tabHost.getSelectCallback();
                if (callback != null) {
                    callback.onSelect(0, new ParamCallback() {
                        @Override
                        public void onParamChanged(int type, String data) {
                            // Only type 0 responses carry the filter directory path; other types
                            // are ignored.
                            if (type != 0) return;

                            onFilterListLoaded(data);
                        }
                    });
                } else {
                    // 重新加载
                    handler.postDelayed(this::retryLoad, 3 * 1000);
                }
            }

            // Same logic as the outer retryLoad, for this Runnable: it clears the flag and reloads
            // only while the activity is alive and the tab reports paused.
            private void retryLoad() {
                loading = false;
                if (!isActivityFinishing() && isPaused()) {
                    loadFilterList();
                }
            }
        });

    }

    /**
     * Runs on whatever thread the callback uses, so parsing happens there and only the result is
     * posted to the main handler. A missing or empty pack schedules a retry in 3 seconds unless
     * the activity is finishing.
     */
    private void onFilterListLoaded(String data) {
        BeautyPack result = parseFilterResource(data);
        if (result != null && result.items != null && !result.items.isEmpty()) {
            handler.post(() -> applyFilterResource(result));
        } else if (!isActivityFinishing()) {

            // 重新加载
            handler.postDelayed(this::retryLoad, 3 * 1000);
        }
    }

    private void retryLoad() {
        loading = false;
        if (!isActivityFinishing() && isPaused()) {
            loadFilterList();
        }
    }

    /**
     * Becomes true after applyFilterResource runs, and selection and slider tracking wait for it.
     */
    private boolean hasApplied = false;

    /**
     * Clears loading before the finishing check, so a later load can start either way. With no
     * saved name, or the saved name "原图", the "原图" item is selected at strength 0 and the slider
     * visibility is left as is. Otherwise, the item whose name equals the saved name is selected,
     * shows the slider and gets its saved or default strength. Names are compared after the
     * trimming done in parseFilterResource.
     */
    private void applyFilterResource(BeautyPack result) {
        loading = false;
        if (isActivityFinishing()) return;

        if (adapter != null) {
            adapter.setItems(result.items);
            scheduleRemoveLoading();

            int size = adapter.getItemCount();
            FilterConfig config = getConfig();
            for (int i = 0; i < size; i++) {
                BeautyItem item = adapter.getItem(i);
                // 原图习惯选中
                if ((TextUtils.isEmpty(config.name) || ("原图".equals(config.name))) && "原图".equals(item.name)) {
                    videoManager.loadResourcePath(3, item.path);
                    adapter.selectItem(i);

                    setVideoParams(0);
                    continue;
                }

                if (item.name.equals(config.name)) {
                    videoManager.loadResourcePath(3, item.path);
                    filterSeekBar.setVisibility(VISIBLE);

                    adapter.selectItem(i);

                    filterSeekBar.setProgress(getFilterProgress(item.name, item.defaultProgress));
                    setVideoParams(getFilterProgress(item.name, item.defaultProgress));
                }
            }
        }

        hasApplied = true;
    }

    /**
     * Reloads when the adapter is still empty, then refreshes the list, which also reruns the
     * loading-view check through the data observer.
     */
    @Override
    public void pause() {
        super.pause();
        if (adapter != null) {
            if (adapter.getItemCount() < 1) {
                loadFilterList();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the config, then drops every pending retry and posted result and clears loading, so
     * the next load can start fresh.
     */
    @Override
    public void onHide() {
        super.onHide();
        applyConfig();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            loading = false;
        }
    }

    @Override
    public FilterConfig getConfig() {
        return (FilterConfig) super.getConfig();
    }

    /**
     * Sends the strength as beauty param 0 scaled to 0..1, so 75 becomes 0.75.
     */
    private void setVideoParams(int progress) {
            videoManager.setParamBeauty(0, (float) progress / 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs for drags and for setProgress alike, passing the progress to the adapter and to the
     * engine.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (adapter != null) {
            adapter.updateProgress(progress);
        }
        setVideoParams(progress);
    }

    /**
     * Builds {"filter":{"name":...,"value":...}} and hands the event to the tab host's select
     * callback when one is set; a JSONException is only printed.
     */
    private void trackFilterClick(String name, int progress) {
        TrackBeautyClick clickEvent = new TrackBeautyClick();
        clickEvent.live_id = liveId;
        clickEvent.type = "filter";
        clickEvent.living = living ? "living" : "pre";
        JSONObject object = new JSONObject();
        try {
            JSONObject children = new JSONObject();
            children.put("name", name);
            children.put("value", progress);

            object.put("filter", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clickEvent.para = object.toString();
        SelectCallback callback = tabHost.getSelectCallback();
        if (callback != null)
            callback.onResult(clickEvent);
    }

    /**
     * Tracks a finished drag only after the list has been applied, while paused, and when a filter
     * name is set, then saves the config in every case.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FilterConfig config = getConfig();
        if (paused && hasApplied && config != null && !TextUtils.isEmpty(config.name)) {
            trackFilterClick(config.name, seekBar.getProgress());
        }
        applyConfig();
    }

    @Override
    public BaseBeautyParams createConfig() {
        // Returns null when there is no beautyHost.
        return beautyHost == null ? null : beautyHost.getFilterConfig();
    }

    /**
     * Saves the shared config; its name and path are set by item selection before this runs.
     */
    @Override
    protected void applyConfig() {
        FilterConfig config = getConfig();
        beautyHost.saveConfig(config);
    }
}
