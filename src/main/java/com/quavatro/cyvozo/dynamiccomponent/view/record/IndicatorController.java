/*
 * Contract for an object that can show or hide its indicator.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.record;

public interface IndicatorController {
    void setIndicatorVisibility(boolean visibility);
}
