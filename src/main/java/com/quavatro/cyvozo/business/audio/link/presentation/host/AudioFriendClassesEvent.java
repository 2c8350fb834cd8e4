/*
 * Carries a class id and name as an EventBus payload, which AudioHostLink posts when a class-info
 * message arrives.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.host;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class AudioFriendClassesEvent implements ProguardKeep {

    public String class_id;
    public String name;

    public AudioFriendClassesEvent(String class_id, String name) {
        this.class_id = class_id;
        this.name = name;
    }
}
