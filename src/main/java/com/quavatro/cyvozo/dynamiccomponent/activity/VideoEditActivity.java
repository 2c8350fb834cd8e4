/*
 * Edits a recorded or picked video before it is published. parseIntent builds a RecordParam and
 * upload parameters from the intent, and initEditor then loads the clip into a FastVideoEditor.
 * Music, a picked song and recorded voice clips go onto two editor tracks, MUSIC_DUB and
 * VOICE_DUB. Cover, volume and voice-record panels slide up while the centre preview shrinks, and
 * the back key closes them one at a time. In flash mode a background conversion makes a second
 * clip for switchPlayType, and a request made before it finishes waits for it. Publishing saves a
 * cover frame and hands a VideoPublishParam to the issue screen, and the issuing flag then keeps
 * the editor from being released here.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.shortvideo.util.LicenseLoader;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.util.VideoThumbnails;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;
import com.quavatro.cyvozo.dynamiccomponent.event.FilterChangedEvent;
import com.quavatro.cyvozo.dynamiccomponent.entity.FlashRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.FollowRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordPath;
import com.quavatro.cyvozo.dynamiccomponent.entity.TimedLabel;
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.FilterManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.utils.ShortVideoUploadBuilder;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.EditPanelCallback;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.VideoEditBottomView;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.VideoEditCenterView;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.VideoEditCoverPickView;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.VideoEditVoiceView;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.VideoVoiceRecordView;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.TrackUploadParam;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.meishe.ConvertFiles;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 视频编辑
 */
@StatusBarStyle
public class VideoEditActivity extends CyvoZoBaseActivity
        implements View.OnClickListener, VideoEditCoverPickView.CoverPickCallback,
        VideoEditVoiceView.VoiceEditCallback, VideoVoiceRecordView.RecordCallback,
        EditPanelCallback {

    /**
     * 配乐
     */
    public final static int MUSIC_DUB = 0;
    /**
     * 视频原声配音
     */
    public final static int VOICE_DUB = 1;
    /**
     * No dub chosen. dubType starts here and returns here whenever applyMusic runs without a song.
     */
    public final static int NONE_DUB = -1;
    private final static String TAG = "VideoEditActivity";
    /**
     * Holds the delayed conversion task and the publish chain. onDestroy unsubscribes them so they
     * stop once the activity is gone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private FastVideoEditor fastVideoEditor;
    /**
     * Cover position set by onCoverChange. The editor is always handed coverTime * 1000, so this
     * value counts in units a thousand times larger than the editor's time values.
     */
    private long coverTime;
    /**
     * Stays null until the conversion's completion callback sets it. switchPlayType cases 1 and 2
     * defer while it is null, and VideoPublishParam receives it as is.
     */
    private String convertedVideoPath;
    /**
     * -0.1f marks a volume never set. restoreVolumes maps that mark to 1.0f, and musicVolume below
     * uses the same mark.
     */
    private float originVoiceVolume = -0.1f;
    private float musicVolume = -0.1f;
    private View topLayout;
    private VideoEditBottomView bottomView;
    private VideoEditCoverPickView coverPickView;
    private VideoEditCenterView centerView;
    private VideoEditVoiceView voiceEditView;
    private VideoVoiceRecordView voiceRecordView;
    /**
     * musicModel is the music that came with the recording and plays on track MUSIC_DUB. songModel
     * is the music picked on the music page and plays on track VOICE_DUB (see initEditor and
     * onActivityResult).
     */
    private ShortVideoMusicModel songModel, musicModel;

    // 音频编辑类型
    private int dubType = NONE_DUB;

    /**
     * Set only by parseIntent. When it is null, initEditor returns early and fastVideoEditor stays
     * null.
     */
    private RecordParam recordParam;
    /**
     * 视频转码完成后的播放类型
     */
    private int pendingPlayType;

    /**
     * Set when publishing starts, because the editor has been handed to IssueManager. finish and
     * onDestroy then skip releasing it, and onRestart resets the preview window.
     */
    private boolean issuing;
    /**
     * Latches true once the original-sound volume is set to a new value other than 1.0. Together
     * with dubType, it decides whether closing the voice panel asks for confirmation.
     */
    private boolean isAdjustVoice = false;
    /**
     * True while a play type that needs the converted clip waits for conversion. The completion
     * callback clears it and replays pendingPlayType.
     */
    private boolean pendingSwitch;
    private ShortVideoUploadParam uploadParam;

    /**
     * 1 when the intent carried a RecordParam with paths, 2 when one was built from a bare
     * VIDEO_PATH. It is passed to VideoPublishParam as from.
     */
    private int sourceType;

    /**
     * Gives the anonymous conversion callbacks access to the log tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * The order matters. parseIntent must run before initEditor, because initEditor reads
     * recordParam and uploadParam and also needs the views bound by initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IssueManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        SoLoader.runWhenLoaded(null, null);
        setContentView(R.layout.component_short_video_edit);
        keepScreenOn();
        initViews();
        parseIntent();
        initEditor();
        registerEventBus();
    }

    /**
     * Binds the panels and makes this activity the callback for the cover, voice-edit and
     * voice-record panels. Of the views bound here, only the back button routes through onClick.
     */
    private void initViews() {

        topLayout = findViewById(R.id.top_layout);
        bottomView = (VideoEditBottomView) findViewById(R.id.bottom_controller_container);
        centerView = (VideoEditCenterView) findViewById(R.id.center_controller_container);
        coverPickView = (VideoEditCoverPickView) findViewById(R.id.cover_pick_layout);
        coverPickView.setCallback(this);
        voiceEditView = (VideoEditVoiceView) findViewById(R.id.voice_edit_layout);
        voiceEditView.setCallback(this);
        voiceRecordView =
                (VideoVoiceRecordView) findViewById(R.id.video_voice_record_layout);
        voiceRecordView.setCallback(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initEditor() {
        // Without a record parameter no editor is created. finish and onDestroy check
        // fastVideoEditor for null because of this.
        RecordParam param = recordParam;
        if (param == null) {
            return;
        }

        // A FlashRecordParam selects fast mode: GIF fps 25, the original video track muted and the
        // background conversion scheduled.
        boolean fastMode = param instanceof FlashRecordParam;

        bottomView.setListener(this);
        fastVideoEditor = new FastVideoEditor(this);
        fastVideoEditor.initFilter(FilterManager.getInstance().getFilterPaths());
        if (fastMode) {
            fastVideoEditor.setGifFps(25);
        }
        centerView.setup(this, recordParam);
        // Both the record view and the upload duration get one thousandth of the editor duration.
        // For example, 15000000 becomes 15000, stored as the string "15000".
        voiceRecordView.setVideoDuration(fastVideoEditor.getDurtion() / 1000);
        uploadParam.duration = Long.toString(fastVideoEditor.getDurtion() / 1000);

        // Puts the recording's own music on MUSIC_DUB with no song, so dubType starts as NONE_DUB.
        applyMusic(recordParam == null ? null : recordParam.musicModel, null);

        bottomView.setFlashMode(fastMode);
        if (fastMode) {
            fastVideoEditor.setVideoVolume(0);
            scheduleConvert();
        }
    }

    /**
     * Takes the serialized upload parameters, or builds them from three legacy string extras.
     * trackUploadParam is always made non-null because later callbacks write into it without
     * checks. If no usable RecordParam arrives, one is built from VIDEO_PATH: input_mode 1 gives a
     * FlashRecordParam at speed 1.5, any other value a plain RecordParam at 1.0.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        uploadParam = (ShortVideoUploadParam) intent.getSerializableExtra("SHORT_VIDEO_UPLOAD_PARAM");
        if (uploadParam == null) {//兼容老写法
            //Record_source,Record_Flag
            uploadParam = new ShortVideoUploadBuilder()
                    .setFromType(getIntent().getStringExtra("SHORT_VIDEO_RECORD_SOURCE"))
                    .setFilePath(getIntent().getStringExtra("SHORT_VIDEO_RECORD_FLAG"))
                    .setDescription(getIntent().getStringExtra("IKLOG_VIDEO_RECORD_FROM"))
                    .build();
        }
        if (uploadParam.trackUploadParam == null) {
            uploadParam.trackUploadParam = new TrackUploadParam();
        }
        recordParam = (RecordParam) intent.getSerializableExtra("RECORD_PARAM");
        if (recordParam == null || recordParam.paths.size() == 0) {
            String videoPath = intent.getStringExtra("VIDEO_PATH");
            // A missing or nonexistent video path throws in debug builds. Release builds show a
            // toast and finish instead.
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                if (ServiceLocator.getInstance().isDebug()) {
                    throw new RuntimeException("没有要编辑的内容");
                } else {
                    ToastUtils.show("");
                    finish();
                }
                return;
            }
            int inputMode = intent.getIntExtra("input_mode", 0);
            if (inputMode == 1) {
                recordParam = new FlashRecordParam();
            } else {
                recordParam = new RecordParam();
            }
            recordParam.paths.add(
                    new RecordPath(videoPath, inputMode == 1 ? 1.5f : 1.0f));
            // The cover path is derived from the video path, e.g. "/v/a.mp4" gives
            // "/v/a.mp4_.jpg". Publishing deletes whatever file is at this path before writing a
            // new cover.
            recordParam.jpgPath = videoPath + "_.jpg";
            sourceType = 2;
        } else {
            sourceType = 1;
        }
    }

    /**
     * Runs on an io worker after 500 ms. It converts the first clip into path + "_convert_.mp4",
     * deleting any earlier output first. If sendConvertFileMsg throws, the exception is only
     * printed, convertedVideoPath stays null and a pending switch never replays.
     */
    private void scheduleConvert() {
        Subscription scheduler = Schedulers.io().createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        // Only the first recorded path is converted.
                        final String path = recordParam.paths.get(0).path;
                        final String convertPath = path + "_convert_.mp4";
                        ConvertFiles convertFiles =
                                new ConvertFiles(VideoEditActivity.this, LicenseLoader.getInstance().getLicenseFilePath());
                        File file = new File(convertPath);
                        if (file.exists()) {
                            DirUtils.deleteRecursive(file);
                        }
                        convertFiles.setConertCallBack(new ConvertFiles.ConvertCallBack() {

                            @Override
                            public void convertComplete() {
                                convertedVideoPath = convertPath;
                                if (ServiceLocator.getInstance().isDebug()) {
                                    Log.i(getTag(), "convertComplete: " + "视频转换完成");
                                }
                                // The flag is cleared before replaying, so each deferred switch
                                // replays only once.
                                if (pendingSwitch) {
                                    pendingSwitch = false;
                                    switchPlayType(pendingPlayType);
                                }
                            }

                            @Override
                            public void convertProgress(int i) {
                                if (ServiceLocator.getInstance().isDebug()) {
                                    Log.d(getTag(), "convertProgress: " + i);
                                }
                            }
                        });
                        try {
                            convertFiles.sendConvertFileMsg(path, convertPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500L, TimeUnit.MILLISECONDS);
        // Added so that onDestroy can cancel the task if it has not run yet.
        subscriptions.add(scheduler);
    }

    /**
     * Stores both models and sets songid, which is empty when there is no song. Each track is
     * removed before a model is added, so a track never holds two sources. It sets dubType to
     * MUSIC_DUB or NONE_DUB, which overwrites VOICE_DUB, so updateVoiceDub sets VOICE_DUB after
     * calling this. It then rebinds the voice panel.
     */
    private void applyMusic(ShortVideoMusicModel musicModel,
            ShortVideoMusicModel songModel) {
        this.musicModel = musicModel;
        this.songModel = songModel;
        // Follow and together recordings hide the dub button.
        if (recordParam != null &&
                (recordParam instanceof FollowRecordParam
                        || recordParam instanceof TogetherRecordParam)) {
            //跟拍 不支持视频原声配音
            bottomView.setDubVisible(false);
        }
        if (songModel != null) {
            uploadParam.songid = String.valueOf(songModel.dm_music_id);
        } else {
            uploadParam.songid = "";
        }
        if (musicModel != null) {
            fastVideoEditor.removeMusic(MUSIC_DUB);
            // The offset is scaled by 1000 into the editor's units, so play_offset 3 trims in at
            // 3000.
            getFastVideoEditor().addMusicAndTrimIn(MUSIC_DUB, musicModel.playPath,
                    musicModel.play_offset * 1000);
        } else {
            fastVideoEditor.removeMusic(MUSIC_DUB);
        }
        if (songModel != null) {
            dubType = MUSIC_DUB;
            fastVideoEditor.removeMusic(VOICE_DUB);
            getFastVideoEditor().addMusicAndTrimIn(VOICE_DUB, songModel.playPath,
                    songModel.play_offset * 1000);
        } else {
            dubType = NONE_DUB;
            fastVideoEditor.removeMusic(VOICE_DUB);
        }
        voiceEditView.bindData(musicModel, songModel, dubType, this);
    }

    // 提出退出warning
    public void onBackBtnClick() {
        // Exit confirmation. The right button resets the filter selection and finishes; the left
        // one only dismisses. Touching outside also dismisses, and the key listener returns false,
        // so keys get their default handling.
        InkeAlertDialog dialog = new InkeAlertDialog(this);
        dialog.setCancelable(true);
        dialog.hideTitle();
        dialog.setContentText(AppContext.getString(R.string.video_edit_back_content_str));
        dialog.build();
        dialog.setContentSize(16.f);
        dialog.setContentTextColor(Color.parseColor(""));
        dialog.setLeftBtnText(AppContext.getString(R.string.global_cancel));
        dialog.setLeftBtnTextColor(Color.parseColor(""));
        dialog.setRightBtnText(AppContext.getString(R.string.confirm));
        dialog.setRightBtnTextColor(Color.parseColor(""));
        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {

                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {

                dialog.dismiss();
                FilterManager.getInstance().reset();
                VideoEditActivity.this.finish(); //滑动返回前一页面
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        // show is wrapped so that an exception while showing the dialog is printed rather than
        // thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOriginVoiceVolume(float volume) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "setOriginVoiceVolume() :" + volume);
        }
        // Once true it stays true until showCleanVoiceDubConfirm resets it. For example, a
        // previous value of -0.1 and a new value of 0.5 set it; a new value of 1.0 leaves it
        // false.
        if (!isAdjustVoice) {
            isAdjustVoice = volume != originVoiceVolume && volume != 1.0f;
        }
        originVoiceVolume = volume;
        fastVideoEditor.setVideoVolume(volume);
        // While recording music exists, the MUSIC_DUB track follows the original-sound slider too.
        if (musicModel != null) {
            fastVideoEditor.setMusicVolume(MUSIC_DUB, volume);
        }
    }

    @Override
    public void setMusicVolume(float volume) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "setMusicVolume(): " + volume);
        }
        musicVolume = volume;
        // With neither model set, the volume goes to MUSIC_DUB. Otherwise it goes to VOICE_DUB,
        // even when only musicModel is present.
        if (songModel == null && musicModel == null) {
            fastVideoEditor.setMusicVolume(MUSIC_DUB, volume);
        } else {
            fastVideoEditor.setMusicVolume(VOICE_DUB, volume);
        }
    }

    @Override
    public void setIsAdjustVolume(boolean isAdjust) {
        // Stored as the string flags "1" or "0" for upload tracking.
        uploadParam.trackUploadParam.is_volume = isAdjust ? "1" : "0";
    }

    @Override
    public FastVideoEditor getFastVideoEditor() {
        return fastVideoEditor;
    }

    @Override
    public View getParentView() {
        return findViewById(R.id.create_edit_container);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost panel in a fixed order: cover picker, then the recorder's own
        // cancelDelete, then the recorder itself (discarding voices), then the voice panel through
        // its confirmation, and otherwise the exit dialog. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled = false;
            if (coverPickView.getVisibility() == View.VISIBLE) {
                toggleCoverPick(false);
                handled = true;
            }
            if (!handled && voiceRecordView.getVisibility() == View.VISIBLE) {
                // The recorder closes only if cancelDelete reports it did not consume the key.
                handled = voiceRecordView.cancelDelete();
            }
            if (!handled && voiceRecordView.getVisibility() == View.VISIBLE) {
                // Recorded voices are removed from the editor before the recorder hides.
                updateVoiceDub(false);
                toggleVoiceRecord(false);
                handled = true;
            }
            if (!handled && voiceEditView.getVisibility() == View.VISIBLE) {
                onClickVoiceClose();
                handled = true;
            }
            if (!handled) {
                onBackBtnClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showControls() {
        topLayout.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到发布页面
     */
    @Override
    public void onClickToIssumeActivity() {
        // Marked before anything else so the editor handed to IssueManager is not released by
        // finish or onDestroy. Because of subscribeOn(main), the map step runs on the main thread;
        // observeOn(io) then delivers the subscriber on an io thread.
        issuing = true;
        IssueManager.getInstance().setVideoEditor(fastVideoEditor);
        subscriptions.add(Observable.just(recordParam.jpgPath)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String coverPath) {
                        // The cover at the old jpgPath is deleted; a timestamp-named picture file
                        // replaces it.
                        if (!TextUtils.isEmpty(coverPath)) {
                            DirUtils.deleteRecursive(new File(coverPath));
                        }

                        String picPath = StoragePaths.newPictureFile(
                                new String[]{System.currentTimeMillis() + ".jpg"});
                        Bitmap bitmap = fastVideoEditor.getImageAtTime(coverTime * 1000, true);
                        // If no frame is returned, picPath is still stored and passed on, though
                        // nothing was written to it.
                        if (bitmap != null) {
                            DirUtils.deleteRecursive(new File(picPath));
                            BitmapUtil2.saveBitmap(new File(picPath), bitmap);
                            bitmap.recycle();
                        }
                        // Resets the in and out points to the full duration before handing the
                        // editor over.
                        fastVideoEditor.setInAndOut(0, fastVideoEditor.getDurtion());
                        //更新发布参数
                        recordParam.jpgPath = picPath;
                        return picPath;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String coverPath) {
                        String videoPath = null;
                        if (recordParam.paths.size() > 0) {
                            videoPath = recordParam.paths.get(0).path;
                        }
                        final long duration = fastVideoEditor.getDurtion() / 1000;
                        // A 540x960 default is kept when the video info cannot be read or reports
                        // a size that is not positive.
                        int width = 540;
                        int height = 960;
                        try {
                            LocalVideo localVideo = VideoThumbnails.readVideoInfo(videoPath);
                            if (localVideo != null && localVideo.getWidth() > 0 && localVideo.getHeight() > 0) {
                                width = (int) localVideo.getWidth();
                                height = (int) localVideo.getHeight();
                            }
                        } catch (Exception e) {
                            height = 960;
                            e.printStackTrace();
                        }
                        updatePlayOrder();
                        final int finalWidth = width;
                        final int finalHeight = height;
                        final String finalVideoPath = videoPath;
                        // The issue screen starts only once SoLoader runs this task.
                        SoLoader.runWhenLoaded(new Runnable() {
                            @Override
                            public void run() {
                                // The picked song takes precedence over the recording's music. No
                                // webp cover path is passed, and coverTime fills webpCoverTime.
                                VideoPublishParam param =
                                        new VideoPublishParam(sourceType, finalVideoPath, convertedVideoPath, coverPath, null,
                                                songModel != null ? songModel : musicModel,
                                                coverTime, finalWidth,
                                                finalHeight, duration);
                                ShortVideoNavigator
                                        .startIssueWithVideo(VideoEditActivity.this, param, recordParam, uploadParam);
                            }
                        }, VideoEditActivity.this);
                    }
                }));
    }

    /**
     * Maps the bottom view's play type to the order value stored in trackUploadParam. Types 1 and
     * 2 are separate cases; any other type falls to the default.
     */
    private void updatePlayOrder() {
        String orderValue = "";
        switch (bottomView.getCurrentPlayType()) {
            case 1:
                orderValue = "";
                break;
            case 2:
                orderValue = "";
                break;
            default:
                orderValue = "";
                break;
        }
        uploadParam.trackUploadParam.order = orderValue;
    }

    @Override
    public void onClickToMusicActivity() {
        // 需要多传递一个计算后可用音乐的长度 没有的话设置15s的默认长度
        ShortVideoNavigator.startRecordWithMusicAt(this, recordParam.jpgPath, songModel, false,
                "MUSIC_PAGE_FROM_EDIT",
                (centerView.getVideoLength() == 0) ? 15 : (int) centerView.getVideoLength() / 1000);
    }

    @Override
    public void onClickToVoiceRecord() {
        toggleVoiceRecord(true);
        LiveTypeUtils.scheduleSoundPreload();
    }

    @Override
    public void onVoiceClick() {
        toggleVoiceEdit(true);
    }

    @Override
    public void onCoverClick() {
        toggleCoverPick(true);
    }

    /**
     * Showing returns early if the picker is already visible. It hides the controls and waits for
     * a layout pass so the heights are measured. Then the panel slides up and the centre view
     * scales to fit above it with 32 dp spare: with a centre of 1600 px, a panel of 600 px and 32
     * dp at 96 px, the scale is (1600-600-96)/1600 = 0.565. Hiding runs the animations in reverse.
     */
    private void toggleCoverPick(boolean isShow) {
        if (isShow) {
            if (coverPickView.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            coverPickView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            coverPickView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // Moving the panel below the screen before animating keeps it from
                            // showing for a frame at its final place.
                            coverPickView.setTranslationY(coverPickView.getHeight());
                            ObjectAnimator panelAnimator = ObjectAnimator
                                    .ofFloat(coverPickView, "translationY",
                                            coverPickView.getMeasuredHeight() * 1.0f, 0)
                                    .setDuration(300);
                            panelAnimator.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The cover frame preview and the picker's editor binding
                                    // start only after the slide-in ends.
                                    fastVideoEditor.previewVideoCover(coverTime * 1000);
                                    bindCoverEditor();
                                }
                            });
                            panelAnimator.start();

                            float scaleValue =
                                    (centerView.getHeight() - coverPickView.getHeight()
                                            - DensityUtils.dpToPx(
                                            getApplicationContext(), 32.0f)) * 1.0f / centerView
                                            .getHeight();
                            float translateY = -coverPickView.getHeight() / 2;
                            PropertyValuesHolder valuesHolder1 =
                                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleValue);
                            PropertyValuesHolder valuesHolder2 =
                                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleValue);
                            PropertyValuesHolder valuesHolder3 = PropertyValuesHolder
                                    .ofFloat("translationY", 0.f, translateY);
                            ObjectAnimator animator = ObjectAnimator
                                    .ofPropertyValuesHolder(centerView, valuesHolder1, valuesHolder2,
                                            valuesHolder3)
                                    .setDuration(300);
                            animator.start();
                        }
                    });
            // Visibility is set after the listener is added, so the layout pass this triggers
            // reaches the listener.
            coverPickView.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator panelAnimator = ObjectAnimator
                    .ofFloat(coverPickView, "translationY", 0,
                            coverPickView.getMeasuredHeight() * 1.0f)
                    .setDuration(300);
            panelAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    coverPickView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    // Controls return and the picker's cover is cleared only when the slide-out
                    // finishes.
                    releaseCoverEditor();
                }
            });
            panelAnimator.start();
            float scaleValue =
                    (centerView.getHeight() - coverPickView.getHeight()
                            - DensityUtils.dpToPx(getApplicationContext(), 32.0f)) * 1.0f / centerView
                            .getHeight();
            float translateY = -coverPickView.getHeight() * 1.0f / 2;
            PropertyValuesHolder valuesHolder1 =
                    PropertyValuesHolder.ofFloat("scaleX", scaleValue, 1.0f);
            PropertyValuesHolder valuesHolder2 =
                    PropertyValuesHolder.ofFloat("scaleY", scaleValue, 1.0f);
            PropertyValuesHolder valuesHolder3 = PropertyValuesHolder
                    .ofFloat("translationY", translateY, 0.f);
            ObjectAnimator animator = ObjectAnimator
                    .ofPropertyValuesHolder(centerView, valuesHolder1, valuesHolder2,
                            valuesHolder3)
                    .setDuration(300);
            animator.start();
            // The cover preview is ended with -1 and the video volume is reset to 1.0, whatever
            // originVoiceVolume holds.
            fastVideoEditor.previewVideoCover(-1);
            fastVideoEditor.setVideoVolume(1.0f);
        }
    }

    private void bindCoverEditor() {
        coverPickView.loadEditor(fastVideoEditor);
    }

    private void releaseCoverEditor() {
        coverPickView.clearCover();
    }

    /**
     * Uses the same slide and scale pattern as toggleCoverPick, without any cover preview work.
     */
    private void toggleVoiceEdit(boolean isShow) {
        final View center = centerView;
        final VideoEditVoiceView voiceView = voiceEditView;
        if (isShow) {
            if (voiceView.getVisibility() == View.VISIBLE) {
                return;
            }
            hideControls();
            voiceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    voiceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    voiceView.setTranslationY(voiceView.getHeight());
                    ObjectAnimator panelAnimator =
                            ObjectAnimator.ofFloat(voiceView, "translationY",
                                    voiceView.getMeasuredHeight() * 1.0f, 0)
                                    .setDuration(300);
                    panelAnimator.start();

                    float scaleValue =
                            (center.getHeight() - voiceView.getHeight()
                                    - DensityUtils.dpToPx(getApplicationContext(), 32.0f))
                                    * 1.0f / center.getHeight();
                    float translateY = -voiceView.getHeight() / 2;
                    PropertyValuesHolder valuesHolder1 =
                            PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleValue);
                    PropertyValuesHolder valuesHolder2 =
                            PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleValue);
                    PropertyValuesHolder valuesHolder3 = PropertyValuesHolder
                            .ofFloat("translationY", 0.f, translateY);
                    ObjectAnimator animator = ObjectAnimator
                            .ofPropertyValuesHolder(center, valuesHolder1, valuesHolder2,
                                    valuesHolder3)
                            .setDuration(300);
                    animator.start();
                }
            });
            // Rebinding before showing makes the panel reflect the current models and dubType.
            voiceView.bindData(musicModel, songModel, dubType, this);
            voiceView.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator panelAnimator = ObjectAnimator
                    .ofFloat(voiceView, "translationY", 0, voiceView.getMeasuredHeight() * 1.0f)
                    .setDuration(300);
            panelAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    voiceView.setVisibility(View.GONE);
                    showControls();
                }
            });
            panelAnimator.start();
            float scaleValue = (center.getHeight() - voiceView.getHeight()
                    - DensityUtils.dpToPx(getApplicationContext(), 32.0f)) * 1.0f / center
                    .getHeight();
            float translateY = -voiceView.getHeight() * 1.0f / 2;
            PropertyValuesHolder valuesHolder1 =
                    PropertyValuesHolder.ofFloat("scaleX", scaleValue, 1.0f);
            PropertyValuesHolder valuesHolder2 =
                    PropertyValuesHolder.ofFloat("scaleY", scaleValue, 1.0f);
            PropertyValuesHolder valuesHolder3 =
                    PropertyValuesHolder.ofFloat("translationY", translateY, 0.f);
            ObjectAnimator animator = ObjectAnimator
                    .ofPropertyValuesHolder(center, valuesHolder1, valuesHolder2, valuesHolder3)
                    .setDuration(300);
            animator.start();
        }
    }

    /**
     * Opening slides the voice panel down in 200 ms, hides it, then waits for a layout pass to
     * slide the recorder up and shows its guide tip when that ends. Playback restarts at 0 and
     * every track is muted while the recorder is open. Closing reverses this, restarts at 0 with
     * the other flag and restores the stored volumes.
     */
    private void toggleVoiceRecord(boolean isShow) {
        if (isShow) {
            final VideoEditVoiceView voiceEditView = this.voiceEditView;
            ObjectAnimator panelAnimator = ObjectAnimator
                    .ofFloat(voiceEditView, "translationY", 0,
                            voiceEditView.getMeasuredHeight() * 1.0f)
                    .setDuration(200);
            panelAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    voiceEditView.setVisibility(View.GONE);
                    voiceRecordView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    voiceRecordView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    ObjectAnimator panelAnimator = ObjectAnimator
                                            .ofFloat(voiceRecordView, "translationY",
                                                    voiceRecordView.getMeasuredHeight() * 1.0f, 0)
                                            .setDuration(300);
                                    panelAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            voiceRecordView.showGuideTip();
                                        }
                                    });
                                    panelAnimator.start();
                                }
                            });
                    voiceRecordView.setVisibility(View.VISIBLE);
                    fastVideoEditor.seekAndPlay(0, false);
                    muteAllVolumes();
                }
            });
            panelAnimator.start();
        } else {
            final VideoVoiceRecordView voiceRecordView = this.voiceRecordView;
            ObjectAnimator panelAnimator = ObjectAnimator
                    .ofFloat(voiceRecordView, "translationY", 0,
                            voiceRecordView.getMeasuredHeight() * 1.0f)
                    .setDuration(300);
            panelAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    voiceRecordView.setVisibility(View.GONE);
                    voiceEditView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    voiceEditView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    ObjectAnimator panelAnimator = ObjectAnimator
                                            .ofFloat(voiceEditView, "translationY",
                                                    voiceEditView.getMeasuredHeight() * 1.0f, 0)
                                            .setDuration(300);
                                    panelAnimator.start();
                                }
                            });
                    voiceEditView.setVisibility(View.VISIBLE);
                    fastVideoEditor.seekAndPlay(0, true);
                    restoreVolumes();
                }
            });
            panelAnimator.start();
        }
    }

    /**
     * Changes only the editor, not the stored volume fields, so restoreVolumes can return to them.
     */
    private void muteAllVolumes() {
        fastVideoEditor.setVideoVolume(0);
        fastVideoEditor.setMusicVolume(MUSIC_DUB, 0);
        fastVideoEditor.setMusicVolume(VOICE_DUB, 0);
    }

    /**
     * Goes through the public setters, so restoring can also latch isAdjustVoice.
     */
    private void restoreVolumes() {
        float editVolume = originVoiceVolume;
        setOriginVoiceVolume(editVolume == -0.1f ? 1.0f : editVolume);
        float musicVolume = this.musicVolume;
        setMusicVolume(musicVolume == -0.1f ? 1.0f : musicVolume);
    }

    private void hideControls() {
        topLayout.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void showCleanVoiceDubConfirm(boolean isFromView) {
        // With no dub and no volume change there is nothing to discard, so the panel just closes
        // when the request came from it.
        if (NONE_DUB == dubType && !isAdjustVoice) {
            if (isFromView) {
                toggleVoiceEdit(false);
            }
            return;
        }
        // Cleared before the dialog, so even choosing cancel clears it.
        isAdjustVoice = false;
        DialogHelper.showAlertUncancelable(this, "", "是否放弃配乐？",
                AppContext.getString(R.string.issue_dialog_give_up),
                AppContext.getString(R.string.global_cancel),
                new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                        // Giving up drops the song, removes recorded voices, stores both volumes
                        // as 1.0, puts the panel sliders at 50 and reapplies the volumes.
                        dubType = NONE_DUB;
                        originVoiceVolume = 1.0f;
                        musicVolume = 1;
                        voiceEditView.setVolumes(50, 50);
                        applyMusic(musicModel, null);
                        updateVoiceDub(false);
                        restoreVolumes();

                        if (isFromView) {
                            toggleVoiceEdit(false);
                        }
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public void updateVoiceDub(boolean isVoiceDub) {

        // Voices use index 1 (VOICE_DUB) when recording music holds track 0, and index 0
        // otherwise.
        int musicIndex = musicModel != null ? 1 : 0;

        fastVideoEditor.removeMusic(musicIndex);

        List<TimedLabel> voices =
                isVoiceDub ? voiceRecordView.getVoices() : Collections.EMPTY_LIST;

        // applyMusic runs before the voices are added because it removes tracks itself. Passing a
        // null song clears VOICE_DUB and any picked song.
        if (isVoiceDub && voices.size() > 0) {
            applyMusic(musicModel, null);
        }
        // Each recorded clip is trimmed in at its own startTime. With an empty list nothing is
        // added.
        for (TimedLabel timedLabel : voices) {
            fastVideoEditor
                    .addMusicAndTrimIn(musicIndex, timedLabel.name, timedLabel.startTime);
        }

        // dubType is set after applyMusic because applyMusic resets it. With no voices, both
        // models are reapplied, which brings back the song.
        if (isVoiceDub && voices.size() > 0) {
            dubType = VOICE_DUB;
        } else {
            applyMusic(musicModel, songModel);
        }
        voiceEditView.bindData(musicModel, songModel, dubType, this);
        fastVideoEditor.play();
        uploadParam.trackUploadParam.is_tape = dubType == VOICE_DUB ? "1" : "0";
    }

    /**
     * 0 plays the original clip at its recorded speed, 1 the converted clip at 1.5, and 2 the
     * original followed by the converted clip. Each case replaces all clips, reapplies the filter,
     * sets the timeline to the full duration, mutes the video track and plays. Values other than
     * 0, 1 and 2 do nothing.
     */
    @Override
    public void switchPlayType(int playType) {
        switch (playType) {
            case 0: {
                fastVideoEditor.removeClip(-1);
                RecordPath path = recordParam.paths.get(0);
                fastVideoEditor.addClips(new String[]{path.path}, new float[]{path.speed});
                centerView.applyFilter(fastVideoEditor);
                fastVideoEditor.seTimelineInOut(0, fastVideoEditor.getDurtion());
                fastVideoEditor.setVideoVolume(0);
                fastVideoEditor.play();
                break;
            }
            case 1: {
                if (convertedVideoPath != null) {
                    fastVideoEditor.removeClip(-1);
                    fastVideoEditor
                            .addClips(new String[]{convertedVideoPath}, new float[]{1.5f});
                    centerView.applyFilter(fastVideoEditor);
                    fastVideoEditor.seTimelineInOut(0, fastVideoEditor.getDurtion());
                    fastVideoEditor.setVideoVolume(0);
                    fastVideoEditor.play();
                } else {
                    pendingSwitch = true;
                    pendingPlayType = 1;
                }
                break;
            }
            case 2: {
                if (convertedVideoPath != null) {
                    fastVideoEditor.removeClip(-1);
                    RecordPath path = recordParam.paths.get(0);
                    fastVideoEditor.addClips(new String[]{path.path, convertedVideoPath},
                            new float[]{path.speed, 1.5f});
                    centerView.applyFilter(fastVideoEditor);
                    fastVideoEditor.seTimelineInOut(0, fastVideoEditor.getDurtion());
                    fastVideoEditor.setVideoVolume(0);
                    fastVideoEditor.play();
                } else {
                    pendingSwitch = true;
                    pendingPlayType = 2;
                }

                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "finish() ");
        }

        // Skipped while publishing, because IssueManager holds the editor. The null check covers
        // the case where initEditor returned early.
        if (!issuing && fastVideoEditor != null) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d(TAG, "release fastVideoEdit");
            }
            fastVideoEditor.release();
        }

        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only after a publish attempt does returning here reset the preview window.
        if (issuing) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d(TAG, "onRestart() resetLiveWindow");
            }
            centerView.resetWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is left alone while IssueManager reports an issue in progress.
        if (!IssueManager.getInstance().isIssuing()) {
            fastVideoEditor.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping is skipped during an issue for the same reason as in onResume.
        if (!IssueManager.getInstance().isIssuing()) {
            fastVideoEditor.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!IssueManager.getInstance().isIssuing()) {
            fastVideoEditor.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, " onDestroy()");
        }
        if (!issuing) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d(TAG, "release fastVideoEdit");
            }
            // Release needs both the local flag and IssueManager to report no issue in progress.
            if (fastVideoEditor != null && !IssueManager.getInstance().isIssuing()) {
                fastVideoEditor.release();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        // Cancels the conversion task or publish chain if either is still pending.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        bottomView.dismissFilterPopup();
        coverPickView.clearCover();
        IssueManager.getInstance().removeActivity(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with result 4 carries the picked music. It becomes the song, and the
        // recording's music is kept.
        if (requestCode == 3) {
            if (resultCode == 4) {
                if (data != null && data.hasExtra("MUSIC_RESULT_ENTITY")) {
                    ShortVideoMusicModel musicModel =
                            (ShortVideoMusicModel) data.getSerializableExtra("MUSIC_RESULT_ENTITY");
                    applyMusic(this.musicModel, musicModel);
                    // The stored volumes are reapplied after applyMusic has added the new song
                    // track.
                    restoreVolumes();
                }
            }
        }
    }

    @Override
    public void onCoverChange(long time) {
        // Marks the cover as changed for upload tracking. The stored time is what publishing grabs
        // the frame from.
        uploadParam.trackUploadParam.is_cover = "1";
        fastVideoEditor.previewVideoCover(time * 1000);
        coverTime = time;
    }

    @Override
    public void onClickCoverComplete() {
        toggleCoverPick(false);
    }

    @Override
    public void onClickCoverClose() {
        toggleCoverPick(false);
    }

    @Override
    public void onClickVoiceComplete() {
        toggleVoiceEdit(false);
    }

    @Override
    public void onClickVoiceClose() {
        showCleanVoiceDubConfirm(true);
    }

    @Override
    public void onClickVoiceRecordComplete() {
        updateVoiceDub(true);
        toggleVoiceRecord(false);
    }

    /**
     * Follows the same path as closing the recorder with the back key: voices are removed, then
     * the recorder hides.
     */
    public void onClickVoiceRecordClose() {
        updateVoiceDub(false);
        toggleVoiceRecord(false);
    }

    @Override
    public FastVideoEditor getVideoEditor() {
        return fastVideoEditor;
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Refreshes the filter label from FilterManager's current selection; the event's own content
     * is not read.
     */
    public void onEventMainThread(FilterChangedEvent event) {//EventBus接收后回到主线程
        centerView.showFilterLabel(FilterManager.getInstance().getSelectedPath());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackBtnClick();
        }
    }

    /**
     * Serializable publish data built in the publish chain. from holds sourceType. convertVideoUrl
     * is null unless conversion finished. webpCoverPath is null from this activity.
     */
    public static class VideoPublishParam implements Serializable {

        public int from;
        public String videoUrl;
        public String convertVideoUrl;
        public String jpgPath;
        public String webpCoverPath;
        public long webpCoverTime;
        public ShortVideoMusicModel musicModel;
        public int width;
        public int height;
        public long duration;

        /**
         * The parameter order differs from the field order: musicModel comes before webpCoverTime
         * here.
         */
        public VideoPublishParam(int from, String videoUrl, String convertVideoUrl, String jpgPath,
                String webpCoverPath,
                ShortVideoMusicModel musicModel, long webpCoverTime, int width, int height,
                long duration) {
            this.from = from;
            this.videoUrl = videoUrl;
            this.convertVideoUrl = convertVideoUrl;
            this.jpgPath = jpgPath;
            this.webpCoverPath = webpCoverPath;
            this.webpCoverTime = webpCoverTime;
            this.musicModel = musicModel;
            this.width = width;
            this.height = height;
            this.duration = duration;
        }
    }

}
