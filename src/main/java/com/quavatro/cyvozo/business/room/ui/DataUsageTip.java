/*
 * Warns the viewer once per process, with a toast, that the stream is using mobile data, but only
 * while the network type is 2G, 3G or 4G.
 */
package com.quavatro.cyvozo.business.room.ui;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.android.Networks;

public class DataUsageTip {

    /**
     * Static, so once set it stays true until the process ends; it stays false on other network
     * types, so a later call can still show the tip.
     */
    private static boolean dataTipShown = false;

    public static void showDataUsageTip(){
        if(dataTipShown){
            return;
        }
        if (Networks.getNetworkType() == Networks.NetworkType.$4G
                                || Networks.getNetworkType() == Networks.NetworkType.$3G
                                || Networks.getNetworkType() == Networks.NetworkType.$2G) {
            ToastUtils.show("正在使用流量观看");
            dataTipShown = true;
        }
    }
}
