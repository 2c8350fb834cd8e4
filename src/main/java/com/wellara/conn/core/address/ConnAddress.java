package com.wellara.conn.core.address;

import android.text.TextUtils;

/**
 * A server address of the long connection: host and port.
 */
public class ConnAddress {
    public final String host;
    public final int port;

    public ConnAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static boolean isValid(ConnAddress address) {
        return address != null && !TextUtils.isEmpty(address.host) && address.port > 0 && address.port <= 0xFFFF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnAddress)) {
            return false;
        }
        ConnAddress that = (ConnAddress) o;
        return port == that.port && TextUtils.equals(host, that.host);
    }

    @Override
    public int hashCode() {
        return 31 * (host == null ? 0 : host.hashCode()) + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
