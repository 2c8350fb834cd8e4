package com.quavatro.cyvozo.business.audio.club.presentation.club;

/**
 * Posted once the microphone permission asked for an audio seat invite is granted; the club
 * manager then answers the pending invite.
 */
public class AudioPermissionGrantedEvent {
}
