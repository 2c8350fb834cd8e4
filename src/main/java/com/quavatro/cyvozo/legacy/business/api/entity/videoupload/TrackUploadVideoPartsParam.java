/*
 * Per-part recording settings sent with an upload: camera, flash, adjustment, beauty, filter,
 * speed and voice, each a string defaulting to empty.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import java.io.Serializable;

public class TrackUploadVideoPartsParam implements Serializable {

    public String camera = "";

    // 是否开启闪光灯
    public String is_flash = "";

    // 画面调节
    public String is_adjust = "";

    // 美颜
    public String beauty = "";

    // 滤镜
    public String filter = "";

    // 视频变速
    public String speed = "";

    // 变声
    public String voice = "";
}
