package com.quavatro.cyvozo.mechanism.permission;

/**
 * Posted on the event bus when a page's permission request has been answered; requestCode is the
 * request's code, so that the part that asked can go on.
 */
public class PermissionEvent {

    public final int requestCode;

    public PermissionEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
