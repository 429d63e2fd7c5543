/*
 * Tests the offer window that opens when the dispatcher adds an order at the driver's parking,
 * using the OrderRun sign-in, GPS fix and test server. Each test records every MediaPlayer the app
 * creates and gives each one a one-second length, so the rings can be checked by whether they play
 * and whether they loop. The three cases cover taking an offer with a chosen pickup time, a chat
 * ring that arrives during the offer ring, and an offer ended by declining or by its own
 * countdown.
 */
package com.ralnevia.taxiweb;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ralnevia.taxiweb.dialogs.Person_order_2;
import com.ralnevia.taxiweb.form_parking.susp_form;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class OfferTest extends OrderRun {
    @Test
    public void offerRingsShowsTheOrderAndIsTakenWithAPickupTime() throws Exception {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every data source reports 1000 ms of length and no delay, so players can be prepared and
        // started without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Person_order_2 p = offer(new JSONObject().put("adress", "ул. Лесная, 3").put("sum_disp", 300).put("rating", 45)
                .put("lat", 55.7400).put("lon", 37.5800).put("time_zone", new JSONArray().put("00:05").put("00:15")));
        // The window must answer the offer with code 0 in the first RESULT_PERSON_ORDER entry as
        // soon as it opens.
        assertEquals(0, new JSONObject(sent("RESULT_PERSON_ORDER")).getJSONArray("RESULT_PERSON_ORDER").getJSONObject(0).getInt("code"));
        assertEquals("ул. Лесная, 3", text(p, R.id.order_wait_name));
        assertEquals("300", text(p, R.id.order_wait_price));
        // The driver's fix (55.7300) is 0.01° of latitude south of the order (55.7400) at the same
        // longitude, which is about 1.11 km.
        assertEquals("1.11 km.", text(p, R.id.order_rast));
        assertEquals("Эконом", text(p, R.id.order_tariff));
        // The rating 45 sent by the server is shown as 4.5 stars.
        assertEquals(4.5f, ((RatingBar) p.findViewById(R.id.ratingBar_say)).getRating(), 0.01f);
        // The pattern accepts only the countdown values 10 to 15, so this waits until the
        // countdown has started.
        waitFor(() -> text(p, R.id.myTitle).matches("Отмена через-1[0-5]"));
        // The offer ring is taken to be the newest player created.
        assertTrue(players.get(players.size() - 1).isPlaying());
        List<MapObject> objects = ((MapView) tab("tag4").findViewById(R.id.mapview_ya)).getMap().getMapObjects().getObjects();
        // The client's placemark is expected to be the last object on the map tab, and its user
        // data carries the current-order label instead of the street.
        PlacemarkMapObject client = (PlacemarkMapObject) objects.get(objects.size() - 1);
        assertEquals("Текущий заказ.", ((susp_form.item_list_orders) client.getUserData()).adress_);
        assertEquals(55.7400, client.getGeometry().getLatitude(), 1e-4);
        assertEquals(37.5800, client.getGeometry().getLongitude(), 1e-4);

        p.findViewById(R.id.true_zakaz).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ListView list = (ListView) times.findViewById(R.id.list_budu);
        assertEquals(2, list.getCount());
        // Row 1 of the two pickup times is "00:15". The server must then show the driver on the
        // order (state 0) with that time chosen.
        org.robolectric.Shadows.shadowOf(list).performItemClick(1);
        waitFor(() -> server.driver("103").getInt("state") == 0);
        assertEquals("00:15", server.order(orderId).getString("chosen"));
        waitFor(() -> "На Заказе".equals(title()));
        assertTrue(p.isFinishing());
    }

    /**
     * Filters the recorded players down to those now playing, keeping creation order.
     */
    private static List<MediaPlayer> playing(List<MediaPlayer> players) {
        return players.stream().filter(MediaPlayer::isPlaying).collect(Collectors.toList());
    }

    @Test
    public void aChatRingWaitsUntilTheOfferRingStops() throws Exception {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Person_order_2 p = offer(new JSONObject().put("adress", "ул. Лесная, 3"));
        int before = players.size();
        server.message("103", "Проверка связи");
        // The chat message must create a new player, yet only one player may be playing, and that
        // one loops like the offer ring.
        waitFor(() -> players.size() > before);
        List<MediaPlayer> on = playing(players);
        assertEquals(1, on.size());
        assertTrue(on.get(0).isLooping());

        p.findViewById(R.id.false_zakaz).performClick();
        // After the decline and the window's destroy, exactly one player is still playing and it
        // does not loop.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(p);
        on = playing(players);
        assertEquals(1, on.size());
        assertFalse(on.get(0).isLooping());
    }

    @Test
    public void declineAndTheCountdownEndLeaveTheDriverFree() throws Exception {
        // An empty rating string must not stop the window from opening.
        Person_order_2 p = offer(new JSONObject().put("adress", "ул. Лесная, 3").put("rating", "")); // no rating
        p.findViewById(R.id.false_zakaz).performClick();
        assertTrue(sent("SET_PERSON_ORDER").contains("\"action\":\"false\""));
        waitFor(() -> server.driver("103").getInt("state") == -1 && "Аэропорт".equals(title()));
        assertTrue(p.isFinishing());

        // This second order has no list of pickup times, and its timer_waiting of 2 lets its
        // countdown run out during the test.
        String second = server.addOrder("11", new JSONObject().put("adress", "ул. Полевая, 8").put("timer_waiting", 2).put("time_zone", JSONObject.NULL));
        Person_order_2 q = opened(Person_order_2.class);
        assertEquals("ул. Полевая, 8", text(q, R.id.order_wait_name)); // an offer with no list of times
        // When the countdown ends, the window closes itself and sends auto_false for this order.
        // The check matches the exact request text, spacing included.
        waitFor(() -> q.isFinishing() && sent("SET_PERSON_ORDER").contains("\"id_order\":\"" + second + "\", \"action\":\"auto_false\""));
        waitFor(() -> server.driver("103").getInt("state") == -1 && "free".equals(server.order(second).getString("status")));
    }
}
