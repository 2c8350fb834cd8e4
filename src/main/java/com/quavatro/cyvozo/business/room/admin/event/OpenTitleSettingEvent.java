package com.quavatro.cyvozo.business.room.admin.event;

/**
 * Posted on the event bus, shortly after SetTitleClickEvent, to open the fans title setting.
 */
public class OpenTitleSettingEvent {
}
