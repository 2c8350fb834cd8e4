package com.quavatro.cyvozo.business.push.platform;

/**
 * Settings shared by the push platforms: {@link #debugMode} turns on the verbose push logs.
 */
public class PushPlatformConfig {

    public static boolean debugMode = false;
}
