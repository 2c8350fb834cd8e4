// Stand-in for China Telecom's one-key login SDK (cn.com.chinatelecom.account), which Maven Central does not serve.
package cn.com.chinatelecom.account.api;

/** Connect, read and total timeouts in ms. */
public class CtSetting {
    final int connTimeout;
    final int readTimeout;
    final int totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
