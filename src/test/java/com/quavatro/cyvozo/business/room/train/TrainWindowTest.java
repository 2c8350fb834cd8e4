package com.quavatro.cyvozo.business.room.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.quavatro.cyvozo.business.room.train.entity.TrainInfoEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowEntity;
import com.quavatro.cyvozo.business.room.train.session.TrainEventListener;
import com.quavatro.cyvozo.business.room.train.session.TrainSession;
import com.quavatro.cyvozo.business.room.train.ui.TrainDialog;
import com.quavatro.cyvozo.businessspecific.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user train's window and its room pushes: a train push of this room reaches the train's
 * listener, and the reward window shows its texts, counts down on its button and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrainWindowTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(activity.getApplicationContext(), config, null, false);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    @Test
    public void trainPushOfThisRoomReachesTheListenerAndOthersDoNot() throws Exception {
        final TrainInfoEntity[] started = {null};
        final TrainWindowEntity[] window = {null};
        TrainSession session = new TrainSession("live-1", new ListenerAdapter() {
            @Override
            public void onTrainStart(TrainInfoEntity info) {
                started[0] = info;
            }

            @Override
            public void onTrainWindow(TrainWindowEntity entity) {
                window[0] = entity;
            }
        });

        session.onMessage("s.pb", new JSONObject("{\"ms\":["
                + "{\"tp\":\"train_start\",\"liveid\":\"other\",\"batch_number\":\"b0\"},"
                + "{\"tp\":\"train_start\",\"liveid\":\"live-1\",\"batch_number\":\"b1\",\"car_num\":3,"
                + "\"head\":{\"id\":7,\"nick\":\"head\"}}]}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b1", started[0].batch_number);
        assertEquals(3, started[0].car_num);
        assertEquals("head", started[0].head.nick);

        session.stop();
        session.onMessage("s.pb", new JSONObject("{\"ms\":[{\"tp\":\"train_window\",\"batch_number\":\"b1\",\"button\":\"Get\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window[0]);
    }

    @Test
    public void rewardWindowShowsItsTextsCountsDownAndClosesItself() {
        TrainWindowEntity entity = new TrainWindowEntity();
        entity.title = "Train reward";
        entity.content = "You rode the train";
        entity.button = "Get";
        entity.duration = 3;
        TrainDialog dialog = new TrainDialog(activity);
        final TrainDialog[] clicked = {null};
        dialog.setClickListener(d -> clicked[0] = d);

        dialog.showWindow(entity);
        dialog.show();

        assertEquals("Train reward", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("You rode the train", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        Button button = (Button) dialog.findViewById(R.id.btn_confirm);
        assertEquals("Get(3s)", button.getText().toString());

        button.performClick();
        assertSame(dialog, clicked[0]);

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    private static class ListenerAdapter implements TrainEventListener {
        @Override
        public void onEnterRoomTrainInfo(TrainInfoEntity info) {
        }

        @Override
        public void onTrainStart(TrainInfoEntity info) {
        }

        @Override
        public void onTrainEnd(TrainInfoEntity info) {
        }

        @Override
        public void onTrainAddHead(TrainInfoEntity info) {
        }

        @Override
        public void onTrainAddCar(TrainInfoEntity info) {
        }

        @Override
        public void onTrainWindow(TrainWindowEntity entity) {
        }
    }
}
