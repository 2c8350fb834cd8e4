package torviNor.beauty.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Every field defaults to an empty string, so unset values serialize as blank.
 */
@TrackEvent(logType = LogType.Click, realTime = false, eventName = "live_beauty_para", basic = false)
public class TrackLiveBeautyPara implements ProguardKeep {

    public String is_new = "";

    /**
     * 美颜具体参数
     */
    public String para = "";

    /**
     * 滤镜名称
     */
    public String filter = "";
}
