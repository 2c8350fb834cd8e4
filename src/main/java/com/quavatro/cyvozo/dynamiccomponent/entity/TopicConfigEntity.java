/*
 * Server reply with a topic's configuration: the topic itself together with an effect and the
 * music information attached to it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.TopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TopicConfigEntity extends BaseModel {
    public EffectEntity effect;
    public ShortVideoMusicModel musicInfo;
    public TopicEntity topic;
}
