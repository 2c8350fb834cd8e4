/*
 * Contract for SIM-keyed response caches with a TTL, a freshness check and full clearing.
 */
package cn.jiguang.verifysdk.carrier;

import cn.jiguang.verifysdk.config.AuthResponse;

public interface ResponseCache<T> {
    long getTtl();

    T get(String identifer);

    void put(String identifer, T value);

    boolean isValid(AuthResponse resp);

    void clear();
}
