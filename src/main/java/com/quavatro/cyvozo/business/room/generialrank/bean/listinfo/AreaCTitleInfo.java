/*
 * Title row of one C area, tagged TYPE_C_TITLE; the protected constructor lets AreaCExtraTitleInfo
 * set its own type.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

public class AreaCTitleInfo extends BaseItemInfo {

    public String title;
    public String titleColor;

    public String trackIconUrl;
    public String trackDesc;
    public String trackColor;

    /**
     * Null when bg_gradient_color is empty.
     */
    public String startColor;
    public String endColor;

    public AreaCTitleInfo() {
        super(TYPE_C_TITLE);
    }


    protected AreaCTitleInfo(int type) {
        super(type);
    }

}
