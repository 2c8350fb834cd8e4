/*
 * Mutable public holder for a single URL string.
 */
package com.quavatro.cyvozo.mechanism.model;

public class UrlHolder {
    
    public String url;
    public UrlHolder(String url) {
        this.url = url;
    }
}
