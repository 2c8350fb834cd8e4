// Stand-in for the Alipay SDK's payment entry (com.alipay.sdk.app), which the registry does not
// serve: only the members the app calls, written from its callers. Payment services are not rebuilt:
// the Alipay app is not on this device, so every payment ends as cancelled by the user (status 6001)
// and no order is ever paid. Only a test's own call to answerNextWith may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

/** A payment of one order through Alipay. */
public class PayTask {
    /** The status of a payment the user left without paying. */
    public static final String CANCELLED = "6001";

    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For a test: the status the next payment answers with (then it is cancelled again). */
    public static void answerNextWith(String status) {
        nextStatus = status;
    }

    /**
     * Pays the order; blocks until the payment ends, and answers the result in the SDK's form
     * {@code resultStatus={..};memo={..};result={..}}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer(orderInfo);
    }

    static String answer(String request) {
        String status = nextStatus;
        nextStatus = null;
        if (status == null) {
            return "resultStatus={" + CANCELLED + "};memo={Alipay is not installed};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + request + "}";
    }
}
