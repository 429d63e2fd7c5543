/*
 * Follows an accepted order on the driver's order screen: the pickup countdown, arriving, the
 * trip, cancelling and payment. It also covers the taximeter tariff's distance, waiting and fare,
 * calls to the client, routes to the navigator or a maps app, and the SOS dialog. Each test
 * reaches the screen through onOrder, which accepts an offer at parking 11 with the driver's fix
 * at 55.73, 37.58. The checks then read the screen's text views, the server's driver and order
 * records, and the requests the app sent. Several controls and the client's map coordinates are
 * static fields of work_driver_form and map_activity, and the tests read them directly.
 */
package com.ralnevia.taxiweb;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.ToggleButton;

import com.ralnevia.taxiweb.dialogs.Alarm_form;
import com.ralnevia.taxiweb.dialogs.Payment_order;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;
import com.ralnevia.taxiweb.gps.map_activity;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.mapview.MapView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends OrderRun {
    @Test
    public void orderScreenCountsDownThenArrivedOnTheWayAndCancel() throws Exception {
        work_driver_form w = onOrder(new JSONObject().put("adress", "ул. Лесная, 3").put("sum_disp", 250).put("lat", 55.7400).put("lon", 37.5900));
        // The text is accepted only once the screen shows the time left to pickup.
        waitFor(() -> "На Заказе".equals(title()) && "До подачи осталось!".equals(text(w, R.id.inf_order_time)));
        // The countdown must be within a minute of its start: 00:10:00 down to 00:09:00.
        assertTrue(text(w, R.id.inf_timers).matches("00:(09:[0-5]\\d|10:00)"));
        assertEquals("ул. Лесная, 3", text(w, R.id.info_adres_from));
        // The order screen shows the price as a decimal, "250.0", where the offer window shows
        // "300".
        assertEquals("250.0", text(w, R.id.order_wait_price));

        work_driver_form.buttonDrove.performClick();
        // Arriving sets state 1 and shows the client-in-car button that onTheWay presses next,
        // moving to state 3.
        waitFor(() -> state() == 1 && "На Заказе - подъехал".equals(title()) && shown(work_driver_form.buttonClientsSet));
        onTheWay();
        assertTrue(shown(work_driver_form.button_oplata));
        assertEquals(55.7400, map_activity.icon_client_lat, 1e-9);
        assertEquals(37.5900, map_activity.icon_client_lon, 1e-9);

        work_driver_form.buttonFail.performClick();
        // Cancelling asks first, and yes confirms. Then the driver is free again (state -1), back
        // in the parking queue, and the order is free on the server.
        yes();
        waitFor(() -> state() == -1 && "Аэропорт".equals(title()) && shown(work_driver_form.form_2));
        assertEquals("free", server.order(orderId).getString("status"));
    }

    @Test
    public void plainOrderIsPaidAndTheDriverIsFreeAgain() throws Exception {
        onOrder(new JSONObject().put("sum_disp", 250));
        onTheWay();
        work_driver_form.button_oplata.performClick();
        // A plain tariff asks for payment with zero waiting seconds.
        assertTrue(sent("GET_PAYMENT").contains("\"kol_sec_wait\":\"0\""));
        Payment_order pay = opened(Payment_order.class);
        assertEquals("250", text(pay, R.id.payment_edit_pay));
        pay.findViewById(R.id.true_payment).performClick();
        // The form without a card block reports edit_card_visibly as "false".
        assertTrue(sent("SET_PAY_ORDER").contains("\"edit_card_visibly\":\"false\"")); // the form had no card block
        waitFor(() -> state() == -1 && "Аэропорт".equals(title()));
        assertEquals(250, server.order(orderId).getInt("paid"));
        assertEquals("closed", server.order(orderId).getString("status"));
    }

    @Test
    public void taximeterTariffShowsKmWaitingAndFareAndAsksBeforePayment() throws Exception {
        work_driver_form w = onOrder(new JSONObject().put("name_tarif", "Таксометр").put("sum_disp", 100));
        onTheWay();
        // The first moving fix is at the starting point. The wait until prevLocation is the
        // service's location object makes sure the next fix is measured from here.
        fix(55.7300, 37.5800, 10);
        waitFor(() -> work_driver_form.prevLocation == WsService.location_def);
        // 0.055° of latitude north is about 6.1 km, so the distance field is expected to begin
        // with "6.".
        fix(55.7850, 37.5800, 10);
        waitFor(() -> text(w, R.id.inf_length_speed).startsWith("6."));
        double km = Double.parseDouble(text(w, R.id.inf_length_speed));
        // Expected fare: 200 plus 20 for each km over 5, rounded. For 6.12 km that is 200 +
        // round(22.4) = 222.
        String fare = String.valueOf(200 + Math.round(20 * (km - 5)));
        waitFor(() -> fare.equals(text(w, R.id.inf_pay)));

        // Speed 0 lets waiting be switched on. The later fix at speed 10 must switch it off by
        // itself.
        fix(55.7850, 37.5800, 0);
        ToggleButton waiting = (ToggleButton) w.findViewById(R.id.ToggleButton_wait);
        waiting.performClick();
        // A plain string comparison works because the timer is fixed-width hh:mm:ss.
        waitFor(() -> text(w, R.id.inf_timers_wait).compareTo("00:00:02") >= 0);
        fix(55.7850, 37.5800, 10);
        waitFor(() -> !waiting.isChecked());
        String waited = text(w, R.id.inf_timers_wait);

        work_driver_form.button_oplata.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Ожидание", text(ask.findViewById(R.id.txtDiaTitle_ip)));
        ask.findViewById(R.id.btn_zapros_ip).performClick();
        JSONObject req = new JSONObject(sent("GET_PAYMENT")).getJSONArray("GET_PAYMENT").getJSONObject(0);
        // substring(6) is the seconds part. "00:00:03" gives 3, which equals the total only while
        // waiting stays under a minute.
        assertEquals(Integer.parseInt(waited.substring(6)), req.getInt("kol_sec_wait"));
        // The route in metres may differ by up to 10 m from the displayed km, which is rounded.
        assertEquals(km * 1000, req.getDouble("kol_metrov_route"), 10);
        assertEquals(fare, text(opened(Payment_order.class), R.id.payment_edit_pay));
    }

    @Test
    public void paidWaitingIsWhatPassesTheFreeTimeChargedByTheWholeMinute() throws Exception {
        work_driver_form w = onOrder(new JSONObject().put("name_tarif", "Таксометр").put("sum_disp", 100));
        onTheWay();
        TimeZone zone = TimeZone.getDefault();
        // The same server times must give the same result in both device zones, because the
        // waiting is a difference of two server-side times.
        for (String device : new String[] {"Europe/Moscow", "Asia/Yekaterinburg"}) { // the server's times, on a device in any zone
            TimeZone.setDefault(TimeZone.getTimeZone(device));
            try {
                // 10:02:40 minus 10:00:00 is 160 s, and after the 30 free seconds 130 s remain,
                // shown as 00:02:10.
                work_driver_form.set_time_order_wait("01.02.2025 10:02:40", "01.02.2025 10:00:00", 30);
            } finally {
                // The default zone is restored even if the call throws, so later tests are not
                // affected.
                TimeZone.setDefault(zone);
            }
            assertEquals("00:02:10", text(w, R.id.inf_timers_wait));
        }
        // Two whole paid minutes must bring the taximeter fare to "220".
        waitFor(() -> "220".equals(text(w, R.id.inf_pay)));
    }

    @Test
    public void callingTheClientDialsTheNumberTheServerGives() throws Exception {
        onOrder(new JSONObject().put("client_tel", "+79165556677"));
        work_driver_form.buttonOnCall.performClick();
        assertEquals(Uri.parse("tel:+79165556677"), started(Intent.ACTION_CALL).getData());
    }

    @Test
    public void aHiddenNumberIsCalledThroughTheDispatcher() throws Exception {
        onOrder(new JSONObject().put("hide_tel", true));
        work_driver_form.buttonOnCall.performClick();
        // A hidden number shows a dialog, and its negative button asks the dispatcher to connect
        // the call. The server must then record exactly one call request for this order.
        alert("Набор номера клиента.").getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.callRequests().size() == 1);
        assertEquals(orderId, server.callRequests().get(0).getString("order"));
    }

    @Test
    public void theNavigatorGetsTheRouteToTheClientWhenInstalled() throws Exception {
        Intent navi = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
        // Registers a navigator activity that matches BUILD_ROUTE_ON_MAP, so the app sees the
        // navigator as installed.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("ru.yandex.yandexnavi", "ru.yandex.yandexnavi.Navi"));
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("ru.yandex.yandexnavi", "ru.yandex.yandexnavi.Navi"),
                new IntentFilter(navi.getAction()));
        onOrder(new JSONObject().put("lat", 55.7400).put("lon", 37.5900));
        assertEquals(55.7400, map_activity.icon_client_lat, 1e-9);
        work_driver_form.buttonOnMap.performClick();
        yes();
        Intent i = started(navi.getAction());
        assertEquals(55.7400, i.getDoubleExtra("lat_to", 0), 1e-9);
        assertEquals(37.5900, i.getDoubleExtra("lon_to", 0), 1e-9);
        // The start point is the driver's fix, passed as the string "55.73", while the destination
        // goes as doubles.
        assertEquals("55.73", i.getStringExtra("lat_from"));
    }

    @Test
    public void withoutTheNavigatorTheRouteGoesToTheOwnMapOrAMapsApp() throws Exception {
        onOrder(new JSONObject().put("lat", 55.7400).put("lon", 37.5900).put("lat_finish", 55.7765).put("lon_finish", 37.6550)
                .put("adress_kuda", "Вокзал"));
        // With no navigator and no maps app, the route to the destination opens the app's own map
        // tab centred on the finish point.
        work_driver_form.buttonOnMapTo.performClick();
        yes();
        waitFor(() -> "tag4".equals(MainActivity.tabHost.getCurrentTabTag()));
        Point camera = ((MapView) tab("tag4").findViewById(R.id.mapview_ya)).getMap().getCameraPosition().getTarget();
        assertEquals(55.7765, camera.getLatitude(), 1e-4);
        assertEquals(37.6550, camera.getLongitude(), 1e-4);

        // Registers an app that handles geo: view intents, so the next routes go to it instead of
        // the map tab.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("maps", "maps.Maps"));
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("maps", "maps.Maps"), geo);
        MainActivity.tabHost.setCurrentTabByTag("tag1");
        work_driver_form.buttonOnMap.performClick();
        yes();
        assertTrue(started(Intent.ACTION_VIEW).getData().toString().startsWith("geo:55.74,37.59?"));
        assertEquals(55.7400, map_activity.icon_client_lat, 1e-9);
        work_driver_form.buttonOnMapTo.performClick();
        yes();
        // Double-to-string drops trailing zeros, so 37.6550 appears as 37.655. Routing to the
        // destination also moves the client icon there.
        assertTrue(started(Intent.ACTION_VIEW).getData().toString().startsWith("geo:55.7765,37.655?"));
        assertEquals(55.7765, map_activity.icon_client_lat, 1e-9);
        assertEquals(37.6550, map_activity.icon_client_lon, 1e-9);
    }

    @Test
    public void sosGoesOutAtOnceOrAfterTheCountdownButNotWhenCancelled() throws Exception {
        onOrder(new JSONObject());
        Dialog sos = alarm();
        // Pressing send in the SOS dialog sends the alarm at once, tagged with this order.
        sos.findViewById(R.id.btn_zapros_alarm).performClick();
        waitFor(() -> server.alarms().size() == 1);
        assertEquals(orderId, server.alarms().get(0).getString("order"));

        alarm();
        // Left alone for seven seconds, the dialog's countdown sends the second alarm by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitFor(() -> server.alarms().size() == 2);

        alarm().findViewById(R.id.btn_propustit_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After the skip and the same seven seconds, a further status poll proves the app has
        // moved on, and still only two alarms exist.
        int polls = count("GET_STATUS_2");
        waitFor(() -> count("GET_STATUS_2") > polls);
        assertEquals(2, server.alarms().size());
    }

    /**
     * Opens the SOS window from the order screen and returns the newest dialog, taken to be that
     * window's.
     */
    private Dialog alarm() {
        work_driver_form.buttonAlarm.performClick();
        opened(Alarm_form.class);
        return ShadowDialog.getLatestDialog();
    }
}
