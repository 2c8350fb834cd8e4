/*
 * Screen that lists conversion tiers, tracks the chosen one, and submits a signed conversion for
 * it, while showing the user's point and diamond balances. initView must run first: it creates the
 * presenter, wires the click listeners, and binds an adapter that shares the points list with this
 * view. refresh then loads the tiers through the presenter and the balance through the user info
 * service. Both results arrive in callbacks that update the list, the selection and the balance
 * text. After a successful conversion it posts an app-wide event, reloads the balance and shows a
 * success toast.
 */
package com.quavatro.cyvozo.business.diamond.exchange.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionPointModel;
import com.quavatro.cyvozo.business.diamond.exchange.presenter.ConversionPresenter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.security.SecureRandom;
import java.util.ArrayList;

public class DiamondExchangeView extends CyvoZoBaseView implements View.OnClickListener, GridView.OnItemClickListener, ConversionView {

    private static final String TAG = "DiamondExchangeView";
    /**
     * A single secure generator, created once for the class, supplies every request nonce.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private GridView gridView;
    private SimpleDraweeView closeButton;
    private Button exchangeButton;
    private TextView pointText;
    private TextView goldText;
    private ConversionPointAdapter adapter;
    /**
     * The tier sent on conversion: set to the first tier when the list loads and replaced on each
     * grid tap. While it is null the exchange button does nothing.
     */
    private ConversionPointModel selectedPoint;
    private ArrayList<ConversionPointModel> points = new ArrayList<>();
    private ConversionPresenter presenter;
    private Dialog dialog;

    public DiamondExchangeView(Context context) {
        super(context);
    }

    public DiamondExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.layout_diamond_exchange);
        presenter = new ConversionPresenter(this);
        gridView = (GridView) this.findViewById(R.id.grid_room_exchange);
        gridView.setOnItemClickListener(this);
        closeButton = (SimpleDraweeView) this.findViewById(R.id.room_exchange_close);
        closeButton.setOnClickListener(this);
        exchangeButton = (Button) this.findViewById(R.id.btn_room_exchange);
        exchangeButton.setOnClickListener(this);
        pointText = (TextView) this.findViewById(R.id.tv_room_exchange_point);
        goldText = (TextView) this.findViewById(R.id.tv_room_exchange_gold);
        // Recreated just before the adapter is built, so the adapter receives this exact list
        // instance.
        points = new ArrayList<>();
        adapter = new ConversionPointAdapter(points, (Activity) getContext());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void refresh() {
        super.refresh();
        presenter.loadConversionList();
        // The balance is fetched independently of the tier list; balanceCallback fills in the text
        // when the response arrives.
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().subscribe(balanceCallback);
    }

    public void showBalance(int point, double gold) {
        // Points are shown in full, while diamonds are abbreviated by formatDiamonds.
        pointText.setText(AppContext.getString(R.string.charge_cyvozo_point) + point);

        goldText.setText(AppContext.getString(R.string.conversion_diamond) + formatDiamonds(gold));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight and selectedPoint change together, so the highlighted tier is always the
        // one that gets converted.
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        selectedPoint = (ConversionPointModel)adapter.getItem(position);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.room_exchange_close) {
            if(dialog != null) {
                dialog.dismiss();
            }
        } else if (viewId == R.id.btn_room_exchange) {
            if(selectedPoint != null) {
                // The nonce is in 0 to 9999 and the timestamp is in whole seconds; both are sent
                // with the request and also folded into the signature.
                int nonce = NONCE_RANDOM.nextInt(10000);
                long timestamp = System.currentTimeMillis() / 1000;
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                int uid = loginService.getUid();
                String token = loginService.getSession();
                // Fields are joined with no separators in a fixed order: product id, nonce,
                // timestamp, uid, session token. For example, product 7, nonce 42, timestamp 1000,
                // uid 5 and token t give 74210005t. The uid and token go only into the hash and
                // are not passed to convert.
                String argToSign = selectedPoint.product_id + "" + nonce + "" + timestamp + "" + uid + "" + token;
                String signature = FileHashing.hashBytes(argToSign.getBytes());
                presenter.convert(selectedPoint.product_id, nonce, timestamp, signature);

            }
        }
    }

    // 10万以上按万、1亿以上按亿显示，最多一位小数
    private String formatDiamonds(double gold) {
        String str_gold = "";
        // Below 100000 the value is truncated to a whole number, e.g. 99999.9 shows as 99999.
        if (gold < 100000) { // <10w
            return str_gold = String.valueOf((int) gold);
        }
        if (gold >= 100000 && gold < 1000000) {
            // 10万 <= gold < 100万
            DecimalFormat df = new DecimalFormat("###.0");
            // RoundingMode.DOWN truncates rather than rounds, in units of 10000: 123456 divides to
            // 12.3456 and shows as 12.3.
            df.setRoundingMode(RoundingMode.DOWN);
            str_gold = df.format(gold / 10000) + "";
            return str_gold;
        }
        if (gold >= 1000000 && gold < 100000000) { // 100w<=gold<1亿
            // From one million upward the 10000-unit value drops its decimal: 2500000 shows as
            // 250.
            str_gold = (int) (gold / 10000) + "";
            return str_gold;
        }
        if (gold >= 100000000 && gold < 10000000000.0) { // 1亿 <= gold < 100亿
            DecimalFormat df = new DecimalFormat("###.0");
            // Same truncation in units of 100000000: 150000000 shows as 1.5.
            df.setRoundingMode(RoundingMode.DOWN);
            str_gold = df.format(gold / 100000000) + "";
            return str_gold;
        }
        // The earlier branches have returned, so gold is at least 10000000000 here and is shown in
        // whole units of 100000000, e.g. 12345678901 shows as 123.
        if (gold < 99900000000.0) {
            // 100亿 <= gold < 999亿
            str_gold = (int)(gold / 100000000) + "";
            return str_gold;
        }
        return str_gold;
    }


    @Override
    public void showConversionList(ConversionPointListModel resultModel) {
        // A null model, a nonzero dm_error (a server error passed through by the data source), or
        // a missing or empty list all leave the grid unchanged.
        if (resultModel == null || resultModel.dm_error != 0 || resultModel.list == null || resultModel.list.size() < 1) {
            return;
        }

        selectedPoint = resultModel.list.get(0);
        // Tiers are appended to the shared list, so each successful load adds its entries after
        // any that are already there.
        points.addAll(resultModel.list);
        adapter.setPoints(points);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getConversionListFail() {
        ToastUtils.show("");
    }

    @Override
    public void showConvertResult(BaseModel resultModel) {
        // Null or a nonzero dm_error counts as failure; the server message is shown when present,
        // and a generic failure text otherwise.
        if (resultModel == null || resultModel.dm_error != 0) {
            if(resultModel == null || TextUtils.isEmpty(resultModel.error_msg)) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
            } else {
                ToastUtils.show(resultModel.error_msg);
            }
            return;
        }

        // Other components can listen for this event name to react to a finished conversion; it
        // carries no payload.
        ServiceLocator.getInstance().postEvent("notify_conversion_diamonds_success", new Object[0]);

        //兑换完成后，更新余额
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().subscribe(balanceCallback);

        //提示成功
        ToastUtils.show(AppContext.getString(R.string.charge_conversion_success));

    }

    /**
     * Subscribed both on refresh and after each successful conversion, so the balance text follows
     * every reload.
     */
    private rx.functions.Action1<HttpResponse<UserAccountResultModel>> balanceCallback = new rx.functions.Action1<HttpResponse<UserAccountResultModel>>() {
        @Override
        public void call(HttpResponse<UserAccountResultModel> model) {
            handleResponse(model);
        }

        public void handleResponse(HttpResponse<UserAccountResultModel> model) {
            // Unsuccessful responses are ignored, which leaves the previous balance on screen.
            if(model.isSuccess()) {
                updateBalance(model);
            } else {
                ignoreResponse(model);
            }
        }

        private void ignoreResponse(HttpResponse<UserAccountResultModel> model) {

        }

        private void updateBalance(HttpResponse<UserAccountResultModel> model) {
            UserAccountResultModel result = model.getResultEntity();
            // A missing entity or account, or a nonzero dm_error, also leaves the displayed
            // balance unchanged.
            if (result == null || result.account == null || result.dm_error != 0) {
                return;
            }

            int point = result.account.point;

            DiamondExchangeView.this.showBalance(result.account.point, result.account.gold);
        }
    };
}
