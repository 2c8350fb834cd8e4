/*
 * Keeps the signed-in account's uid and session in memory, backed by persistent caches, and tells
 * registered listeners before and after each login or logout. Logging in or out updates the login
 * result, clears the previous user's state when the uid changes, pushes the uid and session to
 * AtomService, and brackets the change with listener callbacks. Session rotation takes a
 * server-provided ciphertext, decodes it using the current session, checks it against a hash, and
 * only then replaces the stored session. A network interceptor watches responses for error 604
 * and, on the main thread, logs the user out once and shows a blocking dialog that leads to the
 * login page.
 */
package com.quavatro.cyvozo.business.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.collection.ArrayMap;

import com.wellara.conn.session.BaseConnection;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.conn.core.crypto.Rc4Codec;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.guava.GuavaHelper;
import com.quavatro.cyvozo.business.login.api.LoginListener;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.login.entity.UserSessionListModel;
import com.quavatro.cyvozo.business.login.session.RenewSessionResult;
import com.quavatro.cyvozo.business.login.session.SessionApi;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAck;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginExpire;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.InterceptorChain;
import com.quavatro.cyvozo.network.http.NetworkResult;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginServiceImpl implements LoginService {
    private static final String TAG = "com.quavatro.cyvozo.business.login.e";
    /**
     * Three lazily loaded, persisted stores: the current login result, the login type, and a
     * uid-to-session map that can outlive a logout.
     */
    private final LoginResultCache resultCache;
    private final LoginTypeCache typeCache;
    private final SessionCache sessionCache;

    /**
     * Actions passed to dispatchLoginStatusChanged, so one loop can deliver any of the four
     * callbacks to every listener.
     */
    private final Action1<LoginListener2> beforeLoginAction;
    private final Action1<LoginListener2> afterLoginAction;
    private final Action1<LoginListener2> beforeLogoutAction;
    private final Action1<LoginListener2> afterLogoutAction;
    private final Set<LoginListener2> loginListeners;
    /**
     * Set once the expiry dialog has been shown, and cleared only by resetSessionExpiredStatus, so
     * repeated 604 responses produce a single dialog.
     */
    private boolean sessionExpiredShowed;
    private LoginService.LogListener listener;

    public LoginServiceImpl() {
        resultCache = new LoginResultCache();
        typeCache = new LoginTypeCache();
        sessionCache = new SessionCache();

        beforeLoginAction = LoginListener2::beforeLogin;
        afterLoginAction = LoginListener2::afterLogin;
        beforeLogoutAction = LoginListener2::beforeLogout;
        afterLogoutAction = LoginListener2::afterLogout;

        // 使用 LinkedHashSet 防止添加重复对象
        loginListeners = new LinkedHashSet<>();
        sessionExpiredShowed = false;
    }

    @Override
    public boolean isLogin() {
        synchronized (this) {
            // A login is valid only with a non-null result, a non-zero uid and a non-empty
            // session; the first call may read the result from disk.
            return isValidLogin(getLoginResult());
        }
    }

    @Override
    public boolean ensureLogin(final Context context) {
        if (context == null) {
            return false;
        }
        if (!isLogin()) {
            ToastUtils.show(AppContext.getString(R.string.login_more_fun));

            // The caller gets false at once; navigation to the login route runs 300 ms later on
            // the main looper, after the toast has been queued.
            new Handler(Looper.getMainLooper()).postDelayed(() -> jumpToLogin(context), 300);
            return false;
        }
        return true;
    }

    private static void jumpToLogin(Context context) {
        ServiceLocator.getInstance().buildRoute(context, "login").withParam("from", "SESSION_EXPIRE").navigate();
    }

    @Override
    public boolean login(LoginResultModel model) {
        IKLog.info("LoginServiceImpl.login()");
        if (model == null) {
            IKLog.info("LoginServiceImpl.login() model: null");
            return false;
        }
        IKLog.info("LoginServiceImpl.login() uid: " + model.uid);

        logToListener("UserManager.login called");

        // An invalid model is rejected before any listener is told, so beforeLogin is never sent
        // for a login that will not be stored.
        if (!isValidLogin(model)) {
            IKLog.errorWithThrowable(new RuntimeException("TRACE"), "", model);
            logToListener("UserManager.login logResult invalid:" + model);
            return false;
        }


        logToListener("UserManager.login start dispatchLogin");
        // Listeners run outside the lock, so a listener can call back into this service without
        // deadlocking.
        dispatchLoginStatusChanged(beforeLoginAction);
        logToListener("UserManager.login end dispatchLogin");

        synchronized (this) {
            // getUid returns 0 when nobody is logged in, so on a first login the account-switch
            // branch is skipped; for example, going from uid 5 to uid 7 resets user 5's state,
            // while logging in as 5 again does not.
            int lastUid = getUid();
            logToListener("UserManager.login lastUid=" + lastUid + " model.uid=" + model.uid);

            // 如果是切换账号，清除userInfo。若登录态没有切换，还是同一个用户，则不需要清除
            if (isUidValid(lastUid)) {
                if (model.uid != lastUid) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).setUserState(lastUid);
                    logToListener("UserManager.login clear complete");
                }
            }
            resultCache.saveLoginResult(model);
            logToListener("UserManager.login set complete, " + resultCache.getLoginResult());
        }

        // These run after the new result is stored, so AtomService and UserInfoService receive the
        // new uid and session.
        updateAtomInfo();
        updateUserInfo();

        dispatchLoginStatusChanged(afterLoginAction);
        return true;
    }

    private boolean isValidLogin(LoginResultModel LoginResultModel) {
        return LoginResultModel != null && isUidValid(LoginResultModel.uid) && !TextUtils.isEmpty(LoginResultModel.session);
    }

    public boolean isUidValid(int uid) {
        return uid != 0;
    }

    private void updateAtomInfo() {
        IKLog.info("LoginServiceImpl.updateAtomInfo() uid: " + getUid());
        // Defaults are sent when no result is cached, so after a logout AtomService receives uid
        // "0" and an empty session.
        int uid = 0;
        String session = "";
        LoginResultModel model = getLoginResult();
        if (model != null) {
            uid = model.uid;
            session = model.session;
        }
        ServiceLocator.getInstance().getService(AtomService.class).setParam(String.valueOf(uid), session);
    }

    private void updateUserInfo() {
        int currentUid = getUid();
        ServiceLocator.getInstance().getService(UserInfoService.class).getUser(currentUid);
    }

    @Override
    public void logout() {
        // 如果没有登录，那么直接返回
        IKLog.info("LoginServiceImpl.logout() uid: " + getUid());
        // Returning early means listeners get no logout callbacks when nobody is logged in.
        if (!isLogin()) {
            return;
        }

        dispatchLoginStatusChanged(beforeLogoutAction);

        synchronized (this) {
            int uid = getUid();
            // The user's state is reset before the result is cleared, while getUid still returns
            // the departing uid.
            ServiceLocator.getInstance().getService(UserInfoService.class).setUserState(uid);

            resultCache.clearLoginResult();
        }

        updateAtomInfo();

        dispatchLoginStatusChanged(afterLogoutAction);
    }

    /**
     * Unlike logout, this sends no listener callbacks and does not update AtomService; it also
     * removes the uid's entry from the per-uid session map.
     */
    @Override
    public void clearLoginData() {
        IKLog.info("LoginServiceImpl.clearLoginData() uid: " + getUid());
        synchronized (this) {
            int uid = getUid();
            if (uid != 0) {
                sessionCache.removeSession(uid);
            }
            resultCache.clearLoginResult();
        }
    }

    @Override
    public int getUid() {
        synchronized (this) {
            if (!isLogin()) {
                return 0;
            }

            LoginResultModel loginResult = getLoginResult();
            return loginResult == null ? 0 : loginResult.uid;
        }
    }

    @Override
    public LoginResultModel getLoginResult() {
        synchronized (this) {
            return resultCache.getLoginResult();
        }
    }

    @Override
    public int getIdentify() {
        LoginResultModel result = getLoginResult();
        // Returns 1 when the result is flagged first_login or new_add, and 2 otherwise, including
        // when no result is cached.
        return result != null && (result.first_login || result.new_add) ? 1 : 2;
    }

    @Override
    public LoginTypeModel getLoginType() {
        synchronized (this) {
            return typeCache.getLoginType();
        }
    }

    @Override
    public void setLoginType(LoginTypeModel type) {
        synchronized (this) {
            typeCache.saveLoginType(type);
        }
    }

    @Override
    public String getSession() {
        if (isLogin()) {
            LoginResultModel loginResult = getLoginResult();
            return loginResult == null ? "" : loginResult.session;
        }
        return "";
    }

    @Override
    public String getSessionByUid(int uid) {
        if (!isLogin()) {
            return "";
        }
        // Returns "" when the map is empty and null when the map has other uids but not this one.
        return sessionCache.getSession(uid);
    }

    public void setSession(String session) {
        IKLog.info("LoginServiceImpl.setSession(String) uid: " + getUid());
        if (TextUtils.isEmpty(session)) {
            IKLog.info("LoginServiceImpl.setSession() session is empty");
            return;
        }

        if (!isLogin()) {
            IKLog.info("LoginServiceImpl.setSession() not login");
            return;
        }

        LoginResultModel loginResult = getLoginResult();
        if (loginResult == null) {
            IKLog.info("LoginServiceImpl.setSession() loginResult: null");
            return;
        }

        // The cached model is changed in place; updateLoginResult is used because saveLoginResult
        // would skip saving the same instance.
        loginResult.session = session;
        putSession(loginResult.uid, loginResult.session);

        resultCache.updateLoginResult(loginResult);
        updateAtomInfo();

        // After the new session is stored and pushed to AtomService, any open connection from
        // ConnectionHolder is logged out.
        BaseConnection connection = ConnectionHolder.getConnection();
        if (connection != null) {
            connection.logout();
        }
    }

    @Override
    public void updateSession(int uid, String encryptedSession, String md5, String type) {
        IKLog.info("LoginServiceImpl.updateSession() uid: " + uid + " currentUid: " + getUid());
        if (TextUtils.isEmpty(encryptedSession)) {
            IKLog.info("LoginServiceImpl.updateSession() encryptedSession is empty");
            return;
        }

        if (TextUtils.isEmpty(md5)) {
            IKLog.info("LoginServiceImpl.updateSession() md5 is empty");
            return;
        }

        // A malformed Base64 string throws IllegalArgumentException, which is treated the same as
        // a null decode result.
        byte[] base64Data;
        try {
            base64Data = Base64.decode(encryptedSession, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            base64Data = null;
        }
        if (base64Data == null) {
            IKLog.info("LoginServiceImpl.updateSession() base64 decode failed");
            return;
        }

        // The current session is read before setSession replaces it; it is used to decode the
        // payload and is also reported as old_session in the tracking event.
        String oldSesion = getSession();
        byte[] data = Rc4Codec.process(base64Data, oldSesion);

        final String newSession = new String(data, Charset.forName("UTF-8"));
        // The decoded text must hash to the server's md5, so a payload decoded with the wrong
        // session or damaged in transit is dropped before it can overwrite the session.
        String md5Hash = FileHashing.hashString(newSession);
        if (!TextUtils.equals(md5, md5Hash)) {
            IKLog.info("LoginServiceImpl.updateSession() md5 mot match");
            return;
        }

        if (TextUtils.isEmpty(newSession)) {
            IKLog.info("LoginServiceImpl.updateSession() newSession is empty");
            return;
        }

        // The uid must match the logged-in account, so a payload meant for another account is
        // ignored even if its hash checks out.
        if (getUid() != uid) {
            IKLog.info("LoginServiceImpl.updateSession() uid not match");
            return;
        }

        setSession(newSession);
        TrackLoginAck track = new TrackLoginAck();
        track.old_session = oldSesion;
        track.next_session = newSession;
        track.tp = type;
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);

        // Once stored, the new session is checked with the server right away, using a fresh
        // LoginListener.
        checkSessionExpired(new LoginListener());
    }

    @Override
    public void putSession(int uid, String session) {
        IKLog.info("LoginServiceImpl.setSession(int, String) uid: " + uid);
        if (!isLogin()) {
            return;
        }
        sessionCache.putSession(uid, session);
    }

    @Override
    public void deleteSession() {
        IKLog.info("LoginServiceImpl.deleteSession() uid: " + getUid());
        if (!isLogin()) {
            return;
        }
        sessionCache.removeSession(getUid());
    }

    @Override
    public void deleteSessionByUid(int uid) {
        IKLog.info("LoginServiceImpl.deleteSession(int) uid: " + uid);
        if (!isLogin()) {
            return;
        }
        sessionCache.removeSession(uid);
    }

    @Override
    public void checkSessionExpired(LoginListener loginListener) {
        IKLog.info("LoginServiceImpl.checkSessionExpired() uid: " + getUid());
        String session = getSession();
        if (TextUtils.isEmpty(session)) {
            // An empty session never reaches the server; the listener is told through
            // onSessionEmpty. The listener must be non-null.
            loginListener.onSessionEmpty();
            IKLog.info("LoginServiceImpl.checkSessionExpired() session is empty");
            return;
        }

        SessionApi.checkCurrentSession(session).subscribe(loginListener);
    }

    @Override
    public void checkSessionExpiredByUid(int uid, String session, LoginListener loginListener) {
        IKLog.info("LoginServiceImpl.checkSessionExpired() uid: " + uid);
        SessionApi.checkSession(uid, session).subscribe(loginListener);
    }

    @Override
    public void renewSession() {
        IKLog.info("LoginServiceImpl.renewSession() uid: " + getUid());
        LoginResultModel loginResult = getLoginResult();
        if (loginResult == null) {
            return;
        }

        if (loginResult.uid == 0) {
            IKLog.info("LoginServiceImpl.renewSession() invalid uid");
            return;
        }

        if (TextUtils.isEmpty(loginResult.session)) {
            IKLog.info("LoginServiceImpl.renewSession() session is empty");
            return;
        }

        // LoginSecretUtil.encrypt builds a payload from the uid and session that is sent with the
        // current session.
        String helloEncdata = LoginSecretUtil.encrypt(loginResult.uid, loginResult.session);
        SessionApi.renewSession(getSession(), helloEncdata).subscribe(new DefaultSubscriber("renewSession") {
            @Override
            public void onNext(Object o) {
                // onNext gets an untyped object, which is cast to HttpResponse2 and handed to the
                // typed handler.
                handleRenewResponse((HttpResponse2) o);
            }

            public void handleRenewResponse(HttpResponse2<RenewSessionResult> result) {
                super.onNext(result);

                RenewSessionResult renewSessionResult = result.getResultEntity();
                // A new session is applied only on success with non-empty data and md5; it then
                // goes through the same decode, hash and uid checks as a pushed update, tagged
                // "pull".
                if (result.isSuccess() && renewSessionResult != null && renewSessionResult.data != null && !TextUtils.isEmpty(renewSessionResult.data.data) && !TextUtils.isEmpty(renewSessionResult.data.md5)) {
                    RenewSessionResult.Data sessionData = renewSessionResult.data;
                    updateSession(sessionData.uid, sessionData.data, sessionData.md5, "pull");
                } else {
                    IKLog.info("LoginServiceImpl.renewSession() response error");
                }
            }
        });
    }

    @Override
    public void showSessionExpiredIfNeed() {
        IKLog.info("LoginServiceImpl.showSessionExpiredIfNeed()");
        if (!isMainThread()) {
            // Called again on the main thread, because the flag, activity lookup and dialog are
            // all handled there.
            AndroidSchedulers.mainThread().createWorker().schedule(this::showSessionExpiredIfNeed);
            return;
        }

        if (sessionExpiredShowed) {
            IKLog.info("LoginServiceImpl.showSessionExpiredIfNeed() has showed");
            return;
        }

        if (!isLogin()) {
            IKLog.info("LoginServiceImpl.showSessionExpiredIfNeed() not login");
            return;
        }

        // launcher、登录页和多账号列表页里面不显示
        Activity topActivity = ServiceLocator.getInstance().getTopActivity();
        if (topActivity == null) {
            IKLog.info("LoginServiceImpl.showSessionExpiredIfNeed() activity: null");
            return;
        }
        IKLog.info("LoginServiceImpl.showSessionExpiredIfNeed() activity: " + topActivity.getClass().getSimpleName());
        String activiyClassName = topActivity.getClass().getName();
        String launcherClassName = ServiceLocator.getInstance().getActivityClassName("cyvozo_launcher");
        String loginClassName = ServiceLocator.getInstance().getActivityClassName("login");
        String multiClassName = ServiceLocator.getInstance().getActivityClassName("multiaccount_account_list");
        // The dialog is not shown on the launcher, login or multi-account list pages. The flag
        // stays unset, so a later 604 can still show it.
        if (TextUtils.equals(activiyClassName, launcherClassName) ||
                TextUtils.equals(activiyClassName, loginClassName) ||
                TextUtils.equals(activiyClassName, multiClassName)) {
            return;
        }
        // The flag is set before logout, so listener callbacks fired by logout that cause further
        // 604s do not open a second dialog.
        sessionExpiredShowed = true;

        TrackLoginExpire track = new TrackLoginExpire();
        // The session is captured for tracking before logout, because getSession returns "" once
        // the user is logged out.
        track.current_session = getSession();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);

        logout();
        deleteSession();

        // 弹窗提示
        InkeDialogOneButton dialog = new InkeDialogOneButton(topActivity);
        dialog.hideTitle();
        dialog.setContent("登录已过期，请重新登录");
        dialog.setBtnText("");
        // The dialog cannot be cancelled by touch or by the back key, so the user can leave it
        // only by confirming.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((di, keyCode, event) -> onDialogKeyDown(di, keyCode, event));
        dialog.setOnConfirmListener(di -> onSessionExpiredConfirmed(topActivity, dialog, di));

        dialog.show();

        IKLog.info("LoginServiceImpl.showSessionExpiredIfNeed() real show");
    }

    private static boolean onDialogKeyDown(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the back key, so it does not reach the non-cancellable dialog;
        // other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }

    private static void onSessionExpiredConfirmed(Activity topActivity, InkeDialogOneButton dialog, Dialog confirmedDialog) {
        // Confirming opens the login page, marked as coming from session expiry, and posts an
        // exit-room event before the dialog is closed.
        ServiceLocator.getInstance().buildRoute(topActivity, "login").withParam("from", "SESSION_EXPIRE").navigate();
        ServiceLocator.getInstance().postEvent("IKEVENT_LOGIN_EXIT_ROOM", new Object[0]);
        dialog.dismiss();
    }

    @Override
    public void resetSessionExpiredStatus() {
        IKLog.info("LoginServiceImpl.resetSessionExpiredStatus() uid: " + getUid());
        sessionExpiredShowed = false;
    }

    @Override
    public void interceptSessionExpiredRequest() {
        IKLog.info("LoginServiceImpl.interceptSessionExpiredRequest()");
        // The interceptor only inspects each result and passes it on unchanged; its side effect is
        // the expiry check.
        InterceptorChain.add(networkResult -> interceptSessionResponse(networkResult));
    }

    private NetworkResult interceptSessionResponse(NetworkResult rawResult) {
        checkSessionExpiredResponse(rawResult);
        return rawResult;
    }

    @Override
    public synchronized void addLoginListener(LoginListener2 listener2) {
        // LinkedHashSet ignores a listener that is already registered and keeps callbacks in
        // registration order.
        loginListeners.add(GuavaHelper.checkNotNull(listener2));
    }

    @Override
    public synchronized void removeLoginListener(LoginListener2 listener2) {
        loginListeners.remove(GuavaHelper.checkNotNull(listener2));
    }

    @Override
    public void notifyChanged() {
        LoginNotifier.notifyLoginChanged(isLogin());
    }

    private void dispatchLoginStatusChanged(Action1<LoginListener2> action1) {
        IKLog.info("", "dispatchLoginStatusChanged");
        final ArrayList<LoginListener2> arrayList;
        synchronized (this) {
            // The set is copied under the same lock used by add and remove, so listeners can
            // register or unregister during a callback without disturbing the loop.
            arrayList = new ArrayList<>(loginListeners);
        }
        for (LoginListener2 listener : arrayList) {
            action1.call(listener);
        }
    }

    private void checkSessionExpiredResponse(NetworkResult rawResult) {
        if (rawResult == null || TextUtils.isEmpty(rawResult.resultJson)) {
            return;
        }

        BaseModel baseModel = (BaseModel) JsonUtils.fromJson(rawResult.resultJson, (Type) BaseModel.class);
        if (baseModel == null) {
            return;
        }
        // Only a dm_error of 604 triggers the expiry flow; any other code, unparseable JSON or an
        // empty body is ignored.
        if (baseModel.dm_error != 604) {
            return;
        }

        // 切换到主线程处理
        AndroidSchedulers.mainThread().createWorker().schedule(this::showSessionExpiredIfNeed);
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static class SessionCache {
        private static final String SESSION_LIST_CACHE = "loginresult_session_list.cache";

        private volatile ArrayMap<Integer, String> sessionMap;

        private void ensureLoaded() {
            // On the first access the map is read from the cache file; if that file is missing, an
            // empty model is created and saved first.
            if (sessionMap == null) {
                UserSessionListModel monitor = (UserSessionListModel) CacheUtils.readObject(SESSION_LIST_CACHE, UserSessionListModel.class);
                if (monitor == null) {
                    monitor = new UserSessionListModel();
                    CacheUtils.saveObject(SESSION_LIST_CACHE, monitor);
                }
                sessionMap = monitor.map;
            }
        }

        void putSession(int uid, String session) {
            ensureLoaded();
            // Every change rewrites the whole map to the cache file, so the file always holds the
            // full uid-to-session table.
            sessionMap.put(uid, session);

            UserSessionListModel model = new UserSessionListModel();
            model.map = sessionMap;
            CacheUtils.saveObject(SESSION_LIST_CACHE, model);
        }

        void removeSession(int uid) {
            ensureLoaded();
            sessionMap.remove(Integer.valueOf(uid));

            UserSessionListModel model = new UserSessionListModel();
            model.map = sessionMap;
            CacheUtils.saveObject(SESSION_LIST_CACHE, model);
        }

        String getSession(int uid) {
            ensureLoaded();
            if (!sessionMap.isEmpty()) {
                return sessionMap.get(uid);
            }
            return "";
        }
    }

    private static class LoginTypeCache {
        private volatile LoginTypeModel loginType;

        LoginTypeModel getLoginType() {
            // A read failure is swallowed and leaves the field null, so the disk is read again on
            // the next call.
            if (loginType == null) {
                try {
                    loginType = (LoginTypeModel) CacheUtils.readObject(getCacheKey(), LoginTypeModel.class);
                } catch (Exception e) {
                }
            }

            return loginType;
        }

        private String getCacheKey() {
            return CacheUtils.getLoginTypeKey();
        }

        void saveLoginType(LoginTypeModel type) {
            // Saving the same instance is skipped; saving null is allowed and writes null to the
            // cache.
            if (loginType != null && loginType == type) {
                return;
            }

            loginType = type;
            CacheUtils.saveObject(getCacheKey(), type);
        }
    }

    private static class LoginResultCache {
        private volatile LoginResultModel loginResult;

        LoginResultCache() {
        }

        LoginResultModel getLoginResult() {
            if (loginResult == null) {
                try {
                    loginResult = (LoginResultModel) CacheUtils.readObject(CacheUtils.getLoginResultKey(), LoginResultModel.class);
                    // The result is read from the primary key first, then from the fallback key; a
                    // failure of either is swallowed and yields null.
                    if (loginResult == null) {
                        loginResult = (LoginResultModel) CacheUtils.readObject(getCacheKey(), LoginResultModel.class);
                    }
                } catch (Exception e) {
                }
            }

            return loginResult;
        }

        private String getCacheKey() {
            return CacheUtils.getFallbackLoginResultKey();
        }

        void saveLoginResult(LoginResultModel result) {
            // The same instance is not written again, so callers that change a cached model in
            // place must use updateLoginResult.
            if (loginResult != null && loginResult == result) {
                return;
            }

            loginResult = result;
            CacheUtils.saveObject(CacheUtils.getLoginResultKey(), result);
        }

        void updateLoginResult(LoginResultModel result) {
            if (result == null) {
                return;
            }

            loginResult = result;
            CacheUtils.saveObject(CacheUtils.getLoginResultKey(), result);
        }

        void clearLoginResult() {
            loginResult = null;
            // Both keys are removed, so a later lazy read cannot bring back a logged-out result
            // from the fallback key.
            CacheUtils.removeObject(getCacheKey());
            CacheUtils.removeObject(CacheUtils.getLoginResultKey());
        }
    }

    private void logToListener(String msg) {
        // Messages are dropped when no listener is set.
        if (listener != null){
            listener.onLog(msg);
        }
    }
}
