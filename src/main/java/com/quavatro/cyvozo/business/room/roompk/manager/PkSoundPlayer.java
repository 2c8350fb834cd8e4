/*
 * Plays three short PK sound effects from one SoundPool that the constructor loads; callers get an
 * instance from create, call the play methods, and call release when done.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * PK 音效播放器
 */
public class PkSoundPlayer {
    private final SoundPool soundPool;
    /**
     * These IDs line up with the order of the three load calls in the constructor, so reordering
     * the loads changes which sound each method plays.
     */
    private static final int SOUND_FIRST_BLOOD = 1;
    private static final int SOUND_COUNT_DOWN_DI = 2;
    private static final int SOUND_COUNT_DOWN_DA = 3;

    private PkSoundPlayer(Context context) {
        // At most three streams may play at once, on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(context, R.raw.sound_pk_first_blood, 1);
        soundPool.load(context, R.raw.count_down_di, 1);
        soundPool.load(context, R.raw.count_down_da, 1);
    }

    public static PkSoundPlayer create(Context context) {
        return new PkSoundPlayer(context);
    }

    public void playCountDownDi() {
        // Full left and right volume, priority 1, no looping, normal rate.
        soundPool.play(SOUND_COUNT_DOWN_DI, 1, 1, 1, 0, 1);
    }

    public void playCountDownDa() {
        soundPool.play(SOUND_COUNT_DOWN_DA, 1, 1, 1, 0, 1);
    }

    /**
     * 播放 first blood 音乐文件
     */
    public void playFirstBlood() {
        soundPool.play(SOUND_FIRST_BLOOD, 1, 1, 1, 0, 1);
    }

    public void release() {
        soundPool.release();
    }
}
