/*
 * Carries a download's percentage and source URL to event subscribers.
 */
package com.quavatro.cyvozo.business.game.download;

/**
 * custom context of download progress
 */
public class DownloadProgressEvent {
    public int progress;
    public String url;
}
