/*
 * Title row of the B area, tagged TYPE_B_TITLE.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

public class AreaBTitleInfo extends BaseItemInfo {
    public String title;
    public String titleColor;

    public String trackIconUrl;
    public String trackDesc;
    public String trackColor;

    /**
     * Both come from bg_gradient_color and are equal when only one color is given.
     */
    public String startColor;
    public String endColor;

    public AreaBTitleInfo() {
        super(TYPE_B_TITLE);
    }
}
