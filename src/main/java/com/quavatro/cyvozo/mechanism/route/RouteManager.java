/*
 * Eagerly created singleton that forwards navigation: one call opens the DMGT launcher from an
 * activity, the other opens the login module's change-number screen.
 */
package com.quavatro.cyvozo.mechanism.route;

import android.app.Activity;
import android.content.Context;

import com.quavatro.cyvozo.business.login.LoginServiceLegacy;

public class RouteManager {

    /**
     * Built when the class loads, and the private constructor below keeps it the only instance.
     */
    private static final RouteManager INSTANCE = new RouteManager();

    public static RouteManager getInstance(){
        return INSTANCE;
    }

    private RouteManager(){

    }

    public void gotoDmgt(Activity activity) {
        DMGT.gotoLauncher(activity);
    }

    /**
     * 跳转 更改手机号
     * @param context
     */
    public void gotoChangeNumber(Context context) {
        LoginServiceLegacy.ins().gotoChangeNumberActivity(context, 1);
    }

}
