/*
 * Drives one feed post from a local draft to the server. issue turns the LocalFeed into an
 * IssueFeed, then uploadMedia picks a path from the first media item's type: recording compile
 * then voice upload, image upload with optional background music, or video compile, cover
 * generation and video upload. Each path ends in onAttachmentsReady or a failure handler, and
 * onAttachmentsReady calls postFeed, which sends the feed and finishes through onIssueSuccess or
 * onIssueFailed. Progress is an integer out of 10000 that the nested callbacks overwrite as each
 * stage reports. For video or recording feeds the editors must be handed in through setVideoEditor
 * or setAudioEditor before issue, and reset clears the in-flight state.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.meelivevideo.VideoEffect;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallParam;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.callback.AttachmentListener;
import com.quavatro.cyvozo.dynamiccomponent.callback.LocalVideoListener;
import com.quavatro.cyvozo.dynamiccomponent.callback.MediaItemListener;
import com.quavatro.cyvozo.dynamiccomponent.callback.ProgressListener;
import com.quavatro.cyvozo.dynamiccomponent.callback.UploadProgressListener;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicGeoinfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;
import com.quavatro.cyvozo.dynamiccomponent.dialog.IssueRetryDialog;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueFeed;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssuePostResult;
import com.quavatro.cyvozo.dynamiccomponent.entity.LocalFeed;
import com.quavatro.cyvozo.dynamiccomponent.entity.PositionInfo;
import com.quavatro.cyvozo.dynamiccomponent.entity.TimedLabel;
import com.quavatro.cyvozo.dynamiccomponent.event.TimedCount;
import com.quavatro.cyvozo.dynamiccomponent.net.IssueNetManager;
import com.quavatro.cyvozo.dynamiccomponent.share.DynamicShareTracker;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.watermark.WatermarkSaver;
import com.quavatro.cyvozo.dynamiccomponent.view.record.IssueVoiceRecordView;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.TrackUploadVideoPartsParam;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedPubFeatures;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedStreamPublish;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import bolts.Task;
import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("all")
public class IssueManager {

    private final String TAG = IssueManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile IssueManager instance = null;

    /**
     * Server error code that postFeed treats as a forced logout: it shows the server message,
     * posts TimedCount(3) and resets without a retry dialog.
     */
    private final int reLoginCode = 3001;
    /**
     * Cleared on each reset.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Non-null only while a post is in flight. issue refuses a new post while it is set and reset
     * clears it, so it doubles as the busy flag.
     */
    private IssueFeed issueFeed;
    /**
     * The draft being published. reset does not clear it, so the second step of postFeed and
     * prepareVideoCover can still read it after onIssueSuccess has run.
     */
    private LocalFeed localFeed;
    /**
     * The video of the current post, read by prepareVideoCover when a watermarked draft copy is
     * saved.
     */
    private LocalVideo currentVideo;
    /**
     * True when the first item is type 4, which makes prepareVideoCover write a GIF instead of a
     * watermarked video.
     */
    private boolean isGif;
    /**
     * Set from the first item's videoType: 1 clears it, 2 sets it, and other values keep the last
     * value. It is passed negated to VideoUploadManager and reported as source "2" or "1" in
     * tracking.
     */
    private boolean isAltSource;
    /**
     * When true, compileVideo keeps the compiled output off the temp list so that
     * prepareVideoCover can save a watermarked copy after posting.
     */
    private boolean saveDraft;
    /**
     * Labels whose name fields are file paths; cleanTrackFiles deletes them after a successful
     * post.
     */
    private List<TimedLabel> trackList;

    /**
     * Set from outside. When it is 11000, onIssueSuccess shows an empty toast instead of the
     * success text.
     */
    private int errorCode;

    /**
     * The callbacks are kept in fields so that reset can drop them; reset nulls only the track and
     * image callbacks.
     */
    private AttachmentListener trackUploadCallback;
    private UploadProgressListener imageUploadCallback;
    private ProgressListener bgmUploadCallback;
    private MediaItemListener audioCompileCallback;
    private LocalVideoListener videoCompileCallback;

    /**
     * 合成音频类
     */
    private FastVideoEditor audioEditor;
    /**
     * 合成视频类
     */
    private FastVideoEditor videoEditor;
    /**
     * Created by showRetryDialog after a failure; isIssuing stays true while it is showing.
     */
    private IssueRetryDialog retryDialog;
    /**
     * Time of the last accepted issue in seconds, not milliseconds, compared against 300 in issue.
     */
    private long lastIssueTime = 0;
    /**
     * When set, issue skips the hall navigation event and onIssueSuccess posts a delayed
     * TimedCount. It is cleared after each successful post.
     */
    private boolean isHallFlow = false;

    /**
     * Kept for the retry dialog and for the fields that trackPublishFeatures reports.
     */
    private ShortVideoUploadParam uploadParam;
    /**
     * While this is null, addActivity, removeActivity and finishActivities do nothing.
     */
    private Stack<Activity> activityStack;

    private IssueManager() {
    }

    /**
     * The first null test avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static IssueManager getInstance() {
        if (instance == null) {
            synchronized (IssueManager.class) {
                if (instance == null) {
                    instance = new IssueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a post. altSource suppresses the hall navigation event, draft keeps the compiled
     * video for a watermarked copy, and uploadParam only feeds tracking and the retry dialog.
     * Nothing happens when feed is null, a post is already running, or the feed has neither text
     * nor a known media type.
     */
    public void issue(final LocalFeed feed, boolean altSource, boolean draft, ShortVideoUploadParam uploadParam) {
        IKLog.info(TAG, "issue: 开始上传动态" + JsonUtils.toJson(feed));
        if (null == feed) return;

        /**
         * 发布频率控制，如果5分钟没有发布，再次发布时，重置
         */
        long curTime = System.currentTimeMillis() / 1000;
        // Example: last issue at 1000 s and now 1301 s gives a difference of 301 ≥ 300, so a post
        // stuck in flight is dropped and the new one proceeds. At 1200 s with issueFeed still set,
        // the user only gets the too-often toast.
        if (curTime - lastIssueTime >= 300) reset();
        if (null != issueFeed) {
            ToastUtils.show(AppContext.getString(R.string.issue_too_often));
            return;
        }

        saveDraft = draft;
        this.uploadParam = uploadParam;

        // 构造需要上传的资源
        IssueFeed issueFeed = buildIssueFeed(feed);
        // A null result means the type stayed 0, for example blank text with no media; the shared
        // state is left untouched in that case.
        if (issueFeed == null) return;
        // The timestamp and shared fields are set only after the feed proves valid, so a rejected
        // feed does not start the 300 s window.
        uploadProgress = 0;
        lastIssueTime = curTime;
        this.localFeed = feed;
        this.issueFeed = issueFeed;
        // Copies the draft's issueTime onto the server feed so that showRetryDialog can check the
        // two still belong together.
        this.issueFeed.issueTime = this.localFeed.issueTime;

        // Posted before any upload starts, so the navigation happens while the media is still
        // uploading.
        if (!isHallFlow && !altSource)
            ServiceLocator.getInstance().postEvent("event_goto_hall", new GotoHallParam(2, 1));
        //开始上传媒体资源
        uploadMedia(localFeed);
    }

    /*外部调用此方法获取本地动态数据*/
    public LocalFeed getLocalFeed() {
        return localFeed;
    }

    public boolean isIssuing() {
        // && binds tighter than ||. This is true while a draft is held and progress has not
        // reached 10000, or while the retry dialog is on screen.
        return null != localFeed && uploadProgress != maxProgress || retryDialog != null && retryDialog.isShowing();
    }

    /**
     * Overall progress on a 0..10000 scale. Each stage writes an absolute value rather than adding
     * to it.
     */
    private int uploadProgress;
    private final int maxProgress = 10000;
    /**
     * Stage weights as fractions of 10000: media starts at 1000, images cover the next 6000, music
     * 2000, and the compile and upload stages of videos or recordings use 4000 as their weight.
     */
    private final float imageProgressStart = 0.1f;
    private final float imageProgressWeight = 0.6f;
    private final float bgmProgressWeight = 0.2f;
    private final float videoProgressWeight = 0.4f;
    private final float audioProgressWeight = 0.4f;

    public int getUploadProgress() {
        return this.uploadProgress;
    }

    /**
     * Handles the image path. Once the images are uploaded it uploads the background music, if
     * any, and then posts with the image attachments. The music URL is written into localFeed.bgm,
     * the same object buildIssueFeed put into content.bgm, so the posted feed carries the new URL.
     */
    class ImageUploadCallback implements UploadProgressListener {

        @Override
        public void onUploaded(final ArrayList<DynamicAttachmentEntity> attachments) {
            if (localFeed == null) return;
            IKLog.info(TAG, "issue: onUploadSuccess: 上传图片完成 ");
            if (localFeed.bgm != null) {
                bgmUploadCallback = new UploadCallback();
                // Type 3 marks an audio item, the same code buildIssueFeed and uploadMedia use for
                // recordings; the music URL is handed over as its voiceUrl.
                IssueMediaItem item = new IssueMediaItem(3);
                item.voiceUrl = localFeed.bgm.url;
                List<IssueMediaItem> items = new ArrayList<>();
                items.add(item);
                IKLog.info(TAG, "issue: onUploadSuccess: 开始上传配乐 ");
                VoiceUploadManager.getInstance().uploadVoices(items, "", new ProgressListener() {
                    @Override
                    public void onUploaded(ArrayList<DynamicAttachmentEntity> urlList) {
                        if (localFeed == null) return;
                        // An empty result list leaves the old URL in place and still posts.
                        if (urlList.size() > 0) {
                            localFeed.bgm.url = urlList.get(0).data.url;
                        }
                        IKLog.info(TAG, "issue: onUploadSuccess: 上传配乐完成 ");
                        onAttachmentsReady(attachments);
                        uploadProgress = (int) ((imageProgressStart + imageProgressWeight + bgmProgressWeight) * maxProgress);
                    }

                    @Override
                    public void onFailed(String msg) {
                        IKLog.info(TAG, "issue: onUploadFailure: 上传配乐失败 " + "msg=" + msg);
                        onBgmFailed(msg);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Music progress arrives on a 0..100 scale: 50 gives (0.1 + 0.6 + 0.1) *
                        // 10000 = 8000.
                        uploadProgress = (int) ((imageProgressStart + imageProgressWeight + progress * bgmProgressWeight / 100.0f) * maxProgress);
                    }
                });
            } else {
                onAttachmentsReady(attachments);
            }
        }

        @Override
        public void onFailed(String msg) {
            IKLog.info(TAG, "issue: onUploadSuccess: 上传图片失败 " + "msg=" + msg);
            onUploadFailed(msg);
        }

        @Override
        public void onProgress(float progress) {
            // Image progress is taken as a 0..1 fraction, unlike the other stages: 0.5 gives (0.1
            // + 0.3) * 10000 = 4000.
            uploadProgress = (int) ((imageProgressStart + progress * imageProgressWeight) * maxProgress);
        }
    }

    /**
     * Receives the upload events for the compiled recording started from AudioCompileCallback, and
     * posts with the returned attachments.
     */
    class UploadCallback implements ProgressListener {
        @Override
        public void onUploaded(ArrayList<DynamicAttachmentEntity> urlList) {
            onAttachmentsReady(urlList);
            // 9000 equals (0.1 + 0.4 + 0.4) * 10000, the end of the upload stage; only a
            // successful post moves it to 10000.
            uploadProgress = 9000;
        }

        @Override
        public void onFailed(String msg) {
            // Goes through onBgmFailed, which also deletes the recorder's output files.
            onBgmFailed(msg);
        }

        @Override
        public void onProgress(float progress) {
            // Progress arrives on a 0..100 scale: 50 gives (0.1 + 0.4 + 0.2) * 10000 = 7000.
            uploadProgress = (int) ((imageProgressStart + audioProgressWeight + progress * audioProgressWeight / 100.0f) * maxProgress);
        }
    }

    /**
     * Receives compile events from compileRecord2 and hands the single compiled audio item to
     * VoiceUploadManager.
     */
    class AudioCompileCallback implements MediaItemListener {

        @Override
        public void onIndexChanged(int index) {
            // Compile progress 0..100 maps onto 0..4000 with no start offset: 50 gives 50 * 0.4 /
            // 100 * 10000 = 2000.
            uploadProgress = (int) ((index * audioProgressWeight / 100.0f) * maxProgress);
        }

        @Override
        public void onMediaChanged(List<IssueMediaItem> items) {
            IKLog.info(TAG, "issue: 开始上传资源 ");
            bgmUploadCallback = new UploadCallback();
            VoiceUploadManager.getInstance().uploadVoices(items, "", bgmUploadCallback);
        }

        @Override
        public void onMessage(String msg) {
            onBgmFailed(msg);
        }
    }

    /**
     * Receives the video upload events. count is a 0..100 value mapped like the recording upload,
     * so 50 gives 7000.
     */
    class TrackUploadCallback implements AttachmentListener {
        @Override
        public void onCountChanged(int count) {
            uploadProgress = (int) ((imageProgressStart + videoProgressWeight + count * videoProgressWeight / 100.0f) * maxProgress);
        }

        @Override
        public void onAttachmentsChanged(ArrayList<DynamicAttachmentEntity> attachments) {
            onAttachmentsReady(attachments);
            uploadProgress = 9000;
        }

        @Override
        public void onMessage(String msg) {
            // The message goes to onUploadFailed, where an empty message ends in a silent reset.
            onUploadFailed(msg);
        }
    }

    /**
     * Receives results from compileVideo and compileWebpCover. Success leads to the upload, and
     * every failure reaches onUploadFailed on the UI thread.
     */
    class VideoCompileCallback implements LocalVideoListener {
        @Override
        public void selectIndex(int index) {
            // Same mapping as the recording compile: 100 gives 4000.
            uploadProgress = (int) ((index * videoProgressWeight / 100.0f) * maxProgress);
        }

        @Override
        public void selectVideo(final LocalVideo video) {
            // The video and its cover must both exist on disk before upload; any missing path or
            // file fails the post.
            if (video == null || TextUtils.isEmpty(video.getPath()) || TextUtils.isEmpty(video.coverPath) || !new File(video.getPath()).exists() || !new File(video.coverPath).exists()) {
                // Failure is moved to the UI thread because onUploadFailed may show a dialog and a
                // toast.
                Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        failVideoCompile();
                    }
                });
                return;
            }

            // Compilation and cover extraction are done, so the editor is released before upload;
            // a later post needs a new one through setVideoEditor.
            if (videoEditor != null) {
                videoEditor.release();
                videoEditor = null;
            }
            IKLog.info(TAG, "issue: 开始上传资源 " + JsonUtils.toJson(video));
            trackUploadCallback = new TrackUploadCallback();
            // isAltSource is passed negated, so videoType 2 sends false.
            VideoUploadManager.getInstance().startUpload(!isAltSource, video, trackUploadCallback);
        }

        private void failVideoCompile() {
            onUploadFailed("生成视频失败");
        }

        /**
         * path carries the error text from compileVideo or compileWebpCover; it is logged and
         * passed on as the failure message.
         */
        @Override
        public void selectPath(final String path) {
            IKLog.info(TAG, "issue: onFailure " + path);
            // The editor is released on failure too, so a retry needs a new one.
            if (videoEditor != null) {
                videoEditor.release();
                videoEditor = null;
            }
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    failWithMessage(path);
                }
            });
        }

        private void failWithMessage(String path) {
            onUploadFailed(path);
        }

    }

    /**
     * 解析草稿，得到需要上传的图片 or 视频 or 录音
     */
    private void uploadMedia(LocalFeed feed) {
        // Every media path starts at 1000 out of 10000 before any stage reports, and only the
        // first item decides the path.
        uploadProgress = (int) (imageProgressStart * maxProgress);

        if (!CollectionUtils.isEmpty(feed.items)) {
            IssueMediaItem item = feed.items.get(0);

            // Type 3 is a voice recording, compiled through audioEditor before upload.
            if (item.type == 3) {
                IKLog.info(TAG, "issue: 开始上传音频文件");
                audioCompileCallback = new AudioCompileCallback();
                compileRecord2(feed, audioCompileCallback);
            } else if (item.type == 1) {
                //合成图片资源
                IKLog.info(TAG, "issue: 开始上传图片");
                imageUploadCallback = new ImageUploadCallback();
                // The whole item list and feed.bgm are handed to the image uploader;
                // ImageUploadCallback uploads the music afterwards.
                ImageUploadManager.getInstance().uploadMediaList(feed.items, feed.bgm, imageUploadCallback);
            } else if (item.type == 2 || item.type == 4) {
                LocalVideo video = item.localVideo;
                currentVideo = video;
                // Types 2 and 4 both go through video compile; type 4 also marks the post as a GIF
                // for prepareVideoCover.
                isGif = item.type == 4;
                // videoType values other than 1 and 2 keep isAltSource from the previous post,
                // because the field is not reset.
                switch (item.videoType) {
                    case 1:
                        isAltSource = false;
                        break;
                    case 2:
                        isAltSource = true;
                        break;
                    default:
                        break;
                }
                videoCompileCallback = new VideoCompileCallback();
                compileVideo(video, videoCompileCallback);
            }
        } else {
            // A text-only feed has nothing to upload, so the post goes out at once with progress
            // at 1000.
            postFeed();
        }

    }


    /**
     * 构造需要发布的动态
     */
    private IssueFeed buildIssueFeed(LocalFeed feed) {
        // type is a bit set for text, image and video (1, 2 and 4), while recordings and GIFs use
        // fixed codes. Text plus image gives 3, text plus video 5, a recording 32 or 33, and a GIF
        // 16 or 17.
        IssueFeed issueFeed = new IssueFeed();
        DynamicContentEntity content = new DynamicContentEntity();
        content.topic = feed.topic;
        content.bgm = feed.bgm;
        content.trace = feed.trace;
        content.at_extra = feed.at_extra;

        DynamicGeoinfoEntity geoinfo = new DynamicGeoinfoEntity();
        //计算出动态类型
        int type = 0;

        // Text counts only if it has a non-space character; text made only of spaces sets neither
        // the bit nor content.text.
        if (feed.text != null && !feed.text.trim().isEmpty()) {
            type |= 1;//0x01   0 0001
            content.text = feed.text;
        }
        //处理图片视频动态
        if (!CollectionUtils.isEmpty(feed.items)) {
            IssueMediaItem item = feed.items.get(0);
            if (null != item) {
                switch (item.type) {
                    case 2:
                        type |= 4;
                        break;//0x04   0 0100
                    case 1:
                        type |= 2;
                        break;    //0x02   0 0010
                    // The recording and GIF cases replace the whole type instead of OR-ing into
                    // it, and test text with TextUtils.isEmpty without trimming, so spaces alone
                    // with a recording still yield 33.
                    case 3:
                        if (!TextUtils.isEmpty(feed.text)) {
                            type = 33;
                        } else {
                            type = 32;
                        }
                        break;    //图文动态录音

                    case 4:
                        if (!TextUtils.isEmpty(feed.text)) {
                            type = 17;
                        } else {
                            type = 16;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // An unknown item type with empty text leaves 0, which issue treats as nothing to post.
        if (type == 0)
            return null;

        //位置信息
        if (null != feed.positionInfo && !AppContext.getString(R.string.issue_pos_none).equals(feed.positionInfo.name)) {
            PositionInfo positionInfo = feed.positionInfo;
            geoinfo.adcode = positionInfo.adCode;
            geoinfo.citycode = positionInfo.cityCode;
            geoinfo.name = positionInfo.name;
            geoinfo.address = positionInfo.address;
        }
        // Coordinates are sent as "lat,lng" from the last known location. Missing parts become
        // empty strings, so with both missing the value is ",".
        String lat = "", lgn = "";
        lat = (LocationManager.getInstance().getLastLocation().latitude == null) ? "" : LocationManager.getInstance().getLastLocation().latitude;
        lgn = (LocationManager.getInstance().getLastLocation().longitude == null) ? "" : LocationManager.getInstance().getLastLocation().longitude;
        geoinfo.location = lat.concat(",").concat(lgn);
        geoinfo.location_name = LocationManager.getInstance().getLastLocation().location;

        //评论类别
        issueFeed.comment_type = 0;
        // Defaults to 0 when the draft has no comment option chosen.
        if(null!=feed.commentListItem) issueFeed.comment_type = feed.commentListItem.index;

        issueFeed.type = type;
        issueFeed.content = content;
        issueFeed.geoinfo = geoinfo;
        issueFeed.template_type = feed.template_type;
        return issueFeed;
    }

    /**
     * Sends the built feed and handles the reply in two ordered steps. The first records request
     * tracking and decides between success, failure and forced logout. The second then handles the
     * video files whatever the outcome.
     */
    private void postFeed() {
        IKLog.info(TAG, "");
        // A reset between upload and posting leaves nothing to send.
        if (null == issueFeed) return;
        final long startTime = System.currentTimeMillis();

        IssueNetManager.postIssue(issueFeed)
                .doOnNext(new Action1<HttpResponse<IssuePostResult>>() {
                    @Override
                    public void call(final HttpResponse<IssuePostResult> response) {

                        // Runs before the null check; trackFeedPublish itself returns early on a
                        // null response.
                        trackFeedPublish(response, System.currentTimeMillis() - startTime);

                        if (null == response) {
                            onIssueFailed("");
                            return;
                        }
                        IKLog.info(TAG, "" + response.getResponseString());
                        // A forced logout skips onIssueFailed, so there is no retry dialog and no
                        // failure tracking.
                        if (response.getErrorCode() == reLoginCode) {
                            ToastUtils.show(response.getErrorMessage());
                            EventBus.getDefault().post(new TimedCount(3));
                            reset();
                        } else {

                            // Both a success result and its entity must be present; if either is
                            // missing, the post counts as failed.
                            if (!(response.isSuccess() && response.getResultEntity() != null)) {
                                onIssueFailed(response.getErrorMessage());
                                return;
                            }

                            // Temp and recorder files are deleted as soon as the server answers
                            // with a result, before the entity's own success flag is checked.
                            cleanTempFiles();
                            IssuePostResult postRet = response.getResultEntity();
                            cleanVoiceFiles();
                            // The entity carries its own success flag, separate from the
                            // response's.
                            if (postRet.isSuccess()) {
                                cleanTrackFiles();
                                if (audioEditor != null) {
                                    audioEditor.release();
                                    audioEditor = null;
                                }
                                // The only place progress reaches 10000, which is what lets
                                // isIssuing report false.
                                uploadProgress = maxProgress;
                                DynamicShareTracker.getInstance().shareDynamic(postRet.feed_id);
                                // The tracking calls run before onIssueSuccess because that method
                                // calls reset, which clears issueFeed, and tracking reads the type
                                // from it.
                                trackStreamPublish(postRet.feed_id, "", true);
                                trackPublishFeatures(postRet.feed_id, true);
                                FastVideoEditor.closeContext();
                                onIssueSuccess();
                            } else {
                                onIssueFailed(response.getErrorMessage());
                            }
                        }
                    }
                })
                .doOnNext(new Action1<HttpResponse<IssuePostResult>>() {
                    @Override
                    public void call(HttpResponse<IssuePostResult> response) { //上传完毕 , 释放封面临时文件
                        // Runs for every response, including null, failure and logout. Because
                        // reset leaves localFeed and currentVideo set, the draft branch can still
                        // use them.
                        if (saveDraft) {
                            prepareVideoCover();
                        } else {
                            cleanTempFiles();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("IssueManager-->issue"));
    }

    /**
     * On an IO thread, saves a watermarked copy of the posted video to the image cache: a GIF for
     * type 4 posts and a video otherwise. It then deletes both the output and the compiled video.
     */
    private void prepareVideoCover() {
        if (currentVideo == null || currentVideo.getPath() == null) return;

        final ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        if (null == imageCache) return;

        // The user id is read on the calling thread and then used inside the worker.
        final int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                WatermarkSaver watermarkSaver = new WatermarkSaver(AppContext.getContext(), userId);
                if (isGif) {
                    // The GIF watermark takes 324, the same height used for the GIF below.
                    watermarkSaver.createWatermark(324, 0.3f);
                } else {
                    watermarkSaver.createDefaultWatermark();
                }

                Bitmap b = watermarkSaver.getWatermarkBitmap();
                String path = watermarkSaver.saveBitmap(b);
                // Output names are the current time in seconds plus ".gif" for GIFs; the video
                // branch adds no extension.
                final String ext = isGif ? ".gif" : "";
                String outPath = FileDirs.getNewImageDir() + System.currentTimeMillis() / 1000 + ext;
                boolean ret = false;
                if (path != null && new File(path).exists()) {
                    if (isGif) {
                        int h = 324;
                        // Milliseconds become seconds: 15000 ms gives 15.0.
                        float duration = currentVideo.getDuration() * 1.0f / 1000;
                        int retInt = VideoManager.createGifFromMp4(currentVideo.getPath(), path, outPath, duration, h, -1);
                        // A return value of 0 counts as success, and only then is the file stored
                        // as feed_<seconds>.gif with type image/gif.
                        ret = (retInt == 0);

                        if (ret) {
                            String fileName = "feed_" + System.currentTimeMillis() / 1000 + ext;
                            ImageCache cache = imageCache;
                            if (null != cache) cache.saveFile(fileName, outPath, "image/gif");
                        }

                    } else {
                        String videoPath = currentVideo.getPath();
                        // The same zero-means-written test applies to the video, which is then
                        // copied into the cache.
                        ret = VideoEffect.rebuildVideoWithLogoTopLeftCorner(videoPath, path, outPath, 0f, 0f, WatermarkSaver.scale) == 0;
                        if (ret) {
                            String fileName = "feed_" + System.currentTimeMillis() / 1000 + ext;
                            ImageCache cache = imageCache;
                            if (null != cache) cache.copyFile(fileName, outPath);
                        }
                    }
                }

                /* 生成水印后，临时文件待删除 */
                localFeed.mTempFiles.add(outPath);
                localFeed.mTempFiles.add(currentVideo.getPath());

                cleanTempFiles();

            }
        });
    }

    /**
     * Records the publish request's error code, message, endpoint and round-trip time in ms.
     */
    private void trackFeedPublish(HttpResponse<IssuePostResult> response, long duration) {
        if (response == null) return;
        TrackFeedRequest track = new TrackFeedRequest();
        track.errcode = String.valueOf(response.getErrorCode());
        track.errmsg = response.getErrorMessage();
        track.url_key = "FEED_PUBLISH";
        track.url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("FEED_PUBLISH");
        track.duration_ms = String.valueOf(duration);
        EventTracker.track(track);
    }

    /**
     * Status "0" means success and "1" failure; source "2" is the alt source and "1" the usual
     * one.
     */
    private void trackStreamPublish(String feed_id, String errmsg, boolean success) {
        TrackFeedStreamPublish track = new TrackFeedStreamPublish();
        track.feed_id = feed_id;
        track.status = success ? "0" : "1";
        if (issueFeed != null) track.type = String.valueOf(issueFeed.type);
        track.errmsg = errmsg;
        track.source = isAltSource ? "2" : "1";
        EventTracker.track(track);
    }

    /**
     * order is sent only for GIF posts (types 16 and 17), and per-part voice only for recordings
     * (32 and 33). The other feature fields come from uploadParam when present.
     */
    private void trackPublishFeatures(String feed_id, boolean success) {
        TrackFeedPubFeatures track = new TrackFeedPubFeatures();
        track.status = success ? "0" : "1";
        track.feed_id = feed_id;
        if (issueFeed != null) track.type = String.valueOf(issueFeed.type);
        track.source = isAltSource ? "2" : "1";
        if (localFeed != null && localFeed.bgm != null) {
            track.music = String.valueOf(localFeed.bgm.music_id);
        }
        // "1" marks a post that also saved a draft copy.
        track.is_save = saveDraft ? "1" : "0";
        if (uploadParam != null && uploadParam.trackUploadParam != null) {
            track.is_cover = uploadParam.trackUploadParam.is_cover;
            track.is_tape = uploadParam.trackUploadParam.is_tape;
            track.is_cut = uploadParam.trackUploadParam.is_cut;
            if (issueFeed != null && (issueFeed.type == 16 || issueFeed.type == 17)) {
                track.order = uploadParam.trackUploadParam.order;
            }
            if (!CollectionUtils.isEmpty(uploadParam.trackUploadParam.trackInfos)) {
                ArrayList<TrackFeedPubFeatures.Info> infoList = new ArrayList<>();
                for (TrackUploadVideoPartsParam part : uploadParam.trackUploadParam.trackInfos) {
                    TrackFeedPubFeatures.Info info = new TrackFeedPubFeatures.Info();
                    info.is_adjust = part.is_adjust;
                    info.beauty = part.beauty;
                    info.filter = part.filter;
                    info.speed = part.speed;
                    if (issueFeed != null && (issueFeed.type == 32 || issueFeed.type == 33)) {
                        info.voice = part.voice;
                    }
                    infoList.add(info);
                }
                track.infos = infoList;
            }
        }
        EventTracker.track(track);
    }

    /**
     * 合成录音
     */
    private void compileRecord2(final LocalFeed feed, final MediaItemListener callback) {
        // Needs audioEditor from setAudioEditor; without it the post fails at once with the
        // recording-failed text.
        IKLog.info(TAG, "issue: compileRecord()");

        if (audioEditor == null) {
            callback.onMessage("录音合成失败");
            return;
        }

        audioEditor.setCompileProgressListener(new FastVideoEditor.CompileListener() {
            @Override
            public void onCompileProgress(int progress) {
                IKLog.info(TAG, "" + progress);
                callback.onIndexChanged(progress);
            }

            @Override
            public void onCompileFinished() {
                IKLog.info(TAG, "issue: 合成录音完成 " + new File(IssueVoiceRecordView.outputAudioPath).exists());
                // The draft's items are replaced by a single audio item pointing at the recorder's
                // audio output, so the upload sees only that file.
                feed.items.clear();
                IssueMediaItem item = new IssueMediaItem(3);
                item.voiceUrl = IssueVoiceRecordView.outputAudioPath;
                // Milliseconds become whole seconds by integer division: 5999 ms gives 5.
                item.voiceDuration = audioEditor.getAudioDurtion() / 1000L;
                feed.items.add(item);
                callback.onMediaChanged(feed.items);
            }

            @Override
            public void onCompileFailed() {
                callback.onMessage("录音合成失败..");
            }
        });

        // Reads the recorder's video output and writes its audio output; the listener above must
        // be set first so that no event is missed.
        audioEditor.complieAudioTimeline(IssueVoiceRecordView.outputVideoPath, IssueVoiceRecordView.outputAudioPath);
    }

    /**
     * Needs videoEditor from setVideoEditor. On finish it moves the video's path to the new file,
     * queues the old files for deletion, and makes a JPEG cover and, except for type 4, a webp
     * cover before handing the video on.
     */
    private void compileVideo(final LocalVideo video, final LocalVideoListener callback) {
        IKLog.info(TAG, "issue: 开始合成视频");
        if (videoEditor == null) {
            callback.selectPath("视频合成失败");
            return;
        }

        // A fresh file each time, so an earlier output is never overwritten.
        final String outputPath = StoragePaths.newVideoFile();

        videoEditor.setCompileProgressListener(new FastVideoEditor.CompileListener() {
            @Override
            public void onCompileProgress(int progress) {
                IKLog.info(TAG, "" + progress);
                callback.selectIndex(progress);
            }

            @Override
            public void onCompileFinished() {
                IKLog.info(TAG, "issue: 合成视频完成 " + new File(outputPath).exists());
                // The source and converted files go right after compiling, since the video now
                // points at outputPath.
                if (video.getPath() != null) localFeed.mTempFiles.add(video.getPath());
                if (video.getConvertPath() != null) localFeed.mTempFiles.add(video.getConvertPath());
                video.setPath(outputPath);
                // Deletes only what is queued now; the output and cover queued after this are
                // removed by later cleanups.
                cleanTempFiles();
                // With saveDraft the output stays off the list, because prepareVideoCover needs it
                // after posting and queues it itself.
                if (!saveDraft) localFeed.mTempFiles.add(outputPath);

                generateCover(video);
                localFeed.mTempFiles.add(video.coverPath);

                // gif 不需要合成 webp 封面
                if (video.getType() == 4) {
                    callback.selectVideo(video);
                } else {
                    compileWebpCover(video, callback);
                }
            }

            @Override
            public void onCompileFailed() {
                callback.selectPath("视频合成失败..");
            }
        });

        // 5000000 bits per second, that is 5 Mbit/s.
        int bitrate = 5000000;
        videoEditor.complie(outputPath, bitrate, false);
    }

    /**
     * 生成封面图
     */
    private void generateCover(final LocalVideo video) {
        // The old cover is removed before the path changes. The new one is "<video path>_.jpg", so
        // a.mp4 gives a.mp4_.jpg.
        DirUtils.deleteRecursive(new File(video.coverPath));
        video.coverPath = video.getPath() + "_.jpg";
        VideoManager videoManager = new VideoManager(AppContext.getContext());
        videoManager.obtainVideoFirstFrame(video.getPath(), video.coverPath);
    }

    /**
     * 从视频合成封面
     */
    private void compileWebpCover(final LocalVideo video, final LocalVideoListener callback) {
        // On success, the same path string handed to compileVideoCover is stored as webpPath.
        // webpTime is multiplied by 1000 when passed below, so 3 gives 3000.
        final String path = video.getPath() + "";
        videoEditor.setCompileWebpListener(new FastVideoEditor.CompileWebpListener() {
            @Override
            public void onCompileWebpFinished() {
                IKLog.info(TAG, "issue: 合成封面完成 " + new File(path).exists());
                video.webpPath = path;
                callback.selectVideo(video);
            }

            @Override
            public void onCompileWebpFailed() {
                IKLog.info(TAG, "issue: 合成封面失败 ");
                callback.selectPath("封面合成失败");
            }
        });
        videoEditor.compileVideoCover(video.webpTime * 1000L, path);
    }

    /**
     * Releases a held editor only when a different one is passed, so setting the same instance
     * twice keeps it alive.
     */
    public void setVideoEditor(FastVideoEditor editor) {
        if (videoEditor != null && videoEditor != editor) {
            videoEditor.release();
            videoEditor = null;
        }
        videoEditor = editor;
    }

    public FastVideoEditor getVideoEditor() {
        return videoEditor;
    }

    /**
     * Releases any held editor before storing the new one; list is kept for cleanTrackFiles.
     */
    public void setAudioEditor(FastVideoEditor editor, List<TimedLabel> list) {
        if (audioEditor != null) {
            audioEditor.release();
            audioEditor = null;
        }
        audioEditor = editor;
        trackList = list;
    }

    public void setErrorCode(int errCode) {
        this.errorCode = errCode;
    }

    /**
     * If the post was reset during upload, the attachments are dropped instead of a stale feed
     * being posted.
     */
    private void onAttachmentsReady(ArrayList<DynamicAttachmentEntity> attachments) {
        if (issueFeed == null || issueFeed.content == null) {
            reset();
            return;
        }
        issueFeed.content.attachments = attachments;
        postFeed();
    }

    /**
     * An empty message, or a post already reset, ends quietly in reset without failure tracking or
     * a retry dialog.
     */
    private void onUploadFailed(String msg) {
        if (issueFeed == null || TextUtils.isEmpty(msg)) {
            reset();
            return;
        }
        onIssueFailed(msg);
    }

    /**
     * Like onUploadFailed, but it also deletes the recorder's output files.
     */
    private void onBgmFailed(String msg) {
        if (issueFeed == null || TextUtils.isEmpty(msg)) {
            reset();
            return;
        }
        cleanVoiceFiles();
        onIssueFailed(msg);
    }

    /**
     * Shows the retry dialog only when the app is not in the background, the top activity is
     * alive, and the draft's issueTime still matches the feed being posted.
     */
    private void showRetryDialog() {
        if (isAppForeground()) return;

        Activity activity = ServiceLocator.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) return;
        if (localFeed == null || issueFeed == null) return;
        if (localFeed.issueTime != issueFeed.issueTime) return;
        // Reads issueFeed, so onIssueFailed must call this before reset.
        retryDialog = new IssueRetryDialog(activity, saveDraft);
        retryDialog.setUploadParam(uploadParam);
        retryDialog.setFeed(localFeed);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show();
    }

    public boolean isHallFlowActive() {
        return isHallFlow;
    }

    public void setHallFlow(boolean hallFlow) {
        isHallFlow = hallFlow;
    }

    /**
     * Clears the in-flight feed so that issue accepts the next post, and releases the upload
     * managers. localFeed, uploadProgress, the editors and isHallFlow are left as they are.
     */
    public void reset() {
        if (subscriptions != null) subscriptions.clear();
        trackUploadCallback = null;
        imageUploadCallback = null;
        issueFeed = null;
        VideoUploadManager.getInstance().release();
        ImageUploadManager.getInstance().reset();
    }

    /**
     * In the hall flow a TimedCount(1, 400L) is posted; otherwise TimedCount(1) is posted only for
     * text-only posts.
     */
    private void onIssueSuccess() {
        if (isHallFlow) {
            EventBus.getDefault().post(new TimedCount(1, 400L));
        } else {
            if (localFeed != null && CollectionUtils.isEmpty(localFeed.items))
                EventBus.getDefault().post(new TimedCount(1)); // 1 仅文字发布成功
        }
        if (errorCode == 11000) {
            ToastUtils.show("");//静默处理，什么都不弹toast,也不弹dialog
        } else {
            ToastUtils.show(AppContext.getString(R.string.issue_success));
        }

        if (!isHallFlow && localFeed != null) {
            if (localFeed.needRefreshHallDynamic) {
                ServiceLocator.getInstance().postEvent("event_goto_hall", new GotoHallParam(2, 1));
            }
        }

        // reset runs after the events and toast but before isHallFlow is cleared, so the tests
        // above still see the flow's value.
        reset();
        //发布成功后展示推送引导。
        PushGuideManager.showGuide(PushGuideManager.GuideType.FEEDSENTSUCCESS);
        isHallFlow = false;
    }

    /**
     * Tracks the failure and offers a retry before reset, because the dialog needs issueFeed,
     * which reset clears.
     */
    private void onIssueFailed(String msg) {
        IKLog.error(TAG, "" + msg);
        trackStreamPublish("", msg, false);
        trackPublishFeatures("", false);
        showRetryDialog();
        reset();
    }

    /**
     * A relative folder per user: user 42 gives "/42/feed/".
     */
    public String getFeedDir() {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        StringBuilder builder = new StringBuilder();
        builder.append(File.separator).append(userId)
                .append(File.separator).append("feed")
                .append(File.separator);
        return builder.toString();
    }

    /**
     * Deletes the current user's feed folder under the new image directory on an IO thread.
     */
    public void cleanFeedCache() {
        String path = FileDirs.getNewImageDir() + getFeedDir();
        Observable.just(path)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String dir) {
                        // The path always includes the feed folder, so this only guards the empty
                        // case.
                        return !TextUtils.isEmpty(dir);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String dir) {
                        deletePath(dir);
                        IKLog.info("issue: %s", "");
                    }
                })
                .subscribe(new DefaultSubscriber(""));
    }

    /**
     * Deletes each queued path and empties the list; it holds the same lock as the other cleanups,
     * so two of them never delete at once.
     */
    private void cleanTempFiles() {
        if (localFeed == null) return;
        synchronized (this) {
            for (String s : localFeed.mTempFiles) {
                if (TextUtils.isEmpty(s)) continue;
                DirUtils.deleteRecursive(new File(s));
                IKLog.info(TAG, "issue: 清理临时文件 : " + s);
            }
            localFeed.mTempFiles.clear();
        }
    }

    /**
     * Deletes the recorder's fixed video and audio output paths.
     */
    private void cleanVoiceFiles() {
        ArrayList<String> list = new ArrayList<>();
        list.add(IssueVoiceRecordView.outputVideoPath);
        list.add(IssueVoiceRecordView.outputAudioPath);
        synchronized (this) {
            for (String s : list) {
                DirUtils.deleteRecursive(new File(s));
            }
        }
    }

    /**
     * Label names are treated as file paths, and trackList is emptied so that a later success does
     * not try them again.
     */
    private void cleanTrackFiles() {
        ArrayList<String> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trackList)) {
            for (TimedLabel label : trackList) {
                list.add(label.name);
            }
            trackList.clear();
            synchronized (this) {
                for (String s : list) {
                    DirUtils.deleteRecursive(new File(s));
                }
            }
        }
    }

    private void deletePath(String path) {
        File file = new File(path);
        if (file.exists()) {
            deleteRecursive(file);
        }
    }

    //递归删除文件和文件夹
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i]);
            }
        }
        fileOrDirectory.delete();
    }

    // 本进程不在前台时返回 true
    private boolean isAppForeground() {
        return NotificationUtils.isAppInBackground();
    }

    public void addActivity(Activity act) {
        if (activityStack != null) {
            activityStack.add(act);
        }
    }

    public void removeActivity(Activity act) {
        if (activityStack != null) {
            activityStack.remove(act);
        }
    }

    /**
     * Finishes the tracked activities in insertion order, then forgets them all.
     */
    public void finishActivities() {
        if (activityStack == null) return;
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
