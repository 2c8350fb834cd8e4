/*
 * Single-method callback that receives a String through onString.
 */
package com.quavatro.cyvozo.business.fmroom.anim;

public interface StringCallback {
    void onString(String s);
}
