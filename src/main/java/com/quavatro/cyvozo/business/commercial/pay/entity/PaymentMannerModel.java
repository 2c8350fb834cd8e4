/*
 * Serializable callback holder attached to a created order.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import java.io.Serializable;

public class PaymentMannerModel implements Serializable {
    public String callback;
}
