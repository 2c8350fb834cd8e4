/*
 * Pairs a string key with a Bundle of extras, both public mutable fields.
 */
package com.quavatro.cyvozo.mechanism.model;

import android.os.Bundle;

public class BundleMessage {
    public Bundle extras;
    public String key;

    public BundleMessage(String key,Bundle extras){
        this.key = key;
        this.extras = extras;

    }

}
