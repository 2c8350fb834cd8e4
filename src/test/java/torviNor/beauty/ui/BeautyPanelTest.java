package torviNor.beauty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import sensetime.SenseTimeImpl;
import torviNor.beauty.BeautyController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class BeautyPanelTest {

    private static float[] processorParams(SenseTimeImpl st) throws Exception {
        Field f = SenseTimeImpl.class.getDeclaredField("beautifyParams");
        f.setAccessible(true);
        return (float[]) f.get(st);
    }

    @Test
    public void aBeautyLevelChosenOnThePanelReachesTheFrameProcessor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoManager videoManager = new VideoManager(activity);
        // the beauty tab as BeautyTabHost builds it (the host's filter tab needs RecyclerView's own resources)
        BaseTab beautyTab = new BeautyTab(activity, null, new BeautyController(activity, "single_people"), videoManager, 1);
        ((RadioButton) beautyTab.findViewById(R.id.bw_beauty_radio_3)).performClick();

        int white = ((SeekBar) beautyTab.findViewById(R.id.bw_beauty_seekbar_white)).getProgress();
        int skin = ((SeekBar) beautyTab.findViewById(R.id.bw_beauty_seekbar_skin)).getProgress();
        assertTrue(white > 0 && skin > 0);
        float[] params = processorParams(videoManager.getSenseTime());
        // SenseTime slots: 1 smoothing, 2 whitening
        assertEquals(white / 100f, params[2], 1e-6);
        assertEquals(skin / 100f, params[1], 1e-6);
    }

    @Test
    public void slidersMovedOnABeautyTabWithoutAVideoManagerKeepTheirValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseTab beautyTab = new BeautyTab(activity, null, new BeautyController(activity, "single_people"), null, 1);
        SeekBar white = beautyTab.findViewById(R.id.bw_beauty_seekbar_white);
        SeekBar skin = beautyTab.findViewById(R.id.bw_beauty_seekbar_skin);
        white.setProgress(30);
        skin.setProgress(20);
        assertEquals(30, white.getProgress());
        assertEquals(20, skin.getProgress());
    }
}
