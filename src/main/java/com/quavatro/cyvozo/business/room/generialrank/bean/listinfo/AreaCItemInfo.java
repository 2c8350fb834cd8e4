/*
 * List row for one C area user; subclasses reuse its fields and pass their own row type.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

public class AreaCItemInfo extends BaseItemInfo {
    public String liveIcon;
    public String nickColor;
    public String scoreColor;
    public String currentIcon;
    public String trackColor;
    /**
     * Taken from AreaC.text_color.
     */
    public String rankColor;
    /**
     * Start and end of the selected-state gradient from box_gradient_color; null when that field
     * is empty.
     */
    public String selectStartColor;
    public String selectEndColor;


    public boolean isLast = false;

    public AreaCItemInfo() {
        super(TYPE_C_ITEM);
    }


    public AreaCItemInfo(int type) {
        super(type);
    }
}
