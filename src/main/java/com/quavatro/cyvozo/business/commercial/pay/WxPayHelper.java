package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkejsPayModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.json.JsonUtils;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * The bridges a pay web page gets: "jsPay" creates the WeChat order for the page's charge and
 * hands it to the PayProvider, as the sign dialog does.
 */
public class WxPayHelper {

    public static ArrayList<InkeJsBridge> createJsBridges() {
        ArrayList<InkeJsBridge> bridges = new ArrayList<>();
        bridges.add(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "jsPay";
            }

            @Override
            public void request(Object jsonBean, InKeH5Service.InKeJsResponseCallback callback) {
                InkejsPayModel model = JsonUtils.fromJson(String.valueOf(jsonBean), InkejsPayModel.class);
                requestWxPayment(model);
            }
        });
        return bridges;
    }

    static void requestWxPayment(InkejsPayModel model) {
        PayProvider provider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (provider == null || model == null || model.data == null
                || !provider.isWxAppAvailable(AppContext.getContext())) {
            return;
        }
        new PaymentRepositoryImpl()
                .createWxPayment(model.data.chargeid, "weixin", model.data.extend_act, model.data.extend_data)
                .subscribe(new Subscriber<HttpResponse2<WxPaymentCreateModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<WxPaymentCreateModel> response) {
                        WxPaymentCreateModel order = response == null ? null : response.getResultEntity();
                        if (response != null && response.isSuccess() && order != null && order.dm_error == 0) {
                            provider.wxPay(AppContext.getContext(), order.order, order.prepayid,
                                    order.noncestr, order.timestamp, order.sign);
                        }
                    }
                });
    }
}
