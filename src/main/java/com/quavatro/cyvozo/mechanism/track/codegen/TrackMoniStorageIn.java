package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_storage_in with basic set to true. The unit field tells how total and
 * available are scaled, and file_array is one string shaped like the example in its comment, not a
 * list.
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "moni_storage_in", realTime = false)
public class TrackMoniStorageIn implements ProguardKeep {
    public String total = ""; //非必填 内置存储总空间
    public String available = ""; //非必填 内置存储可用空间
    public String unit = ""; //非必填 单位 MB/GB
    public String file_array = ""; //非必填 文件系统 可用空间 (数组) "{abc_mb:20,def_mb:48,ghi_mb:32}"
    public String app_cache_size = ""; //非必填 app占用的存储空间_cache
    public String app_data_size = ""; //非必填 app占用的存储空间_data
    public String app_code_size = ""; //非必填 app占用的存储空间_code
}
