/*
 * Builds share text by splicing content into a template around the default share tip string. If
 * the template does not contain the tip, the template itself is returned. Otherwise the tip's
 * position decides whether content goes before the text that follows the tip, after the text that
 * precedes it, or between the two.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;

/**
 * 用于格式化分享内容.
 */
public class ShareTextFormatter extends BaseSubModule {
    public ShareTextFormatter(RoomFragment2 fragment) {
        super(fragment);
    }

    /**
     * Empty; this module has no pending work.
     */
    public void runPendingTasks() {

    }

    @SuppressLint("SetTextI18n")
    public String formatShareText(String text, String content) {
        boolean isText = false, isTextStart = false, isTextEnd = false;
        String tempText = text;
        String value = AppContext.getString(R.string.share_tips_default);
        String[] privateTitle1 = new String[0];
        if (!TextUtils.isEmpty(tempText) && tempText.contains(value)) {
            isText = true;
            isTextStart = tempText.indexOf(value) == 0;
            // Every occurrence of the tip becomes the marker "default", and the split on that
            // marker yields the parts around it; for example "A<tip>B" gives ["A", "B"], length 2,
            // which sets isTextEnd.
            tempText = tempText.replace(value, "default");
            privateTitle1 = tempText.split("default");
            if (privateTitle1.length == 2) {
                isTextEnd = true;
            }
        }
        if (!isText) {
            content = tempText;
            return content;
        }
        // With the tip at index 0 the split's first part is empty, so "<tip>B" gives content +
        // "B".
        if (isTextStart) {
            if (privateTitle1.length >= 1) {
                content = content + privateTitle1[1];
            }
            return content;
        }
        // Tip in the middle: "A<tip>B" gives "A" + content + "B".
        if (isTextEnd) {
            content = privateTitle1[0] + content + privateTitle1[1];
            return content;
        }
        // Tip at the end: split drops trailing empty strings, so "A<tip>" gives ["A"] and the
        // result is "A" + content.
        content = (privateTitle1.length >= 1 ? privateTitle1[0] : "") + content;
        return content;
    }
}
