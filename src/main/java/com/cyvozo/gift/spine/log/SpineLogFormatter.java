package com.cyvozo.gift.spine.log;

/**
 * The log lines of an SVGA gift's steps, by step number.
 */
public final class SpineLogFormatter {
    private static final String[] STEPS = {
            "svga gift: play",
            "svga gift: no file path, finished",
            "svga gift: file not found, finished",
            "svga gift: parsed",
            "svga gift: parse failed, finished",
            "svga gift: step 5",
            "svga gift: avatars loaded",
            "svga gift: started",
            "svga gift: avatars failed, finished",
            "svga gift: finished",
    };

    private SpineLogFormatter() {
    }

    public static String describeEvent(int step) {
        return step >= 0 && step < STEPS.length ? STEPS[step] : "svga gift: step " + step;
    }
}
