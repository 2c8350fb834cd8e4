/*
 * Broadcast action strings for USB attach and detach events, together with the extra keys
 * device_status and device_type that a broadcast uses to carry a device's state and type.
 */
package com.belvonix.core.sdk.config;

public class USBConfig {
    public static final String ACTION_ATTACHED_USB = "com.belvonix.attachedusb";
    public static final String ACTION_DETACHED_USB = "com.belvonix.detachedusb";

    public static final String KEY_USB_DATA_DEVICE_STATUS = "device_status";
    public static final String KEY_USB_DATA_DEVICE_TYPE = "device_type";
    public static final String ACTION_NOLO_USB_DEVICE = "com.belvonix.nolohome.core.USB_DEVICE";
    public static final String ACTION_ATTACHED_USB_BEFORE_CREATE = "com.belvonix.nolohome.core.USB_BEFORE_CREATE";
}
