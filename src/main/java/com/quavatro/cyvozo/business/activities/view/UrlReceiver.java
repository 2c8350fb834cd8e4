/*
 * Receives a web address to display; HomeActivityView implements it for its presenter.
 */
package com.quavatro.cyvozo.business.activities.view;

public interface UrlReceiver {
    void setUrl(String url);
}
