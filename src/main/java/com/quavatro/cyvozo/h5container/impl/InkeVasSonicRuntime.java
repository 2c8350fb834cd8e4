package com.quavatro.cyvozo.h5container.impl;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/** The app's side of the web page accelerator engine, made at start with the app's context. */
public class InkeVasSonicRuntime extends SonicRuntime {
    public InkeVasSonicRuntime(Context context) {
        super(context);
    }
}
