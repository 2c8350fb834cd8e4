/*
 * Receives the Alipay payment outcome as a message on the main looper and parses the raw result
 * string with AlipayResult. Its resultStatus then becomes a toast and a PAY_RESULT_EVENT carrying
 * a PayResultModel, and on success also a server notification through PayCtrl. The order id is not
 * in the message: it comes from the static orderId field, so the sender must set that field first.
 * Only message what 1 is handled; any other what goes straight to the base Handler.
 */
package com.quavatro.cyvozo.pay.alipay.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.pay.R;
import com.quavatro.cyvozo.pay.alipay.result.AlipayResult;
import com.quavatro.cyvozo.pay.entity.PayResultModel;
import com.quavatro.cyvozo.pay.model.PayCtrl;

public class AlipayResultHandler extends Handler {

    /**
     * Shared by all instances and read when the message is handled, so it must hold the current
     * order before the what-1 message arrives, or the event and the notification carry the last
     * stored value or null.
     */
    public static String orderId;

    /** The payment ends on its own thread; its result is told (toasts, events) on the main thread. */
    public AlipayResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 支付宝支付结果
                case 1: {
                    try {
                        // msg.obj must be the raw result String; any other object fails the cast
                        // and lands in the inner catch, which shows the system-error toast.
                        AlipayResult payResult = new AlipayResult((String) msg.obj);
                        // If resultStatus is null, the equals call below throws and the inner
                        // catch shows the system-error toast without posting any event.
                        String tradeStatus = payResult.getResultStatus();
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("aliPay--> tradeStatus:" + tradeStatus + "payResult:" + payResult.toString());
                        }
                        // Built once with platform 2 and isSuccess false so the same model serves
                        // both branches; only the success branch flips isSuccess.
                        PayResultModel payResultModel = new PayResultModel(2, false, orderId, tradeStatus);
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (tradeStatus.equals("9000")) {

                            if (ServiceLocator.getInstance().isDebug()) {
                                IKLog.verbose("aliPay--> success userId:" + ServiceLocator.getInstance().getService(LoginService.class).getUid() + "orderId:" + orderId);
                            }

                            ToastUtils.show(ResourceUtils.getString((R.string.charge_success)));
                            payResultModel.isSuccess = true;
                            // The event is posted before the server is told, so listeners see
                            // success whatever the notification's outcome.
                            ServiceLocator.getInstance().postEvent("PAY_RESULT_EVENT", payResultModel);
                            // subscribe() with no handlers starts the call and ignores its result;
                            // String.valueOf turns a null orderId into the text "null" rather than
                            // throwing.
                            PayCtrl.notifyPaymentStatus(String.valueOf(orderId), "9000", payResult.getResult()).subscribe();
                        } else {

                            if (ServiceLocator.getInstance().isDebug()) {
                                IKLog.verbose("aliPay--> failure tradeStatus:" + tradeStatus);
                            }

                            // The failure event goes out for every status other than 9000,
                            // including ones with no matching toast below.
                            ServiceLocator.getInstance().postEvent("PAY_RESULT_EVENT", payResultModel);
                            // Each listed status picks its own toast; 6001 and 6002 share one
                            // message, and any unlisted status shows no toast at all.
                            if ("4000".equals(tradeStatus)) {
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_alipay_pay_failure)));
                            } else if ("4001".equals(tradeStatus)) {
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_data_format_err)));
                            } else if ("4003".equals(tradeStatus)) {//该用户绑定的支付宝账户被冻结或不允许支付
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_useraccount_freezed)));
                            } else if ("4004".equals(tradeStatus)) {
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_user_unbinded)));
                            } else if ("4005".equals(tradeStatus)) {
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_user_notbind_binderr)));
                            } else if ("4006".equals(tradeStatus)) {//订单支付失败
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_order_pay_failure)));
                            } else if ("4010".equals(tradeStatus)) {//重新绑定账户
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_rebind_account)));
                            } else if ("6000".equals(tradeStatus)) {//支付服务正在进行升级操作
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_alipay_service_updating)));
                            } else if ("6001".equals(tradeStatus)) {
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_user_cancel_pay)));
                            } else if ("6002".equals(tradeStatus)) {
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_user_cancel_pay)));
                            } else if ("8000".equals(tradeStatus)) {//支付结果确认中
                                ToastUtils.show(ResourceUtils.getString((R.string.charge_alipay_confirming)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(ResourceUtils.getString((R.string.charge_system_err)));
                    }
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for every message after the switch, whether it was handled, ignored or threw.
        super.handleMessage(msg);
    }
}
