/*
 * Hosts the add-account and re-login screens plus three platform login buttons. handleIntent
 * chooses the page, AccountReLoginView when the RE_LOGIN extra is true and AccountLoginView
 * otherwise, then creates the login controller, wires the buttons and initialises the controller;
 * onDestroy and onActivityResult delegate back to it. The getRecord methods read the extras that
 * AccountListActivity.phoneLogin puts on the intent. When addAccountSuccess is called, the
 * keyboard and loading dialog are cleared and then, on the UI thread, the activity finishes and
 * posts an AccountBoundEvent.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.business.login.R;
import de.greenrobot.event.EventBus;

public class AccountLoginActivity extends OnePageSwipebackActivity implements View.OnClickListener, LoadingView {

    /**
     * Intent extra keys; AccountListActivity.phoneLogin writes them and the getRecord methods
     * below read them.
     */
    public static final String COUNTRY_NUM = "CONTINUITY_NUM";
    public static final String PHONE = "PHONE";
    public static final String RE_LOGIN = "RE_LOGIN";
    public static final String UID = "UID";
    private InkeLoadingDialog loadingDialog;
    private AccountActivityPresenter loginController;

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(RE_LOGIN, false)) {
            showPage(AccountReLoginView.class, null);
        } else {
            showPage(AccountLoginView.class, null);
        }
        // Created after showPage and before the buttons are wired, since onClick and onDestroy use
        // it.
        loginController = new TrilateralLoginPresenterImpl(this);
        loginController.showMessage(AccountListActivity.FROM);
        findViewById(R.id.btn_weixin_first).setOnClickListener(this);
        findViewById(R.id.btn_qq_first).setOnClickListener(this);
        findViewById(R.id.btn_weibo_first).setOnClickListener(this);
        loginController.initView();
    }

    public String getRecordPhone() {
        if (getIntent() != null) {
            return getIntent().getStringExtra(PHONE);
        }
        // Empty string only when there is no intent; a present intent without the extra yields
        // null.
        return "";
    }

    public String getRecordCountryNum() {
        if (getIntent() != null) {
            return getIntent().getStringExtra(COUNTRY_NUM);
        }
        return "";
    }

    public int getRecordUid() {
        if (getIntent() != null) {
            // 0 when the extra is absent, -1 only when there is no intent at all.
            return getIntent().getIntExtra(UID, 0);
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginController.finishActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_qq_first) {
            onQqClick();
        } else if (id == R.id.btn_weixin_first) {
            onWeChatClick();
        } else if (id == R.id.btn_weibo_first) {
            onWeiboClick();
        }
    }

    private void onWeChatClick() {
        KeyboardUtils.hideKeyboardFromWindow(this, getWindow().getDecorView().getWindowToken());
        // Each platform button passes no stored account, unlike the list screen, which passes the
        // selected entry.
        loginController.onAccountSelected(null);
    }

    private void onWeiboClick() {
        KeyboardUtils.hideKeyboardFromWindow(this, getWindow().getDecorView().getWindowToken());
        loginController.loginByPlatform(null);
    }

    private void onQqClick() {
        KeyboardUtils.hideKeyboardFromWindow(this, getWindow().getDecorView().getWindowToken());
        loginController.selectAccount((UserAccountListInfoEntity.UserAccountInfoEntity) null);
    }

    @Override
    public void startLoading() {
        // An existing dialog is hidden and shown again rather than replaced; unlike the list
        // screen, this dialog keeps its default cancel behaviour.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog.showLoading();
        } else {
            loadingDialog = new InkeLoadingDialog(this);
            loadingDialog.showLoading();
        }
    }

    @Override
    public void cancelLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void addAccountSuccess() {
        // Cleanup failures are swallowed so the finish below still runs.
        try {
            KeyboardUtils.hideKeyboardFromWindow(this, getWindow().getDecorView().getWindowToken());
            cancelLoading();
        } catch (Exception e) {
        }
        // Finishing goes through runOnUiThread, so it works whichever thread calls
        // addAccountSuccess.
        runOnUiThread(() -> finishWithSuccess());
    }

    private void finishWithSuccess() {
        finish();
        // The event is posted after finish is requested, so subscribers learn of the new account
        // as this screen closes.
        EventBus.getDefault().post(new AccountBoundEvent());
    }

    @Override
    public void cancelLoadingNotToast() {
        cancelLoading();
    }

    @Override
    public void refreshSelectAccountUI(UserAccountListInfoEntity.UserAccountInfoEntity data) {

    }

    @Override
    public void showAuthorFailDialog(String recordPhone, String from) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginController.onActivityResult(requestCode, resultCode, data);
    }
}
