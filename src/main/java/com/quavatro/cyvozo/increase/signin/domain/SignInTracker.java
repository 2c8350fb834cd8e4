/*
 * Reports sign-in dialog events to RoomTracker: each method fills one generated tracking event
 * with a user status and sends it. Most methods take the status from SignInModel.getUserStatus, so
 * it is "2" only after an identify value of 2 has been cached and "1" otherwise. trackIconShow
 * instead takes the status text from its caller. trackRecClick also records the item's task_sort
 * as the day.
 */
package com.quavatro.cyvozo.increase.signin.domain;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.increase.signin.entity.SignInBean;
import com.quavatro.cyvozo.increase.signin.model.SignInModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBoxClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftIconClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftIconShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftRecClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftSuccessShow;

public class SignInTracker {
    public static void trackIconShow(String statusText) {
        TrackGiftIconShow trackGiftIconShow = new TrackGiftIconShow();
        trackGiftIconShow.user_status = statusText;
        RoomTracker.track(trackGiftIconShow);
    }

    public static void trackIconClick(SignInModel presenter) {
        TrackGiftIconClick trackGiftIconClick = new TrackGiftIconClick();
        trackGiftIconClick.user_status = presenter.getUserStatus();
        RoomTracker.track(trackGiftIconClick);
    }

    public static void trackRecClick(SignInBean.TasksBean.TypeBean.ItemsBean bean,
                                     SignInModel model) {
        TrackGiftRecClick trackGiftRecClick = new TrackGiftRecClick();
        // The sort number becomes a string, so task_sort 3 is sent as day "3".
        trackGiftRecClick.day = String.valueOf(bean.task_sort);
        trackGiftRecClick.user_status = model.getUserStatus();
        RoomTracker.track(trackGiftRecClick);
    }

    /**
     * SignInDialog.onDismiss calls this, so every close of the dialog is reported.
     */
    public static void trackBoxClose(SignInModel presenter) {
        TrackGiftBoxClose trackGiftBoxClose = new TrackGiftBoxClose();
        trackGiftBoxClose.user_status = presenter.getUserStatus();
        RoomTracker.track(trackGiftBoxClose);
    }

    public static void trackSuccessShow(SignInModel signInModel) {
        TrackGiftSuccessShow trackGiftSuccessShow = new TrackGiftSuccessShow();
        trackGiftSuccessShow.user_status = signInModel.getUserStatus();
        RoomTracker.track(trackGiftSuccessShow);
    }
}
