/*
 * Plain data model for the styling of a pushed barrage: four background colour strings, integer
 * icon and animation resource ids, a style template id, a nested BarragePk and a type flag. It
 * holds only public fields and constants and has no logic, so whoever fills it sets every value
 * directly.
 */
package com.cyvozo.gift.delegate.barrage.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class BarragePushModel extends BaseModel {
    /**
     * 背景色头
     */
    public String bg_head_color;
    /**
     * 背景色体
     */
    public String bg_body_color;
    /**
     * 背景色尾
     */
    public String bg_tail_color;
    /**
     * 背景色描边
     */
    public String bg_border_color;
    /**
     * 显示等级标志
     */
    public int show_rank_icon;
    /**
     * 弹幕样式模板id
     */
    public int style_template;
    /**
     * 升级弹幕icon
     */
    public int upstart_icon;
    /**
     * 贵族等级icon v2
     */
    public int nobility_icon_v2;
    /**
     * 贵族等级icon v3
     */
    public int nobility_icon_v3;
    /**
     * 弹幕动画ID
     */
    public int svga_frame_res_id;
    /**
     * 尾标动画ID
     */
    public int svga_tail_res_id;
    /**
     * PK
     */
    public BarragePk pk;
    /**
     * 类型 0:普通, 1:SVGA
     */
    public int type;

    /**
     * Values for the type field. TYPE_COMMON equals the int default, so a model whose type is
     * never set reads as common.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_SVGA = 1;

    @Override
    public String toString() {
        // Covers every field; pk goes through BarragePk.toString, which shows only its source, and
        // prints null when pk is unset.
        return "BarragePushModel{" +
                "bg_head_color='" + bg_head_color + '\'' +
                ", bg_body_color='" + bg_body_color + '\'' +
                ", bg_tail_color='" + bg_tail_color + '\'' +
                ", bg_border_color='" + bg_border_color + '\'' +
                ", show_rank_icon=" + show_rank_icon +
                ", style_template=" + style_template +
                ", upstart_icon=" + upstart_icon +
                ", nobility_icon_v2=" + nobility_icon_v2 +
                ", nobility_icon_v3=" + nobility_icon_v3 +
                ", svga_frame_res_id=" + svga_frame_res_id +
                ", svga_tail_res_id=" + svga_tail_res_id +
                ", type=" + type +
                ", pk=" + pk +
                '}';
    }
}
