/*
 * Contract for reporting which page is currently shown, as a string.
 */
package com.quavatro.cyvozo.track.api;

public interface PageStackService {
    String getCurrentPage();
}
