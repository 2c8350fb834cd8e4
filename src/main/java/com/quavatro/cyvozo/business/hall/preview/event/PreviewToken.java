/*
 * Carries one token string, set at construction and read back via getToken.
 */
package com.quavatro.cyvozo.business.hall.preview.event;

public class PreviewToken {
    private String token;

    public PreviewToken(String token) {
        super();
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }
}
