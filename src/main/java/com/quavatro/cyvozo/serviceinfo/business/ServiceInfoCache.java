/*
 * A ServiceInfoStore that can also save a fetched model and report the key it caches under.
 */
package com.quavatro.cyvozo.serviceinfo.business;

public interface ServiceInfoCache extends ServiceInfoStore {
    void save(ServiceInfoModel serviceInfoModel);

    String getCacheKey();
}
