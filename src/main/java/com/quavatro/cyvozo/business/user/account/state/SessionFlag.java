/*
 * Process-wide holder for one boolean that starts false. The private constructor and the nested
 * Holder give one shared instance, created when getInstance first loads Holder.
 */
package com.quavatro.cyvozo.business.user.account.state;

/**
 * 全局单例标记
 */
public class SessionFlag {
    private boolean flag;

    private SessionFlag() {
    }

    public static SessionFlag getInstance() {
        return SessionFlag.Holder.instance;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    private static class Holder {
        private static SessionFlag instance = new SessionFlag();
    }

}
