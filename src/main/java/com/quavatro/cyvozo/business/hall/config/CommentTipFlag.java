package com.quavatro.cyvozo.business.hall.config;

/**
 * Whether the main screen's ask-for-a-comment dialog is pending; the dialog clears it when it is
 * dismissed.
 */
public class CommentTipFlag {
    private static final CommentTipFlag instance = new CommentTipFlag();
    private volatile boolean pending;

    private CommentTipFlag() {
    }

    public static CommentTipFlag getInstance() {
        return instance;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
