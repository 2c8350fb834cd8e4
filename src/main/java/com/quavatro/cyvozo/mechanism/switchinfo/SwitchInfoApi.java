/*
 * Builds and sends a GET request for server-side switch settings and returns an Observable of the
 * typed response. fetchSwitch fills the request with the device's first usable non-loopback
 * address, the current user's gender and level when a user is known, an empty jd_type and the
 * requested switch type, then passes it to requestSwitch. An empty or null switch type makes no
 * request and emits a single null response instead.
 */
package com.quavatro.cyvozo.mechanism.switchinfo;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.linkUsers;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.mechanism.switchinfo.req.ReqSwitchParam;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class SwitchInfoApi {

    /**
     * Request parameters are logged verbosely only in debug builds, and the response holder is
     * typed to SwitchResultModel so the body is parsed into that class.
     */
    private static Observable<HttpResponse2<SwitchResultModel>> requestSwitch(ReqSwitchParam reqParam) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose(reqParam.toString());
        }
        return HttpRequester.requestGet(reqParam, new HttpResponse2(SwitchResultModel.class), null, (byte) 0);
    }


    public static Observable<HttpResponse2<SwitchResultModel>> fetchSwitch(String switchType) {
        // Callers must handle a null item from this short-circuit, since no HTTP call is made.
        if (TextUtils.isEmpty(switchType)) {
            return Observable.just((HttpResponse2<SwitchResultModel>)null);
        }

        ReqSwitchParam param = new ReqSwitchParam();
        // An empty string is sent when no address qualifies or the lookup fails.
        param.client_ip = getLocalIpAddress();
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        // Gender and level are turned into strings by concatenation; without a current user,
        // gender is sent empty and level is left as the parameter object holds it.
        if (null != userModel) {
            param.gender = userModel.gender + "";
            param.level = userModel.level + "";
        } else {
            param.gender = "";
        }

        param.jd_type = "";
        param.switch_type = switchType;

        return requestSwitch(param);
    }


    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch1() {

        return fetchSwitch("");
    }

    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch2() {
        return fetchSwitch("");
    }

    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch3() {
        return fetchSwitch("");
    }

    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch4() {
        return fetchSwitch("");
    }


    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch5() {
        return fetchSwitch("");
    }


    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch6() {
        return fetchSwitch("");
    }

    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch7() {
        return fetchSwitch("");
    }


    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch8() {
        return fetchSwitch("");
    }


    public static Observable<HttpResponse2<SwitchResultModel>> fetchDefaultSwitch9() {
        return fetchSwitch("");
    }


    /**
     * Get the first non-loopback IP address that passes the address check
     *
     * @return address or empty string
     */
    private static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first one
            // that passes both checks wins.
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> address = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : address) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String host = inetAddress.getHostAddress();
                        // Addresses that fail linkUsers.isValidIp are skipped and the scan goes
                        // on.
                        if (linkUsers.isValidIp(host)) {
                            return host;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


}
