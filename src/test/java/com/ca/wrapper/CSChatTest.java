/*
 * Exchanges one chat message each way between the SDK user and a Peer socket client through the
 * local signalling server, then reads the received message back from the SDK's chat store by its
 * chat id.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSEvents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSChatTest extends CallingTestSupport {

    @Test
    public void chatMessageSentAndReceived() throws Exception {
        Peer peer = new Peer(server.getPort(), "+919800000040");
        signedUp("+919800000008", "secret");
        listen(CSEvents.CSCHAT_CHATUPDATED);

        assertTrue(new CSChat().sendMessage("+919800000040", "hello there", false));
        assertEquals("hello there", peer.receive("chat").getString("message"));

        // The peer supplies its own chat id c-1 and a fixed epoch-millisecond time, so the stored
        // row can be looked up by that id.
        peer.send(new JSONObject().put("type", "chat").put("to", "+919800000008").put("chatid", "c-1")
                .put("message", "hi back").put("msgtype", 1).put("time", 1700000000000L));
        String chatId;
        // CHATUPDATED may also fire for other chats, such as the sent one, so events are drained
        // until one names c-1; await fails after 15 s if none does.
        do {
            chatId = await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid");
        } while (!"c-1".equals(chatId));
        Cursor chat = CSDataProvider.getChatCursorByFilter("chat_id", "c-1");
        chat.moveToFirst();
        assertEquals("hi back", chat.getString(chat.getColumnIndexOrThrow("message")));
        chat.close();
    }
}
