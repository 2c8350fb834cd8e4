package com.quavatro.cyvozo.business.user.account.event;

/**
 * Posted when the voice signature's upload is over without a new signature (given up, or its file
 * is gone), so that the user home header shows the signature state again.
 */
public class VoiceSignRefreshEvent {
}
