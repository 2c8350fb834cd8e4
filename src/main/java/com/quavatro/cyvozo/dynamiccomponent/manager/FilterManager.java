/*
 * Holds the process-wide list of video filter entries and which one is selected, built once by a
 * lazily created singleton. The constructor fills a fixed list of thirteen entries, most of them
 * pointing at an element of the asset path array. Callers read the list and move the selection
 * with selectFilter, which flips the enabled flag on the old and new entries and records the
 * index. The getSelected methods read the entry at selectedIndex, so that index must stay within
 * the list.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.ParamHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile FilterManager instance;
    /** 滤镜列表 */
    private List<ParamHolder> filters;

    /**
     * A position in filters, not the first int argument of an entry; it starts at 0, the first
     * entry.
     */
    private int selectedIndex;

    /**
     * initFilters uses these out of order: list position 1 takes element 6, position 3 takes
     * element 2, and so on.
     */
    private String[] filterPaths = {
            "assets:/6439CF7E-42D5-4239-8187-358323292FF4.1.videofx",
            "assets:/FAE50247-F14C-40CE-AD43-29CA3E604838.2.videofx",
            "assets:/978E899A-92C2-4257-9E78-CDB7E20E97CF.5.videofx",
            "assets:/9323F172-7B2E-4D8F-BE74-5FE8934E6046.2.videofx",
            "assets:/6A226E39-A423-4F4F-92EF-9275D0CDD2EF.6.videofx",
            "assets:/2DB2FE38-02BF-4D25-BE25-78A1B2771142.2.videofx",
            "assets:/44A4EF26-ADEF-44EB-ACCC-98615F0D2677.1.videofx",
            "assets:/58B7B313-FF9C-414F-9307-0B284BF17893.3.videofx",
            "assets:/40818EF7-C4BD-4152-9974-EFF22544EC44.2.videofx",
            "assets:/CE535DD7-91A3-4AC2-89DE-2BA94C32BFB2.3.videofx",
            "assets:/1E93E9CE-7EE4-4BF8-8358-EB01B3A85CC9.2.videofx"
    };

    private FilterManager() {
        initFilters();
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each building an instance.
     */
    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * List position is what callers index by, while the first int argument runs 0, 8, 1, 4, … and
     * so does not match it. The first entry passes an empty string and the third a literal name
     * where the others pass an asset path.
     */
    private void initFilters() {
        filters = new ArrayList<>();
        filters.add(new ParamHolder(0, "原图", 0f, true, R.drawable.video_filter_yuantu, ""));
        filters.add(new ParamHolder(8, "自然", 50f, false, R.drawable.video_filter_ziran, filterPaths[6]));
        filters.add(new ParamHolder(1, "清晰", 80f, false, R.drawable.video_filter_qingix, "Maid"));
        filters.add(new ParamHolder(4, "霏颜", 50f, false, R.drawable.video_filter_feiyan, filterPaths[2]));
        filters.add(new ParamHolder(3, "大片", 50f, false, R.drawable.video_filter_dapian, filterPaths[1]));
        filters.add(new ParamHolder(6, "复古", 50f, false, R.drawable.video_filter_fugu, filterPaths[4]));
        filters.add(new ParamHolder(2, "奶油", 50f, false, R.drawable.video_filter_naiyou, filterPaths[0]));
        filters.add(new ParamHolder(9, "拍立得", 50f, false, R.drawable.video_filter_pailide, filterPaths[7]));
        filters.add(new ParamHolder(10, "金属", 50f, false, R.drawable.video_filter_jinshu, filterPaths[8]));
        filters.add(new ParamHolder(11, "淡青", 50f, false, R.drawable.video_filter_danqing, filterPaths[9]));
        filters.add(new ParamHolder(12, "一刻", 50f, false, R.drawable.video_filter_yike, filterPaths[10]));
        filters.add(new ParamHolder(5, "激光", 50f, false, R.drawable.video_filter_jiguang, filterPaths[3]));
        filters.add(new ParamHolder(7, "漫画", 50f, false, R.drawable.video_filter_manhua, filterPaths[5]));
    }


    /**
     * Returns the same mutable list each time, so changes a caller makes to it are shared.
     */
    public List<ParamHolder> getFilters() {
        if (filters == null) {
            initFilters();
        }
        return filters;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Like the other getSelected methods, this throws IndexOutOfBoundsException when selectedIndex
     * lies outside the list.
     */
    public String getSelectedPath() {
        return filters.get(selectedIndex).getTitle();
    }

    public float getSelectedIntensity() {
        return filters.get(selectedIndex).getRatio();
    }

    public int getSelectedType() {
        return filters.get(selectedIndex).getCode();
    }

    /**
     * Both indices must be valid positions. Passing the same index twice leaves that entry
     * enabled, because the enable runs after the disable.
     */
    public void selectFilter(int preSelectedIndex, int selectedIndex) {
        filters.get(preSelectedIndex).setEnabled(false);
        filters.get(selectedIndex).setEnabled(true);
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the field array itself, so writes by the caller change the paths seen here.
     */
    public String[] getFilterPaths() {
        return filterPaths;
    }

    /**
     * A fresh list replaces the old one, so flags set by selectFilter are lost, while
     * selectedIndex keeps its old value.
     */
    public void reset() {
        if (filters != null) {
            filters.clear();
            filters = null;
        }
        initFilters();
    }

    /**
     * Maps a 0–100 value to 0–1; for example, 50 gives 50 / 100 * 1 = 0.5.
     */
    public static float toRatio(float value) {
        return value / 100 * 1;
    }
}
