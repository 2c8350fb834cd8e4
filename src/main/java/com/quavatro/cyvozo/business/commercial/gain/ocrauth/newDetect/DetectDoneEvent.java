/*
 * Empty EventBus event that the detection screen posts when the user picks the album instead of
 * scanning.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

public class DetectDoneEvent {
}
