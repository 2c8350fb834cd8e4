/*
 * Styles text by chaining bold, color, image and size calls, each of which spans the whole text.
 * join concatenates several char sequences into one builder and keeps their spans. Instances are
 * mutable: each chained call changes the same SpannableString and returns this.
 */
package com.quavatro.cyvozo.base.utils.text;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.util.Arrays;

import static android.graphics.Typeface.BOLD;
import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public final class StyledText {
    private final SpannableString text;

    public static CharSequence join(CharSequence... texts) {
        return join(Arrays.asList(texts));
    }

    public static CharSequence join(Iterable<? extends CharSequence> texts) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (CharSequence text : texts) {
            // valueOf wraps plain text in a SpannableString, and appending a Spanned copies its
            // spans into the result.
            result.append(SpannableString.valueOf(text));
        }
        return result;
    }

    private StyledText(SpannableString text) {
        this.text = text;
    }

    public static StyledText of(CharSequence text) {
        return new StyledText(SpannableString.valueOf(text));
    }

    public StyledText bold() {
        applySpan(new StyleSpan(BOLD));
        return this;
    }

    public StyledText color(int color) {
        applySpan(new ForegroundColorSpan(color));
        return this;
    }

    public StyledText image(Drawable drawable) {
        // ImageSpan is a replacement span, so the drawable is drawn in place of the whole text.
        applySpan(new ImageSpan(drawable));
        return this;
    }

    public StyledText size(int pixels) {
        applySpan(new AbsoluteSizeSpan(pixels));
        return this;
    }

    /**
     * Both accessors return the same underlying object, so styling applied later also shows in a
     * value returned earlier.
     */
    public CharSequence asCharSequence() {
        return text;
    }

    public SpannableString toSpannable() {
        return text;
    }

    private void applySpan(CharacterStyle span) {
        // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge does not take the style.
        text.setSpan(span, 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
