package com.quavatro.cyvozo.business.login.api;

import android.content.Context;

/**
 * The logged-in user: login and logout, the stored login result and sessions, and the listeners
 * told of each change. LoginServiceImpl implements it.
 */
public interface LoginService {

    /** Receives the service's own trace lines. */
    interface LogListener {
        void onLog(String msg);
    }

    boolean isLogin();

    /** True when logged in; otherwise tells the user and opens the login page. */
    boolean ensureLogin(Context context);

    boolean login(LoginResultModel model);

    void logout();

    /** Drops the stored login result and the current session, so no later start logs in again. */
    void clearLoginData();

    /** The logged-in user's id, 0 when nobody is logged in. */
    int getUid();

    /**
     * The account domain that the user's local files are kept under: 1 for a logged-in account,
     * 0 for a visitor or when nobody is logged in.
     */
    default int getDomain() {
        LoginResultModel result = isLogin() ? getLoginResult() : null;
        return result != null && !result.isVisitor ? 1 : 0;
    }

    LoginResultModel getLoginResult();

    /** Who the user is to the task center: 1 a newly registered user, 2 any other. */
    int getIdentify();

    LoginTypeModel getLoginType();

    void setLoginType(LoginTypeModel type);

    String getSession();

    String getSessionByUid(int uid);

    void updateSession(int uid, String encryptedSession, String md5, String type);

    void putSession(int uid, String session);

    void deleteSession();

    void deleteSessionByUid(int uid);

    /** Checks the current session with the server; the listener hears the answer. */
    void checkSessionExpired(LoginListener loginListener);

    void checkSessionExpiredByUid(int uid, String session, LoginListener loginListener);

    void renewSession();

    void showSessionExpiredIfNeed();

    void resetSessionExpiredStatus();

    void interceptSessionExpiredRequest();

    void addLoginListener(LoginListener2 listener);

    void removeLoginListener(LoginListener2 listener);

    /** Tells the components that the logged-in account changed. */
    void notifyChanged();
}
