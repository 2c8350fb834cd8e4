package cn.jiguang.verifysdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server config of this app key: how long each carrier's pre-login result may be cached, the
 * report switches, which verify types the key may use, and each carrier's app id and key.
 * <pre>
 * {"cm_cache_ttl":600000, "ct_cache_ttl":600000, "cu_cache_ttl":600000,
 *  "item":{"env":1, "init":1},
 *  "types":{"logintoken_info":true, "verify_info":false},
 *  "cm":{"app_id":"..", "app_key":".."}, "ct":{..}, "cu":{..}}
 * </pre>
 */
public class CacheTtlConfig {
    private static final long DEFAULT_TTL = 10 * 60 * 1000L;

    public long cmCacheTtl = DEFAULT_TTL;
    public long ctCacheTtl = DEFAULT_TTL;
    public long cuCacheTtl = DEFAULT_TTL;
    public ConfigItem item;
    private JSONObject types = new JSONObject();
    private JSONObject carriers = new JSONObject();

    public static CacheTtlConfig fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        CacheTtlConfig config = new CacheTtlConfig();
        config.cmCacheTtl = root.optLong("cm_cache_ttl", DEFAULT_TTL);
        config.ctCacheTtl = root.optLong("ct_cache_ttl", DEFAULT_TTL);
        config.cuCacheTtl = root.optLong("cu_cache_ttl", DEFAULT_TTL);
        JSONObject item = root.optJSONObject("item");
        if (item != null) {
            config.item = new ConfigItem();
            config.item.envEnabled = item.optInt("env", 1);
            config.item.initEnabled = item.optInt("init", 1);
        }
        JSONObject types = root.optJSONObject("types");
        if (types != null) {
            config.types = types;
        }
        for (String op : new String[]{"cm", "ct", "cu"}) {
            JSONObject carrier = root.optJSONObject(op);
            if (carrier != null) {
                config.carriers.put(op, carrier);
            }
        }
        return config;
    }

    /**
     * True when this config says nothing about the type, so it has to be fetched again before the
     * type can be decided.
     */
    public boolean hasType(String type) {
        return type == null || !types.has(type);
    }

    /** Whether the app key may use the type. */
    public boolean supportsType(String type) {
        return type != null && types.optBoolean(type, false);
    }

    /** The carrier's app id for this key; operator is "CM", "CT" or "CU". */
    public String getAppId(String operator) {
        JSONObject carrier = carriers.optJSONObject(operator.toLowerCase());
        return carrier == null ? null : carrier.optString("app_id", null);
    }

    public String getAppKey(String operator) {
        JSONObject carrier = carriers.optJSONObject(operator.toLowerCase());
        return carrier == null ? null : carrier.optString("app_key", null);
    }

    /** Report switches: 1 reports, anything else does not. */
    public static class ConfigItem {
        public int envEnabled = 1;
        public int initEnabled = 1;
    }
}
