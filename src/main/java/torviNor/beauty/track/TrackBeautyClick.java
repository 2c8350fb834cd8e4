package torviNor.beauty.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 新版美颜-美颜点击/点击
 */
@TrackEvent(logType = LogType.Click, realTime = false, eventName = "beauty_click", basic = false)
public class TrackBeautyClick implements ProguardKeep {

    /**
     * 分类，此处取"newbeauty"
     */
    public String type = "";

    /**
     * 直播状态，直播时填living，直播前填pre
     */
    public String living = "";

    /**
     * Left as an empty string when no live id has been set.
     */
    public String live_id = "";

    /**
     * 美颜具体参数，JSON格式
     */
    public String para = "";
}
