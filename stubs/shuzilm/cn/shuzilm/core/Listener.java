// Stand-in for the device fingerprint SDK's (cn.shuzilm.core) result callback, which Maven Central
// does not serve. Only the member the app calls.
package cn.shuzilm.core;

public interface Listener {
    void handler(String result);
}
