/*
 * Builds styled text for noble screens: a clickable, recoloured span starting at a phone number, a
 * scan for the first run of numeric characters, and a strikethrough over a substring that also
 * shows or hides its TextView. The methods are static and keep no state. findNumberRange uses
 * isNumericChar and returns a start and length pair that callers turn into span bounds, as
 * NobleHalfScoreDialog does.
 */
package com.quavatro.cyvozo.business.lord.join_noble.spans;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NobleSpanUtils {

    /**
     * The clickable span covers the text from the first occurrence of phoneNumber through the end
     * of fullText, not just the number itself. The color argument must be a string that
     * Color.parseColor accepts, such as "#RRGGBB".
     */
    public static SpannableString createClickableSpan(final String fullText, final String phoneNumber, String color) {
        SpannableString spannableString = new SpannableString(fullText);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Drops a rapid repeat tap so that one press does not start several dial requests.
                if (ClickUtils.isFastClick(widget)) {
                    return;
                }
                Context context = widget.getContext();
                DMGT.dialPhone(context, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that ClickableSpan draws by default while keeping the rest
                // of the link styling.
                ds.setUnderlineText(false);
            }
        }, fullText.indexOf(phoneNumber), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 自定义颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));

        // 查找并设置电话号码的颜色
        Pattern pattern = Pattern.compile(phoneNumber);
        Matcher matcher = pattern.matcher(fullText);
        while (matcher.find()) {
            spannableString.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Accepts only the ASCII digits 0 to 9 and the dot. A null returns false, and digits from
     * other scripts are rejected.
     */
    public static boolean isNumericChar(Character c) {
        return c != null &&
                (c.equals('0') || c.equals('1') || c.equals('2') || c.equals('3') ||
                        c.equals('4') || c.equals('5') || c.equals('6') || c.equals('7') ||
                        c.equals('8') || c.equals('9') || c.equals('.'));
    }

    /**
     * 查找第一段连续数字的起始索引和长度
     *
     * @param text 要查找的文本
     * @return [起始索引, 长度]
     */
    public static int[] findNumberRange(String text) {
        // Stays {0, 0} when the text is empty or has no numeric character, so callers then get a
        // zero-length range at index 0.
        int[] longestNumberStartIndexAndLenth = new int[]{0, 0};

        if (TextUtils.isEmpty(text)) return longestNumberStartIndexAndLenth;

        int startIndex = 0;
        int len = 0;
        boolean findNumber = false;

        char[] chars = text.toCharArray();

        for (int index = 0; index < text.length(); index++) {
            boolean isNumber = isNumericChar(chars[index]);
            if (isNumber) {
                findNumber = true;
                if (len == 0) {
                    startIndex = index;
                }
                // Example: for "Save 12.5 now" the run starts at index 5, and the characters '1',
                // '2', '.' and '5' give a length of 4. A lone '.' also counts as part of a number.
                len++;
            } else {
                // Because the loop stops at the first non-numeric character after a run, "1 and
                // 22" yields {0, 1}.
                if (findNumber) {
                    //默认只有一段数字
                    break;
                }
            }
        }

        longestNumberStartIndexAndLenth[0] = startIndex;
        longestNumberStartIndexAndLenth[1] = len;

        return longestNumberStartIndexAndLenth;
    }


    /**
     * 给文本中某一段字符添加删除线
     *
     * @param view          显示要处理的文本
     * @param fullText      前段展示文本
     * @param discountPrice 需要添加删除线的文本
     */
    public static void applyStrikethrough(TextView view, String fullText, String discountPrice) {
        // A null view or an empty fullText leaves the view untouched, including its visibility.
        if (view != null) {
            SpannableStringBuilder span;
            if (!TextUtils.isEmpty(fullText)) {
                span = new SpannableStringBuilder(fullText);
                int start = fullText.indexOf(discountPrice);
                int end = fullText.indexOf(discountPrice) + discountPrice.length();
                // Styling applies only when discountPrice is found and ends before the last
                // character of fullText. A match that reaches the very end, or no match at all,
                // hides the view instead.
                if (start >= 0 && start < fullText.length() && end >= 0 && end < fullText.length()) {
                    //添加删除线
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range join
                    // the strikethrough, while text inserted at its end does not.
                    span.setSpan(strikethroughSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    //改变颜色
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));
                    span.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    view.setText(span);
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                view.setVisibility(View.GONE);
            }
        }
    }
}
