package com.cyvozo.gift.spine.callback;

/**
 * Told when a gift's animation resource has been downloaded and unpacked.
 */
public interface CompletionCallback {
    void onComplete();
}
