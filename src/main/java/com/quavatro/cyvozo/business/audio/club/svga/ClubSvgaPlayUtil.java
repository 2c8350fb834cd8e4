package com.quavatro.cyvozo.business.audio.club.svga;

import android.content.Context;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

/**
 * Plays one club animation (an SVGA file) at a time in a container: parses it, adds the view over
 * the whole container and starts it; the owner recycles the view when it finishes. The playing
 * flag tells the owner's queue whether an animation is still on screen.
 */
public class ClubSvgaPlayUtil {

    private Context context;
    private boolean playing;

    public ClubSvgaPlayUtil(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Plays the animation at path: a downloaded file's path, else a url.
     */
    public void playSvga(String path, SVGAImageView view, SVGADynamicEntity dynamicEntity, ViewGroup container) {
        if (path == null || view == null || context == null) {
            playing = false;
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            playSvga(file, view, dynamicEntity, container);
            return;
        }
        playing = true;
        try {
            new SVGAParser(context).decodeFromURL(new URL(path), completion(view, dynamicEntity, container));
        } catch (Exception e) {
            playing = false;
        }
    }

    /**
     * Plays the animation of a downloaded file.
     */
    public void playSvga(File file, SVGAImageView view, SVGADynamicEntity dynamicEntity, ViewGroup container) {
        if (file == null || view == null || context == null) {
            playing = false;
            return;
        }
        playing = true;
        try {
            new SVGAParser(context).decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(),
                    completion(view, dynamicEntity, container));
        } catch (Exception e) {
            playing = false;
        }
    }

    private SVGAParser.ParseCompletion completion(final SVGAImageView view, final SVGADynamicEntity dynamicEntity,
                                                  final ViewGroup container) {
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (container != null && view.getParent() == null) {
                    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                view.setImageDrawable(dynamicEntity != null ? new SVGADrawable(videoItem, dynamicEntity)
                        : new SVGADrawable(videoItem));
                view.startAnimation();
            }

            @Override
            public void onError() {
                playing = false;
            }
        };
    }

    /**
     * Stops a finished animation, drops its frames and takes its view out of the container.
     */
    public void recycleSvgaView(SVGAImageView view, ViewGroup container) {
        playing = false;
        if (view == null) {
            return;
        }
        view.stopAnimation();
        view.setImageDrawable(null);
        view.clearAnimation();
        if (container != null) {
            container.removeView(view);
        }
    }

    public void release() {
        playing = false;
        context = null;
    }
}
