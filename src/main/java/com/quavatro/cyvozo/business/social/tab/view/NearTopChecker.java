/*
 * Lets a view report whether its list is scrolled near the top.
 */
package com.quavatro.cyvozo.business.social.tab.view;

public interface NearTopChecker {
    boolean isNearTop();
}
