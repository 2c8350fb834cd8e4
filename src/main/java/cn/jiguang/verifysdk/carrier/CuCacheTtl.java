/*
 * Supplies the CU cache TTL: cuCacheTtl from the loaded config, or 600000 ms (10 minutes) when
 * none is loaded.
 */
package cn.jiguang.verifysdk.carrier;

import cn.jiguang.verifysdk.config.CacheTtlConfig;
import cn.jiguang.verifysdk.config.ConfigManager;

public class CuCacheTtl extends ExpiringCache {
    @Override
    public long getTtl() {
        CacheTtlConfig config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            return config.cuCacheTtl;
        } else {
            return 10 * 60 * 1000L;
        }
    }
}
