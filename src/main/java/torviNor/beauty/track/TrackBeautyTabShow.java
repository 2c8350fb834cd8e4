package torviNor.beauty.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 新版美颜-tab切换/曝光
 */
@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "beauty_tab_show", basic = false)
public class TrackBeautyTabShow implements ProguardKeep {

    /**
     * 分类
     */
    public String type = "";

    /**
     * Left as an empty string when no live id has been set.
     */
    public String live_id = "";
}
