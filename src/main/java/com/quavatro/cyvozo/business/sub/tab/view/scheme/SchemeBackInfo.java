/*
 * Serializable pair of the label shown on SchemeBackBtn and the URL it hands to its click
 * listener.
 */
package com.quavatro.cyvozo.business.sub.tab.view.scheme;

import java.io.Serializable;

public class SchemeBackInfo implements Serializable {
    public String mButtonName;
    public String mBackUrl;

    public SchemeBackInfo(String mButtonName, String mBackUrl) {
        this.mButtonName = mButtonName;
        this.mBackUrl = mBackUrl;
    }
}
