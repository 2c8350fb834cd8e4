/*
 * Shows a masked phone number in one of two states, bind success or unbound, chosen by the type
 * passed to setData. In the success state the button closes the page. In the unbound state it
 * calls the BindPhoneStatePresenter, and this view receives the presenter's state callbacks. A
 * result that allows updating opens PhoneCheckBindActivity with page type 2 and closes this page.
 * A failure with code 2013 shows a one-button dialog.
 */
package com.quavatro.cyvozo.business.user.account.phone.bind;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStatePresenter;
import com.quavatro.cyvozo.business.user.account.phone.check.PhoneCheckBindActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;

public class PhoneBindStateView extends CyvoZoBaseView implements View.OnClickListener, PhoneBindCallbacks.BindPhoneStateListener {

    private BindPhoneStatePresenter presenter;
    /**
     * Holds the last type given to setData and is read by onClick. Until setData runs, the button
     * does nothing.
     */
    private String bindType;
    private GlobalTitleBar titleBar;
    private TextView phoneNumView;
    private TextView bindSuccessView;
    private TextView bindInfoView;
    private TextView bindButton;
    private Context context;

    public PhoneBindStateView(Context context) {
        super(context);
        setupViews();
    }

    public PhoneBindStateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupViews();
    }

    /**
     * Assumes the view's context is a CyvoZoBaseActivity. The title bar's click handler calls
     * this.
     */
    private void closePage() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    /**
     * Both constructors call this, so the layout is inflated and every view reference is set
     * before setData can run. The presenter is created last and receives this view, which
     * implements the state listener interface.
     */
    public void setupViews() {
        setContentView(R.layout.phone_binded);
        this.context = getContext();
        this.titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        this.titleBar.setOnClick(() -> closePage());
        this.bindButton = (TextView) findViewById(R.id.tv_phone_binded_btn);
        this.bindButton.setOnClickListener(this);
        this.bindSuccessView = (TextView) findViewById(R.id.tv_phone_bind_success);
        this.bindInfoView = (TextView) findViewById(R.id.tv_phone_bind_info);
        this.phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
        this.presenter = new BindPhoneStatePresenter(this, "PhoneBindStateView");
    }

    @Override
    public void onBindPhoneStateFail(String msg, int errorCode) {
        // Only error code 2013 is surfaced, as a dialog with the message. Every other failure is
        // ignored here.
        if (errorCode == 2013) {
            showConfirmDialog(msg);
        }
    }

    @Override
    public void onBindPhoneStateResult(BindPhoneEntity bindPhoneEntity) {
        // Any can_update value other than 1 leaves the page open and unchanged.
        if (bindPhoneEntity.can_update == 1) {
            PhoneCheckBindActivity.start(getContext(), bindPhoneEntity.country_code, bindPhoneEntity.phone, 2);
            Context context = this.context;
            // The context is cast to CyvoZoBaseActivity after an Activity check, so the host must
            // be that subclass.
            if (context instanceof Activity) {
                ((CyvoZoBaseActivity) context).finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtils treats as too fast are dropped entirely.
        if (!ClickUtils.isFastClick(view)) {
            Context context = getContext();
            int id = view.getId();
            if (id == R.id.back) {
                if (context instanceof Activity) {
                    ((CyvoZoBaseActivity) context).finish();
                }
            } else if (id == R.id.tv_phone_binded_btn) {
                if ("phone_bind_success".equals(this.bindType)) {
                    if (context instanceof Activity) {
                        ((CyvoZoBaseActivity) context).finish();
                    }
                } else if ("phone_unbind".equals(this.bindType)) {
                    requestSwitch();
                }
            }
        }
    }

    /**
     * phone must be non-null and non-empty, because substring(0, 1) throws on an empty string.
     * bindType is stored before masking so it is set even if that step throws.
     */
    public void setData(String bindType, String phone) {
        this.bindType = bindType;
        if (this.phoneNumView != null) {
            // Hide the middle digits of the phone number
            String substring = phone.substring(0, phone.length() > 9 ? phone.length() - 9 : 1);
            String mask = phone.length() > 9 ? "******" : "****";
            String masked = substring.concat(mask).concat(phone.substring(phone.length() > 3 ? phone.length() - 3 : 0));
            TextView textView = this.phoneNumView;
            textView.setText("+".concat(masked));
        }
        // Only the label for the matching state is made visible, and nothing here hides the other
        // label. Calling setData again with the other type therefore leaves both labels visible.
        if ("phone_bind_success".equals(this.bindType)) {
            TextView successLabel = this.bindSuccessView;
            if (successLabel != null) {
                successLabel.setVisibility(View.VISIBLE);
            }
            TextView button = this.bindButton;
            if (button != null) {
                button.setText(AppContext.getString(R.string.close));
            }
            this.titleBar.setTitle(AppContext.getString(R.string.phone_binding));
        } else if ("phone_unbind".equals(this.bindType)) {
            TextView infoLabel = this.bindInfoView;
            if (infoLabel != null) {
                infoLabel.setVisibility(View.VISIBLE);
            }
            TextView button = this.bindButton;
            if (button != null) {
                button.setText(AppContext.getString(R.string.phone_bind_change_num));
            }
            this.titleBar.setTitle(AppContext.getString(R.string.phone_num));
        }
    }

    /**
     * Empty or null messages show no dialog.
     */
    private void showConfirmDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            InkeDialogOneButton inKeConfirmDialog = new InkeDialogOneButton(getContext());
            inKeConfirmDialog.setContent(msg);
            inKeConfirmDialog.show();
        }
    }

    private void requestSwitch() {
        // Passes 1 to the presenter's onTick. This is the only call this view makes to the
        // presenter.
        this.presenter.onTick(1);
    }
}
