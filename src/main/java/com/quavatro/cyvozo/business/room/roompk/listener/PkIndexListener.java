package com.quavatro.cyvozo.business.room.roompk.listener;

/**
 * PK index change callback
 */
public interface PkIndexListener {
    /**
     * Called with the new position. No range for index is enforced by this interface.
     */
    void notifyIndex(int index);
}
