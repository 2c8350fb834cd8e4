package com.quavatro.cyvozo.deviceidcomponent.spi;

/** Told once the device fingerprint id (smid) is known. */
public interface SmidListener {
    void onSmidChanged(String smid);
}
