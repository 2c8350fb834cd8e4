/*
 * Fieldless event type; FollowGuidePopup posts one after a follow completes.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

public class MarkerEvent {

}
