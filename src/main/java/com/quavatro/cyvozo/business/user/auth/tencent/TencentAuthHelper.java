package com.quavatro.cyvozo.business.user.auth.tencent;

import com.quavatro.cyvozo.business.user.auth.tencent.verifyface.TencentUserAuthManager;

/**
 * Starts face verification: with the name and id number the user typed (real-name auth), or for
 * the logged-in user's stored identity (a second verification).
 */
public final class TencentAuthHelper {

    /** The permissions face verification needs. */
    public static final String[] requiredPermissions = TencentPermissions.PERMISSIONS;

    private TencentAuthHelper() {
    }

    /** Real-name auth of name and idNo; from is the verify mode, the listener hears the result. */
    public static void startAuth(String name, String idNo, boolean isSecondVerify,
                                 TencentUserAuthManager.VerifyStateListener listener, String from) {
        TencentUserAuthManager manager = new TencentUserAuthManager(name, idNo, from);
        manager.setVerifyStateListener(listener);
        manager.startVerifyFlow(isSecondVerify, true, idNo);
    }

    /** Verifies the logged-in user's stored identity. */
    public static void startAuth(boolean isSecondVerify) {
        new TencentUserAuthManager().startVerifyFlow(isSecondVerify, false, null);
    }
}
