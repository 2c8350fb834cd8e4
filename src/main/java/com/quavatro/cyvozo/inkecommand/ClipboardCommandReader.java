/*
 * Pulls an encoded command out of the system clipboard and returns it decoded as UTF-8 text. The
 * first clipboard item's text is searched for a marker emoji, and the Base64 segment between the
 * marker's first two occurrences is decoded. Callers rely on three kinds of result: an empty
 * string when there is nothing to read, the decoded text on success, and null when decoding fails.
 */
package com.quavatro.cyvozo.inkecommand;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.logger.IKLog;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardCommandReader {

    public static String readClipboardCommand() {

        String command = "";

        ClipboardManager manager = (ClipboardManager) AppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

        // '⭐️'and 🔑
        String endSuffix = "🔑";

        if (manager == null) {
            IKLog.warn("[XingheCommand] can not acquire system clipboard instance ");
            return "";
        }

        ClipData clipData = manager.getPrimaryClip();

        if (clipData == null) {
            IKLog.info("[XingheCommand] clip data == null");
            return "";
        }

        ClipData.Item item = clipData.getItemAt(0);

        if (item == null) {
            IKLog.info("[XingheCommand] item == null", clipData);
            return "";
        }

        CharSequence text = item.getText();

        if (text == null) {
            IKLog.info("[XingheCommand] item text == null", item);
            return "";
        }

        String cmd = text.toString();

        if (TextUtils.isEmpty(cmd)) {
            IKLog.info("[XingheCommand] item content is empty", cmd);
            return "";
        }

        // The star marker is used only when no key marker appears, so when both are present the
        // key marker wins.
        if(!cmd.contains(endSuffix)) {
            endSuffix = "⭐️";
        }

        Pattern pattern = Pattern.compile(endSuffix);

        Matcher matcher = pattern.matcher(cmd);

        // With no marker, start and end stay 0 and the substring is empty. With a single marker,
        // start is at least 1 while end is 0, so the range check fails and command stays empty.
        int start = 0, end = 0;

        if (matcher.find()) {
            start = matcher.start() + 1;
        }

        if (matcher.find()) {
            end = matcher.start();
        }

        if (start >= 0 && start <= end && end <= cmd.length()) {
            command = cmd.substring(start, end);
        }

        try {
            if (!TextUtils.isEmpty(command)) {

                byte[] bytes = Base64.decode(command, Base64.DEFAULT);
                if (bytes == null) {
                    return null;
                }

                command = new String(bytes, Charset.forName("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            IKLog.warn("[XingheCommand] decode xinghe command error: ", Log.getStackTraceString(e));
            // Null rather than empty tells the handler that the clipboard held a malformed
            // command, so it shows the invalid-command dialog.
            command = null;
        }

        return command;
    }
}
