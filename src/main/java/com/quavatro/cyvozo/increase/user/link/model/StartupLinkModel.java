/*
 * Carries the single link string that StartupLinkHandler opens through the router.
 */
package com.quavatro.cyvozo.increase.user.link.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class StartupLinkModel implements ProguardKeep {
    public String link; // 唯一字段
}
