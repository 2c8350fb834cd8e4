/*
 * Quality event moni_storage_in, marked basic and not real-time. The total, available, unit,
 * file_array and app cache, data and code size fields are all strings that start empty, so sizes
 * must be formatted as text before they are set.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 内部存储空间
 */
@TrackEvent(logType = LogType.Quality,
        basic = true,
        eventName = "moni_storage_in",
        realTime = false)
public class TrackMoniStorageIn implements ProguardKeep {

    public String total = "";
    public String available = "";
    public String unit = "";
    public String file_array = "";
    public String app_cache_size = "";
    public String app_data_size = "";
    public String app_code_size = "";
}
