package com.quavatro.cyvozo.business.commercial.pay.entity;

/**
 * 支付引导页面配置
 */
public class PaymentShowModel {
}
