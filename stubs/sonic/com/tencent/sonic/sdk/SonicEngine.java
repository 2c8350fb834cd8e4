/*
 * Stand-in for Tencent VasSonic (com.tencent.sonic.sdk), which Maven Central does not serve. No
 * page is fetched ahead or cached here: a session has its bound client load the page itself when
 * the client is ready. Only the members the app calls.
 */
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

/** Made once at start; hands out a session per page, a pre-created one first. */
public class SonicEngine {
    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;
    private final Map<String, SonicSession> preCreated = new HashMap<>();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    /** Keeps a session for the page, for a later createSession of it; false when one is kept already. */
    public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || preCreated.containsKey(url)) {
            return false;
        }
        preCreated.put(url, new SonicSession(url));
        return true;
    }

    /** The page's session: the pre-created one when the config allows it, else a new one. */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null) {
            return null;
        }
        SonicSession session = preCreated.remove(url);
        if (session != null && sessionConfig != null && sessionConfig.supportLocalServer) {
            return session;
        }
        return new SonicSession(url);
    }
}
