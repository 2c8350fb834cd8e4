/*
 * Real-name screen that asks for the user's certification status as soon as it is built. Depending
 * on the reply it shows the not-certified panel, the under-review panel or the network-error
 * panel, or it marks the user as passed and closes. The "go auth" button first checks whether a
 * phone is bound. A bound phone leads to the OCR identity page, and any other reply leads to the
 * change-number flow. The foreign-users entry opens a web page whose address comes from a service
 * lookup. Every path that leaves the screen finishes the host activity. Both request subscriptions
 * are kept in fields so that release() can cancel whichever one is still running.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.me.activity.OcrInfoAuthActivity;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneApi;
import com.quavatro.cyvozo.business.user.auth.AuthNameModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpTransformers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import rx.Subscription;

public class AuthView extends CyvoZoBaseView implements View.OnClickListener {

    /**
     * Set in checkBindPhone and cancelled in release if still active.
     */
    private Subscription bindPhoneSubscription;
    /**
     * Set each time getAuthInfo runs. A retry replaces the previous reference.
     */
    private Subscription authInfoSubscription;
    /**
     * Built on each foreign-users click with the looked-up page address and the source tag
     * "auth_verification".
     */
    private WebKitParam webParam;
    /**
     * Panels start in the state set by the layout. handleAuthInfo only ever sets one of them to
     * VISIBLE and never hides the not-certified or under-review panel again.
     */
    private RelativeLayout notAuthRootView;
    private LinearLayout underReviewRootView;
    private LinearLayout networkErrorRootView;
    private InkeLoadingView loadingView;

    public AuthView(Context context) {
        super(context);
    }

    public AuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be inflated before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.auth_view);
        findViewById(R.id.tv_go_auth).setOnClickListener(this);
        findViewById(R.id.ll_foreign_users).setOnClickListener(this);
        findViewById(R.id.try_again).setOnClickListener(this);
        notAuthRootView = (RelativeLayout) findViewById(R.id.not_auth_root_view);
        underReviewRootView = (LinearLayout) findViewById(R.id.auth_under_review_root_view);
        networkErrorRootView = (LinearLayout) findViewById(R.id.network_error_root_view);
        loadingView = (InkeLoadingView) findViewById(R.id.view_loading);
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("实名认证");
        titleBar.setOnClick(this::finishActivity);
        // Runs last, after loadingView is assigned, so that showLoading can find the loading view.
        getAuthInfo();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_go_auth) {
            checkBindPhone();
        } else if (id == R.id.ll_foreign_users) {
            // The web page address is looked up by key from ServiceApi at click time, so it is not
            // cached in the view.
            String foreignH5 = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("CERTIFICATION_INKE_AUTH_PAGE");
            IKLog.info("AuthViewll_foreign_users: " + foreignH5);
            webParam = new WebKitParam(foreignH5);
            webParam.setFrom("auth_verification");
            DMGT.gotoWebKit(getContext(), webParam);
            // The host activity closes right after the web page is launched, so back navigation
            // does not return to this screen.
            finishActivity();
        } else if (id == R.id.try_again) {
            // A retry shows loading again and re-queries. The error panel stays visible until a
            // successful reply hides it.
            getAuthInfo();
        }

    }

    private void checkBindPhone() {
        // The result is handled inside doOnNext, so it runs for each emitted response before
        // DefaultSubscriber sees it. A stream error skips handleBindPhoneResult, and then neither
        // navigation happens.
        bindPhoneSubscription =
                new BindPhoneApi().requestBindState(0).doOnNext(httpResponse2 -> handleBindPhoneResult(httpResponse2))
                        .subscribe(new DefaultSubscriber("UserAccountSafeView getBindPhoneState()"));
    }

    private void handleBindPhoneResult(HttpResponse2 httpResponse2) {
        // Only a non-null, successful reply whose BindPhoneEntity has bind set to true counts as
        // bound. Null, failed or unbound replies all fall through to the change-number flow.
        if (httpResponse2 != null && httpResponse2.getResultEntity() != null && httpResponse2.isSuccess()
                && ((BindPhoneEntity) httpResponse2.getResultEntity()).bind) {
            gotoOcrAuth();
        } else {
            gotoChangeNumber();
        }
    }

    private void gotoOcrAuth() {
        OcrInfoAuthActivity.startActivity(getContext(), "AuthView");
        finishActivity();
    }

    private void gotoChangeNumber() {
        // Opens the change-number page with the arguments 5, "" and "TENCENT_AUTH", then closes
        // this screen.
        LoginServiceLegacy.ins().gotoChangeNumberActivity(getContext(), 5, "", "TENCENT_AUTH");
        finishActivity();
    }

    @Override
    public void release() {
        super.release();

        // Each subscription is cancelled only if it exists and is still active, so calling release
        // before any request has run or after one has finished is harmless.
        if (this.bindPhoneSubscription != null && !this.bindPhoneSubscription.isUnsubscribed()) {
            this.bindPhoneSubscription.unsubscribe();
        }

        if (this.authInfoSubscription != null && !this.authInfoSubscription.isUnsubscribed()) {
            this.authInfoSubscription.unsubscribe();
        }
    }

    /**
     * Assumes the view is hosted in an CyvoZoBaseActivity. Any other context throws
     * ClassCastException.
     */
    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    /**
     * 查询用户认证状态
     */
    public void getAuthInfo() {
        // The loading view is shown before the request. Both handleAuthInfo and handleAuthError
        // hide it again.
        showLoading();
        authInfoSubscription =
                AuthVerficationManager.getUserAuthState().compose(HttpTransformers.withTag("TAG getAuthInfo:")).subscribe(this::handleAuthInfo, this::handleAuthError);

    }

    private void handleAuthInfo(HttpResponse2 httpResponse2) {
        // Loading is hidden first on every reply path, including the error-panel branch.
        hideLoading();
        if (httpResponse2 != null && httpResponse2.getResultEntity() != null && httpResponse2.isSuccess()) {
            // A successful reply hides the error panel left over from an earlier failed attempt.
            networkErrorRootView.setVisibility(GONE);
            UserAuthStateEntity.UserAuthStateEntityData data = ((UserAuthStateEntity) httpResponse2.getResultEntity()).data;
            // Status 0 or 3 shows the not-certified panel, 1 or 2 reports a pass and closes, and 4
            // shows the under-review panel. Any other status leaves all panels as they were, with
            // loading already hidden.
            if (data.cert_status == 0 || data.cert_status == 3) {//展示实名认证界面
                IKLog.info("AuthView getAuthInfo  failed: ");
                notAuthRootView.setVisibility(VISIBLE);
            } else if (data.cert_status == 1 || data.cert_status == 2) {//直接过
                IKLog.info("AuthViewgetAuthInfo success: ");
                // Reports the pass with source "uc" before closing the activity.
                AuthNameModel.onAuthPassed(getContext(), "uc", false);
                finishActivity();
            } else if (data.cert_status == 4) { //审核中
                IKLog.info("AuthView getAuthInfo  审核中: ");
                underReviewRootView.setVisibility(VISIBLE);
            }
        } else {
            networkErrorRootView.setVisibility(VISIBLE);
            IKLog.info("AuthViewclickAuth: failed");
        }
    }

    /**
     * Transport or parsing errors end in the same error panel as an unsuccessful reply, so the
     * try-again button covers both cases.
     */
    private void handleAuthError(Throwable throwable) {
        hideLoading();
        IKLog.info("AuthViewclickAuth: " + throwable.toString());
        networkErrorRootView.setVisibility(VISIBLE);
    }

    /**
     * show is called only when the view is not already visible, so repeated retries do not show it
     * twice.
     */
    private void showLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() != VISIBLE)
                loadingView.show();
        }
    }

    /**
     * hide is skipped when the view is already GONE.
     */
    private void hideLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() != GONE)
                loadingView.hide();
        }
    }

}
