package com.quavatro.cyvozo.bean.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Puts a sticker on the live at its place (create true) or takes it off (create false).
 */
@ApiAnnotations.RequestSpec(urlKey = "LIVE_STICKER_POST", urlBuilder = InkeDefaultURLBuilder.class)
public class PostPasteCardParam extends ParamEntity {
    public String live_type;
    public String live_id;
    public int room_id;
    public String sub_type;
    public boolean create;
    public int sticker_id;
    public float margin_x;
    public float margin_y;
    public int align;
    public String url;
    public String thum_url;
    public String type;
    public String title;
    public String content;
    public String jump_url;
}
