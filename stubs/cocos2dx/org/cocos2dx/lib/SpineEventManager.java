// Stand-in for org.cocos2dx.lib.SpineEventManager of the Cocos2d-x spine player (an engine, not
// rebuilt): the queue of commands to the engine. EVENT_PLAY (bundle path, head pictures) plays the
// bundle on each running view; with no renderer the play ends at once and the view hears
// animComplete, so the dispose command (3, drop what is playing) has nothing left to drop. Each
// bundle played is recorded, as the screen would have shown it.
package org.cocos2dx.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpineEventManager {
    public static final int EVENT_PLAY = 1;

    private static final SpineEventManager INSTANCE = new SpineEventManager();
    private final List<Cocos2dxView> views = new CopyOnWriteArrayList<>();
    private final List<String> played = new CopyOnWriteArrayList<>();

    public static SpineEventManager ins() {
        return INSTANCE;
    }

    void attach(Cocos2dxView view) {
        views.add(view);
    }

    void detach(Cocos2dxView view) {
        views.remove(view);
    }

    /** The bundles played so far, oldest first. */
    public List<String> getPlayed() {
        return new ArrayList<>(played);
    }

    public void postEvent(int what, Object... args) {
        if (what != EVENT_PLAY || args.length == 0) {
            return;
        }
        String bundle = String.valueOf(args[0]);
        int heads = args.length > 1 && args[1] instanceof List ? ((List<?>) args[1]).size() : 0;
        for (Cocos2dxView view : views) {
            if (view.isPaused()) {
                continue;
            }
            played.add(bundle);
            view.log("play " + bundle + (new File(bundle).exists() ? "" : " (no such bundle)") + ", heads " + heads);
            view.animComplete(bundle);
        }
    }
}
