/*
 * Process-wide singleton that holds thirteen filter effects and six beauty items as ProgressInfo
 * lists. It also keeps a selected index for each list and a panel mode that decides which list
 * setCurrentIntensity changes. The selection setters bring out-of-range indexes back into range
 * and leave exactly one item in that list enabled. Two methods convert between beauty item
 * positions and beauty type numbers. It also finds a downloaded filter resource through cached
 * config and starts a background download when the resource is not cached yet.
 */
package com.quavatro.cyvozo.business.shortvideo.beauty.filter;

import com.cyvozo.gift.delegate.enterroom.entity.ResCfgNetModel;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.progress.ProgressInfo;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜滤镜资源管理类
 */
public class BeautyFilterManager {
    /**
     * The four arrays run in parallel, with six entries each and position i describing beauty item
     * i.
     */
    private String filterNames[] = {"重置", "美白", "磨皮", "大眼", "瘦脸", "小脸"};
    private int filterIcons[] = {R.drawable.zz, R.drawable.zz, R.drawable.zz, R.drawable.zz, R.drawable.zz, R.drawable.small_smooth_icon};
    /**
     * This is static and is read again by resetIntensities to restore each item's starting value.
     */
    private static float[] initialValues = {0f, 0.2f, 0.5f, 0.05f, 0.05f, 0.05f};
    private float[] maxValues = {0f, 1f, 1f, 0.35f, 1f, 0.5f};
    //美颜滤镜
    private final List<ProgressInfo> filterEffects = new ArrayList<>();
    //美颜项
    private final List<ProgressInfo> beautyItems = new ArrayList<>();
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private static volatile BeautyFilterManager instance = null;
    // 美颜滤镜选中位置
    private int selectedEffectIndex = 0;
    // 美颜项选中位置
    private int selectedBeautyIndex = 0;
    // 美颜模式标记
    private int panelMode = 0;

    public static BeautyFilterManager getInstance() {
        if (instance == null) {
            synchronized (BeautyFilterManager.class) {
                if (instance == null) {
                    instance = new BeautyFilterManager();
                }
            }
        }
        return instance;
    }

    private BeautyFilterManager() {
        initItems();
    }

    /**
     * This appends to the lists without clearing them, so it depends on running once, from the
     * constructor.
     */
    private void initItems() {
        selectedEffectIndex = 0;
        selectedBeautyIndex = 0;
        panelMode = 0;
        //美颜滤镜添加
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_yuantu, "原图", true, "", 0f, 0f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_ziran, "自然", false, "assets:/44A4EF26-ADEF-44EB-ACCC-98615F0D2677.1.videofx", 1f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_qingix, "清晰", false, "Maid", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_feiyan, "霏颜", false, "assets:/978E899A-92C2-4257-9E78-CDB7E20E97CF.5.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_dapian, "大片", false, "assets:/FAE50247-F14C-40CE-AD43-29CA3E604838.2.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_fugu, "复古", false, "assets:/6A226E39-A423-4F4F-92EF-9275D0CDD2EF.6.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_naiyou, "奶油", false, "assets:/6439CF7E-42D5-4239-8187-358323292FF4.1.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_pailide, "拍立得", false, "assets:/8B7B313-FF9C-414F-9307-0B284BF17893.3.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_jinshu, "金属", false, "assets:/40818EF7-C4BD-4152-9974-EFF22544EC44.2.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_danqing, "淡青", false, "assets:/CE535DD7-91A3-4AC2-89DE-2BA94C32BFB2.3.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_yike, "一刻", false, "assets:/1E93E9CE-7EE4-4BF8-8358-EB01B3A85CC9.2.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_jiguang, "激光", false, "assets:/9323F172-7B2E-4D8F-BE74-5FE8934E6046.2.videofx", 0.6f, 1f));
        filterEffects.add(new ProgressInfo(R.drawable.video_filter_manhua, "漫画", false, "assets:/2DB2FE38-02BF-4D25-BE25-78A1B2771142.2.videofx", 0.6f, 1f));

        //美颜按钮添加
        for (int i = 0; i < filterNames.length; i++) {
            // Each beauty item is created with icon 0, its initial value and its maximum value.
            // The icon id is then stored in kind.
            beautyItems.add(new ProgressInfo(0, filterNames[i], false, "", initialValues[i], maxValues[i]));
            beautyItems.get(i).kind = filterIcons[i];
        }
        // Item 0 starts enabled, which matches selectedBeautyIndex 0.
        beautyItems.get(0).enabled = true;
    }

    /**
     * 重置美颜参数
     */
    public void resetIntensities() {
        // This depends on beautyItems and initialValues having the same length, six.
        for (int i = 0; i < beautyItems.size(); i++) {
            beautyItems.get(i).current = initialValues[i];
        }
    }

    /**
     * The internal list itself is returned, so changes made through it change this manager's
     * state.
     */
    public List<ProgressInfo> getBeautyItems() {
        return beautyItems;
    }

    public List<ProgressInfo> getEffectItems() {
        return filterEffects;
    }

    public ProgressInfo getSelectedEffect() {
        // The index is kept in range by setSelectedEffect, so this get does not go past the list.
        return filterEffects.get(selectedEffectIndex);
    }

    public ProgressInfo getSelectedBeautyItem() {
        return beautyItems.get(selectedBeautyIndex);
    }

    public int getSelectedEffectIndex() {
        return selectedEffectIndex;
    }

    public int getSelectedBeautyIndex() {
        return selectedBeautyIndex;
    }

    /**
     * 选中滤镜位置
     *
     * @param newVaule 点击位置
     */
    public void setSelectedEffect(int newVaule) {
        selectedEffectIndex = newVaule;
        // With 13 effects, 15 wraps to 2. Any negative value, such as -3, jumps to the last index,
        // 12, rather than wrapping.
        if (selectedEffectIndex >= filterEffects.size()) {
            selectedEffectIndex %= filterEffects.size();
        } else if (selectedEffectIndex < 0) {
            selectedEffectIndex = filterEffects.size() - 1;
        }

        // Only the selected effect is left enabled.
        for (int i = 0; i < filterEffects.size(); i++) {
            filterEffects.get(i).enabled = (i == selectedEffectIndex);
        }
    }

    /**
     * 选中美颜条目位置
     *
     * @param newVaule 点击位置
     */
    public void setSelectedBeauty(int newVaule) {
        selectedBeautyIndex = newVaule;
        // With 6 items, 7 wraps to 1 and -1 becomes 5.
        if (selectedBeautyIndex >= beautyItems.size()) {
            selectedBeautyIndex = selectedBeautyIndex % beautyItems.size();
        } else if (selectedBeautyIndex < 0) {
            selectedBeautyIndex = beautyItems.size() - 1;
        }

        for (int i = 0; i < beautyItems.size(); i++) {
            beautyItems.get(i).enabled = (i == selectedBeautyIndex);
        }
    }

    /**
     * 获取当前操作面板
     */
    public int getPanelMode() {
        return panelMode;
    }

    /**
     * 设置当前操作面板
     */
    public void setPanelMode(int mode) {
        panelMode = mode;
    }

    /**
     * 获得美颜滤镜索引
     */
    public int getSelectedBeautyType() {
        // For example, selected position 1 gives type 2, and position 0 gives -1.
        return mapBeautyIndexToType(selectedBeautyIndex);
    }

    public float getBeautyIntensity(int index) {
        // This takes a type, not a position: type 2 maps to position 1, and an unknown type maps
        // to position 0.
        return getBeautyItems().get(mapTypeToBeautyIndex(index)).current;
    }

    /**
     * 设置滤镜或美颜条目强度
     *
     * @param newValue 强度值
     */
    public void setCurrentIntensity(int newValue) {
        // Mode 0 changes the selected filter effect and mode 1 the selected beauty item. Any other
        // mode changes nothing.
        switch (panelMode) {
            case 0:
                if (selectedEffectIndex > filterEffects.size() - 1) return;
                filterEffects.get(selectedEffectIndex).setPercent(newValue);
                break;
            case 1:
                if (selectedBeautyIndex > beautyItems.size() - 1) return;
                beautyItems.get(selectedBeautyIndex).setPercent(newValue);
                break;
        }
    }

    /*从缓存根据名称获取动态滤镜资源
    * */
    public String getFilterResourcePath() {
        // Without a cached download config, the empty string means no filter resource is
        // available.
        ResCfgNetModel.DownloadInfo downloadInfo = Pickles.getDefaultPickle().get("ik_obj_beauty_filter_res_model", ResCfgNetModel.DownloadInfo.class);
        if (downloadInfo == null) {
            return "";
        }
        String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(downloadInfo.url);
        ResourceManager manager = ResourceManager.getInstance();
        // While the resource is not cached, this starts a download and returns an empty string; a
        // later call returns the path once the resource is cached.
        if (!manager.isResourceCached("common", url)) {
            downloadFilterResource();
            return "";
        }
        return manager.getResourcePath("common", url);
    }

    /*在IO线程下载解压动态滤镜资源
    * */
    public void downloadFilterResource() {
        // The download work runs on the IO executor, so this returns at once.
        RxExecutors.Io.execute(() -> doDownloadFilterResource());
    }

    private static void doDownloadFilterResource() {
        // The config lookup and cache check are repeated because this runs later, on another
        // thread.
        ResCfgNetModel.DownloadInfo downloadInfo = Pickles.getDefaultPickle().get("ik_obj_beauty_filter_res_model", ResCfgNetModel.DownloadInfo.class);
        if (downloadInfo == null) {
            return;
        }
        ResourceManager manager = ResourceManager.getInstance();
        String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(downloadInfo.url);
        if (!manager.isResourceCached("common", url)) {
            ResourceDownloadBuilder builder = ResourceDownloadBuilder.create(url, "common");
            // Priority 1, unzipping after download and at most one retry.
            builder.setPriority(1);
            builder.setUnzip(true);
            builder.setMaxRetry(1);
            manager.startDownload(builder);
        }
    }

    //将滤镜条目位置索引转换为美颜类型索引
    public int mapBeautyIndexToType(int index) {
        // Position 0 maps to -1, 1 and 2 swap to 2 and 1, 3 to 5 keep their value, and any other
        // position maps to 0.
        int type = -1;
        switch (index) {
            case 0:
                type = -1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    //将美颜类型索引转换为条目位置索引
    public int mapTypeToBeautyIndex(int type) {
        // This is the inverse of mapBeautyIndexToType. Type -1 and any unknown type map to
        // position 0, so a round trip holds for positions 0 to 5.
        int index = 0;
        switch (type) {
            case 2:
                index = 1;
                break;
            case 1:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 4;
                break;
            case 5:
                index = 5;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }
}
