/*
 * Appends one line to LogNoloHelper's shared log file when run. If the shared state is incomplete,
 * it instead calls init again when a context exists and drops this content.
 */
package com.belvonix.core.sdk.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;

final class LogNoloHelperClosure implements Runnable {

    final Object content;

    LogNoloHelperClosure(Object content) {
        this.content = content;
    }

    @Override
    public void run() {
        // This run's content is not written in this case and is not queued for a retry.
        if (LogNoloHelper.mContext == null || LogNoloHelper.instance == null || LogNoloHelper.logFile == null || !LogNoloHelper.logFile.exists()) {
            Log.e("LogNoloHelper", "Initialization failure !!!");
            //初始化失败尝试重新初始化
            if (LogNoloHelper.mContext != null)
                LogNoloHelper.init(LogNoloHelper.mContext);
            return;
        }
        String datetime = MyDate.getDateENs();
        // Each line takes the form "yyyy-MM-dd HH:mm:ss:SSS/" followed by the content's toString.
        String content = datetime + "/" + this.content.toString();
        // The writer opens in append mode, is flushed, and is closed when the block ends.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(LogNoloHelper.logFile, true))) {
            bw.write(content);
            // Lines end with CRLF, and the writer appends because of the true flag.
            bw.write("\r\n");
            bw.flush();
        } catch (Exception e) {
            Log.e("LogNoloHelper", "Write failure !!! " + e.getMessage());
        }
    }

}
