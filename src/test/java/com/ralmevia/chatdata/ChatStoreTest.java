package com.ralmevia.chatdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.model.SendParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * A sent message is stored with its conversation (the contact row) and both are read back from the
 * database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStoreTest {

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ref.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sentMessageIsReadBackWithItsConversation() throws Exception {
        ChatDBHolder.initDefaultDatabase(RuntimeEnvironment.getApplication(), "chat_test.db");

        SendParams params = new SendParams();
        params.peerId = 4242;
        params.seqId = 7;
        params.type = 1;
        params.content = "hello";
        params.contactUser = "{\"nick\":\"peer\"}";
        AtomicReference<IChatMessage> sent = new AtomicReference<>();
        ChatManager<IChatMessage, ?> manager = ChatManager.getInstance();
        manager.sendMessageAndMap(params, Observable::just, null).subscribe(sent::set);
        assertNotNull(await(sent));

        ChatContact conversation = ChatDBManager.findContactByPeerId(4242);
        assertNotNull(conversation);
        assertEquals("{\"nick\":\"peer\"}", conversation.getContact_user());

        AtomicReference<List<IChatMessage>> loaded = new AtomicReference<>();
        manager.loadMessages(4242, list -> Observable.just(list), null, true).subscribe(loaded::set);
        List<IChatMessage> messages = await(loaded);
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0).getContent());
        assertEquals(7, messages.get(0).getSeq_id());
        assertEquals(conversation.getLast_msgid(), ((ChatMessage) messages.get(0)).getMsgid());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedSendIsKeptAsFailed() throws Exception {
        ChatDBHolder.initDefaultDatabase(RuntimeEnvironment.getApplication(), "chat_failed.db");

        SendParams params = new SendParams();
        params.peerId = 77;
        params.seqId = 8;
        params.type = 1;
        params.content = "lost";
        AtomicReference<IChatMessage> sent = new AtomicReference<>();
        ChatManager<IChatMessage, ?> manager = ChatManager.getInstance();
        manager.sendMessageAndMap(params, message -> {
            message.setStatus(5);
            return Observable.just(message);
        }, null).subscribe(sent::set);
        assertNotNull(await(sent));

        AtomicReference<List<IChatMessage>> loaded = new AtomicReference<>();
        manager.loadMessages(77, list -> Observable.just(list), null, true).subscribe(loaded::set);
        List<IChatMessage> messages = await(loaded);
        assertEquals(1, messages.size());
        assertEquals(5, messages.get(0).getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMessageWithoutItsRowIdIsSavedOverItsStoredRow() throws Exception {
        ChatDBHolder.initDefaultDatabase(RuntimeEnvironment.getApplication(), "chat_no_id.db");

        SendParams params = new SendParams();
        params.peerId = 5151;
        params.seqId = 9;
        params.type = 1;
        params.content = "first";
        AtomicReference<IChatMessage> sent = new AtomicReference<>();
        ChatManager<IChatMessage, ?> manager = ChatManager.getInstance();
        manager.sendMessageAndMap(params, Observable::just, null).subscribe(sent::set);
        ChatMessage message = (ChatMessage) await(sent);
        assertNotNull(message);

        // The caller holds the message without its row id, the case updateMessagesNotSureId serves.
        message.setId(null);
        message.setContent("edited");
        AtomicReference<List<IChatMessage>> saved = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        manager.saveMessages(5151, java.util.Collections.singletonList(message))
                .subscribe(saved::set, failed::set);
        long end = System.currentTimeMillis() + 10000;
        while (saved.get() == null && failed.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(null, failed.get());
        assertNotNull(saved.get());
        assertEquals("edited", ChatDBManager.getMsgBySeqId(5151, message.getMsgid(), 9).getContent());
    }
}
