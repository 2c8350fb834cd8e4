package com.quavatro.cyvozo.business.room.admin.event;

/**
 * Posted on EventBus when the change button of the audio link seats was tapped.
 */
public class ChangeBtnClickEvent {
    public ChangeBtnClickEvent() {
    }
}
