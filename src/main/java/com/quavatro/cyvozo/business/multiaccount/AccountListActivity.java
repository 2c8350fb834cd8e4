/*
 * Shows the list of saved accounts, lets the user switch to, delete or add one, and opens device
 * management. It is the view for two presenters created in onCreate: presenter owns the account
 * list and drives the rows through addAccount, refreshAccountItemView and removeAccountItemView,
 * while controller performs logins and account switching handed to it by the login callbacks such
 * as phoneLogin and changeAccount. Rows in accountItemViews are kept in the same order as the
 * presenter's list, which refreshAccountItemView relies on to pair row i with getAccount(i). A
 * visible loading dialog blocks further switch taps, and the content is wrapped in a swipe-back
 * layout that finishes the activity when a swipe completes.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginOpenMultiUser;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountListActivity extends CyvoZoBaseActivity implements View.OnClickListener, AccountListView, LoadingView {
    public static final String TAG = AccountListActivity.class.getSimpleName();
    public static final String FROM = "MULTI_USER";
    private FullSwipeBackLayout swipeBackLayout;
    private InkeLoadingDialog loadingDialog;
    private View addAccountLayout;
    private TextView addAccountText;
    private LinearLayout accountContainer;
    private View deviceManagerView;
    /**
     * Row views in the order they were added, parallel to the presenter's account list; addAccount
     * rebuilds it and removeAccountItemView prunes it.
     */
    private ArrayList<AccountItemView> accountItemViews = new ArrayList<>();
    private AccountListPresenter presenter;
    private AccountActivityPresenter controller;
    /**
     * Created lazily on the first session timeout and reused afterward.
     */
    InkeAlertDialog sessionDialog;
    private ImageView addAccountIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_account_list);
        // Runs after setContentView, whose installSwipeLayout set a transparent window background,
        // so this grey background is the one that remains.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, this.getBackgroundColor())));
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.link_account_manager));
        titleBar.setStyle(0);
        titleBar.setOnClick(() -> finish());
        presenter = new AccountListPresenterImpl(this);
        controller = new TrilateralLoginPresenterImpl(this);
        controller.showMessage(FROM);
        // initViews must run first because bindClickListeners dereferences the views it looks up;
        // initViews also starts the first account load.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        addAccountLayout = findViewById(R.id.add_account_layout);
        addAccountText = (TextView) findViewById(R.id.add_account_tex);
        addAccountIcon = (ImageView) findViewById(R.id.add_account_img);
        accountContainer = (LinearLayout) findViewById(R.id.account_container);
        deviceManagerView = findViewById(R.id.device_manager);
        presenter.loadAccounts(true);
    }

    @Override
    public void addAccount(List<UserAccountListInfoEntity.UserAccountInfoEntity> data) {
        // Rebuilds from scratch: both the tracked list and the container are emptied so repeated
        // calls do not duplicate rows.
        accountItemViews.clear();
        accountContainer.removeAllViews();
        // Each row is full width and 64 dp tall, converted to pixels for this display.
        final LinearLayout.LayoutParams liParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(64, this));
        for (final UserAccountListInfoEntity.UserAccountInfoEntity item : data) {
            AccountItemView accountItemView = new AccountItemView(this);
            accountItemViews.add(accountItemView);
            accountContainer.addView(accountItemView, liParam);
            accountItemView.bindAccount(item);
            accountItemView.setEventListener(new AccountItemView.AccountItemListener() {
                @Override
                public void onAccountSelected(UserAccountListInfoEntity.UserAccountInfoEntity data) {
                    IKLog.info(TAG, "***no click******onSelected");
                    // Ignores taps while a loading dialog is visible so a second switch cannot
                    // start mid-check; cancelLoadingNotToast nulls the field, which reopens this
                    // gate.
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        return;
                    }
                    presenter.checkSessionAndSwitch(data);
                }

                @Override
                public void onAccountDeleted(UserAccountListInfoEntity.UserAccountInfoEntity data) {
                    IKLog.info(TAG, "***no click******deletedAccount");
                    showDeleteDialog(data);
                }
            });
        }
    }

    private void showDeleteDialog(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        // The deletion runs only when the dialog invokes its callback.
        new DeleteDialog(AccountListActivity.this, () -> deleteAccount(data)).show();
    }

    private void deleteAccount(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        presenter.removeAccount(data);
    }

    @Override
    public void addAccountSuccess() {
    }

    @Override
    public void finish() {
        IKLog.info(TAG, "***no click******finish********");
        // Every exit path (title bar, exitView, completed swipe) goes through here; the swipe path
        // then replaces this animation with none.
        initWindowExitAnim();
        super.finish();
    }

    @Override
    public void allowAddAccountView() {
        // Enabled look with dark text and the normal icon; prohibitAddAccountView is its greyed
        // counterpart. Neither touches the click listener, so taps still reach onClick.
        addAccountText.setTextColor(Color.parseColor("#333333"));
        addAccountIcon.setImageResource(R.drawable.icon_add_account);
    }

    @Override
    public void prohibitAddAccountView() {
        addAccountText.setTextColor(Color.parseColor("#999999"));
        addAccountIcon.setImageResource(R.drawable.icon_add_account_prohibit);
    }

    @Override
    public void refreshAccountItemView() {
        IKLog.info(TAG, "***no click******refreshAccountItemView（）");
        // Rebinds row i to the presenter's entry i; rows whose visible data is unchanged return
        // early inside bindAccount. The presenter's list must still line up with accountItemViews.
        for (int i = 0; i < accountItemViews.size(); i++) {
            AccountItemView item = accountItemViews.get(i);
            UserAccountListInfoEntity.UserAccountInfoEntity data = presenter.getAccount(i);
            item.bindAccount(data);
        }
        presenter.refreshAddAccountLayout();
        // Ends the loading without a toast, which also reopens the switch gate in
        // onAccountSelected.
        cancelLoadingNotToast();
    }

    @Override
    public void qqLogin(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        controller.selectAccount(data);
    }

    @Override
    public void weiBoLogin(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        controller.loginByPlatform(data);
    }

    @Override
    public void weChatLogin(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        controller.initView();
        controller.onAccountSelected(data);
    }

    @Override
    public void phoneLogin(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        // Opens the login screen in re-login mode, prefilled with the stored country code, phone
        // and uid that AccountLoginActivity reads back through its getRecord methods.
        Intent intent = new Intent(this, AccountLoginActivity.class);
        intent.putExtra(AccountLoginActivity.RE_LOGIN, true);
        intent.putExtra(AccountLoginActivity.COUNTRY_NUM, data.login_info.country_code);
        intent.putExtra(AccountLoginActivity.PHONE, data.login_info.phone);
        intent.putExtra(AccountLoginActivity.UID, data.login_info.uid);
        ActivityLauncher.startActivity(this, intent);
        EventTracker.track(new TrackLoginOpenMultiUser());
        // The stored entry is removed through the controller right after the login screen is
        // launched, not after that login succeeds.
        controller.deleteAccount(data);
    }

    @Override
    public void changePhoneAccount(LoginResultModel data) {
        controller.onLoginSuccess(data);
    }

    @Override
    public void removeAccountItemView(int removeUserId) {
        // Uses the iterator's remove so the list can shrink during the loop; every row whose uid
        // matches is dropped from both the list and the container.
        for (Iterator<AccountItemView> iterator = accountItemViews.iterator(); iterator.hasNext();) {
            AccountItemView item = iterator.next();
            if(item.getRecordUserId() == removeUserId) {
                iterator.remove();
                accountContainer.removeView(item);
            }
        }
    }

    @Override
    public void changeAccount(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        IKLog.info(TAG, "***no click******changeAccount（）");
        controller.switchAccountTo(data);
    }

    @Override
    public void sessionTimeoutLogout(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        // If the dialog is already showing the call is ignored, so repeated timeouts do not stack
        // dialogs.
        if (sessionDialog == null) {
            sessionDialog = new InkeAlertDialog(this);
        }
        if(sessionDialog.isShowing()) {
            return;
        }
        sessionDialog.setTitleText("登录验证");
        sessionDialog.setContentText("此乐聊号登录信息已过期，请重新进行登录授权验证");

        sessionDialog.setLeftBtnText(AppContext.getString(R.string.str_common_cancel));
        sessionDialog.setCancelable(true);
        sessionDialog.setRightBtnText("前往");
        sessionDialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
        // The right button asks the presenter to re-login the timed-out account; the left one only
        // dismisses.
        sessionDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                presenter.reLogin(data);
                dialog.dismiss();
            }
        });
        // With auto-dismiss off, each button handler dismisses the dialog itself.
        sessionDialog.setAutoDismiss(false);
        sessionDialog.setOnKeyListener( (dialog,keyCode,event) -> onSessionDialogKey(dialog, keyCode, event));
        sessionDialog.setCanceledOnTouchOutside(true);
        // Any exception from show is printed and swallowed so the activity keeps running.
        try {
            sessionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so every key, including back, keeps its default dialog handling.
     */
    private static boolean onSessionDialogKey( DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    private void bindClickListeners() {
        addAccountLayout.setOnClickListener(this);
        deviceManagerView.setOnClickListener(this);
    }

    /**
     * A color resource id, not a color value; onCreate resolves it with ContextCompat.
     */
    protected int getBackgroundColor() {
        return R.color.color_fff4f4f4;
    }

    protected void initWindowEnterAnim() {
        overridePendingTransition(com.quavatro.cyvozo.common.R.anim.slide_right_in, 0);
    }

    protected void initWindowExitAnim() {
        overridePendingTransition(0, com.quavatro.cyvozo.common.R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Add-account taps go to both presenters: the list presenter opens its add page and the
        // controller shows the login page.
        if (id == R.id.add_account_layout) {
            IKLog.info(TAG, "***no click******addAccount");
            presenter.openAddAccountPage();
            controller.showLoginPage();
        } else if (id == R.id.device_manager) {
            IKLog.info(TAG, "***no click******deviceManager");
            // The navigator is looked up through ServiceLocator at click time.
            LiveNavigator service = ServiceLocator.getInstance().getService(LiveNavigator.class);
            service.openDeviceManager(this);
        }
    }

    @Override
    public void startLoading() {
        IKLog.info(TAG, "AccountListActivity.startLoading()");
        // Reuses the existing dialog; a new one is non-cancelable so neither back nor outside taps
        // can dismiss it mid-check.
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        } else {
            loadingDialog = new InkeLoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.showLoading();
        }
    }

    @Override
    public void cancelLoading() {
        IKLog.info(TAG, "AccountListActivity.cancelLoading()");
        // Shows the success toast only; the dialog stays up until cancelLoadingNotToast runs.
        ToastUtils.show("登录校验成功");
    }

    @Override
    public void cancelLoadingNotToast() {
        IKLog.info(TAG, "AccountListActivity.cancelLoadingNotToast()");
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            // Nulling the field is what lets onAccountSelected accept taps again and makes the
            // next startLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void exitView() {
        ToastUtils.show("账号信息请求失败");
        finish();
    }

    @Override
    public void showAuthorFailDialog(String recordPhone, String from) {
        String name = getPlatformName(from);

        InkeDialogOneButton exitDialog = InkeDialogOneButton.newInstance(this);
        exitDialog.setTitle("登录授权验证失败");
        // The hint format takes the recorded phone and the platform label from getPlatformName.
        exitDialog.setContent(AppContext.getString(R.string.author_fail_hint, recordPhone, name));
        exitDialog.setBtnText(AppContext.getString(R.string.confirm));
        exitDialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
        exitDialog.show();
        // Cancel flags are set after show; the confirm button's listener is then the only way to
        // dismiss.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setOnConfirmListener(dialog -> dialog.dismiss());
    }

    private String getPlatformName(String from) {
        String name;
        // Maps the login source code to its display label; unknown codes fall back to a generic
        // label.
        switch (from) {
            case "phone":
                name = "手机";
                break;
            case "qq":
                name = "QQ";
                break;
            case "weibo":
                name = "微博";
                break;
            case "weixin":
                name = "微信";
                break;
            default:
                name = "平台";
                break;
        }
        return name;
    }

    @Override
    public void refreshSelectAccountUI(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        IKLog.info(TAG, "***no click******refreshSelectAccountUI（）");
        presenter.refreshSelectedAccount(data);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView call also wraps the content in the swipe layout, which onCreate
        // depends on.
        super.setContentView(layoutResID);
        installSwipeLayout();
    }

    protected void installSwipeLayout() {
        // Installs only when no swipe layout is attached yet, so a second setContentView does not
        // wrap twice.
        if (swipeBackLayout == null || swipeBackLayout.getParent() == null) {
            this.swipeBackLayout = new FullSwipeBackLayout(this);
            this.swipeBackLayout.addOnSwipeProgressChangedListener( (xProgress, yProgress) -> onSwipeProgress(xProgress, yProgress));
            SwipeBackHelper.convertActivityToTranslucent(this);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Moves the decor view's first child into the swipe layout and puts the swipe layout
            // in its place, so the whole content moves with the swipe.
            final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decor.removeView(decorChild);
            swipeBackLayout.addView(decorChild);
            decor.addView(swipeBackLayout);
        }
    }

    private void onSwipeProgress(float xProgress, float yProgress) {
        // A progress of 1.0 on either axis means the swipe finished: the activity closes with no
        // transition animation.
        if (xProgress >= 1.0f || yProgress >= 1.0f) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then both presenters are released.
        controller.finishActivity();
        presenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the controller without filtering by request code.
        controller.onActivityResult(requestCode, resultCode, data);
    }

}
