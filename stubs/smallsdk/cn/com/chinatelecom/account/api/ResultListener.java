// Stand-in for China Telecom's one-key login SDK (cn.com.chinatelecom.account), which Maven Central does not serve.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
