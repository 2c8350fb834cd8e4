/*
 * List row for one B area user, tagged TYPE_B_ITEM, carrying the colors the converter copies from
 * AreaB.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

public class AreaBItemInfo extends BaseItemInfo {
    public String liveIcon;
    public String nickColor;
    public String scoreColor;
    public String tagBgColor;
    public String tagTextColor;

    /**
     * True only on the final user of the B list.
     */
    public boolean isLast = false;

    public AreaBItemInfo() {
        super(TYPE_B_ITEM);
    }
}
