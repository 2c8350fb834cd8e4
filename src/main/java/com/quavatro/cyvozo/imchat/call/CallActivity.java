/*
 * Hosts the full-screen voice call page. It reads the page settings from the launch intent, builds
 * the view and presenter, and plays an entry animation. It asks for audio permissions and starts a
 * network request for the call resources, which are passed to the presenter on the main thread.
 * While registered on the default EventBus, an end event or a retract event plays an exit
 * animation, then posts a CallResultEvent and finishes. onDestroy cancels the request, unregisters
 * from the bus and releases the presenter.
 */
package com.quavatro.cyvozo.imchat.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper.PermissionCallbacks;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.anim.AnimationEndListener;
import com.quavatro.cyvozo.imchat.call.anim.CallAnimations;
import com.quavatro.cyvozo.imchat.call.event.CallEndEvent;
import com.quavatro.cyvozo.imchat.call.event.CallResultEvent;
import com.quavatro.cyvozo.imchat.call.event.CallRetractEvent;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.imchat.call.net.CallApi;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatResResp;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.b.WindowInsetUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.Serializable;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CallActivity extends CyvoZoBaseActivity implements PermissionCallbacks {

    private CallPageView pageView;
    private CallPresenter controller;

    private CallPageInfo pageInfo = null;

    /**
     * init runs before the permission check, so the view and presenter already exist even when the
     * activity is about to finish for lack of permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        readIntent(intent);

        keepScreenOn();
        init();

        // 9991 is the same request code that onPermissionsDenied checks, so a refusal of this
        // prompt closes the page. If permissions are reported missing but none are listed as
        // denied, the page closes at once.
        if (!PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            IKLog.info("paidvoice", "activity:request permission");
            String[] permissions = PermissionManager.getDeniedPermissions(
                    this, PermissionManager.AUDIO_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                PermissionHelper.requestPermissions(this,
                        AppContext.getString(R.string.apply_for_permission), 9991, permissions);
            } else {
                finish();
            }
        }

        //拉取资源信息
        subscribeCallInfo();
    }

    @Override
    public void keepScreenOn() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps pageInfo null when the extra is absent or of another type; getPageInfo then supplies a
     * default.
     */
    private void readIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        //获取显示参数
        Serializable pageInfo = intent.getSerializableExtra("call_page");
        if (null != pageInfo && (pageInfo instanceof CallPageInfo)) {
            this.pageInfo = (CallPageInfo) pageInfo;
        }
    }

    /**
     * Registration must come before any event can arrive, and the presenter is built with the
     * initial status and chat id from pageInfo, so the view needs to exist first.
     */
    private void init() {
        EventBus.getDefault().register(this);
        //初始化页面管理
        pageView = new CallPageView(this);
        setContentView(pageView);
        WindowInsetUtils.setTranslucentStatus(this);
        //初始化控制器
        controller = new CallPresenter(pageView, getPageInfo().mCurrentStatus);
        controller.setChatId(getPageInfo().mVerifyCode);
        startCallAnimation();
    }

    /**
     * A show-way value of 3 grows the page in from the point (mX, mY); any other value slides it
     * in.
     */
    private void startCallAnimation() {
        if (getPageInfo().mShowWay == 3) {
            CallAnimations.fadeScaleIn(getPageInfo().mX, getPageInfo().mY, pageView);
        } else {
            CallAnimations.slideIn(pageView);
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the UI thread. The page slides out first, and
     * the result is posted as not retracted with type -1 only when the animation ends.
     */
    public void onEventMainThread(final CallEndEvent event) {
        CallAnimations.slideOut(pageView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new CallResultEvent(event.callId, false, -1));
                finish();
            }
        });
    }

    /**
     * Retracting shrinks the page back toward (mX, mY) and reports retracted=true with the event's
     * call type, so the caller can tell this apart from a normal end.
     */
    public void onEventMainThread(final CallRetractEvent event) {
        CallAnimations.fadeScaleOut(getPageInfo().mX, getPageInfo().mY, pageView, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                EventBus.getDefault().post(new CallResultEvent(event.callId, true, event.callType));
                CallActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != subscription
                && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        controller.release();
    }

    /**
     * Lazily supplies a CallPageInfo built from null, so callers never have to null-check when the
     * intent carried no page info.
     */
    private CallPageInfo getPageInfo() {
        if (null == pageInfo) {
            pageInfo = new CallPageInfo(null);
        }
        return pageInfo;
    }

    /**
     * Skips the base activity's key handling and reports every key as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 9991) {
            finish();
        }
    }

    /**
     * Holds the resource request so onDestroy can cancel it if it is still pending.
     */
    private Subscription subscription;

    /**
     * The controller null check covers a response that comes before init has assigned it. Failed
     * responses, empty entities and errors are dropped without further action.
     */
    private void subscribeCallInfo() {
        subscription = CallApi.getChatResources()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse<CallChatResResp>>() {
                    @Override
                    public void call(HttpResponse<CallChatResResp> response) {
                        if (response.isSuccess()
                                && null != response.getResultEntity()
                                && controller != null) {
                            controller.onCallResponse(response.getResultEntity());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
