package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 内部存储空间
 */
@TrackEvent(hostHeadVisible = LogType.Quality,
        titleText = true,
        changeView = "moni_storage_in",
        announcementView = false)
public class TrackMoniStorageIn implements ProguardKeep {

    /**
     * unit applies to total and available.
     */
    public String total = "";
    public String available = "";
    public String unit = "";
    public String file_array = "";
    public String app_cache_size = "";
    public String app_data_size = "";
    public String app_code_size = "";
}
