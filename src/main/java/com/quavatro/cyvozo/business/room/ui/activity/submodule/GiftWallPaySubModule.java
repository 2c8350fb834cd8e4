/*
 * Turns gift wall pay events into WeChat payments while the room screen is active. Each event
 * carries a pay id, price and source. These go to the payment repository to create an order on the
 * "weixin" channel. A filter drops failed responses and shows a toast for them. A successful
 * response's prepay fields go to the pay provider's wxPay, together with the room activity. The
 * pay provider comes from the ServiceLocator, and the final reference is shared by the precheck
 * and the subscriber.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.os.Bundle;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.JSGiftWallPayModel;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;

import de.greenrobot.event.EventBus;
import rx.functions.Func1;
import rx.Subscriber;

public class GiftWallPaySubModule extends RoomActivityAccessor
{
    public GiftWallPaySubModule(RoomActivity roomActivity) {
        super(roomActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens in onCreate and again in onResume; unregistration happens in
        // onPause, so gift wall pay events are received only while the room screen is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already registered before the first onResume, and EventBus rejects a second
        // registration of the same subscriber with an exception, so this only re-registers after
        // onPause has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus 2 delivers posted JSGiftWallPayModel events to this method on the main thread
     * because of its onEventMainThread name.
     */
    public void onEventMainThread(JSGiftWallPayModel model) {

        if (model == null) {
            return;
        }

        createWxPayment(model);
    }

    /**
     * Returns silently, with no toast, when no PayProvider is registered or the WeChat app is not
     * available.
     */
    private void createWxPayment(final JSGiftWallPayModel model) {
        final PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payProvider == null) {
            return;
        }

        if (!payProvider.isWxAppAvailable(AppContext.getContext())) {
            return;
        }

        new PaymentRepositoryImpl().createWxPayment(model.data.payId, "weixin", model.data.price, model.data.from)
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        HttpResponse2<WxPaymentCreateModel> result = (HttpResponse2<WxPaymentCreateModel>) o;
                        WxPaymentCreateModel data = result.getResultEntity();
                        if (result.isSuccess() && data != null && data.dm_error == 0) {
                            return true;
                        }

                        int code = result.getErrorCode();
                        String errorMsg = result.getErrorMessage();
                        // 2008 时直接提示服务端返回的错误信息
                        if (code == 2008) {
                            ToastUtils.show(errorMsg);
                        } else {
                            ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                        }
                        return false;

                    }
                }).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                // Called only for responses that passed the filter, so the checks in
                // onWxPaymentResult repeat what the filter already guarantees.
                onWxPaymentResult((HttpResponse2<WxPaymentCreateModel>) o);

            }

            @Override
            public void onError(Throwable e) {
                // Network or mapping errors are only printed; the user sees no toast on this path.
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            public void onWxPaymentResult(HttpResponse2<WxPaymentCreateModel> result) {

                if (result == null || !result.isSuccess() || result.getResultEntity() == null) {
                    return;
                }
                WxPaymentCreateModel data = result.getResultEntity();
                if (payProvider != null) {
                    // The server-signed order, prepay id, nonce, timestamp and signature are
                    // passed unchanged to the provider, with the room activity as the host.
                    payProvider.wxPay(roomActivity, data.order, data.prepayid, data.noncestr, data.timestamp, data.sign);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends event delivery while the screen is not in the foreground; onResume registers again.
        EventBus.getDefault().unregister(this);
    }
}
