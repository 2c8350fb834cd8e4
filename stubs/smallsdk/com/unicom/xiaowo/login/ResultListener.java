// Stand-in for China Unicom's one-key login SDK (com.unicom.xiaowo.login), which Maven Central does not serve.
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String result);
}
