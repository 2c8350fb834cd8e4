/*
 * Sends the login command, tracks whether the session is logged in, and reports each login reply
 * as a LoginResult event through conn.onMessage. login() records the start time, adds is_reload
 * when a server-reboot code was seen since the last login, sends the command and arms a timer that
 * delivers a TimeoutEvent if no reply cancels it first. A login reply cancels that timer and
 * resets the backoff; a zero-type result marks the session logged in and stores the gid, and any
 * other result schedules login() again through the backoff policy. refreshAtomInfo reuses the
 * login command but sets a flag so its reply is swallowed rather than handled as a login.
 */
package com.wellara.conn.core.health.login;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.protocol.MessageTypes;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.timer.BackoffStrategy;
import com.wellara.conn.core.timer.DelayedTask;
import com.wellara.conn.core.timer.TimeoutEvent;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理
 */
public class LoginManager implements ConnectionListener {

    // 连接状态信息
    private final InkeConnection conn;
    /**
     * Set true only by a zero-type login reply; cleared when the channel goes inactive and on
     * shutdown.
     */
    private volatile boolean loggedIn;

    // 登录失败后的再次尝试策略
    private final BackoffStrategy retryPolicy = new BackoffStrategy(400, 1.5f, 2000);
    /**
     * Armed by login() with the connection's write timeout in milliseconds; cancelled by any
     * handled login reply or by shutdown, otherwise it fires sendPing.
     */
    private final DelayedTask heartbeatTimer = new DelayedTask(
            ConnectionManager.getExecutor(),
            ConnectionManager.getWriteTimeout(),
            TimeUnit.MILLISECONDS);
    // 登录应答等待状态信息
    private volatile long loginStartTime = Utils2.currentTimeMillis();
    // 是否附加 is_reload 参数
    private volatile boolean reload = false;

    public LoginManager(InkeConnection conn) {
        this.conn = conn;
    }

    /*
     * 登录动作
     */

    public void login() {
        // Clearing the flag here means the next login reply is handled as a real login, not
        // skipped as a refresh reply.
        refreshing = false;
        loginStartTime = Utils2.currentTimeMillis();
        JSONObject json = ConnectionManager.getOriginInfo();
        // The flag is reset right after use, so only one login after a reboot carries is_reload.
        if (reload) {
            markReload(json);
            reload = false;
        }
        conn.sendCommand(Cmd.LOGIN, json, new InkeConnection.Callback2() {
            @Override
            public void onSuccess() {
                Logger.logInfo("Login", "login send success");
            }

            @Override
            public void onFailure(int code, Throwable error) {
                Logger.logError("Login", "login send failed", error);
            }
        });
        // The timer starts after the send is queued; it is cancelled in handleLoginResponse, so it
        // fires only when no login reply is handled within the delay.
        heartbeatTimer.schedule(this::sendPing);
    }

    private void sendPing() {
        // Carries the timer's own delay so listeners can see how long the reply was awaited.
        TimeoutEvent event = new TimeoutEvent(1, heartbeatTimer.getDelayMillis());
        conn.onMessage(event);
    }

    /**
     * 单独刷新设置的参数到服务器，不接收服务器返回值
     * 注意！！！慎重使用
     */

    private volatile boolean refreshing = false;

    /**
     * Sends the same origin info under the login command; the flag makes handleLoginResponse drop
     * the next login reply instead of resetting login state.
     */
    public void refreshAtomInfo() {
        refreshing = true;
        JSONObject json = ConnectionManager.getOriginInfo();
        conn.sendCommand(Cmd.LOGIN, json, new InkeConnection.Callback2() {
            @Override
            public void onSuccess() {
                Logger.logInfo("Login", "refreshAtomInfo send success");
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // A failed send produces no reply, so the flag is cleared here to keep the next
                // real login reply from being dropped.
                refreshing = false;
                Logger.logError("Login", "refreshAtomInfo send failed", error);
            }
        });
    }

    /*
     * 登录应答处理
     */

    @Override
    public void onMessageReceived(InkeProtocol packet) {
        // Non-login packets are only inspected for the reboot code, which arms is_reload for the
        // next login.
        if (!Cmd.LOGIN.equals(packet.command)) {
            // 标记 reload，确保重连成功后用此标识
            if (packet.resultCode.equals(MessageTypes.SERVER_REBOOT)) {
                reload = true;
            }
            return;
        }
        handleLoginResponse(packet);
    }

    private void handleLoginResponse(InkeProtocol packet) {
        Logger.logInfo("Login", "login response: " + packet);
        // A swallowed refresh reply leaves the timer, backoff and loggedIn untouched.
        if (refreshing) {
            // 忽略 refreshAtomInfo 引发的登录应答
            refreshing = false;
            return;
        }
        // The backoff restarts from its first step on every handled reply, so a failure here is
        // retried at the initial delay.
        retryPolicy.reset();
        heartbeatTimer.cancel();
        if (Utils2.isZeroType(packet)) {
            loggedIn = true;
            parseLoginResult(packet);
        } else {
            Logger.logError("Login", "login failed, reLogin");
            retryLogin();
        }
        // For example, a login started at 1000 ms and answered at 1350 ms gives a cost of 350; it
        // is reported for failures as well.
        long cost = Utils2.currentTimeMillis() - loginStartTime;
        // success is taken from comparing resultCode with TYPE_ZERO_ALT, a separate test from the
        // isZeroType check above.
        LoginResult event = new LoginResult(
                MessageTypes.TYPE_ZERO_ALT.equals(packet.resultCode),
                packet.resultCode,
                cost
        );
        conn.onMessage(event);
    }

    private void retryLogin() {
        retryPolicy.schedule(ConnectionManager.getExecutor(), this::login);
    }

    private void markReload(JSONObject json) {
        try {
            json.put("is_reload", true);
        } catch (JSONException e) {
            // Putting a boolean under a fixed non-null key is not expected to throw, so the
            // checked exception is wrapped as unchecked.
            throw new RuntimeException("impossible", e);
        }
    }

    /*
     * 登录结果解析
     */

    private void parseLoginResult(InkeProtocol packet) {
        Utils2.parseJson(packet.text, this::handleGid);
    }

    private void handleGid(JSONObject object) {
        // optString yields an empty string when gid is absent, and that empty value is still
        // passed to setGid.
        String gid = object.optString("gid");
        Logger.logInfo("Login", "login result, gid: " + gid +
                ", retCode: " + object.optInt("retcode"));
        conn.setGid(gid);
    }

    /*
     * 其它
     */

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onChannelInactive() {
        loggedIn = false;
    }

    @Override
    public void onShutdown() {
        // 清理现场
        loggedIn = false;
        retryPolicy.cancelPending();
        heartbeatTimer.cancel();
    }

}
