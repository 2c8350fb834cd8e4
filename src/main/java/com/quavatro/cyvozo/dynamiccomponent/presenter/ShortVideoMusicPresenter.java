/*
 * Wraps a music-state holder for short video recording. The selection flag, the chosen music and
 * the start position are all stored in and read back from one ShortVideoMusicState. selectMode
 * runs a record-music service built for the given mode.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.business.shortvideo.record.domain.RecordMusicService;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.dynamiccomponent.model.ShortVideoMusicHolder;
import com.quavatro.cyvozo.dynamiccomponent.model.ShortVideoMusicState;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

/**
 * 短视频音乐管理器
 */
public class ShortVideoMusicPresenter {

    private ShortVideoMusicHolder musicModel;

    public ShortVideoMusicPresenter() {
        musicModel = new ShortVideoMusicState();

       // Each new presenter calls init on the shared record manager singleton.
       ShortVideoRecordManager.getInstance().init();
    }

    public boolean hasMusic() {
        return musicModel.isSelected();
    }

    public void setMusicEnabled(boolean enable) {
        musicModel.setSelected(enable);
    }

    public void setMusic(ShortVideoMusicModel music) {
        musicModel.setMusic(music);
    }

    public ShortVideoMusicModel getMusic() {
        return musicModel.getMusic();
    }

    /**
     * The offset is stored as the holder's position, and getStartOffset reads the same value back.
     */
    public void setStartOffset(long position) {
        musicModel.setPosition(position);
    }

    public long getStartOffset() {
        return musicModel.getPosition();
    }

    public void selectMode(int mode) {
        RecordMusicService.create(mode).execute();
    }
}
