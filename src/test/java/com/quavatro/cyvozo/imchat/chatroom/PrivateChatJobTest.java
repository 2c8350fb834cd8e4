package com.quavatro.cyvozo.imchat.chatroom;

import static com.quavatro.phonevr.host.BackendSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatRoomActivity;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.function.Supplier;

import rx.Observable;
import standin.backend.BackendServer;

/**
 * The private chat page with a seed user: a text typed and sent reaches the back end for that user
 * and shows in the chat as sent; an empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatJobTest {
    private static final int ME = 10003;
    private static final int BEN = 10002;
    private BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(String what, Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what, condition.get());
    }

    private static IMChatRoomActivity openChatWithBen() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(ME);
        // the user's own info, as the login's user info request stores it
        ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(new UserModel(ME, "Cai", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatRoomActivity.class);
        intent.putExtra("user_info", new UserModel(BEN, "Ben", ""));
        intent.putExtra("peer_type", 0);
        return Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();
    }

    /** The list's row that shows the text with its send done (no sending mark), after a layout pass. */
    private static View sentRow(View list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return findSentRow(list, text);
    }

    private static View findSentRow(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = (View) view.getParent();
            return row.findViewById(R.id.status_view).getVisibility() == View.GONE ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findSentRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTextSentToASeedUserReachesTheBackEndAndShowsAsSent() throws InterruptedException {
        IMChatRoomActivity activity = openChatWithBen();
        EditText input = activity.findViewById(R.id.chat5_im_input);
        input.setText("hello Ben");
        activity.findViewById(R.id.chat5_im_send).performClick();

        await("the message reaches the back end", () -> backend.chatsTo(BEN, ME).size() == 1);
        List<JsonObject> sent = backend.chatsTo(BEN, ME);
        assertEquals("hello Ben", sent.get(0).getAsJsonObject("content").getAsJsonObject("text_content").get("content").getAsString());
        assertEquals("", input.getText().toString());

        View list = activity.findViewById(R.id.chat5_im_messages);
        await("the message shows in the chat as sent", () -> sentRow(list, "hello Ben") != null);
        assertEquals("no send error", View.GONE, sentRow(list, "hello Ben").findViewById(R.id.error_msg).getVisibility());
    }

    @Test
    public void aTextIsStillSentWhenTheSayHiConfigRequestFails() throws InterruptedException {
        IMChatRoomActivity activity = openChatWithBen();
        RawConfigService config = ServiceLocator.getInstance().getService(RawConfigService.class);
        // the config request made at the send fails, as it does when the connection drops
        ServiceLocator.getInstance().register(RawConfigService.class, () -> new RawConfigService() {
            @Override
            public <T extends BaseModel> Observable<HttpResponse2<T>> reqConfig(String module, String key, Class<T> classZ) {
                return Observable.error(new SocketException("Connection reset"));
            }

            @Override
            public <T extends BaseModel> Observable<HttpResponse2<T>> reqBatchConfig(String keys) {
                return Observable.error(new SocketException("Connection reset"));
            }
        });
        try {
            EditText input = activity.findViewById(R.id.chat5_im_input);
            input.setText("hello Ben");
            activity.findViewById(R.id.chat5_im_send).performClick();

            await("the message reaches the back end", () -> backend.chatsTo(BEN, ME).size() == 1);
            assertEquals("hello Ben", backend.chatsTo(BEN, ME).get(0).getAsJsonObject("content")
                    .getAsJsonObject("text_content").get("content").getAsString());
        } finally {
            ServiceLocator.getInstance().register(RawConfigService.class, () -> config);
        }
    }

    @Test
    public void anEmptyTextIsNotSent() throws InterruptedException {
        IMChatRoomActivity activity = openChatWithBen();
        EditText input = activity.findViewById(R.id.chat5_im_input);
        input.setText("   ");
        activity.findViewById(R.id.chat5_im_send).performClick();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertTrue(backend.requests("MESSAGE_V2_SEND").isEmpty());
        assertTrue(backend.chatsTo(BEN, ME).isEmpty());
    }
}
