/*
 * Payload of the first-charge ad reply: a duration that defaults to 5 and a conf list that stays
 * null unless the reply sets it.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import java.util.ArrayList;

/**
 * 首充广告
 */

public class FirstChargeAdsModel {
    public int duration = 5;
    public ArrayList<FirstChargeConfModel> conf = null;
}
