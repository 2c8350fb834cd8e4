/*
 * Builds Intents for the video record, video edit, publish and topic centre screens, and mostly
 * starts them through ActivityLauncher. Each start method that waits on SoLoader wraps a private
 * launch method in a Runnable. The Intent is therefore only built once the libraries are ready,
 * and the captured context stays referenced until then. startIssueWithVideo and startTopicCenter
 * start at once, and the two music methods hand off to the LiveNavigator service found through
 * ServiceLocator. Extras use plain string keys, and RECORD_PARAM, SHORT_VIDEO_UPLOAD_PARAM and
 * select_data are each shared by several launches.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicTopicCenterActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.IssueActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.VideoEditActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.VideoRecordActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.FlashRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.FollowRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry points for the short-video record, edit and publish screens. Most of them defer the actual
 * launch until SoLoader reports the native libraries ready, so callers must not expect the
 * screen to be open when the method returns.
 */
public class ShortVideoNavigator {

    // The launch runs once the native libraries are loaded
    public static void startRecord(final Context context, final String source,
            final int enterTab, final int galleryEnterTab) {
        // Only a real Activity is handed to SoLoader; any other Context, such as an
        // application context, is passed as null while the launch itself still uses the original
        // context.
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchRecord(context, source, enterTab, galleryEnterTab);
            }
        }, activity);
    }

    /**
     * Opens VideoRecordActivity in plain recording mode. The record-from extra is always "0",
     * whatever source the caller passes, and both tab indexes go through as the given ints.
     */
    private static void
            launchRecord(Context context, String source,
                    int enterTab, int galleryEnterTab) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtra("SHORT_VIDEO_RECORD_SOURCE", source);
        intent.putExtra("IKLOG_VIDEO_RECORD_FROM", "0");
        intent.putExtra("SHORT_VIDEO_RECORD_ENTER_TAB",
                enterTab);
        intent.putExtra(
                "SHORT_VIDEO_RECORD_GALLERY_ENTER_TAB",
                galleryEnterTab);
        // setFlags replaces any flags already on the Intent. CLEAR_TOP finishes the activities
        // stacked above an existing VideoRecordActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startActivity(context, intent);

    }

    /**
     * Same deferred pattern as startRecord; the follow parameters travel in the RECORD_PARAM
     * extra.
     */
    public static void startFollowRecord(final Context context,
            final String source, final FollowRecordParam param) {
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchFollowRecord(context, source, param);
            }
        }, activity);
    }

    private static void launchFollowRecord(Context context,
            String source, FollowRecordParam param) {
        // Unlike launchRecord, this adds no tab extras, no record-from extra and no CLEAR_TOP
        // flag.
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtra("SHORT_VIDEO_RECORD_SOURCE", source);
        intent.putExtra("RECORD_PARAM", param);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Builds an Intent identical to launchFollowRecord's except for the runtime type of the
     * RECORD_PARAM value. That type is the only thing in the Intent that tells the two modes
     * apart.
     */
    public static void startTogetherRecord(final Context context,
            final String source, final TogetherRecordParam param) {
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchTogetherRecord(context, source, param);
            }
        }, activity);
    }

    private static void launchTogetherRecord(Context context,
            String source, TogetherRecordParam param) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtra("SHORT_VIDEO_RECORD_SOURCE", source);
        intent.putExtra("RECORD_PARAM", param);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Skips SoLoader and VideoRecordActivity entirely. It looks up the LiveNavigator service and
     * asks it to open its music picker with the music model, the wipeLyrics flag and the live id.
     */
    public static void startRecordWithMusic(Activity activity, String source,
            ShortVideoMusicModel musicModel, boolean wipeLyrics,
            String liveId) {
        ServiceLocator.getInstance().getService(LiveNavigator.class)
                .openMusicPicker(activity, source, musicModel, wipeLyrics,
                        liveId);
    }

    /**
     * Same hand-off, adding musicFrom through the six-argument openMusicPicker overload.
     */
    public static void startRecordWithMusicAt(Activity activity,
            String source, ShortVideoMusicModel musicModel,
            boolean wipeLyrics, String liveId, int musicFrom) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openMusicPicker(activity,
                source, musicModel, wipeLyrics, liveId, musicFrom);
    }

    /**
     * The Activity here is both the launch context and the one given to SoLoader, so it
     * cannot be null-checked away as in the Context overloads.
     */
    public static void startVideoEdit(final Activity activity, final RecordParam param,
            final ShortVideoUploadParam uploadParam) {
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                // launchVideoEdit takes the upload parameters before the record parameters, the
                // reverse of this method's order. The two types differ, so swapped arguments would
                // not compile.
                launchVideoEdit(activity, uploadParam, param);
            }
        }, activity);
    }

    /**
     * Uses the Activity itself as the context, so no NEW_TASK flag is added here.
     */
    private static void launchVideoEdit(Activity activity,
            ShortVideoUploadParam uploadParam, RecordParam param) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("SHORT_VIDEO_UPLOAD_PARAM", uploadParam);
        intent.putExtra("RECORD_PARAM", param);
        ActivityLauncher.startActivity(activity, intent);
    }

    /**
     * Opens the editor on an existing file rather than a fresh recording; resourceType goes into
     * the input_mode extra unchanged.
     */
    public static void startVideoEditFromPath(final Context context, final String videoPath,
                                              final int resourceType, final ShortVideoUploadParam uploadParam) {
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchVideoEditFromPath(context, videoPath, uploadParam, resourceType);
            }
        }, activity);
    }

    private static void launchVideoEditFromPath(Context context, String videoPath,
                                                ShortVideoUploadParam uploadParam, int resourceType) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("SHORT_VIDEO_UPLOAD_PARAM",
                uploadParam);
        intent.putExtra("input_mode", resourceType);
        // Android requires NEW_TASK to start an activity from a non-Activity context, which this
        // overload accepts. addFlags keeps any flags already set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void startIssueWithVideo(Context context,
            VideoEditActivity.VideoPublishParam publishParam, RecordParam param,
            ShortVideoUploadParam uploadParam) {
        // Runs immediately, without SoLoader. A null context returns quietly, but publishParam is
        // dereferenced right after, so it must not be null.
        if (context == null) {
            return;
        }
        // Zero sizes fall back to 540 by 960, written into the caller's publishParam itself; for
        // example, 0 x 1280 becomes 540 x 1280.
        if (publishParam.width == 0) {
            publishParam.width = 540;
        }
        if (publishParam.height == 0) {
            publishParam.height = 960;
        }

        Intent intent = new Intent(context, IssueActivity.class);
        CommonShowParam showParam = new CommonShowParam();
        // A null param is not a FlashRecordParam, so it also yields 2. The same value sets the
        // type of both the media item and the LocalVideo.
        int media_type = (param instanceof FlashRecordParam)
                ? 4
                : 2;
        IssueMediaItem issueMediaItem = new IssueMediaItem(media_type);
        LocalVideo localVideo = new LocalVideo(publishParam.videoUrl,
                publishParam.width, publishParam.height);

        localVideo.coverPath = publishParam.jpgPath;
        localVideo.webpPath = publishParam.webpCoverPath;
        localVideo.webpTime = publishParam.webpCoverTime;
        localVideo.setDuration(publishParam.duration);
        localVideo.setType(media_type);
        localVideo.setConvertPath(publishParam.convertVideoUrl);
        // music
        showParam.music = publishParam.musicModel;

        issueMediaItem.localVideo = localVideo;
        // The publish screen gets a one-item list holding just this video.
        List<IssueMediaItem> localVideos = new ArrayList<>();
        localVideos.add(issueMediaItem);
        // Assigned after the item joins the list; the list holds the same object, so the value
        // still reaches showParam.
        issueMediaItem.videoType = publishParam.from;
        showParam.videos = localVideos;
        // select_data is the same key that startIssue fills with a caller-built CommonShowParam;
        // here the record and upload parameters are attached as well.
        intent.putExtra("select_data", showParam);
        intent.putExtra("RECORD_PARAM", param);
        intent.putExtra("SHORT_VIDEO_UPLOAD_PARAM", uploadParam);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Checks for a null context before deferring, unlike startIssueFrom and startIssueForTopic,
     * which pass the context straight through.
     */
    public static void startIssue(final Context context, final CommonShowParam param) {
        if (context == null) {
            return;
        }
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchIssue(context, param);
            }
        }, activity);
    }

    /**
     * Sends only the caller's CommonShowParam, with no record or upload parameters attached.
     */
    private static void launchIssue(Context context, CommonShowParam param) {
        Intent intent = new Intent(context, IssueActivity.class);
        intent.putExtra("select_data", param);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void startIssueFrom(final Context context, final int enterFrom) {
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchIssueFrom(context, enterFrom);
            }
        }, activity);
    }

    /**
     * The Intent carries only the enter_issue_from value.
     */
    private static void launchIssueFrom(Context context, int enterFrom) {
        Intent intent = new Intent(context, IssueActivity.class);
        intent.putExtra("enter_issue_from", enterFrom);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void startIssueForTopic(final Context context, final int topic_id,
            final String topic_title, final int enterFrom) {
        final Activity activity = (context instanceof Activity)
                ? (Activity)context
                : null;
        SoLoader.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                launchIssueForTopic(context, topic_id, topic_title, enterFrom);
            }
        }, activity);
    }

    /**
     * Adds topic_id and topic_title to what launchIssueFrom sends.
     */
    private static void launchIssueForTopic(Context context, int topic_id,
                                            String topic_title, int enterFrom) {
        Intent intent = new Intent(context, IssueActivity.class);
        intent.putExtra("topic_id", topic_id);
        intent.putExtra("topic_title", topic_title);
        intent.putExtra("enter_issue_from", enterFrom);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Opens the topic centre immediately with context.startActivity, bypassing both SoLoader
     * and ActivityLauncher, so a non-Activity context here would need NEW_TASK.
     */
    public static void startTopicCenter(Context context,
            int topic_id, String topic_title, String from, int index) {
        // Uses the same topic_id and topic_title keys as launchIssueForTopic, plus from and index
        // as given.
        Intent intent = new Intent(context, DynamicTopicCenterActivity.class);
        intent.putExtra("topic_id", topic_id);
        intent.putExtra("topic_title", topic_title);
        intent.putExtra("from", from);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
