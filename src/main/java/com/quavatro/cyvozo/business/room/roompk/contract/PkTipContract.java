/*
 * Declares a tip presenter, which attaches a tip view, loads tip text and handles closing, and a
 * tip view, which shows text and sets visibility.
 */
package com.quavatro.cyvozo.business.room.roompk.contract;

import com.quavatro.cyvozo.business.room.roompk.ui.RoomPKTipView;

public interface PkTipContract {

    interface TipPresenter {
        /**
         * Takes the concrete RoomPKTipView class, not the TipView interface.
         */
        void attachTipView(RoomPKTipView view);
        void loadTip(String tip);
        void onTipClosed();
    }

    interface TipView {
        void showTip(String tip);
        void setTipVisibility(int visibility);
    }
}
