/*
 * Quality event moni_storage_out, marked basic and not real-time. The total, available, unit,
 * cache and file sizes, file_array and app_total fields are all strings that start empty, so sizes
 * are carried as text.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 外部存储空间
 */
@TrackEvent(logType = LogType.Quality,
        basic = true,
        eventName = "moni_storage_out",
        realTime = false)
public class TrackMoniStorageOut implements ProguardKeep {

    public String total = "";
    public String available = "";
    public String unit = "";
    public String cache_size = "";
    public String file_size = "";
    public String file_array = "";
    public String app_total = "";
}
