package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter;

import static com.quavatro.phonevr.host.BackendSupport.await;
import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionBindResultModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.ConversionBindResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binding WeChat for withdrawals: a bind request that gets no answer (no back end runs here) is
 * reported to the screen as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWeChatPresenterTest {

    @Test
    public void aBindWithoutAnAnswerIsReportedAsFailed() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        List<String> told = new CopyOnWriteArrayList<>();
        new BindWeChatPresenter(new ConversionBindResultCallback() {
            @Override
            public void onBindFail() {
                told.add("failed");
            }

            @Override
            public void onBindResult(ConversionBindResultModel resultModel) {
                told.add("result");
            }
        }).bindWeChat("union-1", "Ada", "https://image", "secret");
        await(() -> !told.isEmpty());
        assertEquals("[failed]", told.toString());
    }
}
