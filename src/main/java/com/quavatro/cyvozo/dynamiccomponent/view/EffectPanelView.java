/*
 * Calls a view makes for the effect panel: enable state, chosen effect and music, music path, a
 * combined setter, and effect start and stop notices.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

public interface EffectPanelView {

    void setEffectEnabled(boolean enabled);

    void setEffect(boolean refreshLayout, EffectEntity entity);

    void setMusic(boolean refreshLayout, ShortVideoMusicModel entity);

    void setMusicPath(String path);

    void setMusicAndEffect(boolean refreshLayout, ShortVideoMusicModel entity, boolean isEnable, EffectEntity effectEntity);

    void onEffectStart();

    void onEffectStop();

}
