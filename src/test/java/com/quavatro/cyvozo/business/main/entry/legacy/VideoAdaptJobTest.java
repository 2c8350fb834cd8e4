package com.quavatro.cyvozo.business.main.entry.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The legacy main screen asks the back end (the host table's SDK_INFO) for this phone's video
 * settings: the recorder takes the answer's switches and the video SDK keeps its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdaptJobTest extends BackendSupport {
    @Test
    public void theMainScreenGetsThePhonesVideoSettingsFromTheBackEnd() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShortVideoRecordManager recorder = ShortVideoRecordManager.getInstance();
        await(() -> recorder.beauty == 1 && recorder.reverse == 1 && recorder.stEffect == 1
                && AdaptConfigMgr.getInstance().isOmxBitrateModeEnable());
        assertEquals(0, recorder.magic);
        assertTrue(AdaptConfigMgr.getInstance().SupportBeauty());
        Map<String, String> asked = backend.lastParams("SDK_INFO");
        assertEquals("4", asked.get("min_sdk_ver"));
    }
}
