/*
 * Wires the teen-mode password feature into app startup and decides when to show the password
 * page. Before the app is created it registers the TeenModeService provider and a scheme for
 * PasswordActivity. After creation it subscribes to two event buses and listens for activity
 * resumes. Each resume runs a chain of early exits, then calls changePasswordStatus. That method
 * asks the server once whether a guardian password exists, caches the answer in mQuerySuccess and
 * mHasPwd, and opens PasswordActivity for curfew or over-time. Account, service-info and logout
 * events reset that cache or rerun the check on the top activity.
 */
package com.quavatro.cyvozo.teenmodecomponent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.launcher.filter.ActivityFilter;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.teenmodecomponent.activity.PasswordActivity;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;
import com.quavatro.cyvozo.teenmodecomponent.entity.LockerFinishEvent;
import com.quavatro.cyvozo.teenmodecomponent.helper.EventBusHelper;
import com.quavatro.cyvozo.teenmodecomponent.helper.TeenModeCloser;
import com.quavatro.cyvozo.teenmodecomponent.model.PasswordModel;
import com.quavatro.cyvozo.teenmodecomponent.service.TeenModeServiceImpl;
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenModeManager;
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenTimeChecker;

import de.greenrobot.event.EventBus;

public class TeenModeComponent implements AppComponent {
    public static final String TAG = "PasswordComponent";

    //查询家长密码状态接口结果
    private boolean mQuerySuccess;
    /**
     * Only meaningful once mQuerySuccess is true; until then it keeps its default or a stale
     * value, and no code path reads it.
     */
    private boolean mHasPwd;
    /**
     * Copied from LockerFinishEvent; while true, resumes stop before any query or password page,
     * and only another LockerFinishEvent clears it.
     */
    private boolean isUnLocked;

    @Override
    public void beforeAppCreate(Application application) {
        // Hands ServiceLocator a provider wrapping the constructor reference rather than a built
        // TeenModeServiceImpl instance.
        ServiceLocator.getInstance().register(TeenModeService.class, Providers.of(TeenModeServiceImpl::new));
        // Routes this scheme URI to PasswordActivity by class name.
        ServiceLocator.getInstance().addScheme("inke://pname=teen_mode_password", PasswordActivity.class.getName());
    }

    @Override
    public void afterAppCreate(Application application) {

        // This object is registered on both the helper's bus and the default bus, so its
        // onEventMainThread methods hear events posted on either; the isRegistered checks avoid
        // greenrobot EventBus's exception on a second register.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The exits run in order: filtered page, password known to be absent, unlocked by
                // the locker, teen mode off. Only a page that passes all of them and is not a
                // password or login page reaches the query.
                if (isInvalidActivity(activity)) {
                    return;
                }

                // Before any query has succeeded this does not return, so a first resume still
                // reaches the query.
                if (mQuerySuccess && !mHasPwd) {
                    return;
                }

                if (isUnLocked) {
                    return;
                }

                if (!TeenModeManager.getInstance().isEnabled()) {
                    return;
                }

                if (isCommonActivity(activity)) {
                    changePasswordStatus(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    /**
     * 查询是否设置了监护密码，已设置时按时间规则打开密码页
     */
    private void changePasswordStatus(Activity activity) {

        // Not logged in returns without touching the cached state, so a later resume or event
        // tries again.
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return;
        }

        IKLog.info("TeenModeTipDialog  changePasswordStatus");

        // The status is queried only until one query succeeds. After that, a result already known
        // to have a password checks the time rules again on later resumes.
        if (!mQuerySuccess) {
            PasswordModel.queryStatus((hasPwd) -> {
                IKLog.info("TeenModeTipDialog  准备展示弹窗");
                showTeenModeOpenDialog(activity);

                // The flags are set only inside this callback, so every resume before the first
                // answer arrives sends another query.
                mHasPwd = (boolean) hasPwd;
                mQuerySuccess = true;
                if (hasPwd) {
                    IKLog.info("TeenModeTipDialog  开启Activity");

                    TeenModeCloser.close(AppContext.getContext());
                    // Curfew is checked first: if both rules hold, the curfew action wins; if
                    // neither holds, no page is opened.
                    if (TeenTimeChecker.isCurfew()) {
                        PasswordActivity.start(AppContext.getContext(), Action.toCurfew);
                    } else if (TeenTimeChecker.isOverTime()) {
                        PasswordActivity.start(AppContext.getContext(), Action.toOverTime);
                    }
                }
            });
        } else if (mHasPwd) {
            // With a cached positive answer no new query is sent; only the time rules are
            // re-checked on each resume.
            if (TeenTimeChecker.isCurfew()) {
                PasswordActivity.start(AppContext.getContext(), Action.toCurfew);
            } else if (TeenTimeChecker.isOverTime()) {
                PasswordActivity.start(AppContext.getContext(), Action.toOverTime);
            }
        }
    }


    private void showTeenModeOpenDialog(Activity activity) {
    }

    /**
     * A false value turns the resume checks back on.
     */
    public void onEventMainThread(LockerFinishEvent event) {
        IKLog.info("PasswordComponent : LockerFinishEvent isUnlock=" + event.unlocked); //解锁屏幕 不弹窗
        isUnLocked = event.unlocked;
    }

    public void onEventMainThread(LoginAccountChangedEvent event) {
        // Clearing the flag makes the next check query again, and teenMode runs that check right
        // away on the current top activity.
        mQuerySuccess = false;
        IKLog.info("PasswordComponent: PasswordComponent ChangeAccountSuccessEvent uid:" + ServiceLocator.getInstance().getService(LoginService.class).getUid());

        teenMode();
    }

    @Override
    public void onEvent(String eventId, Object... args) {

        // teenMode is posted to the main looper, so it runs on the main thread whichever thread
        // delivers onEvent.
        if ("OnServiceInfoChanged".equals(eventId)) {
            IKLog.info("TeenModeTipDialog: OnServiceInfoChanged" + ServiceLocator.getInstance().getService(LoginService.class).getUid());

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    teenMode();
                }
            });

        } else if ("event_logout_after".equals(eventId)) {
            // Only the query flag is reset; the stale mHasPwd is harmless because both the resume
            // check and changePasswordStatus look at mQuerySuccess first.
            mQuerySuccess = false;
            IKLog.verbose("PasswordComponent: IKLoginEvent.EVENT_LOGOUT_AFTER");
        }
    }

    /**
     * The same path as a resume, without the cached-answer and isUnLocked exits, used when an
     * event rather than a resume triggers the check.
     */
    private void teenMode() {
        if (!TeenModeManager.getInstance().isEnabled()) {
            return;
        }

        Activity activity = ServiceLocator.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        if (isInvalidActivity(activity)) {
            return;
        }

        if (isCommonActivity(activity)) {
            changePasswordStatus(activity);
        }
    }

    // 由 ActivityFilter 判断密码模块不处理的页面
    private boolean isInvalidActivity(Activity topActivity) {
        return ServiceLocator.getInstance().getService(ActivityFilter.class).shouldFilter(topActivity);
    }

    /**
     * Excludes PasswordActivity itself, so it cannot reopen itself, and the pages registered under
     * the four login keys. If a key has no registered class, the null name never equals a real
     * class name, so that key excludes nothing.
     */
    private boolean isCommonActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        String loginName = ServiceLocator.getInstance().getActivityClassName("login");
        String loginPreview = ServiceLocator.getInstance().getActivityClassName("login_preview");
        String loginPerfectData = ServiceLocator.getInstance().getActivityClassName("login_perfect_data");
        String loginPerfectDataStep = ServiceLocator.getInstance().getActivityClassName("login_perfect_data_step");

        return !PasswordActivity.class.equals(activity.getClass()) &&
                !TextUtils.equals(loginName, activity.getClass().getName()) &&
                !TextUtils.equals(loginPreview, activity.getClass().getName()) &&
                !TextUtils.equals(loginPerfectData, activity.getClass().getName()) &&
                !TextUtils.equals(loginPerfectDataStep, activity.getClass().getName());

    }
}
