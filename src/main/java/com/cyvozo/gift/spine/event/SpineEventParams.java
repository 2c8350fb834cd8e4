/*
 * Bundles the action, repeat flag, level, payload and optional hint of a spine event; the hint is
 * added after construction by a setter that returns this.
 */
package com.cyvozo.gift.spine.event;

import com.cyvozo.gift.spine.entity.SpineHintModel;

public class SpineEventParams {

    public String action;
    public boolean repeat;
    public String level;
    public Object payload;
    public SpineHintModel hint;

    public SpineEventParams(String action,
                            boolean repeat,
                            int level,
                            Object payload) {
        this.action = action;
        this.repeat = repeat;
        // Both branches give the same text, e.g. 0 gives "0" and 3 gives "3", so level always
        // holds the decimal form.
        this.level = level == 0 ? "0" : Integer.toString(level);
        this.payload = payload;
    }

    public SpineEventParams setHint(SpineHintModel hint) {
        this.hint = hint;
        return this;
    }
}
