/*
 * Estimates display width in units of one wide character. A character that encodes to a single
 * byte in the platform default charset counts as half a unit, and any other character counts as a
 * full unit.
 */
package com.quavatro.cyvozo.base.utils.text;

import android.text.TextUtils;

public class TextWidth {

    public static int getDisplayWidth(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        int widthOfChinese = 0;
        int widthOfEnglish = 0;
        for (int i = 0; i < text.length(); i++) {
            String key = String.valueOf(text.charAt(i));
            // 获取ASCⅡ码的字节数
            if (key.getBytes().length < 2) {
                widthOfEnglish = widthOfEnglish + 1;
            } else {
                widthOfChinese = widthOfChinese + 1;
            }
        }
        // Half units round up: "ab中" gives 1 + (2 + 1) / 2 = 2, and "a" alone gives 1.
        return widthOfChinese + ((widthOfEnglish + 1) / 2);
    }

}
