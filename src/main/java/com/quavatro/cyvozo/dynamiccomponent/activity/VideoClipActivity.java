/*
 * Trims one local video before the short-video edit screen. onCreate registers with IssueManager,
 * initializes the FastVideoEditor context with the license file, reads the input video and mode,
 * and sets up the timeline and speed selector. onResume builds an editor bound to the live window
 * and the timeline, unless an issue is in progress. The next-step action produces a new output
 * file in one of two ways: it copies the source on an IO thread when nothing was trimmed, or it
 * compiles the trimmed range while showing progress. Either way it then opens the edit screen
 * through ShortVideoNavigator. editor, speed and outputPath are shared across these callbacks, and
 * editor is nulled whenever it is released.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.shortvideo.util.LicenseLoader;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.common.widget.dialog.SVLoadingDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.utils.ShortVideoUploadBuilder;
import com.quavatro.cyvozo.dynamiccomponent.view.SpeedyLayout;
import com.quavatro.cyvozo.dynamiccomponent.view.edit.VideoEditLineView;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.TrackUploadParam;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;
import com.meicam.sdk.NvsLiveWindow;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoClipActivity extends CyvoZoBaseActivity
        implements
        View.OnClickListener,
        VideoEvent.VideoRotationChangedEventListener {

    /**
     * The extra holds a CommonShowParam parcelable, and only its first picture's localVideo path
     * is used.
     */
    public static final String EXTRA_INPUT = "input_video";
    public static final String EXTRA_MODE = "input_mode";

    /**
     * MODE_COMMON shows the speed selector. MODE_FLASH hides it, disables trimming, fixes a stable
     * time and sets the GIF fps.
     */
    public static final int MODE_COMMON = 0;
    public static final int MODE_FLASH = 1;

    /**
     * A new editor is built in each startEditing call. It is released on next step or destroy and
     * set to null afterwards, so every use checks for null.
     */
    private FastVideoEditor editor;
    private NvsLiveWindow liveWindow;
    private VideoEditLineView timeLineView;
    private SpeedyLayout speedyLayout;
    private SVLoadingDialog loadingDialog;
    private String videoPath;
    private String outputPath;
    private boolean restarted;
    /**
     * Holds the delayed playback task and the copy pipeline, so onDestroy can cancel both.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private int mode = MODE_COMMON;
    /**
     * This is the last accepted playback speed, set to 1.0 in initViews. It is reused when
     * startEditing reloads the video.
     */
    private float speed;
    /**
     * Radio button id of the last accepted speed, used to restore the selection when a new speed
     * is rejected.
     */
    private int checkedRadioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity joins IssueManager before super.onCreate and leaves it in onDestroy.
        IssueManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        SoLoader.runWhenLoaded(null, this);

        // Runs in onCreate, so the context is set before onResume builds the first
        // FastVideoEditor.
        FastVideoEditor.initContext(this, LicenseLoader.getInstance().getLicenseFilePath());
        setContentView(R.layout.component_activity_video_clip);

        // parseIntent must precede initViews because initViews switches on mode. finish only
        // schedules closing, so onCreate still continues into initViews.
        parseIntent();
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new editor is built on every resume unless an issue is in progress; startEditing
        // releases the previous one first.
        if (!IssueManager.getInstance().isIssuing()) {
            startEditing();
        }
        // The timeline is paused in onPause and resumed here, whether or not a new editor was
        // built.
        timeLineView.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        timeLineView.setPaused(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscriptions != null) {
            // Unsubscribing cancels a pending 300 ms playback start and any copy that has not yet
            // delivered.
            subscriptions.unsubscribe();
        }
        // While an issue is in progress the editor is left alive. This matches onResume, which
        // skips rebuilding it in the same case.
        if (editor != null && !IssueManager.getInstance().isIssuing()) {
            editor.release();
            editor = null;
        }

        IssueManager.getInstance().removeActivity(this);
    }

    private void initViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.video_textureView);
        timeLineView = (VideoEditLineView) findViewById(R.id.time_line_core_view);
        speedyLayout = (SpeedyLayout) findViewById(R.id.speedyLayout);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.next_step_img).setOnClickListener(this);

        SVLoadingDialog loadingDialog = SVLoadingDialog.create(this, "正在合成");
        // The dialog cannot be dismissed by the user, so it stays up until a copy or compile
        // callback dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        this.loadingDialog = loadingDialog;

        speed = 1.0f;
        checkedRadioId = speedyLayout.getCheckedRadioButtonId();
        // A new speed is accepted only if isValidDuration allows it, given the previously accepted
        // speed. On acceptance it is applied to the editor, the range is refreshed and speed and
        // checkedRadioId are updated. Otherwise a tip is shown and the old button is checked
        // again. Example: choosing 2.0 on a clip that is too short shows the 2x-specific tip and
        // restores the 1.0 button.
        speedyLayout.setOutOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                float curSpeed = speedyLayout.getMicSpeed();
                if (timeLineView.isValidDuration(curSpeed, speed)) {
                    if (editor != null) {
                        editor.setSpeed(curSpeed);
                    }
                    timeLineView.refreshRange();
                    checkedRadioId = checkedId;
                    speed = curSpeed;
                } else {
                    String tip;
                    if (curSpeed == 2.0f) {
                        tip = "视频需要大于6s";
                    } else if (curSpeed == 3.0f) {
                        tip = "视频需要大于9s";
                    } else {
                        tip = "视频长度不足，无法切换";
                    }

                    ToastUtils.show(tip);
                    group.check(checkedRadioId);
                }
            }
        });

        // Any other mode value keeps the layout defaults without a margin, visibility or trim
        // change.
        switch (mode) {
            case MODE_COMMON:
                timeLineView.setBarSizeMargin((int) getResources().getDimension(R.dimen.video_clip_line_padding_side));
                speedyLayout.setVisibility(View.VISIBLE);
                break;
            case MODE_FLASH:
                timeLineView.setBarSizeMargin((int) getResources().getDimension(R.dimen.flash_clip_line_padding_side));
                speedyLayout.setVisibility(View.GONE);
                timeLineView.setTrimEnabled(false);
                timeLineView.setStableTime(true, 1500);
                break;
            default:
                break;
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing intent or input parcel finishes the activity and leaves videoPath null.
        if (intent == null || intent.getParcelableExtra(EXTRA_INPUT) == null) {
            finish();
            return;
        }

        CommonShowParam param = intent.getParcelableExtra(EXTRA_INPUT);
        if (param.pictures == null || param.pictures.isEmpty()) {
            finish();
            return;
        }

        mode = intent.getIntExtra(EXTRA_MODE, mode);

        // Only the first picture is used, even if several were passed.
        videoPath = param.pictures.get(0).localVideo.getPath();
    }

    private void startEditing() {
        // The previous editor is released before the field is replaced, so each resume holds at
        // most one live editor.
        if (editor != null) {
            editor.release();
        }
        editor = new FastVideoEditor(this);
        // The editor loads the video at the currently chosen speed; later changes are applied
        // through setSpeed.
        editor.addVideoAndSeepd(videoPath, speed);
        // Only flash mode sets a GIF frame rate, here 25.
        if (mode == MODE_FLASH) {
            editor.setGifFps(25);
        }
        editor.initWithLiveWindow(liveWindow);

        timeLineView.setVideoEditor(editor);

        // Binding waits for liveWindow's next global layout pass. The listener removes itself, so
        // binding happens once per startEditing. The last argument is 6 in MODE_FLASH and 9 for
        // MODE_COMMON or any other mode.
        liveWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                timeLineView.bindEditor(editor, mode != MODE_COMMON
                        ? mode == MODE_FLASH
                        ? 6 : 9
                        : 9);
            }
        });
        // Playback of the trimmed range starts 300 ms later on the main thread. The task is
        // tracked in subscriptions so destruction cancels it.
        subscriptions.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                timeLineView.playTrimmedRange();
            }
        }, 300, TimeUnit.MILLISECONDS));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.next_step_img) {
            onNextStep();
        }
    }

    private void onNextStep() {
        // Repeated fast taps on the next button are ignored, so one tap starts at most one copy or
        // compile.
        if (ClickUtils.isFastClick(findViewById(R.id.next_step_img))) {
            return;
        }

        final ShortVideoUploadBuilder builder = new ShortVideoUploadBuilder()
                .setFromType(outputPath)
                .setDescription("3");
        // Each next step writes to a freshly allocated video file.
        outputPath = StoragePaths.newVideoFile();
        loadingDialog.showIfAble();
        // Without trim changes nothing is re-encoded. The editor is released, the source file is
        // copied to outputPath and is_cut is reported as "0".
        if (!timeLineView.hasTrimChange()) {
            if (editor != null) {
                editor.release();
                editor = null;
            }
            // The copy runs on the IO scheduler, while dialog dismissal and navigation run on the
            // main thread.
            subscriptions.add(Observable.just(videoPath).doOnNext(new Action1<String>() {
                @Override
                public void call(String path) {
                    copyOutput(path);
                }

                public void copyOutput(String path) {
                    // The copy is skipped when source and target are the same path. An IOException
                    // is only printed, and navigation to outputPath still follows.
                    if (!TextUtils.equals(path, outputPath)) {
                        try {
                            DirUtils.copyFile(new File(path), new File(outputPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            onPathReady(s);
                        }

                        public void onPathReady(String path) {
                            loadingDialog.dismissIfAble();

                            ShortVideoUploadParam param = builder.build();

                            // A TrackUploadParam is created when the builder leaves it null, so
                            // is_cut can always be set.
                            if (param.trackUploadParam == null) {
                                param.trackUploadParam = new TrackUploadParam();
                            }
                            param.trackUploadParam.is_cut = "0";

                            // Navigation is deferred until SoLoader reports its libraries loaded.
                            SoLoader.runWhenLoaded(() -> navigateToEdit(param), VideoClipActivity.this);
                        }

                        private void navigateToEdit(ShortVideoUploadParam param) {
                            ShortVideoNavigator.startVideoEditFromPath(VideoClipActivity.this, outputPath, mode, param);
                        }
                    }));
            return;
        }

        // When trimming changed but no editor exists, the activity just closes.
        if (editor == null) {
            finish();
            return;
        }

        editor.setCompileProgressListener(new FastVideoEditor.CompileListener() {
            @Override
            public void onCompileProgress(int progress) {
                // Progress values rewrite the dialog text.
                loadingDialog.showLoading("正在合成" + progress + "%");
            }

            @Override
            public void onCompileFinished() {
                loadingDialog.dismissIfAble();
                // Release and navigation are scheduled on the main thread rather than run inside
                // the compile callback. is_cut is "1" or "0" depending on hasTrimChange.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        if (editor != null) {
                            editor.release();
                            editor = null;
                        }

                        ShortVideoUploadParam param = builder.build();

                        if (param.trackUploadParam == null) {
                            param.trackUploadParam = new TrackUploadParam();
                        }
                        param.trackUploadParam.is_cut = timeLineView.hasTrimChange() ? "1" : "0";

                        SoLoader.runWhenLoaded(() -> navigateToEdit(param), VideoClipActivity.this);
                    }

                    private void navigateToEdit(ShortVideoUploadParam param) {
                        ShortVideoNavigator.startVideoEditFromPath(VideoClipActivity.this, outputPath, mode, param);
                    }
                });

            }

            @Override
            public void onCompileFailed() {
                loadingDialog.dismissIfAble();
                // On failure the dialog closes, a toast is shown, the editor is kept and the user
                // stays on this screen.
                ToastUtils.show("裁剪失败");
            }
        });
        // The compile writes to the new outputPath, and its outcome arrives only through the
        // listener set above.
        editor.complie(outputPath, 8000000, false);
    }

    @Override
    public void OnVideoRotationChangedDegree(int i) {

    }
}
