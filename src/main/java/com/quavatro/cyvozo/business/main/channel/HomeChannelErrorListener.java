/*
 * Callback for a failed home channel page load, given that page's offset and pageid.
 */
package com.quavatro.cyvozo.business.main.channel;

public interface HomeChannelErrorListener {
    void onError(int offset, String pageid);
}
