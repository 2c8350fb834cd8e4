package com.quavatro.cyvozo.business.social.createroom.fragment.event;

/**
 * Posted when the user turns down the cost of a paid link apply.
 */
public class ApplyRejectedEvent {
}
