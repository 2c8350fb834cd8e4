/*
 * Process-wide holder of a host state code and a text, shared through one lazily created instance.
 */
package com.quavatro.cyvozo.business.fmroom.manager;

public class FmHostState {
    private int state;
    private String text = "";

    private static class StateHolder {
        private static final FmHostState INSTANCE = new FmHostState();
    }

    public static FmHostState getInstance() {
        return StateHolder.INSTANCE;
    }

    private FmHostState() {

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns both fields to their initial values: state 0 and empty text.
     */
    public void reset() {
        state = 0;
        text = "";
    }
}
