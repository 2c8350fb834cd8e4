/*
 * Combines SurfaceControlProvider with PK room lifecycle callbacks for state changes, push address
 * changes, start, end and cancel. isPkRunning lets a caller query whether a PK is running.
 */
package com.quavatro.cyvozo.business.room.roompk.listener;

import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddressChangeEntity;
import com.quavatro.cyvozo.business.room.roompk.ui.message.SurfaceControlProvider;

public interface PkRoomListener extends SurfaceControlProvider {
    /**
     * Takes an int state, an int detail and a boolean flag.
     */
    void onPkStateChanged(int state, int detail, boolean flag);
    void onAddressChanged(PushAddressChangeEntity entity);
    /**
     * Passes a string tag along with the start entity.
     */
    void onPkStarted(String tag, PKStartEntity startEntity);
    void onPkEnd();
    void onPkCancel();
    boolean isPkRunning();
}
