/*
 * Exposes the activity classes of the dynamic module as name strings, plus one Class object, all
 * resolved through reflection when this class first initializes. Each name comes from
 * Class.getName, so it is the binary name, with '$' before any nested class part.
 */
package com.quavatro.cyvozo.dynamiccomponent.api;

import com.quavatro.cyvozo.dynamiccomponent.activity.CommonShowActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicDetailActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicLikeDetailActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicTopicCenterActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicVideoFollowFeedDetailActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.FeedBrowseActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.FeedVideoPlayActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.IssueActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.UserDynamicActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.UserHomeActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.VideoRecordActivity;

/**
 * 动态模块各页面的类名
 */
public class DynamicActivityNames {

    public static final String ISSUE_ACTIVITY_NAME = IssueActivity.class.getName();

    /**
     * Holds the same string as ISSUE_ACTIVITY_NAME, so both constants name one activity.
     */
    public static final String ISSUE_ACTIVITY_NAME_ALIAS = ISSUE_ACTIVITY_NAME;

    public static final String VIDEO_RECORD_ACTIVITY_NAME = VideoRecordActivity.class.getName();

    /**
     * getCanonicalName writes nested classes with '.' where getName writes '$', so this equals
     * VIDEO_RECORD_ACTIVITY_NAME only when VideoRecordActivity is a top-level class.
     */
    public static final String VIDEO_RECORD_CANONICAL_NAME = VideoRecordActivity.class.getCanonicalName();

    public static final String COMMON_SHOW_ACTIVITY_NAME = CommonShowActivity.class.getName();

    public static final String USER_HOME_ACTIVITY_NAME = UserHomeActivity.class.getName();

    /**
     * Raw Class object for code that needs the type itself rather than its name string.
     */
    public static final Class USER_HOME_ACTIVITY_CLASS = UserHomeActivity.class;

    public static final String DYNAMIC_TOPIC_CENTER_ACTIVITY_NAME = DynamicTopicCenterActivity.class.getName();

    public static final String DYNAMIC_LIKE_DETAIL_ACTIVITY_NAME = DynamicLikeDetailActivity.class.getName();

    public static final String FEED_VIDEO_PLAY_ACTIVITY_NAME = FeedVideoPlayActivity.class.getName();

    public static final String FEED_BROWSE_ACTIVITY_NAME = FeedBrowseActivity.class.getName();

    public static final String DYNAMIC_VIDEO_FOLLOW_FEED_DETAIL_ACTIVITY_NAME = DynamicVideoFollowFeedDetailActivity.class.getName();

    public static final String DYNAMIC_DETAIL_ACTIVITY_NAME = DynamicDetailActivity.class.getName();

    /**
     * The only mutable member: a plain static flag that starts false, is shared by every reader in
     * the process and is changed by any assignment.
     */
    public static boolean enabled = false;

    public static final String USER_DYNAMIC_ACTIVITY_NAME = UserDynamicActivity.class.getName();
}
