/*
 * Wraps an AliPayAuthResult in a public field; the constructor stores the given reference
 * unchanged, including null.
 */
package com.quavatro.cyvozo.webkit.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.alipay.entity.AliPayAuthResult;

public class WebViewAliPayEvent implements ProguardKeep {

    public AliPayAuthResult alipayAuthInfo;

    public WebViewAliPayEvent(AliPayAuthResult info) {
        this.alipayAuthInfo = info;
    }
}
