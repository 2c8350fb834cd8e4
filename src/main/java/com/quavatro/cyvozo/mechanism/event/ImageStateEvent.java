package com.quavatro.cyvozo.mechanism.event;

/**
 * The result of one permission request, posted on the EventBus: the permission and its state
 * (PackageManager.PERMISSION_GRANTED 0, or PERMISSION_DENIED -1). Image pickers rescan on a grant.
 */
public class ImageStateEvent {
    public final String permission;
    public final int state;

    public ImageStateEvent(String permission, int state) {
        this.permission = permission;
        this.state = state;
    }
}
