/*
 * Holds a single public int, finish_userinfo_test, and implements ProguardKeep.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class Configurations implements ProguardKeep {
    public int finish_userinfo_test;
}
