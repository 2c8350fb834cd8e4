// Stand-in for the JD Pay SDK (com.jdpaysdk.author), which Maven Central does not serve: only the member
// the app calls, written from its caller. Payment services are not rebuilt: no payment is ever made,
// so an order handed here stays unpaid and no success result comes back.
package com.jdpaysdk.author;

import android.app.Activity;

/** Entry of a JD Pay payment. */
public class JDPayAuthor {
    private String lastOrderId;

    /** Takes the order to pay; nothing is charged, the order stays unpaid. */
    public void author(Activity activity, String merchantId, String payParam, String orderId, String certificateId) {
        lastOrderId = orderId;
    }

    /** The order most recently handed over, or null. */
    public String getLastOrderId() {
        return lastOrderId;
    }
}
