package cn.jiguang.verifysdk.api;

/** Result of loginAuth: 6000 with the login token as content, else an error code and message. */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
