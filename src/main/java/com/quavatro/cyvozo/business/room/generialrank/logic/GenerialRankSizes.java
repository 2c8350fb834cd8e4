/*
 * Static sizing helpers for the rank list. The list height is the sum of per-type item heights,
 * converted from dp, with different caps. A list holding type 5 or 6 entries stops after 8 counted
 * entries and is capped by screen width minus 150dp. Any other list is capped at 272dp.
 */
package com.quavatro.cyvozo.business.room.generialrank.logic;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;

public class GenerialRankSizes {
    /**
     * Example: one type 0 header plus eight type 5 entries gives 22 + 8 * 55 = 462dp, then it is
     * capped at screen width minus 150dp. A header plus six type 1 entries gives 22 + 270 = 292dp,
     * which is capped to 272dp.
     */
    public static int calcListHeight(ArrayList<BaseItemInfo> list) {

        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int height = 0;
        int userCount = 0;
        int maxCount = 0;
        for (int i = 0; i < list.size(); i++) {
            BaseItemInfo item = list.get(i);
            // Each item is converted to pixels separately, so rounding is per item.
            height += getItemHeight(item.mType);
            // types 0, 2 and 4 are not counted as entries
            if (item.mType == 4 || item.mType == 0 || item.mType == 2) {
                continue;
            }
            // Counted entries include types 1 and 3 seen before the first 5 or 6, so they count
            // toward the limit of 8 once it applies.
            userCount++;
            if (item.mType == 5 || item.mType == 6) {
                maxCount = 8;
            }
            // The limit stays 8 once set; the item that reaches it is already added to the height.
            if (maxCount > 0 && userCount >= maxCount) {
                break;
            }
        }
        if (maxCount > 0) {
            // The cap is named as a width but is used as a height limit.
            int max_width = DensityUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dpToPx(AppContext.getContext(), 150);
            return max_width < height ? max_width : height;
        }

        int max_height = DensityUtils.dpToPx(AppContext.getContext(), 272);
        return height > max_height ? max_height : height;
    }


    /**
     * Heights in dp are 22 for types 0, 2 and 4, 45 for types 1 and 3, and 55 for types 5 and 6.
     * Any other type returns 0 and adds nothing.
     */
    private static int getItemHeight(int type) {
        int height = 0;
        switch (type) {
            case 0:
                height = 22;
                break;
            case 2:
                height = 22;
                break;
            case 4:
                height = 22;
                break;
            case 1:
                height = 45;
                break;
            case 5:
                height = 55;
                break;
            case 3:
                height = 45;
                break;
            case 6:
                height = 55;
                break;

            default:
                break;
        }
        if (height > 0) {
            return DensityUtils.dpToPx(AppContext.getContext(), height);
        }
        return height;
    }

    /**
     * A fixed 160dp converted to pixels.
     */
    public static int getDefaultWidth() {
        return DensityUtils.dpToPx(AppContext.getContext(), 160);
    }

    /**
     * Width and height are given in dp and converted to pixels before being passed to
     * ImageLoader2.
     */
    public static void loadImage(String url, SimpleDraweeView view, int defaultId, int with, int height) {
        ImageLoader2.loadImage(url, view, defaultId, DensityUtils.dpToPx(AppContext.getContext(), with), DensityUtils.dpToPx(AppContext.getContext(), height));
    }
}
