/*
 * Starts an Alipay payment for an order string and hands the SDK's result string to
 * AlipayResultHandler as a message with what = 1. startPay checks its input and runs the blocking
 * PayTask.pay call on a new thread, where doPay sends the result through the handler.
 */
package com.quavatro.cyvozo.pay.alipay;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quavatro.cyvozo.pay.alipay.handler.AlipayResultHandler;

public class AlipayLauncher {

    /**
     * Shared by every payment started from this launcher; doPay sends each result to it.
     */
    private AlipayResultHandler handler = new AlipayResultHandler();

    public void startPay(Activity activity, String orderInfo) {
        // A null activity or empty order string starts nothing, and no result message is sent.
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            return;
        }

        Runnable payRunnable = () -> doPay(activity, orderInfo);

        // PayTask.pay blocks until the payment finishes, so it runs off the calling thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void doPay(Activity activity, String orderInfo) {
        if (activity == null) {
            return;
        }

        PayTask alipay = new PayTask(activity);
        // The raw result string from the SDK is passed on unparsed.
        String result = alipay.pay(orderInfo, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
