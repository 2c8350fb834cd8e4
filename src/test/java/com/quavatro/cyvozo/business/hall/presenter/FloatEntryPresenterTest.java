package com.quavatro.cyvozo.business.hall.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.quavatro.cyvozo.business.hall.view.ActivityFloatEntryView;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.track.impl.DefaultTrackDispatcher;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hall's floating activity entry: its presenter fetches the entrance from the stand-in back end
 * and the entry view shows it with its static icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatEntryPresenterTest extends BackendSupport {
    @Test
    public void entranceFromBackEndIsShown() throws InterruptedException {
        BackendSupport.wireHostTable();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity.getApplicationContext(), ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        ServiceLocator.getInstance().register(TrackDispatcher.class, Providers.singleton(DefaultTrackDispatcher::new));
        ActivityFloatEntryView view = new ActivityFloatEntryView(activity);
        view.setVisibility(View.GONE);

        FloatEntryPresenter presenter = new FloatEntryPresenter(view);
        long end = System.currentTimeMillis() + 10_000;
        while ((view.getVisibility() != View.VISIBLE
                || view.findViewById(com.quavatro.cyvozo.HomeHallComponent.R.id.svga_image_view).getVisibility() != View.GONE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(com.quavatro.cyvozo.HomeHallComponent.R.id.simple_drawee_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(com.quavatro.cyvozo.HomeHallComponent.R.id.svga_image_view).getVisibility());
        presenter.release();
    }
}

