/*
 * Sets up the payment module once the app has started: registers PayProvider in the ServiceLocator
 * and subscribes to payment results from PayResultDispatcher. Each result becomes a PayResultModel
 * posted as PAY_RESULT_EVENT, so listeners get failures as well as successes.
 */
package com.quavatro.cyvozo.pay;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.pay.PayResultDispatcher;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.pay.entity.PayResultModel;
import com.quavatro.cyvozo.pay.impl.PayProviderImpl;
import com.quavatro.cyvozo.pay.model.PayCtrl;

public class PayComponent implements AppComponent {
    @Override
    public void afterAppCreate(Application application) {
        registerService();
        //微信支付结果回调
        PayResultDispatcher.getInstance().addListener(payResultModel -> {
            // On success notifyPaymentStatus is called with the order id and status text "0" and
            // started with subscribe(); the event below is posted without waiting for it.
            if (payResultModel.isSuccess()) {
                PayCtrl.notifyPaymentStatus(String.valueOf(payResultModel.orderId), String.valueOf(0), "").subscribe();
            }
            // Built for both outcomes, with errCode converted to text.
            final PayResultModel payEvent = new PayResultModel(
                    1,
                    payResultModel.isSuccess(),
                    payResultModel.orderId,
                    String.valueOf(payResultModel.errCode)
            );
            ServiceLocator.getInstance().postEvent("PAY_RESULT_EVENT", payEvent);
        });
    }

    private void registerService() {
        ServiceLocator.getInstance().register(PayProvider.class, Providers.of(PayProviderImpl::new));
    }

}
