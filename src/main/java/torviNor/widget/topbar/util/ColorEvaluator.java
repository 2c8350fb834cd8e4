package torviNor.widget.topbar.util;

/**
 * Blends two ARGB colours channel by channel.
 */
public final class ColorEvaluator {

    private ColorEvaluator() {
    }

    /**
     * @param fraction 0 gives startColor, 1 gives endColor
     */
    public static int evaluate(float fraction, int startColor, int endColor) {
        int a = blend(fraction, startColor >>> 24, endColor >>> 24);
        int r = blend(fraction, (startColor >> 16) & 0xff, (endColor >> 16) & 0xff);
        int g = blend(fraction, (startColor >> 8) & 0xff, (endColor >> 8) & 0xff);
        int b = blend(fraction, startColor & 0xff, endColor & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(float fraction, int start, int end) {
        return start + Math.round(fraction * (end - start));
    }
}
