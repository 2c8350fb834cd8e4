package com.quavatro.cyvozo.imchat.chatcontact;

import static com.quavatro.phonevr.host.BackendSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatContactsActivity;
import com.wellara.conn.session.ConnectionHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.Supplier;

import connserver.MessageServer;
import standin.backend.BackendServer;

/**
 * The contacts page is open when a seed user writes: the message server's "msg" push makes the
 * chat list fetch the conversations again, and the writer's row shows with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPushJobTest {
    private static final int ME = 10003;
    private static final int BEN = 10002;

    private static void await(String what, Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what, condition.get());
    }

    /** The unread mark of the list row showing nick, after a layout pass; null without one. */
    private static TextView unreadMark(View list, String nick) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.imchat_common_nick_tv);
            if (name != null && nick.contentEquals(name.getText())) {
                return rows.getChildAt(i).findViewById(R.id.unread_mark_view);
            }
        }
        return null;
    }

    @Test
    public void aPushedMessageShowsInTheContactsListWithItsUnreadCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        MessageServer server = new MessageServer(0);
        BackendServer backend = BackendServer.start(BackendServer.hostTablePort());
        try {
            backend.setConnServer("127.0.0.1:" + server.port());
            app.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE).edit()
                    .putInt("PUBLIC_ID", server.publicKeyId).putString("PUBLIC_KEY", server.publicKeyBase64()).commit();
            logIn(ME);
            await("the user connection logs in", () -> server.logins.get() > 0);

            IMChatContactsActivity page = Robolectric.buildActivity(IMChatContactsActivity.class).setup().get();
            View list = page.findViewById(R.id.recyclerView);
            await("the list has asked for the conversations", () -> !backend.requests("MESSAGE_V2_LIST").isEmpty());

            // Ben writes through the back end, and the message server tells this user
            String content = URLEncoder.encode("{\"text_content\":{\"content\":\"hi Cai\"}}", "UTF-8");
            HttpURLConnection send = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                    + "/api/MESSAGE_V2_SEND?uid=" + BEN + "&peer_id=" + ME + "&type=1&content=" + content).openConnection();
            try (InputStream in = send.getInputStream()) {
                in.readAllBytes();
            }
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertNull("nothing shows before the push", unreadMark(list, "Ben"));
            assertEquals(1, server.push(ME, new JSONObject().put("type", "msg").put("sender", BEN)
                    .put("taskid", "msg-1"), false));

            await("Ben's row shows with one unread", () -> {
                TextView mark = unreadMark(list, "Ben");
                return mark != null && mark.getVisibility() == View.VISIBLE && "1".contentEquals(mark.getText());
            });
        } finally {
            ConnectionHolder.stop();
            server.close();
            backend.stop();
        }
    }
}
