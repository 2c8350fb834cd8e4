package com.quavatro.cyvozo.business.hall.config;

/** Lets the hall show one of its pop-up dialogs at a time: a dialog shows only while none is showing. */
public final class HallDialogHelper {

    private static final HallDialogHelper INSTANCE = new HallDialogHelper();

    private boolean showing;

    private HallDialogHelper() {
    }

    public static HallDialogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean canShow() {
        return !showing;
    }

    public synchronized void setShowing(boolean showing) {
        this.showing = showing;
    }
}
