/*
 * Lists exchange packages for one of two balances, chosen by ViewParam.type: TYPE_POINT loads
 * point packages and the user account, and other types load cash packages and the cash account.
 * initView must run before refresh, because it creates the presenter, the adapter and the points
 * list that the callbacks fill. Tapping a row opens a confirm dialog, then sends the product id
 * with a nonce, a seconds timestamp and a digest signature to the presenter. Results come back
 * through the ConversionListViewCallback methods, which close the loading dialog and reload the
 * balance. The self-charge row opens an amount dialog limited by point.
 */
package com.quavatro.cyvozo.business.commercial.gain.conversion.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.commercial.gain.conversion.presenter.ConversionPresenter;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.CashAccountModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.ui.adapter.ConversionPointAdapter;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionPointModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.ListViewShowAll;
import com.quavatro.cyvozo.common.widget.dialog.InputTextDialog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.security.SecureRandom;

import rx.functions.Action1;

/**
 * 经验列表
 */
public class ConversionListView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemClickListener, ConversionListViewCallback {

    /**
     * Point balance. It starts from ViewParam.index, is overwritten whenever the account loads,
     * and caps the amount accepted in the input dialog.
     */
    public int point;
    private ImageButton backButton;
    private TextView titleView;
    private TextView balanceView;
    private View selfChargeLayout;
    private ListViewShowAll listView;
    private ConversionPresenter presenter;
    private ConversionPointAdapter adapter;
    /**
     * Backing list handed to the adapter in initView. showConversionList appends to it and never
     * clears it, so each successful load adds its items to the rows already there.
     */
    private ArrayList<ConversionPointModel> points;
    /**
     * Replaced on every account response, even by a null entity. confirmPointExchange skips its
     * balance check while this or its account is null.
     */
    private UserAccountResultModel userAccount;
    /**
     * Last input dialog seen by a listener. setInputValue writes through it, so a listener must
     * have stored it before the presenter calls back.
     */
    private InputTextDialog inputDialog;
    private LoadingDialog loadingDialog;
    /**
     * refresh branches on TYPE_POINT, while initView and onItemClick branch on TYPE_MONEY.
     */
    public String type = "";
    /**
     * Latest cash account from showCashAccount. While it is null, the cash balance check is
     * skipped.
     */
    private CashAccountModel cashAccount;

    public ConversionListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        this.setContentView(R.layout.account_conversion_list);
        // The presenter is created here with this view as its ConversionListViewCallback, before
        // refresh can start any request.
        presenter = new ConversionPresenter(this);
        point = getViewParam().index;
        type = getViewParam().type;

        // Sets up stateView over the container; the list callbacks use it for the loading and
        // error states.
        initStateView((ViewGroup) this.findViewById(R.id.container));

        backButton = (ImageButton) this.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(AppContext.getString(R.string.charge_exchange));
        balanceView = (TextView) this.findViewById(R.id.txt_balance);
        selfChargeLayout = this.findViewById(R.id.layout_self_charge);
        selfChargeLayout.setOnClickListener(this);
        // Manual amount entry is hidden for the money type, so the self-charge input flow runs
        // only for other types.
        if (type.equals(ConversionListActivity.TYPE_MONEY)) {
            selfChargeLayout.setVisibility(View.GONE);
        }
        listView = (ListViewShowAll) this.findViewById(R.id.listview_chargeinfos);
        listView.setOnItemClickListener(this);
        adapter = new ConversionPointAdapter((Activity) getContext(), type);
        listView.setAdapter(adapter);

        // showConversionList later appends to this list and calls notifyDataSetChanged without
        // calling setData again.
        points = new ArrayList<>();
        adapter.setData(points);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Point mode starts the package list request and the account request. The account response
        // updates point and the balance text through accountSubscriber.
        if (type.equals(ConversionListActivity.TYPE_POINT)) {
            presenter.loadConversionList();
            ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().subscribe(accountSubscriber);
        } else {
            // Any other type loads the cash package list and the cash account, whose result
            // arrives in showCashAccount.
            presenter.loadCrashConversionList();
            presenter.loadCashAccount();
        }
    }

    private static final String TAG = "ConversionListView";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).onBackPressed();
        } else if (id == R.id.layout_self_charge) {

            // The current point balance is shown as the dialog content. Both listeners store the
            // dialog in inputDialog so that setInputValue can reach it.
            showInputDialog(getContext(), point + "", new InputTextDialog.InputDialogListener() {
                @Override
                public void onCancel(InputTextDialog d) {
                    d.dismiss();
                }

                @Override
                public void onConfirm(InputTextDialog d, long tkgold) {
                    inputDialog = d;
                    // An amount above the balance is rejected without closing the dialog: the
                    // input and the exchange text are cleared so the user can retry. For example,
                    // with point 500 an input of 800 stays in the dialog.
                    if (tkgold > point) {
                        ToastUtils.show("");
                        d.clearInput();
                        d.setExchangeText("");
                        return;
                    }
                    d.dismiss();
                    // Only amounts within the balance reach the presenter.
                    presenter.subscribeResult(tkgold);
                }
            }, new InputTextDialog.TextChangeListener() {

                @Override
                public void onBeforeTextChange(InputTextDialog d, String editable) {
                }

                @Override
                public void onAfterTextChange(InputTextDialog d, String editable) {
                    String s = editable.trim();
                    inputDialog = d;
                    // Blank input clears the preview instead of being parsed.
                    if (TextUtils.isEmpty(s)) {
                        d.setExchangeText("");
                        return;
                    }

                    long tkgoldLong = Long.valueOf(editable).longValue();
                    // Zero or negative amounts clear the preview. A positive amount restarts the
                    // presenter's timer, and setInputValue is the callback that writes a value
                    // back into this dialog.
                    if (tkgoldLong <= 0) {
                        d.setExchangeText("");
                        return;
                    }
                    presenter.restartTimer(tkgoldLong);
                }

            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the package list are handled. TYPE_MONEY rows go through the cash exchange,
        // and every other type goes through the point exchange.
        if (parent.getId() == R.id.listview_chargeinfos) {
            if (type.equals(ConversionListActivity.TYPE_MONEY)) {
                confirmCashExchange(position);
            } else {
                confirmPointExchange(position);
            }
        }
    }

    private void confirmPointExchange(int position) {
        // A null item gives an empty-data toast instead of a dialog.
        final ConversionPointModel pointModel = (ConversionPointModel) adapter.getItem(position);
        if (pointModel == null) {
            ToastUtils.show(AppContext.getString(R.string.charge_empty_data));
            return;
        }
        // The balance check runs only after the account has loaded. For example, account point 100
        // against package point 300 shows the not-enough toast, while an unloaded account lets the
        // dialog open.
        if (this.userAccount != null && userAccount.account != null && userAccount.account.point < pointModel.point) {
            ToastUtils.show(AppContext.getString(R.string.charge_point_not_enough));
            return;
        }
        InkeDialogTwoButton alertDialog = InkeDialogTwoButton.newInstance(getContext());
        // The pattern prints gold with no grouping and no trailing zeros, so 12.50 becomes 12.5
        // and 3.0 becomes 3.
        DecimalFormat df = new DecimalFormat("###################.###########");
        String money = df.format(pointModel.gold);
        alertDialog.setContent(AppContext.getString(R.string.charge_conversion_tip, String.valueOf(pointModel.point), String.valueOf(money)));
        alertDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                SecureRandom rand = new SecureRandom();
                // The nonce is in 0 to 9999 and time is Unix seconds. Both are sent with the
                // request and also folded into the signature.
                int nonce = rand.nextInt(10000);
                long time = System.currentTimeMillis() / 1000;

                LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
                int uid = login.getUid(); // 用户的uid
                String token = login.getSession();// 用户的token

                // 签名:商品id、随机数、时间戳、uid、token 拼接后取摘要
                String sign = FileHashing.hashBytes((pointModel.product_id + "" + nonce + "" + time + "" + uid + "" + token).getBytes());
                // The product_id, nonce and time passed here are the same values that went into
                // the digest, so the request matches its signed string.
                presenter.convertProp(pointModel.product_id, nonce, time, sign);
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void confirmCashExchange(int position) {
        final ConversionPointModel pointModel = (ConversionPointModel) adapter.getItem(position);
        if (pointModel == null) {
            ToastUtils.show(AppContext.getString(R.string.charge_empty_data));
            return;
        }
        // Cash balance check, skipped while the cash account is unknown. For example, cash_money 5
        // against package money 10 shows the not-enough toast.
        if (this.cashAccount != null && cashAccount.cash_money < pointModel.money) {
            ToastUtils.show(AppContext.getString(R.string.charge_hongbao_not_enough));
            return;
        }
        InkeDialogTwoButton alertDialog = InkeDialogTwoButton.newInstance(getContext());
        DecimalFormat df = new DecimalFormat("###################.###########");
        String money = df.format(pointModel.gold);
        // The tip shows the package's money cost together with its gold formatted as above.
        alertDialog.setContent(AppContext.getString(R.string.charge_hongbao_tip, String.valueOf(pointModel.money), String.valueOf(money)));
        alertDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                SecureRandom rand = new SecureRandom();
                int nonce = rand.nextInt(10000);
                long time = System.currentTimeMillis() / 1000;

                LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
                int uid = login.getUid(); // 用户的uid
                String token = login.getSession();// 用户的token

                // Same concatenation as the point exchange: product_id, nonce, seconds, uid and
                // session token joined with no separator, then hashed. For example, product 7,
                // nonce 42, time 1000 and uid 9 give a string starting 74210009.
                String sign = FileHashing.hashBytes((pointModel.product_id + "" + nonce + "" + time + "" + uid + "" + token).getBytes());
                presenter.convertHongbao(pointModel.product_id, nonce, time, sign);
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shared handler for every account request. refresh, onConversionSuccess and
     * onPointConversionResult all subscribe it, so each response refreshes userAccount, the
     * balance text and point.
     */
    private Action1<HttpResponse2<UserAccountResultModel>> accountSubscriber = new Action1<HttpResponse2<UserAccountResultModel>>() {
        @Override
        public void call(HttpResponse2<UserAccountResultModel> result) {
            if (result.isSuccess()) {
                onAccountLoaded(result);
            } else {
                onAccountFailed(result);
            }
        }

        private void onAccountLoaded(HttpResponse2<UserAccountResultModel> result) {
            UserAccountResultModel model = result.getResultEntity();
            userAccount = model;
            // Only a response with dm_error 0 and an account updates the display and point, but
            // userAccount is replaced before this check, even with null.
            if (userAccount != null && userAccount.account != null && userAccount.dm_error == 0) {
                balanceView.setText(userAccount.account.point + "");
                point = userAccount.account.point;
            }
        }

        private void onAccountFailed(HttpResponse2<UserAccountResultModel> result) {
        }
    };

    /**
     * A null context shows nothing. An exception thrown by show is printed rather than propagated.
     */
    private static void showInputDialog(Context context, String textHint,
                                        InputTextDialog.InputDialogListener cb, InputTextDialog.TextChangeListener listener) {
        if (context == null)
            return;

        InputTextDialog d = new InputTextDialog(context);
        d.setContentText(textHint);
        d.setOnBtnClickListener(cb);
        d.setOnTextWatcherListener(listener);

        try {
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setInputValue(int index) {
        // Empty input shows no preview even if a value arrives after the user cleared the field;
        // otherwise the index is shown as the converted amount.
        if (TextUtils.isEmpty(inputDialog.getInputText())) {
            inputDialog.setExchangeText("");
        } else {
            inputDialog.setExchangeText(index + "");
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(TextUtils.isEmpty(msg) ? "" : msg);
    }

    @Override
    public void onConversionSuccess() {
        // Posts the same event and account refresh as a successful point conversion, so other
        // listeners and the balance stay in step.
        ServiceLocator.getInstance().postEvent("notify_conversion_diamonds_success", new Object[0]);
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().subscribe(accountSubscriber);
        ToastUtils.show(AppContext.getString(R.string.charge_conversion_success));
    }

    @Override
    public void showConversionList(ConversionPointListModel list) {
        // Loading is hidden on every response. An error code, a null list or an empty list leaves
        // the rows as they were.
        stateView.hideLoading();
        if (list == null || list.dm_error != 0 || list.list == null || list.list.size() < 1) {
            return;
        }
        points.addAll(list.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getConversionListFail() {
        stateView.hideLoading();
        stateView.showError();
    }

    @Override
    public void getConversionListStart() {
        stateView.showLoading();
    }

    @Override
    public void getConversionPropStart() {
        // A new loading dialog is created for each exchange; the result and failure callbacks
        // dismiss whichever one is current.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setSubtitle(AppContext.getString(R.string.charge_conversion_crop));
        loadingDialog.show();
    }

    @Override
    public void onPointConversionResult(BaseModel result) {
        DialogHelper.dismissSafely(loadingDialog);
        // dm_error 0 means success. Otherwise the server message is shown, or a generic failure
        // text when there is no message or the result is null.
        if (result != null && result.dm_error == 0) {
            ServiceLocator.getInstance().postEvent("notify_conversion_diamonds_success", new Object[0]);
            ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().subscribe(accountSubscriber);
            ToastUtils.show(AppContext.getString(R.string.charge_conversion_success));
        } else if (result == null || TextUtils.isEmpty(result.error_msg)) {
            ToastUtils.show(AppContext.getString(R.string.operation_failure));
        } else {
            ToastUtils.show(result.error_msg);
        }
    }

    @Override
    public void onCashConversionResult(BaseModel result) {
        DialogHelper.dismissSafely(loadingDialog);
        if (result != null && result.dm_error == 0) {
            // A cash success only reloads the cash account, which updates the balance through
            // showCashAccount; no event is posted on this path.
            if (presenter != null) {
                presenter.loadCashAccount();
            }
            ToastUtils.show(AppContext.getString(R.string.charge_conversion_success));
        } else if (result == null || TextUtils.isEmpty(result.error_msg)) {
            ToastUtils.show(AppContext.getString(R.string.operation_failure));
        } else {
            ToastUtils.show(result.error_msg);
        }
    }

    @Override
    public void getConversionPropFail() {
        DialogHelper.dismissSafely(loadingDialog);
    }

    @Override
    public void showCashAccount(CashAccountModel result) {
        // Stored even when null, which turns off the cash balance check in confirmCashExchange.
        this.cashAccount = result;
        if (result != null) {
            balanceView.setText(result.cash_money + "");
        }
    }

    @Override
    public void showTip(String msg) {

    }
}
