/*
 * Holds the UA address list in one HostListCache, whose preference key is picked from the saved
 * environment when the class is initialized. It serves that list to connection code and asks for
 * fresh config when the list is empty.
 */
package com.quavatro.cyvozo.conn.config;

import com.wellara.conn.core.address.ConnAddress;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

public class UaHosts {
    private static final HostListCache uaHostCache = new HostListCache(uaKey());

    private static String uaKey() {
        int savedEnv = ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv();
        switch (savedEnv) {
            case 2:
                return "inke.conn.ua.host.Test";
            case 1:
                return "inke.conn.ua.host.Qa";
            default:
                return "inke.conn.ua.host.PUBLIC";
        }
    }


    static void updateUaHosts(List<ConnAddress> uaHost) {
        IKLog.info("更新Ua host: %s", uaHost);
        // Null or empty lists are ignored, so a response without usable UA addresses keeps the
        // previously stored ones.
        if (CollectionUtils.isEmpty(uaHost)) {
            return;
        }
        uaHostCache.saveAddresses(uaHost);
    }

    public static List<ConnAddress> getUaHosts() {
        List<ConnAddress> connAddresses = uaHostCache.loadAddresses();
        // 防止没有地址
        if (connAddresses.isEmpty()) {
            IKLog.warn("用户链接地址为空，重新请求地址");
            ConnConfigManager.getInstance().requestConfig();
        }
        return connAddresses;
    }
}
