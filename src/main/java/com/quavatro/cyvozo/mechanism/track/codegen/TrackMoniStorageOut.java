package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_storage_out with basic set to true. The unit field applies to the size
 * fields, and file_array is one string, not a list.
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "moni_storage_out", realTime = false)
public class TrackMoniStorageOut implements ProguardKeep {
    public String total = ""; //非必填 内置存储总空间
    public String available = ""; //非必填 内置存储可用空间
    public String unit = ""; //非必填 单位 MB/GB
    public String cache_size = ""; //非必填 存储空间cache
    public String file_size = ""; //非必填 存储空间file
    public String file_array = ""; //非必填 文件系统 可用空间 (数组) "{abc_mb:20,def_mb:48,ghi_mb:32}"
    public String app_total = ""; //非必填 app占用的存储空间
}
