/*
 * Measures and cuts text by display width, treating characters from CJK and related Unicode blocks
 * as double width. countWidth and truncate both call isCjk for each char, and countWidth also
 * counts the chars that isPrintable accepts. Null or empty input returns a pair of zeros from
 * countWidth and the input itself from truncate.
 */
package com.quavatro.cyvozo.base.utils;

import android.text.TextUtils;
import android.util.Pair;

/**
 * 按显示宽度统计与截断字符<br>
 *
 * <b>Usage</b><br>
 * <p>
 * <li> use "countWidth" obtain the occupied width of target {@linkplain java.lang.CharSequence}
 * <p>
 * <li> use truncate() to trunc string by occupied width
 *
 * @see #countWidth(CharSequence)
 * @see #truncate(CharSequence, int)
 */

public class TextWidthUtils {

    /**
     * @param sequence 如果<b>sequence</b>为空, 返回两个0的Pair.
     * @return <b>first == CJK字符数</b>, <b>second == isPrintable字符数的一半</b>
     */
    public static Pair<Integer, Integer> countWidth(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) return new Pair<>(0, 0);

        int cjkWidthCount = 0;
        int printableHalfCount = 0;

        for (int i = 0; i < sequence.length(); i++) {
            char ch = sequence.charAt(i);
            if (isCjk(ch)) {
                cjkWidthCount++;
            }
            if (isPrintable(ch)) {
                printableHalfCount++;
            }
        }
        // Integer division halves the isPrintable count, so 3 such chars give 1.
        return new Pair<>(cjkWidthCount, printableHalfCount / 2);
    }

    /**
     * 根据显示效果缩略字符
     *
     * @param sequence 源字符
     * @param width    限制宽度
     * @return 结果字符
     */
    public static CharSequence truncate(CharSequence sequence, int width) {
        if (TextUtils.isEmpty(sequence)) return sequence;

        int count = 0;
        for (int i = 0; i < sequence.length(); i++) {
            char ch = sequence.charAt(i);
            if (isCjk(ch)) {
                count += 2;
            } else {
                count++;
            }
            // The prefix includes the char that reached width: "ab中d" with width 4 counts 1, 2, 4
            // and returns "ab中". With width 3 the CJK char jumps the count from 2 to 4 and is
            // still kept, so the result can exceed width by one. A width of 0 or less returns just
            // the first char.
            if (count >= width) {
                return sequence.subSequence(0, i + 1);
            }
        }
        // Returned unchanged when its total width stays below width.
        return sequence;
    }

    /**
     * Decides by the char's Unicode block, so general punctuation and half-width and full-width
     * forms count as double width too, not only ideographs.
     */
    public static boolean isCjk(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                (b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) ||
                (b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                (b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) ||
                (b == Character.UnicodeBlock.GENERAL_PUNCTUATION);
    }

    /**
     * 除\0、\t、\n、\r之外的控制字符以及大于U+D7FF的字符返回true
     */
    public static boolean isPrintable(char ch) {
        // True for control chars below 0x20 other than the four listed, and for chars above
        // 0xD7FF, which include surrogate halves; ordinary letters and CJK ideographs return
        // false.
        return ch != '\0'
                && ch != '\t'
                && ch != '\n'
                && ch != '\r'
                && (ch < 0x20 || ch > 0xD7FF);
    }

}
