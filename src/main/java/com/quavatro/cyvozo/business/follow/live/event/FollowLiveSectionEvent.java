/*
 * Declares an empty event class with no fields or methods.
 */
package com.quavatro.cyvozo.business.follow.live.event;

public class FollowLiveSectionEvent {
}
