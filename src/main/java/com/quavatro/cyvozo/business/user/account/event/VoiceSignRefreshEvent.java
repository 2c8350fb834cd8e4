package com.quavatro.cyvozo.business.user.account.event;

/**
 * Posted when the voice signature changed, so that the user home header shows it again.
 */
public class VoiceSignRefreshEvent {
}
