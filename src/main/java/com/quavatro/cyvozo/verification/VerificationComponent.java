/*
 * Hooks risk-verification setup into app startup: once the Application is created, it initialises
 * the shared Verifications singleton.
 */
package com.quavatro.cyvozo.verification;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.quavatro.cyvozo.verification.core.Verifications;

/**
 * 认证组件
 * 主要用于风控认证
 */
public class VerificationComponent implements AppComponent {
    @Override
    public void afterAppCreate(Application application) {
        Verifications.getInstance().init();
    }
}
