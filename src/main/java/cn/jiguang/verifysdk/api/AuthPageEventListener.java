package cn.jiguang.verifysdk.api;

/** Events of the login page (opened, closed, checkbox ...); the no-UI SDK has none. */
public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
