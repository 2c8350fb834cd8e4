/*
 * Groups the listener through which a room reports share requests, with a source and a copy-link
 * flag, and reports completion.
 */
package com.quavatro.cyvozo.business.fmroom.contract;

public interface FmRoomCallback {
    interface ActionListener {

        void onShare(String source, boolean showCopyLink);

        void onDone();
    }
}
