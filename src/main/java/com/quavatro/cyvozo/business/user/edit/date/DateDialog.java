/*
 * Shows the date and age picked on the date wheels and saves the picked birthday to the user
 * profile once the picks have been idle for three minutes. Each DateChangeEvent with a non-empty
 * birthday text cancels the pending delay and starts a new one, so only the last pick is saved.
 * The delay fires on a computation scheduler, and its task posts back to a main-looper handler, so
 * saveBirthday runs on the UI thread. Detaching the window unregisters the dialog from the default
 * EventBus.
 */
package com.quavatro.cyvozo.business.user.edit.date;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class DateDialog extends CommonDialog {
    private TextView dateView;
    private TextView ageView;
    private UserModel user;
    private String birthday;
    /**
     * The one pending delayed save, or null when none is waiting; only scheduleTimeout sets it and
     * only cancelTimeout clears it.
     */
    private Subscription delayedTask;
    /**
     * Bound to the main looper so the delayed save is posted back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected DateDialog() {
        super(null);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called on the main thread by EventBus's onEventMainThread naming rule; a null event is
     * ignored, and each view is updated only when present.
     */
    public void onEventMainThread(DateWheelView.DateChangeEvent event) {
        if (event == null) {
            return;
        }
        int age = event.getAge();
        String displayText = event.getDisplayText();
        birthday = event.getBirthdayText();
        if (dateView != null) {
            dateView.setText(displayText);
        }
        if (ageView != null) {
            ageView.setText(age + "岁");
        }
        // The cancel must come first, because scheduleTimeout does nothing while a task is pending
        // and would keep the older countdown.
        if (!TextUtils.isEmpty(birthday)) {
            cancelTimeout();
            scheduleTimeout();
        }
    }

    /**
     * Sends only the birth field; it returns early with no user, no birthday, or a birthday equal
     * to user.birth, so an unchanged date makes no request.
     */
    private void saveBirthday() {
        if (user == null || birthday == null) {
            return;
        }
        if (birthday.equals(user.birth)) {
            return;
        }
        UserInfoService api = ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.gender = -1;
        param.verified = -1;
        param.birth = birthday;
        api.updateUserProfile(param).subscribe();
    }

    /**
     * Runs on the computation thread when the delay ends and only reposts the save to the main
     * handler.
     */
    private class BirthdayUpdateTask implements Runnable {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    saveBirthday();
                }
            });
        }
    }

    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes.
     */
    public void scheduleTimeout() {
        if (delayedTask == null) {
            delayedTask = RxExecutors.Computation.delay(new BirthdayUpdateTask(), 3 * 60 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Unsubscribing drops the pending save, and clearing the field lets the next scheduleTimeout
     * start a new one.
     */
    public void cancelTimeout() {
        if (delayedTask != null) {
            delayedTask.unsubscribe();
            delayedTask = null;
        }
    }
}
