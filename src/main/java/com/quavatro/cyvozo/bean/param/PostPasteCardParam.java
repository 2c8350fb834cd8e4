package com.quavatro.cyvozo.bean.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * The creator's sticker card on the live as it is placed, moved, retitled or taken off
 * (create false): which sticker, where on the screen, and what it shows.
 */
@ApiAnnotations.RequestSpec(urlKey = "LIVE_STICKER_POST", urlBuilder = InkeDefaultURLBuilder.class)
public class PostPasteCardParam extends ParamEntity {
    public String live_type;
    public String live_id;
    public int room_id;
    public int sticker_id;
    public String type;
    public String sub_type;
    public boolean create;
    public float margin_x;
    public float margin_y;
    public int align;
    public String url;
    public String thum_url;
    public String title;
    public String content;
    public String jump_url;
}
