/*
 * Turns a parsed rank payload into the flat row list that a rank list shows, and checks whether a
 * payload is usable or belongs to the same round. convertToListData appends rows in a fixed order:
 * the B title, one row per B user, then the C areas, each as a title followed by its users. The
 * first C entry's show_type picks one of two modes: show every area, or show only the tab after
 * the given one. In tab mode the shown index is returned, so the caller can pass it back on the
 * next call to cycle through the tabs. Blank colors fall back to an empty default, and gradients
 * are split from comma-separated strings.
 */
package com.quavatro.cyvozo.business.room.generialrank.logic;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.TimeInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaBItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaBTitleInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCExtraReceiverItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCExtraSenderItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCExtraTitleInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCTitleInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型转换者
 */
public final class GenerialRankConverter {

    /**
     * 转换为列表数据，返回当前的 tab
     */
    public static int convertToListData(ArrayList<BaseItemInfo> items, GenerialRankInfo info, int tabId) {
        // 1. param check
        if (info == null || info.base_config == null || info.data == null) {
            // When the payload is incomplete, the given tab comes back unchanged and items is not
            // touched.
            GenerialRankLogger.logLogic("convert2ListData null");
            return tabId;
        }
        // Rows are appended, not replaced, so items keeps anything already in it.
        if (items == null) {
            return tabId;
        }

        // 2. common param
        String defaultColor = "";
        // The same live icon goes onto every B and C item row.
        String liveIcon = info.base_config.live_icon;

        // 3. add B-T
        addBTitle(info, items, defaultColor);

        // 4. add B-ITEMs
        addBItems(info, items, defaultColor, liveIcon);

        // 5.add CAreas
        tabId = addCAreas(info, items, defaultColor, liveIcon, tabId);

        return tabId;
    }

    /**
     * Chooses normal or tab mode from the first C entry only; a null or empty C list returns tabId
     * unchanged and adds no C rows.
     */
    private static int addCAreas(GenerialRankInfo info, ArrayList<BaseItemInfo> items, String defaultColor, String liveIcon, int tabId) {
        if (CollectionUtils.isEmpty(info.data.C)) {
            return tabId;
        }

        // find is extra or not
        boolean isExtra = false;
        GenerialRankInfo.AreaC areaC = info.data.C.get(0);
        // A blank show_type counts as normal mode; only the exact string "tab" selects tab mode.
        if (!TextUtils.isEmpty(areaC.show_type)) {
            isExtra = areaC.show_type.equals("tab");
        }

        if (!isExtra) {
            GenerialRankLogger.logLogic("addCNormalAreas");
            addCNormalAreas(info.data.C, items, defaultColor, liveIcon);
        } else {
            GenerialRankLogger.logLogic("addCExtraAreas");
            tabId = addCExtraAreas(info.data.C, items, defaultColor, liveIcon, tabId);
        }
        return tabId;
    }

    /**
     * Adds only the C area after tabId and returns its index. With 3 areas, tabId 0 gives 1 and 1
     * gives 2, while 2, -1 or any other out-of-range value gives 0. The condition tabId < size - 1
     * keeps tabId + 1 inside the list.
     */
    private static int addCExtraAreas(List<GenerialRankInfo.AreaC> listC, ArrayList<BaseItemInfo> items, String defaultColor, String liveIcon, int tabId) {
        GenerialRankInfo.AreaC areaC;
        int size = listC.size();
        int currentTabs;
        if (tabId >= 0 && tabId < size - 1) {
            currentTabs = tabId + 1;
        } else {
            currentTabs = 0;
        }
        GenerialRankLogger.logLogic("addCExtraAreas currentTabs:" + currentTabs);
        // A null element here makes addCTitle and addCItems add nothing, but the index is still
        // returned.
        areaC = listC.get(currentTabs);
        addCTitle(areaC, items, defaultColor, currentTabs);
        addCItems(areaC, items, defaultColor, liveIcon);
        return currentTabs;
    }

    /**
     * Adds every C area in list order; passing -1 as tabId makes addCTitle build plain titles.
     */
    private static void addCNormalAreas(List<GenerialRankInfo.AreaC> listC, ArrayList<BaseItemInfo> items, String defaultColor, String liveIcon) {
        for (GenerialRankInfo.AreaC areaC : listC) {
            addCTitle(areaC, items, defaultColor, -1);
            addCItems(areaC, items, defaultColor, liveIcon);
        }

    }

    /**
     * Appends one row per user of the area, choosing the row class from UserInfo.type, with every
     * row sharing the same area colors.
     */
    private static void addCItems(GenerialRankInfo.AreaC areaC, ArrayList<BaseItemInfo> items, String defaultColor, String liveIcon) {

        if (areaC == null || CollectionUtils.isEmpty(areaC.userList)) {
            GenerialRankLogger.logLogic("convert2ListData CItems == null");
            return;
        }
        // One color gives the same start and end, and any colors after the second are ignored.
        // Example: "#FF0000,#00FF00" gives start #FF0000 and end #00FF00, while "#FF0000" gives
        // #FF0000 for both.
        String[] selectedColors = splitGradientColors(areaC.box_gradient_color);
        String selectStartColor = null;
        String selectEndColor = null;
        // A string made only of commas splits into an empty array, so this check leaves both
        // colors null.
        if (selectedColors != null && selectedColors.length > 0) {
            selectStartColor = selectedColors[0];
            selectEndColor = selectedColors.length >= 2 ? selectedColors[1] : selectedColors[0];

        }
        int sizeUser = areaC.userList.size();

        for (int i = 0; i < sizeUser; i++) {
            GenerialRankInfo.UserInfo userInfo = areaC.userList.get(i);
            AreaCItemInfo areaCItemInfo = null;
            if (userInfo.type == GenerialRankInfo.C_TYPE_SONG) {
                areaCItemInfo = new AreaCExtraReceiverItemInfo();
            } else if (userInfo.type == GenerialRankInfo.C_TYPE_TUHAO) {
                areaCItemInfo = new AreaCExtraSenderItemInfo();
            } else {
                areaCItemInfo = new AreaCItemInfo();
            }
            areaCItemInfo.userInfo = userInfo;
            areaCItemInfo.liveIcon = liveIcon;
            areaCItemInfo.currentIcon = areaC.box_icon;
            areaCItemInfo.trackColor = pickColor(areaC.track_color, defaultColor);
            areaCItemInfo.nickColor = pickColor(areaC.nick_color, defaultColor);
            // Rank color reads text_color, the same field used for the title color.
            areaCItemInfo.rankColor = pickColor(areaC.text_color, defaultColor);
            areaCItemInfo.scoreColor = pickColor(areaC.score_color, defaultColor);
            areaCItemInfo.selectStartColor = selectStartColor;
            areaCItemInfo.selectEndColor = selectEndColor;
            // Marks the final row of this area, so in normal mode each area has its own last row.
            areaCItemInfo.isLast = sizeUser - 1 == i;
            items.add(areaCItemInfo);
        }
    }

    /**
     * Builds the title row for one area. A tabId of 0 or more makes a tab title carrying that
     * index, and -1 makes a plain title.
     */
    private static void addCTitle(GenerialRankInfo.AreaC areaC, ArrayList<BaseItemInfo> items, String defaultColor, int tabId) {
        if (areaC == null) {
            GenerialRankLogger.logLogic("convert2ListData CTitle == null");
            return;
        }
        AreaCTitleInfo cTitleInfo = null;
        if (tabId >= 0) {
            cTitleInfo = new AreaCExtraTitleInfo();
            ((AreaCExtraTitleInfo) cTitleInfo).mTabId = tabId;
        } else {
            cTitleInfo = new AreaCTitleInfo();
        }
        cTitleInfo.title = areaC.track_title;// 文字颜色要分开
        cTitleInfo.titleColor = pickColor(areaC.text_color, defaultColor);
        cTitleInfo.trackIconUrl = areaC.track_img; // 图标要显示
        cTitleInfo.trackDesc = areaC.track_name;
        cTitleInfo.trackColor = pickColor(areaC.track_color, defaultColor);


        // Same split rule as in addCItems; startColor and endColor stay null when
        // bg_gradient_color is blank.
        String[] colors = splitGradientColors(areaC.bg_gradient_color);
        if (colors != null && colors.length > 0) {
            cTitleInfo.startColor = colors[0];
            cTitleInfo.endColor = colors.length >= 2 ? colors[1] : colors[0];
        }
        items.add(cTitleInfo);
    }

    /**
     * Adds one row per B user with B's colors; nothing is added when B or its user list is null or
     * empty.
     */
    private static void addBItems(GenerialRankInfo info, ArrayList<BaseItemInfo> items, String defalutColor, String liveIcon) {
        if (info.data.B == null || CollectionUtils.isEmpty(info.data.B.userList)) {
            GenerialRankLogger.logLogic("convert2ListData BItems == null");
            return;
        }

        int sizeUser = info.data.B.userList.size();
        for (int i = 0; i < sizeUser; i++) {
            GenerialRankInfo.UserInfo userInfo = info.data.B.userList.get(i);
            AreaBItemInfo areaBItemInfo = new AreaBItemInfo();
            areaBItemInfo.userInfo = userInfo;
            areaBItemInfo.liveIcon = liveIcon;
            areaBItemInfo.nickColor = pickColor(info.data.B.nick_color, defalutColor);
            areaBItemInfo.scoreColor = pickColor(info.data.B.score_color, defalutColor);
            areaBItemInfo.tagBgColor = info.data.B.tags_gradient_color;
            // Tag text color comes from track_color.
            areaBItemInfo.tagTextColor = pickColor(info.data.B.track_color, defalutColor);
            areaBItemInfo.isLast = i == sizeUser - 1;
            items.add(areaBItemInfo);
        }
    }

    /**
     * Adds the B title whenever B exists, even with no users, so the title can appear without any
     * B rows.
     */
    private static void addBTitle(GenerialRankInfo info, ArrayList<BaseItemInfo> items, String defalutColor) {
        if (info.data.B == null) {
            GenerialRankLogger.logLogic("convert2ListData BTitle == null");
            return;
        }
        AreaBTitleInfo bTitleInfo = new AreaBTitleInfo();
        bTitleInfo.title = info.data.B.track_title;
        bTitleInfo.titleColor = pickColor(info.data.B.text_color, defalutColor);
        bTitleInfo.trackIconUrl = info.data.B.track_img;
        bTitleInfo.trackDesc = info.data.B.track_name;
        bTitleInfo.trackColor = pickColor(info.data.B.track_color, defalutColor);
        String[] colors = splitGradientColors(info.data.B.bg_gradient_color);
        if (colors != null && colors.length > 0) {
            bTitleInfo.startColor = colors[0];
            bTitleInfo.endColor = colors.length >= 2 ? colors[1] : colors[0];
        }
        items.add(bTitleInfo);
    }

    /**
     * 目前返回得背景色，只有一个或者两个
     * 如果长度为2（startcolor,endcolor）
     * 因为就算长度为1，也要设置shape，此处shape非wrap,所以color最少也要2个,所以我们此处处理到的情况就是，
     * 如果长度为1，就相当于startcolor，endcolor为同个颜色
     */
    public static String[] splitGradientColors(String bgColor) {
        // Blank input returns null, which callers treat as no gradient. Otherwise the string is
        // split on commas with no trimming, so "#FF0000, #00FF00" keeps the space before the
        // second color.
        if (TextUtils.isEmpty(bgColor)) {
            return null;
        }
        return bgColor.split(",");
    }

    /**
     * Returns the given color unless it is null or empty; a string of only spaces is kept as it
     * is.
     */
    private static String pickColor(String currentColor, String dafaultColor) {
        if (TextUtils.isEmpty(currentColor)) {
            return dafaultColor;
        }
        return currentColor;
    }

    /**
     * 时间格式化输出
     */
    public static TimeInfo formatTime(long timeSeconds) {
        long sec = 0;
        long min = 0;
        // Negative seconds are clamped to 0, which gives "00" and "00".
        if (timeSeconds < 0) {
            timeSeconds = 0;
        }
        // Example: 125 seconds gives 5 sec and 2 min, padded to "05" and "02".
        sec = timeSeconds % 60;
        min = timeSeconds / 60;
        // Prepends two zeros and keeps the last two characters, so values under 100 come out
        // zero-padded to two digits.
        String secStr = ("00" + sec).substring(("00" + sec).length() - 2);
        String minStr = ("00" + min).substring(("00" + min).length() - 2);
        return new TimeInfo(minStr, secStr);
    }

    /**
     * check if version match
     */
    public static boolean isVersionSupported(GenerialRankInfo info) {
        // Needs base_config, data and area A all present before the version is looked at.
        if (info == null || info.base_config == null || info.data == null || info.data.A == null) {
            return false;
        }

        if (TextUtils.isEmpty(info.base_config.version)) {
            return false;
        }
        GenerialRankLogger.logLogic("versuon:" + info.base_config.version);
        // Accepts numeric versions of 2 or less, so "1" and "2" pass and "3" fails.
        return Integer.parseInt(info.base_config.version) <= 2;
    }

    /**
     * True only when the payload passes isVersionSupported and its A.cc_round equals the given
     * non-empty round; a null cc_round in the payload gives false.
     */
    public static boolean isSameAct(GenerialRankInfo info, String cc_round) {
        if (!isVersionSupported(info)) {
            GenerialRankLogger.logLogic("sameAct newinfo not corete ly");
            return false;
        }

        if (TextUtils.isEmpty(cc_round)) {
            GenerialRankLogger.logLogic("sameAct currentAct emppty");
            return false;
        }
        GenerialRankLogger.logLogic("sameAct currentAct:" + cc_round + "\t cc_round:" + info.data.A.cc_round);
        return cc_round.equals(info.data.A.cc_round);
    }

}
