/*
 * Builds and shows the host's function menu as a four-column grid: setData stores the video
 * manager, live model, plugin model and camera side, then buildItems rebuilds the ItemData list
 * and setAdapter hands it to a CreatorFunctionalCenterAdapter. The list holds a live-tool title
 * (type 0) with tool items (type 1), optionally an interactive title (type 2) with interactive and
 * plugin items (type 3). Items are filtered by orientation, newbie state, camera side, server and
 * local switches. Later calls such as refreshBeautyItem, setFlightOrMirrorIcon, updateItemState
 * and updateRedDot change single rows in place and notify only that row. The red-dot listener must
 * be set before setData, because every build reports the plugin red-dot state to it.
 */
package com.quavatro.cyvozo.business.room.bottomvp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.beauty.BeautyManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.camera.CameraHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.adsvideo.AdsConfigManager;
import com.quavatro.cyvozo.business.room.entity.CreatorFunctionalCenterModel;
import com.quavatro.cyvozo.business.room.model.RoomPluginItemModel;
import com.quavatro.cyvozo.business.room.model.RoomPluginModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.ui.adapter.CreatorFunctionalCenterAdapter;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.bzswitch.BzSwitchManager;
import com.quavatro.cyvozo.reddot.model.RedDotRepository;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionalCenterItemView extends BaseItemView {


    private static final String TAG = "FunctionalCenterItemView";
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Passed unchanged to the adapter when it is created.
     */
    private int mode;

    private RecyclerView recyclerView;
    /**
     * Null until the first buildItems; the span lookup and every row update read it.
     */
    private ArrayList<ItemData> data = null;
    private CreatorFunctionalCenterAdapter adapter;
    private VideoManager videoManager;
    /**
     * Treated as landscape by isLandscape, which hides the share item.
     */
    private boolean isSpecialMode = false;
    /**
     * Read only while building, so setGameMuteShow takes effect on the next setData.
     */
    private boolean gameMuteShown = false;
    private boolean isFrontCamera = false;
    /**
     * Like gameMuteShown, only consulted when the menu is rebuilt.
     */
    private boolean danceEnabled = false;
    private LiveModel liveModel;
    private RoomPluginModel pluginModel;
    /**
     * Called without a null check in buildItems and in the adapter's red-icon callback.
     */
    private CreateRoomFragment.UpdateThirdIndicatorRedDotListener thirdIndicatorListener;

    public FunctionalCenterItemView(Context context, View.OnClickListener clickListener, int mode) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.mode = mode;
        // Runs after the superclass constructor so the layout's RecyclerView can be found; the
        // list itself stays empty until setData.
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.host_function_center_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }


    public void setGameMuteShow() {
        gameMuteShown = true;
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.functional_center_recyclerView);
        SafeGridLayoutManager layoutManager =
                new SafeGridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // titles (view types 0 and 2) take the whole row
                switch (data.get(position).getViewType()) {
                    case 0:
                    case 2:
                        return 4;
                    default:
                        // Tool, interactive and plugin items (types 1 and 3) take one column, so
                        // four share a row.
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setData(VideoManager videoManager, LiveModel model, boolean isSpecialMode,
                        RoomPluginModel pluginModel, boolean isFrontCamera) {
        // Fields are stored before building because buildItems and its helpers read all of them.
        this.videoManager = videoManager;
        this.isSpecialMode = isSpecialMode;
        this.liveModel = model;
        this.pluginModel = pluginModel;
        this.isFrontCamera = isFrontCamera;

        buildItems();
        setAdapter();
    }

    private void buildItems() {
        // Without a context the previous list and adapter stay as they were.
        if (getContext() == null) return;
        // Rebuilt from scratch on each call; setAdapter hands the new list to the adapter.
        data = new ArrayList<>();
        CreatorFunctionalCenterModel.FunctionalCenterItem firstTitle =
                new CreatorFunctionalCenterModel.FunctionalCenterItem();
        firstTitle.setName(getContext().getResources().getString(R.string.creator_functional_center_live_tool));
        data.add(new ItemData(0, firstTitle));

        // Names and icons are parallel arrays indexed together; the loop runs over name.length, so
        // iconId needs at least as many entries as the string array, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] name = AppContext.getApplication().getResources().getStringArray(R.array.live_tool_name);
        int[] iconId = new int[]{
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
                R.drawable.zz,
        };


        int size = name.length;
        for (int i = 0; i < size; i++) {
            //创建菜单
            currentItem = new CreatorFunctionalCenterModel.FunctionalCenterItem();
            // The icon resource doubles as the item id and as resId; updateFlashOrMirrorItem later
            // finds rows by resId.
            currentItem.setId(iconId[i]);
            currentItem.setName(name[i]);
            currentItem.setResId(iconId[i]);

            if (iconId[i] == R.drawable.creator_functional_center_share_selector) {   //若处于横屏状态和新手状态,不显示分享按钮
                if (isLandscape() || isNewbie()) continue;
            } else if (iconId[i] == R.drawable.creator_functional_center_record_selector) { //录屏功能控制
                // Record is added directly and the loop continues, so the mirror and ad checks
                // below never apply to it.
                if (!isRecordScreenEnabled()) {
                    continue;
                }
                data.add(new ItemData(1, currentItem));
                continue;
            } else if (iconId[i] == R.drawable.creator_functional_center_task_selector) {
                continue; // 任务入口不显示
            } else if (iconId[i] == R.drawable.creator_functional_center_beauty_selector) {
                // Keeps a reference so refreshBeautyItem can change this same object later; false
                // skips notifying because the adapter has not received the new list yet.
                beautyItem = currentItem;
                refreshBeautyItem(false);
            }
            //镜像
            if (iconId[i] == R.drawable.creator_functional_center_mirror_selector) {
                boolean mirror_switch = PreferenceManager.getInstance().getBoolean("mirror_switch", false);
                currentItem.setSwitchState(mirror_switch);
                currentItem.setName(mirror_switch ? AppContext
                        .getString(R.string.live_mirror_on) :
                        AppContext.getString(R.string.live_mirror_off));
            }

            //广告中心按钮，显示红点
            if (iconId[i] == R.drawable.zz) {
                // The red dot stays until the video task has been clicked; the item is dropped
                // entirely when ads are disabled.
                currentItem.setHaveRedDot(!LiveClickStateManager.getInstance().isVideoTaskClicked());
                //根据配置进行显示或隐藏广告中心
                if (!AdsConfigManager.isAdsEnabled) {
                    continue;
                } else {
                    data.add(new ItemData(1, currentItem));
                    continue;
                }
            }
            data.add(new ItemData(1, currentItem));
        }

        //根据摄像头状态，查看功能为镜像还是闪光灯
        updateFlashOrMirrorItem();
        addGameMuteItem();
        addInteractiveItems();
        thirdIndicatorListener.onUpdate(hasPluginRedDot());

    }

    private void addGameMuteItem() {
        // Added only once setGameMuteShow has been called; its switch state comes from a stored
        // preference defaulting to off.
        if (!gameMuteShown) return;
        CreatorFunctionalCenterModel.FunctionalCenterItem muteItem = new CreatorFunctionalCenterModel.FunctionalCenterItem();
        muteItem.setId(R.drawable.creator_functional_center_gamemute_selector);
        muteItem.setName(AppContext.getApplication().getResources().getString(R.string.game_audio));
        muteItem.setResId(R.drawable.creator_functional_center_gamemute_selector);
        muteItem.setSwitchState(PreferenceManager.getInstance().getBoolean("SHOW_GAME_AUDIO_MUTE", false));
        data.add(new ItemData(1, muteItem));
    }


    /**
     * Replaces the mirror or flash row with the flash item (rear camera) or the mirror item (front
     * camera).
     */
    private void updateFlashOrMirrorItem() {
        if (videoManager == null) {
            return;
        }
        CreatorFunctionalCenterModel.FunctionalCenterItem currentFlashOrMirrorItem = new CreatorFunctionalCenterModel.FunctionalCenterItem();
        // Facing 0 builds a flash item, 1 a mirror item; any other value leaves the item with
        // default fields, which still replaces the slot below.
        switch (videoManager.getCameraFacing()) {
            case 0: //查看闪光灯开关
                currentFlashOrMirrorItem.setId(R.drawable.creator_functional_center_flash_selector); //后置摄像头--闪光灯开关
                //判断闪光灯是否开启
                currentFlashOrMirrorItem.setSwitchState(CameraHelper.isFlashOn(videoManager.getCamera()));
                // The flash label is chosen from the current flash state, so flash on picks
                // live_flashlight_off and flash off picks live_flashlight_on.
                currentFlashOrMirrorItem.setName(CameraHelper.isFlashOn(videoManager.getCamera()) ?
                        AppContext.getString(R.string.live_flashlight_off) :
                        AppContext.getString(R.string.live_flashlight_on));
                currentFlashOrMirrorItem.setResId(R.drawable.creator_functional_center_flash_selector); //后置摄像头--闪光灯开关

                break;
            case 1: //查看镜像开关

                //前置摄像头--显示镜像开关
                currentFlashOrMirrorItem.setId(R.drawable.creator_functional_center_mirror_selector);
                //判断镜像是否开启,sharePreference中记录的是否开启
                boolean mirror_switch = PreferenceManager.getInstance().getBoolean("mirror_switch", false);
                currentFlashOrMirrorItem.setSwitchState(mirror_switch);
                currentFlashOrMirrorItem.setName(mirror_switch ? AppContext.getString(R.string.live_mirror_on) : AppContext.getString(R.string.live_mirror_off));
                currentFlashOrMirrorItem.setResId(R.drawable.creator_functional_center_mirror_selector);

                break;



        }

        // Slot is the row that already holds the mirror or flash item, wherever earlier items left it.
        int slot = -1;
        for (int i = 0; i < data.size(); i++) {
            Object d = data.get(i).getData();
            if (d instanceof CreatorFunctionalCenterModel.FunctionalCenterItem) {
                int resId = ((CreatorFunctionalCenterModel.FunctionalCenterItem) d).getResId();
                if (resId == R.drawable.creator_functional_center_mirror_selector
                        || resId == R.drawable.creator_functional_center_flash_selector) {
                    slot = i;
                    break;
                }
            }
        }
        // With no mirror or flash row, for example when that icon was never added, the list is
        // left unchanged.
        if (slot < 0) {
            return;
        }
        // replaceAll swaps every element equal to the slot's entry by equals for a fresh type-1
        // entry.
        Collections.replaceAll(data, data.get(slot), new ItemData(1, currentFlashOrMirrorItem));
    }


    /**
     * Set during buildItems only when the beauty icon is present; otherwise refreshBeautyItem does
     * nothing.
     */
    private CreatorFunctionalCenterModel.FunctionalCenterItem beautyItem = null;

    public void refreshBeautyItem(boolean needRefresh) {
        if (null != beautyItem) {
            BeautyManager beautyManager = videoManager == null ? null : videoManager.getBeautyManager();
            // Beauty state is read for camera index 1 when front-facing, 0 otherwise; no video
            // manager or beauty manager counts as off.
            boolean isOpen = beautyManager == null ? false : beautyManager.isBeautyOn(isFrontCamera ? 1 : 0);
            // In record mode 1 the label stays fixed and only the switch changes; otherwise the
            // label flips and the video manager's beauty surface encoding follows the state.
            if (ShortVideoRecordManager.getInstance().recordMode == 1) {
                beautyItem.setName(AppContext.getString(R.string.live_beautiful_face));
                if (isOpen) {
                    beautyItem.setSwitchState(true);
                } else {
                    beautyItem.setSwitchState(false);
                }
            } else {
                if (isOpen) {
                    beautyItem.setName(AppContext.getString(R.string.live_beautiful_face_off));
                    beautyItem.setSwitchState(true);
                    if (videoManager != null) {
                        videoManager.setBeautySurfaceEncode(true);
                    }
                } else {
                    beautyItem.setName(AppContext.getString(R.string.live_beautiful_face_on));
                    beautyItem.setSwitchState(false);
                    if (videoManager != null) {
                        videoManager.setBeautySurfaceEncode(false);
                    }
                }
            }

            if (needRefresh) {
                ArrayList<ItemData> menuitems = getData();
                if (menuitems == null || menuitems.isEmpty()) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < menuitems.size(); i++) {
                    ItemData da = menuitems.get(i);
                    // Rows are matched by identity with beautyItem, so only the row holding that
                    // exact object is redrawn.
                    if (da != null && beautyItem == da.getData()) {
                        index = i;
                        break;
                    }
                }
                if (index > -1 && adapter != null) {
                    adapter.notifyItemChanged(index);
                }
            }
        }

    }


    /**
     * position is one higher than the list index: position 3 rewrites data[2]. It must be between
     * 1 and data.size(), otherwise get throws. The flash variant is always reset to off, whereas
     * the mirror variant reads the stored preference.
     */
    public void setFlightOrMirrorIcon(int position) {
        if (videoManager == null || adapter == null) {
            return;
        }
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        CreatorFunctionalCenterModel.FunctionalCenterItem item = new CreatorFunctionalCenterModel.FunctionalCenterItem();
        switch (videoManager.getCameraFacing()) {
            case 0: //查看闪光灯开关
                item.setId(R.drawable.creator_functional_center_flash_selector); //后置摄像头--闪光灯开关
                item.setName(AppContext.getString(R.string.live_flashlight_on));
                item.setSwitchState(false);
                item.setResId(R.drawable.creator_functional_center_flash_selector); //后置摄像头--闪光灯开关
                break;
            case 1: //查看镜像开关
                item.setId(R.drawable.creator_functional_center_mirror_selector); //前置摄像头--镜像开关

                //判断镜像是否开启,sharePreference中记录的是否开启
                boolean mirror_switch = PreferenceManager.getInstance().getBoolean("mirror_switch", false);
                item.setSwitchState(mirror_switch);
                item.setName(mirror_switch ? AppContext.getString(R.string.live_mirror_on) : AppContext.getString(R.string.live_mirror_off));
                item.setResId(R.drawable.creator_functional_center_mirror_selector); //前置摄像头--镜像开关
                break;
        }
        Collections.replaceAll(data, data.get(position - 1), new ItemData(1, item));
        adapter.notifyItemChanged(position - 1);
    }

    private boolean isLandscape() {
        return isSpecialMode;
    }

    /**
     * Scratch reference reused by each pass of the buildItems loop.
     */
    CreatorFunctionalCenterModel.FunctionalCenterItem currentItem;

    protected boolean isNewbie() {
        if (liveModel == null) return false;

        // A missing newbie block counts as not a newbie.
        return liveModel.newbie != null && liveModel.newbie.is_newbie;
    }

    private boolean isRecordScreenEnabled() {
        if (!AndroidSettings.SUPPORTS_SCREEN_RECORD) return false;

        // The server-side record_screen switch is evaluated with the current login state; a front
        // camera also disables recording.
        if (!ServiceLocator.getInstance().
                getService(ServiceApi.class).
                getSwitch("record_screen").
                select(ServiceLocator.getInstance().getService(LoginService.class).isLogin()))
            return false;
        if (isFrontCamera) {
            return false;
        }
        return true;
    }

    private boolean isLianxianSupported() {
        // Always false, so the lianxian item is never added and never opens the interactive
        // section on its own.
        return false;
    }

    private void addInteractiveItems() {
        // The interactive title appears when any of these holds; the voice item is checked only
        // inside, so it alone never opens the section.
        if (isBzSwitchEnabled() || isLianxianSupported() || hasPlugins() || isDanceEnabled()) {
            CreatorFunctionalCenterModel.FunctionalCenterItem secondTitle = new CreatorFunctionalCenterModel.FunctionalCenterItem();
            secondTitle.setName(getContext().getResources().getString(R.string.creator_functional_center_interactive_tool));
            data.add(new ItemData(2, secondTitle));

            int size;
            int[] iconId = new int[]{
                    R.drawable.live_dance_icon,

                    R.drawable.creator_functional_center_sing_selector,
                    R.drawable.creator_functional_center_lianxian_selector,
                    R.drawable.live_xf_voice,
            };
            // Indexed in parallel with iconId, so the interactive_tool_name array needs at least
            // four entries.
            String[] bzname = AppContext.getApplication().getResources().getStringArray(R.array.interactive_tool_name);

            size = iconId.length;
            for (int i = 0; i < size; i++) {
                CreatorFunctionalCenterModel.FunctionalCenterItem bzCmcItem = new CreatorFunctionalCenterModel.FunctionalCenterItem();
                bzCmcItem.setId(iconId[i]);
                bzCmcItem.setName(bzname[i]);
                bzCmcItem.setResId(iconId[i]);
                // Each icon has its own condition; sing and voice items also require the rear
                // camera, while dance ignores camera side.
                if (iconId[i] == R.drawable.creator_functional_center_sing_selector && isBzSwitchEnabled() && !isFrontCamera) {
                    data.add(new ItemData(3, bzCmcItem));
                }
                if (iconId[i] == R.drawable.creator_functional_center_lianxian_selector && isLianxianSupported() && !isFrontCamera) { //连线
                    bzCmcItem.setHaveRedDot(false);
                    data.add(new ItemData(3, bzCmcItem));
                }
                if(isDanceEnabled() && iconId[i] == R.drawable.live_dance_icon){
                    bzCmcItem.setHaveRedDot(false);
                    data.add(new ItemData(3, bzCmcItem));
                }
                if (iconId[i] == R.drawable.live_xf_voice && isXfVoiceEnabled() && !isFrontCamera) { //语聊房
                    bzCmcItem.setHaveRedDot(false);
                    data.add(new ItemData(3, bzCmcItem));
                }

            }
        }

        if (hasPlugins()) {
            RedDotRepository.getInstance().loadConfig().subscribe(new DefaultSubscriber("FunctionalCenterItemView red dots"));
            // Plugin rows are appended after the interactive items; hasPlugins is part of the
            // title condition above, so a title always precedes them.
            List<RoomPluginItemModel> list = pluginModel.plugins;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                RoomPluginItemModel model = list.get(i);
                CreatorFunctionalCenterModel.FunctionalCenterItem item = new CreatorFunctionalCenterModel.FunctionalCenterItem();
                item.setId(model.id);
                item.setName(model.name);
                // resId 0 marks a plugin row, which is drawn from url and img instead of a
                // drawable.
                item.setResId(0);
                item.setUrl(model.url);
                item.setImg(model.img);
                item.setAttribute(model.attribute);
                if (model.needRedIcon()) {
                    item.setHaveRedDot(RedDotRepository.getInstance().hasRedDot(String.valueOf(model.id)));
                }

                // Plugins with attribute 3 get an item built but are not added to the list.
                if(model.attribute!=3){
                    data.add(new ItemData(3, item));
                }

            }

        }
    }

    private boolean hasPlugins() {
        // A live with a non-zero ptype and a non-empty link address hides plugins, as does a
        // newbie host; otherwise a non-empty plugin list is enough.
        if (liveModel != null && liveModel.ptype !=
                0 && liveModel.link_info != null && !TextUtils.isEmpty(liveModel.link_info.adr)) {
            return false;
        } else if (liveModel != null && liveModel.newbie != null
                && liveModel.newbie.is_newbie) {
            return false;
        }
        return pluginModel != null && pluginModel.plugins != null && !CollectionUtils.isEmpty(pluginModel.plugins);
    }

    private boolean isDanceEnabled() {
        return danceEnabled;
    }

    /**
     * @param enabled 根据开关决定是否显示舞力团
     */
    public void setDanceEnabled(boolean enabled) {
        danceEnabled = enabled;
    }

    public boolean isBzSwitchEnabled() {
        return BzSwitchManager.getInstance().isSwitchOn();
    }

    public boolean isXfVoiceEnabled() {
        // Server-driven preference, false when never stored.
        return PreferenceStore.of("switch_of_xf_by_server", false).get();
    }
    public void setAdapter() {
        // context is the constructor argument, so this only returns early if null was passed in.
        if (context == null) {
            return;
        }
        // Built only once; later setData calls hand the new data list to the existing adapter.
        if (adapter == null) {
            adapter = new CreatorFunctionalCenterAdapter(context, clickListener, mode, liveModel);
            adapter.setData(data);
            adapter.setUpdateRedIconListener(new RedIconUpdateListener() {
                @Override
                public void onRedIconUpdate() {
                    //三方工具红点有修改，更新三方工具菜单红点
                    thirdIndicatorListener.onUpdate(hasPluginRedDot());
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public CreatorFunctionalCenterAdapter getmFunctionalCenterAdapter() {
        return adapter;
    }


    //设置点击事件
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only the field changes: it is read when the adapter is first created, so an adapter that
        // already exists keeps the old listener, and super is not called.
        this.clickListener = listener;
    }

    public void updateItemState(int index, boolean state, String name) {
        // index addresses data directly and must be within its bounds; rows that are not
        // FunctionalCenterItem, or are null, are ignored.
        if (adapter == null || CollectionUtils.isEmpty(data)) return;
        ItemData tempdata = data.get(index);
        if (tempdata != null && tempdata.getData() != null) {
            if (tempdata.getData() instanceof CreatorFunctionalCenterModel.FunctionalCenterItem) {
                CreatorFunctionalCenterModel.FunctionalCenterItem item = (CreatorFunctionalCenterModel.FunctionalCenterItem) tempdata.getData();
                item.setSwitchState(state);
                item.setName(name);
                adapter.notifyItemChanged(index);
            }
        }
    }

    public void updateRedDot(int index, boolean state) {
        // Same rules as updateItemState, but only the red-dot flag changes.
        if (adapter == null || CollectionUtils.isEmpty(data)) return;
        ItemData tempdata = data.get(index);
        if (tempdata != null && tempdata.getData() != null) {
            if (tempdata.getData() instanceof CreatorFunctionalCenterModel.FunctionalCenterItem) {
                CreatorFunctionalCenterModel.FunctionalCenterItem item = (CreatorFunctionalCenterModel.FunctionalCenterItem) tempdata.getData();
                item.setHaveRedDot(state);
                adapter.notifyItemChanged(index);
            }
        }
    }

    public interface RedIconUpdateListener {
        void onRedIconUpdate();
    }

    public void setUpdateThirdIndicatorRedDotListener(CreateRoomFragment.UpdateThirdIndicatorRedDotListener listener) {
        thirdIndicatorListener = listener;
    }

    public int getRecycleRealHeight() {
        // Returns the vertical scroll extent reported by the layout manager, or 0 when no
        // RecyclerView was found.
        if (recyclerView != null)
            return recyclerView.computeVerticalScrollExtent();
        return 0;
    }

    public ArrayList<ItemData> getData() {
        // Returns the live list, so callers' changes reach the adapter's data.
        return data;
    }


    public boolean hasPluginRedDot() {
        // Scans every plugin, including attribute-3 ones that are not shown, and returns on the
        // first that wants a red icon and has one.
        if (pluginModel == null || pluginModel.plugins == null) return false;
        for (RoomPluginItemModel model : pluginModel.plugins) {
            if (model.needRedIcon() && RedDotRepository.getInstance().hasRedDot(String.valueOf(model.id))) {
                return true;
            }
        }
        return false;
    }

}
