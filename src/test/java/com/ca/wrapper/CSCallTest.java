package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CSCallTest extends CallingTestSupport {

    @Test
    public void voiceCallSetUpAndEnded() throws Exception {
        Peer peer = new Peer(server.getPort(), "+919800000030");
        signedUp("+919800000007", "secret");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        listen(CSEvents.CSCALL_CALLANSWERED, CSEvents.CSCALL_MEDIACONNECTED, CSEvents.CSCALL_CALLLOGUPDATED);

        String callId = new CSCall().startVoiceCall("+919800000030", CSConstants.CALLRECORD.DONTRECORD);
        JSONObject offer = peer.receive("callstart");
        assertEquals(callId, offer.getString("callid"));
        peer.send(new JSONObject().put("type", "callanswer").put("to", "+919800000007").put("callid", callId)
                .put("sdp", offer.getString("sdp")).put("mediatype", 1));
        await(CSEvents.CSCALL_CALLANSWERED);
        peer.send(new JSONObject().put("type", "ice").put("to", "+919800000007").put("callid", callId)
                .put("candidates", new JSONArray().put("{\"ice\":{\"candidate\":\"candidate:1 1 udp 1 127.0.0.1 9 typ host\"}}")));
        await(CSEvents.CSCALL_MEDIACONNECTED);

        new CSCall().endVoiceCall("+919800000030", callId, 0, "");
        assertEquals(callId, peer.receive("callend").getString("callid"));
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        Cursor log = CSDataProvider.getCallLogCursorByFilter("calllog_callid", callId);
        assertEquals(1, log.getCount());
        log.close();
    }

    @Test
    public void voiceCallEndedBeforeAnswerKeepsOneLogRow() throws Exception {
        Peer peer = new Peer(server.getPort(), "+919800000031");
        signedUp("+919800000008", "secret");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        listen(CSEvents.CSCALL_RINGING, CSEvents.CSCALL_CALLLOGUPDATED);

        String callId = new CSCall().startVoiceCall("+919800000031", CSConstants.CALLRECORD.DONTRECORD);
        peer.receive("callstart");
        peer.send(new JSONObject().put("type", "ringing").put("to", "+919800000008").put("callid", callId));
        await(CSEvents.CSCALL_RINGING);
        new CSCall().endVoiceCall("+919800000031", callId, 0, "");
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        Cursor log = CSDataProvider.getCallLogCursorByFilter("calllog_callid", callId);
        assertEquals(1, log.getCount());
        log.close();
    }

    @Test
    public void voiceCallRefusedByServerEnds() throws Exception {
        signedUp("+919800000009", "secret");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        listen(CSEvents.CSCALL_CALLLOGUPDATED);

        new CSCall().startVoiceCall("+919800000032", CSConstants.CALLRECORD.DONTRECORD);
        await(CSEvents.CSCALL_CALLLOGUPDATED);
    }
}
