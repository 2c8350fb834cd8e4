package com.quavatro.cyvozo.mechanism.event;

/**
 * Posted when the user has answered a storage or camera permission request: the permission and its
 * result (PackageManager.PERMISSION_GRANTED is 0).
 */
public class ImageStateEvent {

    public final String permission;
    public final int state;

    public ImageStateEvent(String permission, int state) {
        this.permission = permission;
        this.state = state;
    }
}
