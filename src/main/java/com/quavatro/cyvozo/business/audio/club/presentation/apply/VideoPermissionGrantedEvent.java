package com.quavatro.cyvozo.business.audio.club.presentation.apply;

/**
 * Posted once the camera and microphone permissions asked for a video seat invite are granted;
 * the club manager then answers the pending invite.
 */
public class VideoPermissionGrantedEvent {
}
