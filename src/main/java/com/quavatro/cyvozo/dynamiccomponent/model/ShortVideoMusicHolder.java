/*
 * Contract for a music entry's state: whether it is selected, the music model it holds, and a long
 * position value.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

public interface ShortVideoMusicHolder {

    void setSelected(boolean selected);

    boolean isSelected();

    void setMusic(ShortVideoMusicModel music);

    ShortVideoMusicModel getMusic();

    void setPosition(long position);

    long getPosition();
}
