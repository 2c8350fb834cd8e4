/*
 * Plays a looping preview of the selected short-video music for an Activity, remembers where
 * playback stopped, and cuts a clip from the music file. playMusic and resumeMusic both go through
 * startPlay, which creates the player on demand and seeks to offsetMs. stopPlay releases the
 * player and saves the position reached into offsetMs for the next start, while onPause and
 * onDestroy release it without saving. showExitDialog asks for confirmation before finishing the
 * Activity, and cutMusic writes the chosen range to one fixed output file.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.meelivevideo.VideoEffect;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.text.TimeFormatter;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.meelivevideo.VideoPlayer;

import java.io.File;
import java.io.IOException;

public class MusicPlayerManager {
    private VideoPlayer player;
    /**
     * Playback start position in milliseconds; each start applies it and stopPlay updates it.
     */
    private long offsetMs = 0;
    /**
     * A single shared output path, so every cut replaces the previous clip.
     */
    private static final String cutMusicPath = StoragePaths.getPhotoDir() + File.separator + "cisum" + File.separator + "cut_music.m4a";
    private ShortVideoMusicModel currentMusic;
    private Activity activity;

    public MusicPlayerManager(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentMusic(ShortVideoMusicModel model) {
        currentMusic = model;
    }

    public ShortVideoMusicModel getCurrentMusic() {
        return currentMusic;
    }

    public void setOffset(long offset) {
        this.offsetMs = offset;
    }

    private long getOffset() {
        return offsetMs;
    }

    /**
     * 播放/暂停音乐
     *
     * @param musicModel 音乐
     */
    public void playMusic(ShortVideoMusicModel musicModel) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("UploadMusicInfoManager", "toPlayMusic: 播放音乐");
        }
        // A null model means stop. A model without a local play path only shows a toast and leaves
        // any current playback running.
        if (musicModel != null) {

            if (TextUtils.isEmpty(musicModel.playPath)) {
                ToastUtils.show("文件不存在，请重新下载");
                return;
            }

            startPlay(musicModel.playPath);
        } else {
            stopPlay();
        }
    }

    private void startPlay(String url) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("UploadMusicInfoManager", "startPlayMusic: url=" + url + " offset=" + getOffset());
        }

        try {
            // The player is created once and reused; setStreamUrl switches the source on every
            // call.
            if (player == null) {
                player = new VideoPlayer(activity);
                player.setLoopPlay(true);
            }

            player.setStreamUrl(url, false);
            player.start();
            // The stored offset is applied after start, so playback resumes where stopPlay left
            // off.
            if (player != null && player.ijkMediaPlayer != null) {
                player.ijkMediaPlayer.startPlayTime(getOffset());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopPlay() {

        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("UploadMusicInfoManager", "stopPlayMusic: 停止音乐");
        }

        if (player != null) {
            // The position is read before the player is released, the time spent stopping is
            // added, and the result is never allowed below the stored offset. Example: offsetMs
            // 5000, position 12000 and 40 ms to stop give 12040, while a looped-back position of
            // 3000 gives 5000.
            long offset = player.ijkMediaPlayer != null ? player.ijkMediaPlayer.getCurrentPosition() : offsetMs;
            try {
                long startTime = SystemClock.uptimeMillis();
                player.stop();
                player.release();
                player = null;
                long endTime = SystemClock.uptimeMillis();
                offset = offset + (endTime - startTime);
                offset = offset < offsetMs ? offsetMs : offset;
            } catch (Exception e) {
                e.printStackTrace();
                offset = offset < offsetMs ? offsetMs : offset;
            } finally {
                setOffset(offset);
            }
        }
    }

    public void resumeMusic() {
        // Restarts only when the player is gone or not playing; with no current music, playMusic
        // stops instead.
        if (player != null && player.isPlaying()) {
            return;
        }
        playMusic(getCurrentMusic());
    }

    /**
     * 生命周期 暂停
     */
    public void onPause() {
        releasePlayer();
    }

    /**
     * 生命周期 销毁
     */
    public void onDestroy() {
        releasePlayer();
    }

    /**
     * Unlike stopPlay, this leaves offsetMs unchanged, so the next start uses the last saved
     * offset.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void showExitDialog() {
        InkeAlertDialog mAlertDlg = new InkeAlertDialog(activity);
        mAlertDlg.setCancelable(true);
        mAlertDlg.hideTitle();
        String content = AppContext.getString(R.string.video_edit_back_content_str);
        mAlertDlg.setContentText(content);
        mAlertDlg.build();
        mAlertDlg.setContentSize(16.0F);
        mAlertDlg.setContentTextColor(Color.parseColor("#FF353535"));
        mAlertDlg.setLeftBtnText(AppContext.getString(R.string.global_cancel));
        mAlertDlg.setLeftBtnTextColor(Color.parseColor("#FF04C7B7"));
        mAlertDlg.setRightBtnText(AppContext.getString(R.string.confirm));
        mAlertDlg.setRightBtnTextColor(Color.parseColor("#FF666666"));
        mAlertDlg.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {

            @Override
            public void onLeftButtonClick(InkeAlertDialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dlg) {
                dlg.dismiss();
                activity.finish();
            }
        });
        mAlertDlg.setCanceledOnTouchOutside(true);

        // Returning false leaves key handling, including back, to the dialog's default behavior.
        mAlertDlg.setOnKeyListener((dialog, keyCode, event) -> onKeyBack(dialog, keyCode, event));

        try {
            mAlertDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 裁切音乐
     *
     * @param info 要裁切的音乐
     * @return 裁切之后的音乐信息
     */
    public ShortVideoMusicModel cutMusic(ShortVideoMusicModel info) {
        // A null model gives null; otherwise the same model is returned with clipPath set to the
        // cut file.
        if (info == null) {
            return null;
        }
        File cutFile = new File(cutMusicPath);
        if (cutFile.exists()) {
            cutFile.delete();
        }

        // play_offset is in milliseconds and integer division cuts it to whole seconds, so 15500
        // becomes 15. duration is passed on as seconds.
        String inTime = formatTime(info.play_offset / 1000);
        String duration = formatTime(info.duration);
        String inputFile = info.playPath;
        String outFile = cutMusicPath;

        try {
            // The output file is created before the cut; a failure here is only logged, and the
            // cut is still attempted.
            DirUtils.createFile(new File(outFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        VideoEffect.cutAudioDuration(inputFile, outFile, inTime, duration, false);
        info.clipPath = outFile;

        if (ServiceLocator.getInstance().isDebug()) {
            Log.i(IssueManager.class.getSimpleName(), "cutMusic: in=" + inTime + " end=" + duration + "  inputFile=" + inputFile + " outFile=" + outFile);
        }
        return info;
    }

    /**
     * 裁切音乐需要是00:00:00格式
     *
     * @param time 单位:second
     * @return 时间格式
     */
    private String formatTime(int time) {
        // Seconds are multiplied into milliseconds before formatting, so 15 becomes 15000.
        String dateFormat = "hh:mm:ss";
        return TimeFormatter.formatDuration(time * 1000, dateFormat);
    }
}
