/*
 * Per-environment settings: built-in config text, a backup update url and a local cache key.
 */
package com.quavatro.cyvozo.serviceinfo.business;

public interface EnvironmentConfig {

    String getBuiltInServiceInfoConfig();

    String getBackupUpdateUrl();

    String getLocalCacheKey();
}
