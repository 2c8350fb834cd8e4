/*
 * A fragment for four-digit guardian password entry, run in one of two modes read from the "Mode"
 * argument. In toSet the user types a password, presses the bottom button, retypes it to confirm
 * and presses again to submit it, which turns teen mode on. In toVerify the typed password is
 * checked on the server, and on success an empty password is submitted, which turns teen mode off.
 * PasswordInputView change callbacks enable the bottom button, and the button dispatches on the
 * mode. Each server result updates TeenModeManager and finishes the hosting PasswordActivity.
 */
package com.quavatro.cyvozo.teenmodecomponent.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.teenmodecomponent.R;
import com.quavatro.cyvozo.teenmodecomponent.activity.PasswordActivity;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.entity.ParentPasswordVerifyEntity;
import com.quavatro.cyvozo.teenmodecomponent.model.PasswordModel;
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenModeManager;
import com.quavatro.cyvozo.teenmodecomponent.view.PasswordInputView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PasswordInputFragment extends Fragment implements View.OnClickListener, PasswordInputView.OnPasswordChangeListener {
    /*存的密码,是否进入确认密码步骤*/
    private String password;
    /**
     * Becomes true after the first submit click in toSet, switching the fragment into its
     * confirmation step.
     */
    private boolean confirmed;
    /*当前模式*/
    private Action mode;
    /**
     * Makes the delayed keyboard pop-up happen only on the first resume of this instance, not
     * after returning from the background.
     */
    private boolean firstResume = true;
    /**
     * Kept apart from the composite so a new close request can cancel the one still pending.
     */
    private Subscription subscription; //提交空密码的订阅
    private TextView titleView;
    private TextView descView;
    private PasswordInputView passwordView;
    private Button bottomButton;
    private TextView tipsView;

    /**
     * Holds the verify and open requests; clear in onDestroy unsubscribes them all.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.password_input_fragment, container, false);

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

            // 首次进入时延迟弹出键盘
            new Handler().postDelayed(this::showKeyboard, 500);
        }
    }

    private void initViews(View rootView) {
        if (getArguments() != null) {
            mode = (Action) getArguments().getSerializable("Mode");
        }
        bottomButton = rootView.findViewById(R.id.btn_bottom);
        passwordView = rootView.findViewById(R.id.password_view);
        titleView = rootView.findViewById(R.id.password_input_title);
        descView = rootView.findViewById(R.id.password_input_desc);
        tipsView = rootView.findViewById(R.id.bottom_tips);

        passwordView.setOnChangeListener(this);
        bottomButton.setOnClickListener(this);
        tipsView.setOnClickListener(this::onTipsClicked);

        updateForMode();
    }

    private void onTipsClicked(View v) {
        callCustomerService();
    }

    private void callCustomerService() {
        if (getContext() instanceof PasswordActivity) {
            PasswordActivity activity = (PasswordActivity) getContext();
            activity.callPhone(activity);
        }
    }

    private void updateForMode() {
        // Every mode starts with the button disabled until a valid password arrives; Action values
        // other than toSet and toVerify keep the layout's own texts.
        bottomButton.setEnabled(false);
        switch (mode) {
            case toSet:
                bottomButton.setText("下一步");
                titleView.setText("设置监护密码");
                descView.setText("请设置独立密码，时间锁密码与青少年模式密码一致");

                Spanned spanned;
                // From API 24 the flags overload of Html.fromHtml is used; older versions need the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4000-123-456</font>", Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4000-123-456</font>");
                }
                tipsView.setText(spanned);
                break;
            case toVerify:
                bottomButton.setText("下一步");
                titleView.setText("输入监护密码");
                descView.setText("请输入独立密码，时间锁密码与青少年模式密码一致");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4000-123-456</font>", Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4000-123-456</font>");
                }
                tipsView.setText(spanned);
                break;
        }
    }

    @Override
    public void onPasswordChanged(String newPassword) {
        // Valid means exactly four digits: "1234" passes, while "123" and "12a4" fail. An invalid
        // entry disables the button in toSet but leaves it as it was in toVerify.
        if (isValidPassword(newPassword)) {
            passwordView.hideKeyboard();
            if (mode == Action.toSet) {
                // Example: first entry "1234" is stored and enables the button; after the confirm
                // click, entering "1243" shows a mismatch toast and the button stays disabled,
                // while "1234" enables it.
                if (!confirmed) {
                    bottomButton.setEnabled(true);
                    this.password = newPassword;
                    return;
                }

                if (!TextUtils.equals(newPassword, this.password)) {
                    ToastUtils.show(Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_LONG));
                } else {
                    bottomButton.setEnabled(true);
                }
            } else if (mode == Action.toVerify) {
                this.password = newPassword;
                bottomButton.setEnabled(true);
            }
        } else {
            if (mode == Action.toSet) {
                bottomButton.setEnabled(false);
            }
        }
    }

    private boolean isValidPassword(String newPassword) {
        // The length check also rejects the empty string, which isDigitsOnly alone would accept.
        return newPassword != null && newPassword.length() == 4 && TextUtils.isDigitsOnly(newPassword);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bottom) {
            if (mode == Action.toSet) {
                onSubmitClicked();
            } else if (mode == Action.toVerify) {
                requestVerify();
            }
        }
    }

    private void requestVerify() {
        // Sends the stored password; the button is enabled only after a valid entry, so it holds
        // four digits here.
        Subscription verify = PasswordModel.verifyPassword(password)
                .subscribe((rs) -> {
                    handleVerifyResult(rs);
                });
        subscriptions.add(verify);
    }

    /**
     * A failed or null response shows a toast; a null entity returns silently. A password that
     * exists but does not match resets the input. Any other case, including has being false, goes
     * on to close teen mode.
     */
    private void handleVerifyResult(HttpResponse2<ParentPasswordVerifyEntity> rs) {
        if (rs == null || !rs.isSuccess()) {
            IKLog.info("Password VerifyRes: " + (rs != null ? rs.getErrorMessage() : "null"));
            ToastUtils.show(Toast.makeText(getContext(), "验证失败", Toast.LENGTH_LONG));
            return;
        }
        if (rs.getResultEntity() == null) {
            return;
        }
        if (rs.getResultEntity().has && !rs.getResultEntity().equal) {
            passwordView.clear();
            passwordView.showKeyboard();
            bottomButton.setEnabled(false);
            ToastUtils.show(Toast.makeText(getContext(), "密码错误", Toast.LENGTH_LONG));
            return;
        }
        queryPasswordStatus();
    }

    private void queryPasswordStatus() {
        // Cancels a close request still in flight, so only the newest result reaches
        // handleCloseResult.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // An empty password is submitted as the close request; the Boolean result says whether it
        // worked.
        subscription = PasswordModel.submitPassword("")
                .subscribe((rs) -> {
                    handleCloseResult(rs);
                });
    }

    private void handleCloseResult(Boolean success) {
        // Success turns the flag off; failure sets it back on, since the verify step ran with teen
        // mode on.
        if (success) {
            TeenModeManager.getInstance().setEnabled(false);
            PasswordStatusFragment nextFragment = new PasswordStatusFragment();
            Activity activity = getActivity();
            // The toast and finish happen only inside PasswordActivity; in any other host only the
            // flag changes.
            if (activity instanceof PasswordActivity) {
                ToastUtils.show("青少年模式已关闭");
                activity.finish();
            }
        } else {
            TeenModeManager.getInstance().setEnabled(true);
        }
    }

    private void onSubmitClicked() {
        // The first click moves to the confirmation step by clearing the input and disabling the
        // button. The second click, with confirmed set, submits the stored first entry, which
        // onPasswordChanged has checked against the retyped one.
        if (!confirmed && !TextUtils.isEmpty(password)) {
            passwordView.clear();
            passwordView.showKeyboard();
            titleView.setText("确认密码");
            bottomButton.setEnabled(false);
            confirmed = true;
        } else if (!TextUtils.isEmpty(password) && confirmed) {
            Subscription subscribe = PasswordModel.submitPassword(password)
                    .subscribe((rs) -> {
                        handleOpenResult(rs);
                    });
            subscriptions.add(subscribe);
        }
    }

    private void handleOpenResult(Boolean success) {
        // Mirrors handleCloseResult: success enables teen mode and finishes the page, while
        // failure leaves it off and shows a toast.
        if (success) {
            TeenModeManager.getInstance().setEnabled(true);
            Activity activity = getActivity();
            if (activity instanceof PasswordActivity) {
                ToastUtils.show("青少年模式已开启");
                activity.finish();
            }
        } else {
            TeenModeManager.getInstance().setEnabled(false);
            ToastUtils.show(Toast.makeText(getContext(), "开启失败", Toast.LENGTH_LONG));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the composite and the separate close subscription are released, so no callback
        // touches the views after destruction.
        subscriptions.clear();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void showKeyboard() {
        passwordView.showKeyboard();
    }
}
