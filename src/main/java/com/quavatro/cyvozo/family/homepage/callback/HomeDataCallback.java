/*
 * Callbacks that report the result of applying to a family; FamilyHomeDataView answers them by
 * changing its button state.
 */
package com.quavatro.cyvozo.family.homepage.callback;

public interface HomeDataCallback {
    void onApply(boolean full);
    void onFull();
}
