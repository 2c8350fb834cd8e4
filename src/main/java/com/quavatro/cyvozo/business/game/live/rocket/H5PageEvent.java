/*
 * Event that carries the page url that a reward status asks the host to open.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

public class H5PageEvent {

    private String url;

    public H5PageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
