/*
 * Carries one entry model to observers, which receive it through onModelUpdated; the field is
 * public and mutable.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.event;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model.AudioRecEntryModel;

public class AudioRecModelEvent {
    public AudioRecEntryModel entry;

    public AudioRecModelEvent(AudioRecEntryModel entry) {
        this.entry = entry;
    }
}
