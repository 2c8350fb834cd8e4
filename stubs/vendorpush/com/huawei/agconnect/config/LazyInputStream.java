/*
 * Stand-in for agconnect-core's LazyInputStream: the config stream, opened only when the config
 * is read.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    protected LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
