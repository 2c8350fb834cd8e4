/*
 * In-memory implementation of ShortVideoMusicHolder: each setter stores its value in a field and
 * the matching getter returns it. It starts unselected, with no music and position 0, and does no
 * checks or copying.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

public class ShortVideoMusicState implements ShortVideoMusicHolder {

    private boolean selected;

    private ShortVideoMusicModel music = null;

    private long position = 0;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setMusic(ShortVideoMusicModel music) {
        this.music = music;
    }

    @Override
    public ShortVideoMusicModel getMusic() {
        return music;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public long getPosition() {
        return position;
    }
}
