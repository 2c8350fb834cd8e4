package pritalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DualSimManagerTest {

    private static Bundle caseBundle(int modelCaseId) {
        Bundle bundle = new Bundle();
        bundle.putInt("model_case_id", modelCaseId);
        return bundle;
    }

    @Test
    public void subscriberIdCaseAnswersFromTelephony() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234567890");

        assertEquals("460001234567890", DualSimManager.getInstance().getStringResult(0, app, caseBundle(3020)));
    }

    @Test
    public void unknownCaseGivesNoValue() {
        assertNull(DualSimManager.getInstance().getStringResult(0, RuntimeEnvironment.getApplication(), caseBundle(3999)));
    }
}
