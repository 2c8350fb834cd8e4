package com.quavatro.cyvozo.serviceinfo.business.serverapi;

import com.quavatro.cyvozo.base.utils.ObjectUtils;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One entry of the host table: a url key and the URL requests with that key go to.
 */
public class ServerUrlModel implements ProguardKeep {
    public String key;
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerUrlModel)) {
            return false;
        }
        ServerUrlModel other = (ServerUrlModel) o;
        return ObjectUtils.equal(key, other.key) && ObjectUtils.equal(url, other.url);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(key, url);
    }

    @Override
    public String toString() {
        return "ServerUrlModel{key='" + key + "', url='" + url + "'}";
    }
}
