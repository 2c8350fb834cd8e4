// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven Central does not serve: only the
// members the app calls, written from its callers. A renderer is not rebuilt here: parsing reads the
// file and hands back an entity, and playback only keeps state and reports to the callback.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/** Images and texts that replace the layers named by their keys when a movie is drawn. */
public class SVGADynamicEntity {
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, String> imageUrls = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, TextPaint> textPaints = new HashMap<>();
    private final Map<String, StaticLayout> layoutTexts = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        imageUrls.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
        textPaints.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        layoutTexts.put(forKey, layoutText);
    }

    public Bitmap getDynamicImage(String forKey) {
        return images.get(forKey);
    }

    public String getDynamicImageUrl(String forKey) {
        return imageUrls.get(forKey);
    }

    public String getDynamicText(String forKey) {
        return texts.containsKey(forKey) ? texts.get(forKey)
                : layoutTexts.containsKey(forKey) ? layoutTexts.get(forKey).getText().toString() : null;
    }
}
