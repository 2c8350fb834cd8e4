/*
 * Plays the chat push sound by copying the raw resource into the app's files directory and handing
 * that file path to a MusicAudioPlayManager. Each play() first releases any earlier manager and
 * MediaPlayer, then builds a fresh manager. That manager's event listener reacts to two event
 * codes: one sets up a MediaPlayer and routes audio to the speaker, the other stops and releases
 * everything. The musicManager and mediaPlayer fields are the shared state that play() creates and
 * stopSound() clears.
 */
package com.quavatro.cyvozo.business.notification.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.local.music.MusicAudioPlayManager;
import com.quavatro.cyvozo.business.notification.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlertSoundPlayer {

    private final static int soundResId = R.raw.im_chat_push_music;
    /**
     * Absolute path inside getFilesDir(), named after the resource id and fixed at construction,
     * so every play reuses the same copied file.
     */
    private final String cachePath;

    private MusicAudioPlayManager musicManager;
    private MediaPlayer mediaPlayer;

    public AlertSoundPlayer() {
        cachePath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + soundResId;
    }

    /**
     * The copy runs on every call but only writes once, because later calls find a non-empty file
     * and return early. The manager is created only when the field is null, which after play()'s
     * stopSound() is every time.
     */
    private void prepareSoundPlayer() {

        copyRawToFile(AppContext.getContext(), soundResId, cachePath);

        if (musicManager == null) {
            musicManager = new MusicAudioPlayManager(AppContext.getContext());
            musicManager.setEventListener(new VideoEvent.EventListener() {
                @Override
                public void onVideoEvent(int i) {
                    // Event 5 lazily creates the MediaPlayer and applies the speaker routing;
                    // event 9 releases both players through stopSound(). Other codes are ignored.
                    if (i == 5) {
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        configurePlayer(mediaPlayer, AppContext.getContext());
                    } else if (i == 9) {
                        stopSound();
                    }
                }
            });
        }
    }

    /**
     * Returns silently when either argument is null. Otherwise it puts the player on the music
     * stream and switches the system AudioManager to normal mode with the speakerphone on, which
     * changes audio routing for the whole device, not only this player.
     */
    public void configurePlayer(MediaPlayer player, Context context) {
        if (player == null || context == null) {
            return;
        }

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
    }

    public void play() {
        // Stopping first releases the previous manager and MediaPlayer before prepareSoundPlayer
        // replaces the fields, so two quick pushes never leave two managers playing.
        stopSound();
        prepareSoundPlayer();
        musicManager.play(cachePath);
        musicManager.setVolume(0.5f);
        musicManager.setLoop(false);
        musicManager.resume();
    }

    public void stopSound() {
        if (musicManager != null) {
            // Stop, release, then null, so the next play() builds a new manager and a second
            // stopSound() call does nothing.
            musicManager.stopAndGetPosition();
            musicManager.release();
            musicManager = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * If the target file already exists and is non-empty, its path is returned without copying.
     * Otherwise parent directories are created and the resource is streamed in 1024-byte chunks.
     * Any IOException is printed and null is returned.
     */
    public String copyRawToFile(Context context, int soundId, String path) {
        try {
            InputStream is = context.getResources().openRawResource(soundId);
            File file = new File(path);
            if (file.exists() && file.length() != 0) {
                is.close();
                return file.getPath();
            } else {
                file.getParentFile().mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;

            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();

            IKLog.error("copyAssetsFile2Phone success");

            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
