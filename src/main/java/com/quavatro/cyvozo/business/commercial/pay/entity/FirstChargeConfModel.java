package com.quavatro.cyvozo.business.commercial.pay.entity;

/**
 * 首充广告
 */

public class FirstChargeConfModel {
}
