package com.quavatro.cyvozo.base.ui.dimen;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class SpannableTextUtils {

    /**
     * describe the base class for trunks of the string
     */
    public static class Segment {

        /**
         * the segments' text
         */
        private String text;

        /**
         * the segments' span
         */
        private Object span;

        /**
         * Instances come only from create or relativeSize.
         */
        private Segment(String text, Object span) {
            this.text = text;
            this.span = span;
        }

        /**
         * assignment method
         *
         * @param text trunk of the target string
         * @param span the span for the trunk of the string
         * @return reference of the trunk
         */
        public static Segment create(String text, Object span) {
            return new Segment(text, span);
        }

        private String getText() {
            return text;
        }

        private Object getSpan() {
            return span;
        }

        public static Segment relativeSize(float proportion) {
            // The span covers just a line break, so it scales that line's height, not the
            // surrounding text.
            return SpannableTextUtils.Segment.create("\n", new RelativeSizeSpan(proportion));
        }
    }

    /**
     * wrap the string instance with their spans
     *
     * @param params trunk of the string
     * @return SpannableString instance
     */
    public static CharSequence buildSpannable(Segment... params) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        int end = 0;
        // Segments are appended in order; a null text throws NullPointerException.
        for (Segment segment : params) {

            String target = segment.getText();
            end = start + target.length();
            builder.append(target);
            // EXCLUSIVE_EXCLUSIVE keeps each span from spreading onto text appended after it.
            builder.setSpan(segment.getSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // start advances by the same length as end, so the next span begins where this one
            // stopped.
            start = start + target.length();
        }
        return builder;
    }

    /**
     * a combination method for SpannableTextUtils.buildSpannable & TextView.setText
     *
     * @param view   TextView need to be assigned a text or spans
     * @param params trunk of the string
     */
    public static void setSpannableText(TextView view, Segment... params) {
        view.setText(buildSpannable(params));
    }


}
