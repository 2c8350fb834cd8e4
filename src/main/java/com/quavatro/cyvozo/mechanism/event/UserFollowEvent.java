package com.quavatro.cyvozo.mechanism.event;

/** Posted when the user has followed the user shown. */
public class UserFollowEvent {
}
