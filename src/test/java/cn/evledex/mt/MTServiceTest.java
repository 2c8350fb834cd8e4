package cn.evledex.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import cn.evledex.mt.receiver.MTBroadCastReceiver;
import cn.evledex.mt.service.MTService;
import devicecloud.standin.MtReportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The MT analytics SDK as BleImpl starts it: MTSdk.init starts MTService, which registers the
 * terminal; the heartbeat alarm comes back through MTBroadCastReceiver and reports app usage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTServiceTest {
    private MtReportServer server;
    private ServiceController<MTService> controller;

    @Before
    public void setUp() throws Exception {
        server = new MtReportServer(0);
        MTSdk.setServerUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.close();
    }

    @Test
    public void registersBeatsAndReportsAppUsage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        UsageStats game = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.game").setFirstTimeStamp(now - 3_600_000)
                .setLastTimeStamp(now - 60_000).setTotalTimeInForeground(120_000).build();
        UsageStats.class.getField("mLaunchCount").setInt(game, 3);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, game);

        MTSdk.init(app, "nid-1", null, null, "MT_APP");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MTService.class.getName(), start.getComponent().getClassName());
        controller = Robolectric.buildService(MTService.class, start).create().startCommand(0, 1);

        JSONObject register = new JSONObject(server.await("/register", 1, 10_000));
        assertEquals("nid-1", register.getString("appId"));
        assertEquals("MT_APP", register.getString("mtAppId"));

        // registration armed the heartbeat alarm; fire it as the system would
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (int i = 0; i < 100 && alarm == null; i++) {
            alarm = shadowOf(alarms).peekNextScheduledAlarm();
            if (alarm == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(alarm);
        Intent beat = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("cn.evledex.mutm.action.HEARTBEAT", beat.getAction());
        new MTBroadCastReceiver().onReceive(app, beat);
        Intent command = shadowOf(app).getNextStartedService();
        controller.withIntent(command).startCommand(0, 2);

        JSONObject heartbeat = new JSONObject(server.await("/heartbeat", 1, 10_000));
        assertEquals("nid-1", heartbeat.getString("appId"));
        assertTrue(heartbeat.getString("apps"), heartbeat.getString("apps")
                .contains("com.example.game|com.example.game|3|120000"));
    }
}
