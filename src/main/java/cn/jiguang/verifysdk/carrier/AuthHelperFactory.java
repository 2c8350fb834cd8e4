package cn.jiguang.verifysdk.carrier;

/**
 * What every carrier helper offers the SDK: dropping its cached pre-login results.
 */
public interface AuthHelperFactory {
    void clearSession();
}
