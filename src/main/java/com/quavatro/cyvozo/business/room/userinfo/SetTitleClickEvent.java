package com.quavatro.cyvozo.business.room.userinfo;

/**
 * Posted on the event bus when a manager chose to set a user's fans title from the manage dialog.
 */
public class SetTitleClickEvent {
}
