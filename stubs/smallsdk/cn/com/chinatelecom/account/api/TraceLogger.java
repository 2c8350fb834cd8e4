// Stand-in for China Telecom's one-key login SDK (cn.com.chinatelecom.account), which Maven Central does not serve.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);
}
