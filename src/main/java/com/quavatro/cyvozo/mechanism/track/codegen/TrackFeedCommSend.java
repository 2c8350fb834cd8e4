package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击发送--->
 */
@TrackEvent(eventName = "feed_comm_send", logType = LogType.Click, realTime = true, basic = false)
public class TrackFeedCommSend implements ProguardKeep {

	/**
	 * <---视频id--->
	 */
	public String feed_id = "";

	/**
	 * <---视频作者uid--->
	 */
	public String feed_uid = "";

	/**
	 * <---comment:回复，reply:回复评论--->
	 */
	public String type = "";

	/**
	 * <---唯一标识--->
	 */
	public String token = "";

	/**
	 * <---rightslide：右滑进入，dz_title：掉值条头部入口--->
	 */
	public String enter = "";

	/**
	 * <---进入弹窗方式panel：底部评论结构板,rightslide：右滑进入,dz_title：调至条头部入口--->
	 */
	public String pos = "";

	/**
	 * <---0:不是发评论页面，1：从发评论页面进入--->
	 */
	public String is_refer = "";

}
