package com.quavatro.cyvozo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.commercial.pay.presenter.ChargePresenter;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.pay.impl.PayProviderImpl;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A top-up through Alipay: the charge presenter creates the order at the back end and hands it to
 * the pay component, whose Alipay payment runs off the main thread; nobody pays it, so it ends
 * cancelled, the user is told, and the order stays unpaid. Only when the payment answers paid is
 * the back end told.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpJobTest extends BackendSupport {
    private static PayContract.PayView view() {
        return new PayContract.PayView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void setIsFirstCharge(boolean isFirstCharge) {
            }

            @Override
            public void showFirstChargeResult(int diamond, int enterRoomDays, int enterRoomDiscount) {
            }

            @Override
            public void showFirstCharge() {
            }
        };
    }

    /** Starts the app, logs in and pays charge item 7 by Alipay; answers the order's request. */
    private static Map<String, String> payByAlipay(int orders) throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        assertTrue(ServiceLocator.getInstance().getService(PayProvider.class) instanceof PayProviderImpl);
        logIn(10003);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new ChargePresenter(activity, view(), new PaymentRepositoryImpl()).payByAlipay(7, "alipay");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(orders, backend.requests("PAYMENT_CREATE").size());
        return backend.lastParams("PAYMENT_CREATE");
    }

    @Test
    public void anOrderNobodyPaysEndsCancelledAndStaysUnpaid() throws InterruptedException {
        int notified = backend.requests("PAYMENT_STATUS_NOTIFY").size();
        Map<String, String> created = payByAlipay(backend.requests("PAYMENT_CREATE").size() + 1);

        assertEquals("7", created.get("charge_id"));
        assertEquals(AppContext.getString(R.string.charge_user_cancel_pay), ShadowToast.getTextOfLatestToast());
        assertEquals(notified, backend.requests("PAYMENT_STATUS_NOTIFY").size());
    }

    @Test
    public void aPaidOrderIsReportedToTheBackEnd() throws InterruptedException {
        int notified = backend.requests("PAYMENT_STATUS_NOTIFY").size();
        PayTask.answerNextWith("9000");
        payByAlipay(backend.requests("PAYMENT_CREATE").size() + 1);

        assertEquals(AppContext.getString(R.string.charge_success), ShadowToast.getTextOfLatestToast());
        await(() -> backend.requests("PAYMENT_STATUS_NOTIFY").size() == notified + 1);
        assertEquals("status_9000", backend.lastParams("PAYMENT_STATUS_NOTIFY").get("status"));
    }
}
