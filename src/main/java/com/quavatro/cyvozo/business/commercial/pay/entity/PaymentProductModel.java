/*
 * Serializable product name and description attached to a created order.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import java.io.Serializable;

public class PaymentProductModel implements Serializable {
    public String desc;
    public String name;
}
