/*
 * Empty class with no fields or methods, so it has no behaviour.
 */
package com.quavatro.cyvozo.business.user.account.payment;

public class PaymentStubA {
}
