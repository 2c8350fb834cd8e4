/*
 * Builds the styled text shown in a room notice: the given text gets a heavy italic typeface, a
 * foreground color and a fixed pixel size. The typeface comes from TypefaceService, first from its
 * cache and then from the app assets. When context or text is missing, the result is an empty
 * SpannableString.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.widget.CustomTypefaceSpan;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

/**
 * 功能:通用广播文案样式构建（字体粗斜体、字号、颜色）
 */
public class NoticeSpanHelper {

    /**
     * 构建广播文案样式
     *
     * @param context 上下文
     * @param text 广播文案
     * @param color 字体颜色
     * @param isLargeFont 是否使用大字号
     * @return 样式文本
     */
    public static SpannableString buildSpannable(Context context, String text, String color, boolean isLargeFont) {
        // Missing context or empty text returns an empty, unstyled SpannableString instead of
        // null.
        if (context == null || TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(color)) {
            color = "";
        }
        // The size is converted from dp to pixels here, so AbsoluteSizeSpan is given pixels: 32 dp
        // for large text, 16 dp otherwise.
        final int textSize = DensityUtils.dpToPx(context, isLargeFont ? 32 : 16);
        final int contentLength = text.length();
        // A trailing space is appended, but every span ends at contentLength, so the space stays
        // unstyled. For example, "Hi" becomes "Hi " with spans over indexes 0 to 2.
        final String outText = text + " ";
        SpannableString spannableString = new SpannableString(outText);
        //字体
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).getTypeface("feed_user_home_time_ttf");
        // If the service has no typeface under this key, it is loaded from the bundled asset file.
        if (typeface == null) {
            typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(context.getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
        }
        // The typeface span is skipped when neither lookup yields a typeface; color and size are
        // still applied.
        if (typeface != null) {
            spannableString.setSpan(new CustomTypefaceSpan(typeface), 0, contentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, contentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //大小
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, contentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
