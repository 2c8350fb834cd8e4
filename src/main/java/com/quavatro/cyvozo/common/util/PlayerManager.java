package com.quavatro.cyvozo.common.util;

import android.media.MediaPlayer;

import com.quavatro.cyvozo.common.widget.TouchToHearView;

import java.util.ArrayList;
import java.util.List;

/**
 * The one media player that chat voice messages play on, with the link now playing and the voice
 * views that last played on it (the one before and the current one), so that a view starting to
 * play can reset the one it interrupts.
 */
public class PlayerManager extends MediaPlayer {
    private static PlayerManager instance;

    private final List<TouchToHearView> playingViews = new ArrayList<>();
    private String playingLink;

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** Registers the view that starts playing; only it and the one before it are kept. */
    public void addPlayingView(TouchToHearView view) {
        if (view == null || playingViews.contains(view)) {
            return;
        }
        playingViews.add(view);
        while (playingViews.size() > 2) {
            playingViews.remove(0);
        }
    }

    public List<TouchToHearView> getPlayingViews() {
        return playingViews;
    }

    /** The link of the voice message now playing; null when none plays. */
    public void setPlayingLink(String link) {
        this.playingLink = link;
    }

    /** Whether the clip of this link is the one playing. */
    public boolean isPlaying(String link) {
        return link != null && link.equals(getPlayingLink()) && isPlaying();
    }

    public String getPlayingLink() {
        return playingLink;
    }

    /** A voice message played to its end: nothing plays any more. */
    public void onPlayComplete() {
        playingLink = null;
        playingViews.clear();
    }
}
