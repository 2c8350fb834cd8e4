/*
 * Resolves host names for OkHttp, preferring an address chosen by the PingMonitor service. When
 * the service's best-IP map holds a non-empty entry for the host, that string is resolved with
 * InetAddress.getAllByName. Otherwise, including when the map is null or lacks the host, lookup
 * falls back to OkHttp's system resolver.
 */
package com.quavatro.cyvozo.monitor;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.monitorcomponent.api.PingMonitor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class HttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        PingMonitor pingMonitor = ServiceLocator.getInstance().getService(PingMonitor.class);
        Map<String, String> ipMap = pingMonitor.getBestIps();
        if (ipMap != null && ipMap.containsKey(hostname)) {
            String ip = ipMap.get(hostname);
            if (!TextUtils.isEmpty(ip)) {
                return Arrays.asList(InetAddress.getAllByName(ip));
            } else {
                return SYSTEM.lookup(hostname);
            }
        } else {
            return SYSTEM.lookup(hostname);
        }
    }
}
