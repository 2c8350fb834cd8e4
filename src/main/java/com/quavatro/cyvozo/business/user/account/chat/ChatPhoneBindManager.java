/*
 * Decides when to ask a user to bind a phone number after enough chat messages, and shows that
 * prompt. The switch config arrives through loadConfig, which runs from loadConfigIfNeeded or from
 * the recurring timer; the timer starts only once a bind-state fetch emits true. The message total
 * adds a server count, fetched until it first succeeds, to local increments. shouldShowDialog
 * joins config validity, the count threshold and login and bind state, and showDialogIfNeeded then
 * opens a two-button dialog whose confirm button routes to the configured link. All of this state
 * lives in one process-wide singleton, and reset clears it.
 */
package com.quavatro.cyvozo.business.user.account.chat;

import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.chat.entity.ChatConfigResultModel;
import com.quavatro.cyvozo.business.user.account.chat.entity.ChatNumModel;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStateManager;
import com.quavatro.cyvozo.business.user.auth.AuthManager;
import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatPhoneBindManager {
    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a half-built instance.
     */
    private static volatile ChatPhoneBindManager instance;
    private static final String defaultValue = "";
    //聊天次数提示绑定手机开关配置
    private SwitchInfoModel config;
    /**
     * This turns true after any successful config response, even one whose payload was rejected,
     * and it stops loadConfigIfNeeded from loading again.
     */
    private boolean configLoaded = false;
    private AuthInfoModel authInfo;
    //聊天总条数
    private int messageCount = 0;
    /**
     * The field is non-null while the timer runs, and startTimer uses it as the already-started
     * guard.
     */
    private DelayedTaskScheduler timer;
    private ScheduledTask timerTask;
    /**
     * It is set only after a successful count fetch, so a failed fetch can be retried and a
     * success is never added twice.
     */
    private boolean chatNumLoaded = false;

    public interface ShowCallback {
        void beforeShow();
    }

    public static ChatPhoneBindManager getInstance() {
        if (instance == null) {
            synchronized (ChatPhoneBindManager.class) {
                if (instance == null) {
                    instance = new ChatPhoneBindManager();
                }
            }
        }
        return instance;
    }


    private ChatPhoneBindManager() {
    }

    public void loadConfig() {
        // Observable.timer emits once after three seconds and then requests the config, so each
        // call makes its own delayed request.
        Observable.timer(3L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                loadConfigOnce(aLong);
            }

            public void loadConfigOnce(Long aLong) {
                ChatNetManager.getChatConfig().doOnNext(response -> {
                    handleConfigResult(response);
                }).subscribe(new DefaultSubscriber<>("ChatPhoneBindManager-->oadConfig"));
            }

            // Only a successful HTTP response sets configLoaded. config is replaced only when the
            // payload also succeeds and carries data, so an earlier config survives a bad reply.
            private void handleConfigResult(HttpResponse2<ChatConfigResultModel> response) {
                if (response != null && response.isSuccess()) {
                    ChatConfigResultModel model = response.getResultEntity();
                    if (model != null && model.isSuccess() && model.data != null) {
                        config = model.data;
                    }
                    configLoaded = true;
                }
            }
        });


    }

    /**
     * A second call does nothing while timer is non-null. stopTimer and reset null it, which lets
     * the timer start again. The task only calls loadConfig, and it is scheduled with 2000L and
     * 3600000L.
     */
    public void startTimer() {
        if (timer != null) {
            return;
        }
        timer = new DelayedTaskScheduler();
        timerTask = new ScheduledTask() {
            @Override
            public void run() {
                loadConfig();
            }
        };
        timer.schedule(timerTask, 2000L, 3600000L);
    }

    /**
     * 启动定时器
     */
    public void startLoadTimerIfNeeded() {
        // The timer starts only when the fetched bind state emits true; errors go to the tagged
        // DefaultSubscriber.
        BindPhoneStateManager.getInstance().fetchBindStateAsync().doOnNext(phoneState -> {
            onMainLoaded(phoneState);
        }).subscribe(new DefaultSubscriber<>("ChatPhoneBindManager-->startLoadTimerIfNeed"));
    }

    private void onMainLoaded(Boolean success) {
        if (success) {
            startTimer();
        }
    }

    public void fetchChatNum() {
        if (!isValid() || chatNumLoaded) {
            return;
        }
        // The uid is read from LoginService at call time, the reply is handled on the main thread,
        // and errors are ignored, so chatNumLoaded stays false and a later call retries.
        ChatNetManager.getChatNum(ServiceLocator.getInstance().getService(LoginService.class).getUid()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleChatNum((HttpResponse2<ChatNumModel>) o);
            }

            public void handleChatNum(HttpResponse2<ChatNumModel> response) {
                if (response != null && response.isSuccess()) {
                    ChatNumModel model = response.getResultEntity();
                    if (model != null && model.isSuccess()) {
                        // The count is added rather than assigned, so messages counted locally
                        // before the reply are kept: two local plus a server count of 10 gives 12.
                        messageCount += model.count;
                        chatNumLoaded = true;
                    }
                }
            }
        });
    }

    /**
     * 增加本地消息总条数
     */
    public void increaseCount() {
        // This counts unconditionally; increaseCountIfValid is the variant that checks the switch
        // first.
        messageCount++;
    }

    /**
     * 重置数据
     */
    public void reset() {
        // The timer is stopped first so no further scheduled loads refill the fields cleared
        // below.
        stopTimer();
        config = null;
        configLoaded = false;
        authInfo = null;
        messageCount = 0;
        chatNumLoaded = false;
        timerTask = null;
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void increaseCountIfValid() {
        if (isValid()) {
            increaseCount();
        }
    }



    /**
     * This is true only when hasValidConfig passes and is_valid equals "1" in any letter case; any
     * other value, null included, gives false.
     */
    public boolean isValid() {
        if (!hasValidConfig()) {
            return false;
        }
        if ("1".equalsIgnoreCase(config.is_valid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否能显示手机绑定相关，已绑定手机时不显示
     */
    public boolean canShowPhoneBind() {
        // Returns false while logged out or while AuthManager is loading. Otherwise it triggers an
        // auth refresh and answers from BindPhoneStateManager.isBound, so a bound phone hides the
        // prompt.
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return false;
        }
        if (AuthManager.getInstance().isLoading()) {
            return false;
        }
        AuthManager.getInstance().refresh();
        return !BindPhoneStateManager.getInstance().isBound();
    }

    public void loadConfigIfNeeded() {
        // The config loads only while none is held and no successful response has arrived yet.
        if (canShowPhoneBind() && config == null && !configLoaded) {
            loadConfig();
        }
    }


    public boolean shouldShowDialog() {
        // The three checks are separate statements, so canShowPhoneBind and its auth refresh run
        // even when the earlier checks fail.
        boolean valid = isValid();
        boolean reached = reachedChatLimit();
        boolean canShow = canShowPhoneBind();
        boolean show = valid && reached && canShow;
        if (show) {
            // Logging is wrapped so a serialization or logging failure cannot change the returned
            // value.
            try {
                IKLog.info("isShowPhoneBindDialog()=true, Switch=%s , phone=%s",
                        JsonUtils.toJson(config));
            } catch (Throwable e) {
            }
        }
        return show;
    }

    /**
     * The fields read below are checked first. The callback runs before the dialog is created.
     * Confirm opens link1 through RouterApi when that service exists and then dismisses; cancel
     * cancels.
     */
    public void showDialog(Context context, ShowCallback callback) {
        if (!hasValidConfig()) {
            return;
        }
        if (callback != null) {
            callback.beforeShow();
        }
        DialogHelper.createTwoButtonWithLabels(context, config.content, defaultValue, config.link_list.content1,
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dlg) {
                        dlg.cancel();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dlg) {
                        RouterApi router = ServiceLocator.getInstance().getService(RouterApi
                                .class);
                        if (router != null) {
                            router.open(context, config.link_list.link1, defaultValue);
                        }
                        dlg.dismiss();
                    }
                });
    }


    /**
     * The return value tells the caller whether the dialog was shown.
     */
    public boolean showDialogIfNeeded(Context context, ShowCallback callback) {
        if (shouldShowDialog()) {
            showDialog(context, callback);
            return true;
        }
        return false;
    }

    /**
     * This requires config, link_list and non-empty content, link1 and content1; is_valid and
     * chat_times1 are not checked here.
     */
    private boolean hasValidConfig() {
        return config != null && config.link_list != null &&
                !TextUtils.isEmpty(config.content) && !TextUtils.isEmpty(config.link_list.link1)
                && !TextUtils.isEmpty(config.link_list.content1);
    }

    private boolean reachedChatLimit() {
        if (!hasValidConfig()) {
            return false;
        }
        // The limit counts as reached at equality: with chat_times1 set to 3, a count of 3 returns
        // true and 2 returns false.
        return messageCount >= config.link_list.chat_times1;
    }
}
