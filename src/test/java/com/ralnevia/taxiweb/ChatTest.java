/*
 * Drives the chat tab end to end. Driver 101 signs in through the app, and a plain websocket
 * client registers as 102 on the same dispatch server. The server sends 101 a message. The test
 * then checks that the chat tab title gains a marker, that a media player starts and that the
 * message lands at the end of the chat list. Finally it types three outgoing texts and reads what
 * the peer and the server's chat log received.
 */
package com.ralnevia.taxiweb;

import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.taxiweb.messages.ChatMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class ChatTest extends AppRun {
    /**
     * A CopyOnWriteArrayList, because the websocket client adds frames on its own thread while the
     * test thread reads them inside waitFor.
     */
    private final List<String> peerGot = new CopyOnWriteArrayList<String>();
    private WebSocketClient peer;

    /** Another driver on the line: a plain websocket client registered as 102. */
    private void peer102() throws Exception {
        // onOpen sends the registration as soon as the socket opens, so the server knows this
        // client as 102.
        peer = new WebSocketClient(new URI("ws://127.0.0.1:8099")) {
            public void onOpen(ServerHandshake h) { send("{\"REGISTRATION\":[{\"poziv\":\"102\",\"pass\":\"2222\"}]}"); }
            public void onMessage(String text) { peerGot.add(text); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception ex) { }
        };
        // connectBlocking returns once the handshake is done, but the registration is handled
        // later, so the test waits until the server's record for 102 says connected.
        peer.connectBlocking();
        waitFor(() -> server.driver("102").getBoolean("connected"));
    }

    /**
     * Closes the peer after each test so its socket does not outlive it. The field is null when a
     * test never called peer102.
     */
    @After
    public void closePeer() throws Exception {
        if (peer != null) peer.closeBlocking();
    }

    private String chatTitle() {
        // The tab at index 2 is the chat tab. The test expects its title "Чат (+)" while a message
        // is unread and "Чат" once tag3 is shown.
        return ((TextView) MainActivity.tabHost.getTabWidget().getChildTabViewAt(2).findViewById(android.R.id.title)).getText().toString();
    }

    /** The first chat text the peer got from that sender. */
    private String peerText(String from) throws Exception {
        // Goes through frames in arrival order and skips those without a MESSAGE_POZIV array.
        // Returns the first whose head_mes equals the sender, or null so that waitFor keeps
        // polling.
        for (String m : peerGot) {
            JSONObject o = new JSONObject(m).optJSONArray("MESSAGE_POZIV") == null ? null : new JSONObject(m).getJSONArray("MESSAGE_POZIV").getJSONObject(0);
            if (o != null && o.getString("head_mes").equals(from)) return o.getString("text_mes");
        }
        return null;
    }

    /**
     * Types into the chat tab's field and taps send. idle lets the work the click queued on the
     * main looper run before the next step.
     */
    private void send(String text) {
        EditText edit = (EditText) tab("tag3").findViewById(R.id.editMes);
        edit.setText(text);
        tab("tag3").findViewById(R.id.buttonSend_chat).performClick();
        idle();
    }

    @Test
    public void incomingMessageRingsMarksTheTabAndPersonalOrCommonTextGoesOut() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
        // The create listener is set before sign-in so every player the app makes is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        signIn("101", "1111");
        // Robolectric's shadow player needs media info for a data source before it can prepare and
        // play it, so the ring resource gets a 1000 ms entry here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.order_ring)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        peer102();

        server.message("101", "Проверка связи");
        waitFor(() -> chatTitle().equals("Чат (+)"));
        // Checks the newest player created, which must have reached STARTED.
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        MainActivity.tabHost.setCurrentTabByTag("tag3");
        assertEquals("Чат", chatTitle());
        ListView chat = (ListView) tab("tag3").findViewById(R.id.chatListView2);
        // The newest message is the last item of the adapter.
        ChatMessage got = (ChatMessage) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1);
        assertEquals("Проверка связи", got.getMessageText());
        assertEquals("Server", got.getUserType());

        // The text before the dash names the recipient, and only the rest is expected to reach the
        // peer: "102-Привет" arrives as "Привет".
        send("102-Привет");
        waitFor(() -> peerText("101") != null);
        assertEquals("Привет", peerText("101"));

        // "abc" is not a connected call sign, and this text is expected in the log whole. With the
        // common message the log ends up with three entries: 0 is the text to 102, 1 is this one,
        // and 2 is the common one with "to" set to "0".
        send("abc-текст");
        send("Всем привет");
        waitFor(() -> server.chatLog().size() == 3);
        JSONObject common = server.chatLog().get(2);
        assertEquals("101", common.getString("from"));
        assertEquals("0", common.getString("to"));
        assertEquals("Всем привет", common.getString("text"));
        assertEquals("abc-текст", server.chatLog().get(1).getString("text"));
    }
}
