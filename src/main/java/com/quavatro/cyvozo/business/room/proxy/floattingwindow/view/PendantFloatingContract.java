/*
 * Declares the pendant floating-window contract: a view that can be shown, hidden, given a message
 * and released, and an abstract presenter base that adds source and alignment settings to the
 * shared floating presenter.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingPresenterBase;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public interface PendantFloatingContract {

    public interface PendantFloatingView {
        void show();

        void hide();

        void showMessage(String resultModel);

        void release();
    }

    public abstract class FloatingWindowPresenterBase<T> extends FloatingPresenterBase<T> {

        public abstract void startWindow(LiveModel live, UserModel anchor, int userId, int sourceType);

        /**
         * RoomPendantProxy passes "ROOM_ICON" here when room-icon mode is switched on.
         */
        public abstract void setSource(String source);

        public abstract void setAlignMode(int alignMode);

        public abstract void resume(); // for dispatcher

        public abstract void clearReference();
    }
}
