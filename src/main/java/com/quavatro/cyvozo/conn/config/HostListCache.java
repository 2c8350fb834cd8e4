/*
 * Persists a list of addresses in a single string preference as "host:port;" entries, and keeps
 * the last saved or loaded list in memory. saveAddresses writes both the preference and the
 * in-memory list. loadAddresses returns the in-memory list if one is set; otherwise it parses the
 * preference and caches the result when it is non-empty. The field is read and written under the
 * instance lock, while the preference write and the parsing happen outside it.
 */
package com.quavatro.cyvozo.conn.config;

import android.text.TextUtils;

import com.wellara.conn.core.address.ConnAddress;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.guava.GuavaHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

import java.util.List;

/**
 * 持久化存储远端地址
 */
public class HostListCache {
    private final PreferenceStore.StringPreference storage;

    HostListCache(String storePrefName) {
        this.storage = PreferenceStore.of(storePrefName, "");
    }

    public void saveAddresses(List<ConnAddress> addresses) {
        StringBuilder addressStringtBuilder = new StringBuilder();
        for (ConnAddress connAddress : addresses) {
            addressStringtBuilder.append(formatAddress(connAddress));
            addressStringtBuilder.append(";");
        }
        // An empty list stores "", which loadAddresses parses back to an empty list.
        storage.set(addressStringtBuilder.toString());

        synchronized (this) {
            this.addresses = addresses;
        }
    }

    private String formatAddress(ConnAddress connAddress) {
        return connAddress.host + ":" + connAddress.port;
    }

    /**
     * Returns null for anything that is not exactly host:port with a non-empty host and a positive
     * port, e.g. "h:0" or the lone "" that splitting an empty preference yields; the caller
     * filters these nulls out.
     */
    private ConnAddress parseAddress(String addr) {
        try {
            String[] split = addr.split(":");
            GuavaHelper.checkArgument(split.length == 2);
            String host = split[0];
            GuavaHelper.checkArgument(!TextUtils.isEmpty(host));
            int port = Integer.parseInt(split[1]);
            GuavaHelper.checkArgument(port > 0);
            return new ConnAddress(host, port);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private List<ConnAddress> addresses;

    public List<ConnAddress> loadAddresses() {
        synchronized (this) {
            if (addresses != null) {
                return addresses;
            }

        }

        List<ConnAddress> connAddresses = FluentIterable.of(storage.get().split(";")).transform(o -> parseAddress(o)).filter(Iterables.notNull()).toList();

        synchronized (this) {
            // An empty parse result is not cached, so each later call reads the preference again
            // until a non-empty list is saved.
            if (!CollectionUtils.isEmpty(connAddresses)) {
                addresses = connAddresses;
            }
            return connAddresses;
        }
    }
}
