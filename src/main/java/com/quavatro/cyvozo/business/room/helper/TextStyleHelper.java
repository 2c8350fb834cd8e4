/*
 * Builds size-styled spannable text and applies a bundled font asset to TextViews. buildHashText
 * splits a string at '#' into a main part at one size and a bold side part at another size. Each
 * piece comes from buildSpan, which converts the size through DensityUtils.dpToPx and styles the
 * text with StyledText.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class TextStyleHelper {
    /**
     * The typeface is loaded through TypefaceService from the view's own AssetManager; null views
     * and views without a context are skipped.
     */
    public static void applyDinTypeface(TextView textView) {
        if (textView != null && textView.getContext() != null) {
            textView.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(textView.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf"));
        }
    }

    public static SpannableStringBuilder buildStyledText(String text) {
        return buildHashText(text, 15, 9);
    }

    public static SpannableStringBuilder buildSmallStyledText(String text) {
        return buildHashText(text, 11, 9);
    }

    /**
     * Only the first two '#' segments are used. For example, "12#k" gives "12" at mainSp plus bold
     * "k" at sideSp, "#k" gives only the bold "k", and "a#b#c" drops "c". Text with no '#' becomes
     * one plain span at mainSp.
     */
    public static SpannableStringBuilder buildHashText(String text, int mainSp, int sideSp) {
        SpannableStringBuilder s = new SpannableStringBuilder("");
        if (text == null) {
            return s;
        }
        if (!text.contains("#")) {
            return s.append(buildSpan(text, mainSp, false));
        }
        // String.split drops trailing empty strings. So "12#" yields one segment and takes the
        // length==1 branch, while "#" alone yields an empty array and returns empty text.
        String[] split = text.split("#");
        if (split == null || split.length == 0) {
            return s;
        }
        if (split.length >= 2) {
            if (TextUtils.isEmpty(split[0])) {
                return s.append(buildSpan(split[1], sideSp, true));
            }
            s.append(buildSpan(split[0], mainSp, false));
            return s.append(buildSpan(split[1], sideSp, true));
        } else if (split.length == 1) {
            return s.append(buildSpan(split[0], mainSp, false));
        } else {
            return s;
        }
    }

    public static SpannableString buildSpan(String text, int textSizeId, boolean bold) {
        // The size argument is treated as dp and converted to pixels before StyledText applies it.
        int textSize = DensityUtils.dpToPx(AppContext.getContext(), (float) textSizeId);
        StyledText styledText = StyledText.of(text).size(textSize);
        if (bold) {
            styledText.bold();
        }
        return styledText.toSpannable();
    }
}
