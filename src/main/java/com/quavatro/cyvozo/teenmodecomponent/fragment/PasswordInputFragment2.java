/*
 * Guardian password page for the curfew and over-time blocks. initViews reads the Action from the
 * arguments and updateTexts fills in the texts for it. onPasswordChanged enables the button only
 * for a four-digit entry, and a click sends that entry to PasswordModel.verifyPassword.
 * handleVerifyResult reads the HttpResponse2: on a match it grants another 40 minutes of use and
 * finishes the host activity. Subscriptions are collected and cleared in onDestroy, and the tips
 * line dials support through PasswordActivity.callPhone.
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
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenTimeChecker;
import com.quavatro.cyvozo.teenmodecomponent.view.PasswordInputView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PasswordInputFragment2 extends Fragment implements View.OnClickListener, PasswordInputView.OnPasswordChangeListener {



    /**
     * Read from the arguments under PasswordActivity.KEY_MODE; only toCurfew and toOverTime get
     * page texts in updateTexts.
     */
    private Action action;

    private TextView descView;
    private Button confirmButton;
    private PasswordInputView passwordView;
    private TextView tipsView;
    private TextView titleView;
    /**
     * Holds the last valid four-digit entry. A later invalid edit keeps the old value, but it also
     * disables the button, so the old value cannot be submitted.
     */
    private String password;
    /**
     * Makes the keyboard open only on the first resume, not each time the page returns.
     */
    private boolean firstResume = true;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.password_input_fragment, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Opens the keyboard 500 ms after that first resume through a Handler on the calling
            // thread's looper.
            new Handler().postDelayed(()-> {
                showKeyboard();
            },500);

        }
    }

    private  void showKeyboard(){
        passwordView.showKeyboard();
    }

    private void initViews(View root){
        if (getArguments() != null) {
            action = (Action) getArguments().getSerializable(PasswordActivity.KEY_MODE);
        }

        confirmButton = root.findViewById(R.id.btn_bottom);
        passwordView = root.findViewById(R.id.password_view);
        titleView = root.findViewById(R.id.password_input_title);
        descView = root.findViewById(R.id.password_input_desc);
        tipsView = root.findViewById(R.id.bottom_tips);

        passwordView.setOnChangeListener(this);
        confirmButton.setOnClickListener(this);
        tipsView.setOnClickListener(this::onTipsClick);
        updateTexts();
    }

    private void onTipsClick(View v){
        callService();
    }

    private  void callService(){
        // Dialling needs PasswordActivity as the host; in any other host the tap does nothing.
        if (getContext()!=null && getContext() instanceof PasswordActivity){
            PasswordActivity activity= (PasswordActivity) getContext();
            activity.callPhone(activity);
        }
    }

    private void updateTexts(){
        // Starts disabled; onPasswordChanged enables it once four digits are entered.
        confirmButton.setEnabled(false);
        Spanned result ;

        // Both cases set the same button, title and tips texts, and only the description differs.
        // fromHtml takes the legacy flag on API 24 and up. Other actions keep the layout texts.
        switch (action){
            case toCurfew:
                confirmButton.setText("下一步");
                titleView.setText("输入监护密码");
                descView.setText("为了保障充足的休息时间，您在每日22时至次日6时期间无法使用示例直播，或由监护人输入密码后继续使用。");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    result = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4001-234-567</font>", Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4001-234-567</font>");
                }

                tipsView.setText(result);
                break;
            case toOverTime:
                confirmButton.setText("下一步");
                titleView.setText("输入监护密码");
                descView.setText("今日您已累计使用示例直播40分钟。根据青少年模式规则，今日无法继续使用，或由监护人输入密码后继续使用。请合理安排使用时间。");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    result = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4001-234-567</font>", Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml("忘记密码？请拨打客服电话 <font color=\"#05C3CA\">4001-234-567</font>");
                }

                tipsView.setText(result);
                break;
        }

    }



    @Override
    public void onPasswordChanged(String text) {
        // For example, "12" or "12a4" disables the button, while "1234" hides the keyboard, stores
        // the entry and enables the button.
        if(isValidPassword(text)){
            passwordView.hideKeyboard();
            password = text;
            confirmButton.setEnabled(true);
        }else {
            confirmButton.setEnabled(false);
        }
    }

    private boolean isValidPassword(String input) {
        // Needs exactly four characters, all digits. The length check also rejects the empty
        // string.
        return input != null && input.length() == 4 && TextUtils.isDigitsOnly(input);
    }

    @Override
    public void onClick(View v) {
        submitPassword();
    }


    private void submitPassword() {
        // Each click starts a new verification, and each one is kept in subscriptions so onDestroy
        // can drop any that are still pending.
        Subscription subscribe = PasswordModel.verifyPassword(password).subscribe((res) -> {
            handleVerifyResult(res);
        });
        subscriptions.add(subscribe);
    }

    private void handleVerifyResult(HttpResponse2 res) {
        // Cases: success with has and equal grants the time and finishes; has without equal clears
        // the input and shows an error; success without has finishes without granting; success
        // with no entity does nothing; failure or null logs and shows a failure toast.
        if (res != null && res.isSuccess()) {
            if (res.getResultEntity() != null) {
                if (((ParentPasswordVerifyEntity) res.getResultEntity()).has && ((ParentPasswordVerifyEntity) res.getResultEntity()).equal) {
                    // 改变状态机制 设置时长
                    TeenModeManager.getInstance().setUsageMinutes(40);
                    IKLog.info("TeenCurfewFragmentTeenCurfewFragment toVerifyNext: curr time" + TeenModeManager.formatTime(System.currentTimeMillis()));
                    TeenModeManager.getInstance().resetTimer();
                    TeenTimeChecker.setExpireTime(System.currentTimeMillis() + 40 * 60 * 1000L);
                }
                if (((ParentPasswordVerifyEntity) res.getResultEntity()).has && !((ParentPasswordVerifyEntity) res.getResultEntity()).equal) {
                    // The entry is cleared and the keyboard reopened for a retry, and the button
                    // stays disabled until four new digits are entered.
                    passwordView.clear();
                    passwordView.showKeyboard();
                    confirmButton.setEnabled(false);
                    ToastUtils.show(Toast.makeText(getContext(), "密码错误", Toast.LENGTH_LONG));
                } else {
                    Activity activity = getActivity();
                    // getActivity() is null once the fragment is detached, for example when the
                    // response arrives after the page has closed.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } else {
            // Logs the error message, or "null" when there was no response, before the toast.
            IKLog.error("Password VerifyRes: " + (res != null ? res.getErrorMessage() : "null"));
            ToastUtils.show(Toast.makeText(getContext(), "验证失败", Toast.LENGTH_LONG));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes every pending verification so no late response reaches a destroyed
        // fragment.
        subscriptions.clear();
    }
}
