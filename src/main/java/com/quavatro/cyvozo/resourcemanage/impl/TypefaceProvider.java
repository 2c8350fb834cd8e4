/*
 * Implements TypefaceService by forwarding every call unchanged to the TypefaceCache singleton, so
 * all providers share one cache and hold no state of their own. Lookups and stores are keyed by
 * the font path string.
 */
package com.quavatro.cyvozo.resourcemanage.impl;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.resourcemanage.typeface.TypefaceCache;

import rx.Observable;

public class TypefaceProvider implements TypefaceService {

    @Override
    public Typeface loadTypeface(AssetManager manager, String path) {
        return TypefaceCache.getInstance().loadTypeface(manager, path);
    }

    @Override
    public Observable<Typeface> loadTypefaceAsync(String path) {
        return TypefaceCache.getInstance().loadTypefaceAsync(path);
    }

    @Override
    public void putTypeface(String path, Typeface typeface) {
        TypefaceCache.getInstance().putTypeface(path, typeface);
    }

    @Override
    public Typeface getTypeface(String s) {
        return TypefaceCache.getInstance().getTypeface(s);
    }
}
