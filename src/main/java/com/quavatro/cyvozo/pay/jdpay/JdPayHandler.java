/*
 * Parses a JD Pay result JSON with Gson into JdPayResult and acts on its payStatus. On success it
 * notifies the server, posts a PAY_RESULT_EVENT and shows a toast; on cancel, failure or unknown
 * it only shows a toast. Unparseable JSON or a missing payStatus ends the call with nothing shown.
 * The four status strings are set in the constructor and compared by exact equality.
 */
package com.quavatro.cyvozo.pay.jdpay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.pay.R;
import com.quavatro.cyvozo.pay.entity.PayResultModel;
import com.quavatro.cyvozo.pay.model.PayCtrl;

public class JdPayHandler {

    String jdPaySuccess;
    String jdPayCancel;
    String jdPayNothing;
    String jdPayFail;

    public JdPayHandler() {
        jdPaySuccess = "JDP_PAY_SUCCESS";   //支付成功
        jdPayCancel = "JDP_PAY_CANCEL";     //支付取消
        jdPayNothing = "JDP_PAY_NOTHING";   //支付未知
        jdPayFail = "JDP_PAY_FAIL";         //支付失败
    }

    public void handleResult(String orderId, String resultJson) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("jdPay--> handleResult-->" + resultJson);
        }

        JdPayResult jdPayResult = null;
        Gson gson = new Gson();
        try {
            // Malformed JSON is caught and leaves jdPayResult null, which the check below turns
            // into a silent return.
            jdPayResult = gson.fromJson(resultJson, JdPayResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jdPayResult == null) {

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("jdPay--> handleResult-->jdPayResult==NULL");
            }
            return;
        }

        String resultCode = jdPayResult.payStatus;

        if (resultCode == null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("jdPay--> handleResult-->payStatus==NULL");
            }
            return;
        }

        if (resultCode.equals(jdPaySuccess)) {

            //把数据给服务器
            if (!TextUtils.isEmpty(orderId)) {
                // Sends status 1 with an empty payload, where the Alipay path sends 9000 and its
                // result; skipped for an empty orderId, but the event and toast below still run.
                PayCtrl.notifyPaymentStatus(orderId, String.valueOf(1), "").subscribe();
            }

            // Only success posts the event; cancel, fail and nothing show a toast without posting,
            // so event listeners hear nothing for those.
            ServiceLocator.getInstance().postEvent("PAY_RESULT_EVENT", new PayResultModel(3, true, orderId, jdPaySuccess));
            ToastUtils.show(ResourceUtils.getString((R.string.charge_success)));
        } else if (resultCode.equals(jdPayCancel)) {
            ToastUtils.show(ResourceUtils.getString((R.string.charge_pay_cancel)));
        } else if (resultCode.equals(jdPayFail)) {
            ToastUtils.show(ResourceUtils.getString((R.string.charge_failure_retry)));
        } else if (resultCode.equals(jdPayNothing)) {
            ToastUtils.show(ResourceUtils.getString((R.string.charge_pay_nothing)));
        }
    }
}
