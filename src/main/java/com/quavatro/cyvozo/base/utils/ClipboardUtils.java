/*
 * Writes plain text to the system clipboard, using ClipData or the older setText call depending on
 * AndroidSettings.supportsClipData.
 */
package com.quavatro.cyvozo.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.cyvozo.base.utils.android.AndroidSettings;

public class ClipboardUtils {

    /**
     * 清空剪切板
     */
    public static void clearClipboard(Context context) {
        // Clearing replaces the clip with empty text rather than removing it.
        copyText(context, "");
    }

    /**
     * 将指定文本拷贝到剪切板
     */
    public static void copyText(Context context, String result) {
        if (AndroidSettings.supportsClipData) {
            // The label is fixed; only result is the copied content.
            ClipData clip = ClipData.newPlainText("simple text", result);
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(result);
        }
    }

}
