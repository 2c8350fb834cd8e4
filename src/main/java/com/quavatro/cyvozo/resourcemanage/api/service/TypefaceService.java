/*
 * Typeface contract with the same signatures as TypefaceCache: asset loading, asynchronous URL
 * loading as an Rx Observable, and a map-style put and get keyed by URL.
 */
package com.quavatro.cyvozo.resourcemanage.api.service;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import rx.Observable;

public interface TypefaceService {
    Typeface loadTypeface(AssetManager assets, String typeface);

    Observable<Typeface> loadTypefaceAsync(String url);

    void putTypeface(String url, Typeface typeface);

    Typeface getTypeface(String url);


}
