package com.quavatro.cyvozo.inkecommand.api;

import android.app.Activity;

/**
 * The clipboard command for a page that reads it itself (a page marked with CommandAnnotation).
 */
public interface InkeCommandService {

    /**
     * Reads the clipboard command on the page and acts on it; liveId is the room the page shows
     * (a command naming that room is ignored), entry the kind of page ("live", "record", ...).
     */
    void bind(Activity activity, String liveId, String entry);
}
