/*
 * C title row used in tab mode.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

/**
 * 排行榜特殊显示标题
 */

public class AreaCExtraTitleInfo extends AreaCTitleInfo {
    /**
     * Index into the C list of the tab this title shows.
     */
    public int mTabId;

    public AreaCExtraTitleInfo() {
        super(TYPE_C_EXTRA_TITLE);
    }
}
