/*
 * Keeps one HostListCache per SA slot, created on first use under a class-level lock so a slot
 * never gets two caches, with a preference key built from the saved environment and the slot
 * number. updateSlotHosts saves each slot present in the map and leaves other slots untouched.
 * getSlotHosts loads a slot's addresses and, when there are none, starts a config request while
 * still returning the empty list.
 */
package com.quavatro.cyvozo.conn.config;

import android.annotation.SuppressLint;

import com.wellara.conn.core.address.ConnAddress;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaSlotHosts {
    @SuppressLint("UseSparseArrays")
    private final static Map<Integer, HostListCache> slotHosts = new HashMap<>();

    private static String slotKey(int key) {
        int savedEnv = ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv();
        switch (savedEnv) {
            case 2:
                // E.g. slot 3 in environment 2 uses the key "inke.conn.sa.host.Public_slot3". The
                // environment is read only when a slot's cache is created, so that slot's key then
                // stays fixed.
                return "inke.conn.sa.host.Public_slot" + key;
            case 1:
                return "inke.conn.sa.host.Qa_slot" + key;
            default:
                return "inke.conn.sa.host.Test_slot" + key;
        }

    }


    synchronized private static HostListCache getSlotCache(int slot) {
        HostListCache hostCache = slotHosts.get(slot);
        if (hostCache != null) {
            return hostCache;
        }

        HostListCache slotCache = new HostListCache(slotKey(slot));
        slotHosts.put(slot, slotCache);
        return slotCache;
    }

    public static List<ConnAddress> getSlotHosts(int slot) {
        List<ConnAddress> connAddresses = getSlotCache(slot).loadAddresses();
        // 防止没有地址
        if (connAddresses.isEmpty()) {
            IKLog.warn("广播链接地址为空，重新请求地址");
            ConnConfigManager.getInstance().requestConfig();
        }
        return connAddresses;
    }

    static void updateSlotHosts(Map<Integer, List<ConnAddress>> slotHostMap) {
        IKLog.info("更新Sa Host: %s", slotHostMap);
        for (Map.Entry<Integer, List<ConnAddress>> entry : slotHostMap.entrySet()) {
            Integer slot = entry.getKey();
            List<ConnAddress> value = entry.getValue();
            getSlotCache(slot).saveAddresses(value);
        }
    }
}
