/*
 * One entry in the "more payment options" list, holding display text, images, links and routing
 * targets.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

/**
 * 支付更多配置
 */
public class PaymentMoreShowModel {
    public String title;
    public String content;
    public String img_url;
    public String web_url;

    /**支付标识*/
    public int drawable_icon;
    /**
     * 外部应用包名
     */
    public String package_name;

    /**路由URL*/
    public String router_url;
}
