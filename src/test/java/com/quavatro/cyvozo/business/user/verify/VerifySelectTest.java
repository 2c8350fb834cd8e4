package com.quavatro.cyvozo.business.user.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.business.user.verify.model.UserVerifyNetManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The verification a user picks (Kotlin net manager) is posted to the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifySelectTest extends BackendSupport {
    @Test
    public void chosenVerificationIsPostedWithItsId() {
        BackendSupport.wireHostTable();

        HttpResponse2<BaseModel> response = answer(UserVerifyNetManager.Companion.verifySelect(7));

        assertTrue(response.isSuccess());
        List<Map<String, String>> requests = backend.requests("USER_VERIFY_SELECT");
        assertEquals("7", requests.get(requests.size() - 1).get("id"));
    }
}
