package com.quavatro.cyvozo.business.audio.club.svga;

import android.content.Context;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parses a club seat's SVGA animations (from the app's assets or a url) for a view that may be
 * detached before the parse ends: after {@link #release()} no result of a pending parse reaches
 * its callback, so a detached view is not touched.
 */
public class ClubSvgaParser {

    private final SVGAParser parser;
    private volatile boolean released;
    private volatile int generation;

    public ClubSvgaParser(Context context) {
        this.parser = new SVGAParser(context);
    }

    public void parseFromAssets(String name, ClubSvgaCallback callback) {
        released = false;
        parser.decodeFromAssets(name, completion(callback));
    }

    /**
     * A malformed url is reported as an error.
     */
    public void parseFromUrl(String url, ClubSvgaCallback callback) {
        released = false;
        URL target;
        try {
            target = new URL(url);
        } catch (MalformedURLException e) {
            completion(callback).onError();
            return;
        }
        parser.decodeFromURL(target, completion(callback));
    }

    public void release() {
        released = true;
        generation++;
    }

    private SVGAParser.ParseCompletion completion(final ClubSvgaCallback callback) {
        final int started = generation;
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (!released && started == generation && callback != null) {
                    callback.onComplete(videoItem);
                }
            }

            @Override
            public void onError() {
                if (!released && started == generation && callback != null) {
                    callback.onError();
                }
            }
        };
    }
}
