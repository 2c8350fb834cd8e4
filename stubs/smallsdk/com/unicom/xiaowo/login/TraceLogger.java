// Stand-in for China Unicom's one-key login SDK (com.unicom.xiaowo.login), which Maven Central does not serve.
package com.unicom.xiaowo.login;

public interface TraceLogger {
    void debug(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);
}
