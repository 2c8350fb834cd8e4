/*
 * Holds an enabled flag and an int mode, and isDefaultMode is true only for mode 1.
 */
package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Boolean flag.
 */
public class BooleanFlag {
    private boolean enabled;
    private int mode;

    public BooleanFlag(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

    /**
     * Leaves mode at 0, so isDefaultMode is false, whereas of() sets mode 1.
     */
    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public boolean isDefaultMode(){
        return mode == 1;
    }

    public static BooleanFlag of(boolean enabled){
        return new BooleanFlag(enabled, 1);
    }
}
