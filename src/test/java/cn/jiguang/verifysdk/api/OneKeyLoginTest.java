package cn.jiguang.verifysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A China Telecom SIM: loginAuth without a pre-login result answers 6005, preLogin fetches one
 * from the carrier SDK (7000), and loginAuth then hands out the carrier's login token (6000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneKeyLoginTest {

    private static Object[] await(AtomicReference<Object[]> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void loginGetsTokenAfterPreLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46003");
        shadowOf(tm).setNetworkOperator("46003");
        shadowOf(tm).setLine1Number("18912345678");
        // The server config as an earlier fetch saved it.
        app.getSharedPreferences("cn.jiguang.jverify", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"types\":{\"logintoken_info\":true},"
                        + "\"ct\":{\"app_id\":\"ct-app\",\"app_key\":\"ct-key\"}}")
                .putLong("config_birth", System.currentTimeMillis())
                .commit();

        AtomicReference<Object[]> first = new AtomicReference<>();
        JVerificationInterface.loginAuth(app, 10000, (code, content, operator) -> first.set(new Object[]{code, content}));
        assertEquals(6005, await(first)[0]);

        AtomicReference<Object[]> pre = new AtomicReference<>();
        JVerificationInterface.preLogin(app, 3000, (code, message, operator, sessionId) -> pre.set(new Object[]{code, message, operator}));
        Object[] preResult = await(pre);
        assertEquals(7000, preResult[0]);
        assertEquals("189****5678", preResult[1]);

        AtomicReference<Object[]> login = new AtomicReference<>();
        JVerificationInterface.loginAuth(app, 10000, (code, content, operator) -> login.set(new Object[]{code, content, operator}));
        Object[] loginResult = await(login);
        assertEquals(6000, loginResult[0]);
        assertTrue(((String) loginResult[1]).startsWith("CT"));
        assertEquals("CT", loginResult[2]);
    }
}
