/*
 * Keeps AuthResponse entries in a concurrent map keyed by SIM identifier and judges freshness by a
 * timestamp set on insert; subclasses supply only getTtl.
 */
package cn.jiguang.verifysdk.carrier;

import android.os.SystemClock;

import cn.jiguang.verifysdk.config.AuthResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ExpiringCache implements ResponseCache {
    private Map<String, AuthResponse> entries = new ConcurrentHashMap();

    @Override
    public Object get(String identifer) {
        return this.getEntry(identifer);
    }

    /**
     * A null identifier is ignored and a null response removes the key; otherwise the entry is
     * stamped with elapsedRealtime.
     */
    public void putEntry(String identifer, AuthResponse response) {
        if (identifer != null) {
            if (response != null) {
                response.cacheTime = SystemClock.elapsedRealtime();
                this.entries.put(identifer, response);
            } else {
                this.entries.remove(identifer);
            }
        }

    }

    @Override
    public void put(String identifer, Object value) {
        this.putEntry(identifer, (AuthResponse) value);
    }

    @Override
    public boolean isValid(AuthResponse authResponse) {
        // Entries expire 500 ms early. With a TTL of 600000, an entry cached at 1,000,000 is valid
        // at 1,599,400 but not at 1,599,500.
        return Math.abs(SystemClock.elapsedRealtime() - authResponse.cacheTime) < getTtl() - 500L;
    }

    public AuthResponse getEntry(String identifer) {
        return identifer == null ? null : this.entries.get(identifer);
    }

    @Override
    public void clear() {
        this.entries.clear();
    }
}
