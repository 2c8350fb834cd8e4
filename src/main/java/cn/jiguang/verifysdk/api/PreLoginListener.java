package cn.jiguang.verifysdk.api;

/** Result of preLogin: 7000 with the masked number as message, else an error code and message. */
public interface PreLoginListener {
    void onResult(int code, String message, String operator, String sessionId);
}
