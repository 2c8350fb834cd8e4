package com.quavatro.cyvozo.business.user.account.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The automatic-payment page: one row per contract (Alipay, WeChat) with its state; a tap on a
 * signed contract offers to cancel it, on an unsigned one opens signing. A last row opens the
 * renewal rules.
 */
public class PayChoiceView extends CyvoZoBaseView implements PayChoiceContract.View {

    private PayChoiceContract.Presenter presenter;
    private TextView alipayRow;
    private TextView wechatRow;

    public PayChoiceView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        alipayRow = addRow(root);
        alipayRow.setId(R.id.pay_choice_alipay);
        wechatRow = addRow(root);
        wechatRow.setId(R.id.pay_choice_wechat);
        TextView rules = addRow(root);
        rules.setText("自动续费规则");
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContractStatus(null);

        presenter = new PayChoicePresenter(getContext(), this);
        alipayRow.setOnClickListener(v -> presenter.onAlipayContractClick());
        wechatRow.setOnClickListener(v -> presenter.onWechatContractClick());
        rules.setOnClickListener(v -> presenter.openRenewRules());
    }

    @Override
    protected void refresh() {
        super.refresh();
        presenter.loadContractStatus();
    }

    private TextView addRow(LinearLayout root) {
        TextView row = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(Color.parseColor("#333333"));
        root.addView(row);
        return row;
    }

    @Override
    public void setContractStatus(ContractStatus status) {
        alipayRow.setText("支付宝自动续费：" + (signed(status == null ? null : status.alipay_sign_info) ? "已开通" : "未开通"));
        wechatRow.setText("微信自动续费：" + (signed(status == null ? null : status.weixin_sign_info) ? "已开通" : "未开通"));
    }

    private static boolean signed(ContractStatus.SignInfo info) {
        return info != null && info.status;
    }

    @Override
    public void showLoadError() {
        ToastUtils.show("加载失败，请稍后重试");
    }

    @Override
    public void showCancelConfirmDialog() {
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());
        dialog.hideTitle();
        dialog.setContent("确定取消自动续费吗？");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton d) {
                presenter.resetPendingAction();
                d.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton d) {
                presenter.onCancelConfirm();
                d.dismiss();
            }
        });
        dialog.show();
    }
}
