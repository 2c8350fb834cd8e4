/*
 * Empty event type; RecBannerView, while attached, recomputes its height each time it receives
 * one.
 */
package com.quavatro.cyvozo.business.recommend.view.banner;

public class RecBannerStub {
    public RecBannerStub() {}
}
