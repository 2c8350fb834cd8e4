package com.quavatro.cyvozo.business.room.userinfo;

/**
 * Posted when "set title" is chosen in the manage dialog of a user card.
 */
public class SetTitleClickEvent {
}
