/*
 * Turns hall strings that use '#' as a marker into styled text. stripHashes removes every '#'. The
 * spannable builders split on '#', show the text before the first marker at a normal dp size, and
 * show the text after it at a second dp size in bold. Sizes are converted from dp to pixels
 * against the application context. applyDinTypeface sets a typeface that the service locator loads
 * from the view's assets.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class HallTextUtils {

    /**
     * 去掉字符串中的井号
     */
    public static CharSequence stripHashes(String s) {
        // Null input gives an empty string. split drops trailing empty pieces, and joining the
        // rest removes every '#'. For example, "a#b#" becomes ["a","b"] and then "ab", and "#x"
        // becomes ["","x"] and then "x".
        StringBuilder sb = new StringBuilder();
        if (s != null) {
            if (s.contains("#")) {
                String[] srr = s.split("#");
                if (srr != null) {
                    for (int i = 0; i < srr.length; i++) {
                        sb.append(srr[i]);
                    }
                }
            } else {
                sb.append(s);
            }
        }

        return sb.toString();
    }

    public static void applyDinTypeface(TextView mTextV) {
        if (mTextV != null && mTextV.getContext() != null) {
            // The typeface is loaded again on each call. A null view or null context leaves the
            // view unchanged.
            mTextV.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(mTextV.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf"));
        }
    }

    public static SpannableStringBuilder buildTitleSpannable(String sourceStr) {
        // A title uses 21 dp for the plain part and 12 dp, bold, for the part after '#'.
        return buildHashSpannable(sourceStr, 21, 12);
    }

    public static SpannableStringBuilder buildSubtitleSpannable(String sourceStr) {
        return buildHashSpannable(sourceStr, 15, 9);
    }

    /**
     * Only the first two pieces are used. For example, "abc#12#xyz" gives "abc" at the normal size
     * plus "12" in bold, and "xyz" is dropped. "#12" gives only the bold "12".
     */
    public static SpannableStringBuilder buildHashSpannable(String sourceStr, int dpTxtNormal, int dpTxtHash) {
        IKLog.verbose("prehelper", "oriStr:" + sourceStr);
        SpannableStringBuilder spannable = new SpannableStringBuilder("");
        if (sourceStr == null) return spannable;
        if (!sourceStr.contains("#")) {
            return spannable.append(buildSpannableSegment(sourceStr, dpTxtNormal, false));
        }
        String[] sArray = sourceStr.split("#");
        // An input made only of '#' characters, such as "#" or "##", splits to an empty array and
        // gives an empty builder.
        if (sArray == null || sArray.length == 0) return spannable;
        if (sArray.length >= 2) {
            if (TextUtils.isEmpty(sArray[0])) {
                return spannable.append(buildSpannableSegment(sArray[1], dpTxtHash, true));
            }
            spannable.append(buildSpannableSegment(sArray[0], dpTxtNormal, false));
            spannable.append(buildSpannableSegment(sArray[1], dpTxtHash, true));
            return spannable;
        } else if (sArray.length == 1) {
            return spannable.append(buildSpannableSegment(sArray[0], dpTxtNormal, false));
        }
        return spannable;
    }

    public static SpannableString buildSpannableSegment(String text, int dpTxtSizeNormal, boolean isBold) {
        // Each segment is converted from dp to px on its own. For example, 12 dp on a density-3
        // screen becomes 36 px.
        StyledText styledText = StyledText.of(text).size(DensityUtils.dpToPx(AppContext.getContext(), dpTxtSizeNormal));
        if (isBold) styledText.bold();
        return styledText.toSpannable();
    }
}
