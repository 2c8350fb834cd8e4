/*
 * Contract the presenter uses for live-start network requests and for the per-kind first-live
 * flags. Each request reports back only through the given PreLiveCallback and passes sourceFrom
 * through unchanged.
 */
package com.quavatro.cyvozo.prelive;

public interface PreLiveModel {
    void clearAudioFirstLive();

    void clearFirstLive();

    void clearSocialFirstLive();

    boolean isAudioFirstLive();

    boolean isFirstLive();

    boolean isSocialFirstLive();

    void requestPreLive(PreLiveModelImpl.PreLiveCallback preLiveCallback, String sourceFrom);

    void requestSocialLive(PreLiveModelImpl.PreLiveCallback preLiveCallback, String sourceFrom);

    void requestSubLive(PreLiveModelImpl.PreLiveCallback preLiveCallback, String sourceFrom, String subLiveType);
}
