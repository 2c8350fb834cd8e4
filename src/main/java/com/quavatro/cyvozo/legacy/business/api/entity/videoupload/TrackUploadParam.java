/*
 * Holds track-level upload flags as strings defaulting to "0", an input-order string, and a list
 * of per-part settings that starts null.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import java.io.Serializable;
import java.util.List;

public class TrackUploadParam implements Serializable {

    // 是否封面
    public String is_cover = "0";

    // 是否调音量
    public String is_volume = "0";

    // 是否磁带效果
    public String is_tape = "0";

    // 是否剪辑合并
    public String is_cut = "0";



    // 输入视频的排列顺序
    public String order = "";

    // 片段信息
    public List<TrackUploadVideoPartsParam> trackInfos = null;

}
