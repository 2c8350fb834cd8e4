package com.quavatro.cyvozo.imchat;

import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactAidEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.json.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatListContactTest {

    @Test
    public void contactFromTheBackEndShowsItsLastMessageAndRedPackets() {
        String chat = "{\"peer_id\":42,\"unread_count\":2,\"contact_type\":0,\"version_id\":9,"
                + "\"last_msg\":{\"type\":1,\"is_sender\":1,\"status\":5,"
                + "\"content\":\"{\\\"text_content\\\":{\\\"content\\\":\\\"hello there\\\"}}\"},"
                + "\"extra\":{\"redPackage\":{\"unrecvCount\":3,\"expireAt\":1900000000}}}";
        IMChatCommonEntity contact = new IMChatCommonEntity();
        contact.setValue(JsonUtils.fromJson(chat, IMChatContactAidEntity.class));

        IMChatContentLastMsg last = contact.getLast_msg_bean();
        assertTrue(last.isValued());
        assertTrue(last.isSender());
        assertEquals(1, last.getType());
        assertEquals(5, last.getStatus());
        assertEquals("hello there", last.getIMChatContent().getText().content);
        assertEquals(3, contact.getIMChatExtraEntity().redPackage.unrecvCount);

        IMChatCommonEntity empty = new IMChatCommonEntity();
        assertFalse(empty.getLast_msg_bean().isValued());
    }
}
