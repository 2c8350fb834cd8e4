/*
 * View side of the room screen contract, covering the fan count, live user list, toasts,
 * visibility and delayed tasks.
 */
package com.quavatro.cyvozo.business.fmroom.contract;

import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;

public interface FmRoomContract {
    interface FmRoomView {
        void setFansNumView(int num);
        void showLiveUsers(LiveUsersResultModel model);
        void showToast(String text);
        void setVisible(boolean visible);
        void runDelayed(Runnable runnable, long delay);
    }
}
