/*
 * Data holder for an audio-rec entry, adding text fields, a LiveModel and an int switch to what
 * DisplayPageConfigModel defines.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.DisplayPageConfigModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class AudioRecEntryModel extends DisplayPageConfigModel {
    public String content;
    public LiveModel live_info;
    public String title;
    public int voice_switch;
}
