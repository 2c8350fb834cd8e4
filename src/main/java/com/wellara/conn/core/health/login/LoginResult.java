package com.wellara.conn.core.health.login;

import com.wellara.conn.core.uint.UInt16;

/**
 * Result of one login reply, posted by LoginManager as a user event.
 */
public class LoginResult {
    public final boolean success;
    public final UInt16 resCode;
    public final long cost;

    public LoginResult(boolean success, UInt16 resCode, long cost) {
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "LoginResult{success=" + success + ", resCode=" + resCode + ", cost=" + cost + '}';
    }
}
