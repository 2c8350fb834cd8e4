package com.quavatro.cyvozo.business.room.noticehelper;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * 功能:布局适配，计算广播可用宽度
 */
public class NoticeLayoutHelper {

    private static final int sideGap = DensityUtils.dpToPx(AppContext.getApplication(), 15);
    private static final int endGap = DensityUtils.dpToPx(AppContext.getApplication(), 15);

    private static final int iconSize = DensityUtils.dpToPx(AppContext.getApplication(), 37);
    private static final int badgeSize = DensityUtils.dpToPx(AppContext.getApplication(), 42);
    private static final int itemSpacing = DensityUtils.dpToPx(AppContext.getApplication(), 4);
    private static final int innerPadding = DensityUtils.dpToPx(AppContext.getApplication(), 10);

    /**
     * 计算广播文案可用宽度
     *
     * @param totalScreenWidth 屏幕总宽度
     * @param outSideOffset 广播两侧宽度
     * @param isLargeIcon 是否使用大图标
     * @param isPendant 是否使用角标
     * @param labelWidth 标签总宽度
     * @param rightWidth 右标签宽度
     * @param isAnchor 是否主播
     * @return 可用宽度
     */
    public static int availableWidth(int totalScreenWidth, int outSideOffset, boolean isLargeIcon,
                                     boolean isPendant, int labelWidth, int rightWidth, boolean isAnchor) {
        final int spaceWidth = rightWidth > 0 ? rightWidth + itemSpacing : rightWidth;// 右标签宽度(含左边距)
        totalScreenWidth = totalScreenWidth - (outSideOffset * 2) - spaceWidth; //减去左右偏移、右标签宽度
        if (isLargeIcon) {
            //总宽度 - 两个图标宽度 - 标签宽度
            return totalScreenWidth - iconSize - badgeSize - labelWidth;
        }
        //减掉间距
        if (isPendant) {
            //总宽度 - 两个左右间距 - 标签宽度
            return totalScreenWidth - sideGap - endGap - labelWidth;
        }
        //总宽度 - 两个左右间距
        return totalScreenWidth - sideGap * 2;
    }

    /**
     * 计算广播（没有头像）的的文本可用宽度
     *
     * @param totalScreenWidth 屏幕宽度
     * @param outSideOffset 外部偏移
     * @param rightWidth 右侧标签宽度
     * @return 可用宽度
     */
    public static int availableWidthNoAvatar(int totalScreenWidth, int outSideOffset, int rightWidth) {
        final int spaceWidth = rightWidth > 0 ? rightWidth + itemSpacing : rightWidth;
        totalScreenWidth = totalScreenWidth - (outSideOffset * 2) - spaceWidth;
        //文本左右的偏移
        return totalScreenWidth - innerPadding * 2;
    }
}
