package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 外部存储空间
 */
@TrackEvent(hostHeadVisible = LogType.Quality,
        titleText = true,
        changeView = "moni_storage_out",
        announcementView = false)
public class TrackMoniStorageOut implements ProguardKeep {

    /**
     * unit applies to the size fields.
     */
    public String total = "";
    public String available = "";
    public String unit = "";
    public String cache_size = "";
    public String file_size = "";
    public String file_array = "";
    public String app_total = "";
}
