package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.config.AuthCallback;

/**
 * Hands a finished request to the caller's listener, whichever of the two kinds it is.
 */
public class ListenerWrapper {
    private final VerifyListener verifyListener;
    private final PreLoginListener preLoginListener;

    public ListenerWrapper(VerifyListener listener) {
        this.verifyListener = listener;
        this.preLoginListener = null;
    }

    public ListenerWrapper(PreLoginListener listener) {
        this.verifyListener = null;
        this.preLoginListener = listener;
    }

    public void onResult(int code, AuthCallback callback) {
        if (verifyListener != null) {
            verifyListener.onResult(code, callback.message, callback.operator);
        } else if (preLoginListener != null) {
            String msg = code == 7000 ? callback.preLoginToken
                    : (callback.message != null ? callback.message : callback.errorMessage);
            preLoginListener.onResult(code, msg, callback.operator, callback.session.id);
        }
    }
}
