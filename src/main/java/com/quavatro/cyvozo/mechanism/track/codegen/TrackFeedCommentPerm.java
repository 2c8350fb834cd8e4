package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计评论权限--->
 */
@TrackEvent(eventName = "feed_comment_perm", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedCommentPerm implements ProguardKeep {

	/**
	 * <---我关注允许，不允许--->
	 */
	public String permissions = "";

}
