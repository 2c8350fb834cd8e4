/*
 * Writes a link value into a TextView in a bundled numeric font, doing nothing if the view or
 * context is null.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.Locale;

public class UnionLinkValueText {
    public static void bindValueText(Context context, TextView valueText, int value) {
        if (valueText == null || context == null) {
            return;
        }
        valueText.setText(formatValue(value));
        TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
        valueText.setTypeface(typefaceService.loadTypeface(context.getAssets(), "DINCond-Bold-Num-Regular.ttf"));
    }

    /**
     * Values above 10000 become tens of thousands with one decimal and a "w" suffix, e.g. 12345
     * gives "1.2w"; 10000 itself stays "10000".
     */
    private static String formatValue(int value) {
        if (value > 10000) {
            return String.format(Locale.US, "%.1f", (double) value / 10000.0) + "w";
        }
        return String.valueOf(value);
    }
}
