/*
 * Plain data holder for the feed_detail_show Visit event, sent with realTime true, carrying the
 * feed id, its author, the liking users, a comment type and an entry value.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * <---版本统计详情页面--->
 */
@TrackEvent(eventName = "feed_detail_show", logType = LogType.Visit, realTime = true, basic = false)
public class TrackFeedDetailShow implements ProguardKeep {

	/**
	 * <---点赞视频id--->
	 */
	public String feed_id = "";

	/**
	 * <---视频作者--->
	 */
	public String feed_uid = "";

	/**
	 * <---视频点赞用户--->
	 */
	public List<Info> liked_uid = null;

	/**
	 * <---点击评论的id 没有是0--->
	 */
	public String type = "";

	/**
	 * Entry value, empty until set.
	 */
	public String enter = "";

	/**
	 * One liking user for each element of liked_uid, which stays null until a list is assigned.
	 */
	public static class Info implements ProguardKeep {

		/**
		 * <---正在点赞的用户--->
		 */
		public String uid = "";

	}

}
