/*
 * Formats a score count for display, shortening values of ten thousand and above to tenths of ten
 * thousand with a "W" suffix.
 */
package com.quavatro.cyvozo.business.audio.club.fight.util;

import java.text.DecimalFormat;

public class ScoreFormatter {
    public static String formatCount(long num) {

        StringBuilder sb = new StringBuilder();
        // Values up to 9999, including negatives, are printed unchanged.
        if (num <= 9999) {
            sb.append(num);
        } else {

            // Drops the part below a thousand before dividing, which truncates: 15999 becomes
            // 15000 / 10000 = 1.5, shown as "1.5W".
            float diff = (num - num % 1000) / 10000f;
            DecimalFormat df = new DecimalFormat("0.0");
            sb.append(df.format(diff));
            sb.append("W");//万
        }

        return sb.toString();
    }

}
