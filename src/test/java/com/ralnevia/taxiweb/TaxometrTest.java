/*
 * Taximeter tests on top of OrderRun. Each test opens an order with show_taxom set to 1, calls
 * onTheWay and simulates a GNSS status with five satellites. It then drives Forma_taxometr: a
 * tariff is chosen from its dialog, location fixes simulate a drive, and the fare is paused,
 * resumed and paid. Prices on screen are checked against a fare traced from the tariff figures and
 * against the price_order the app sends with GET_PAYMENT_TAXOM. The second test leaves payment
 * unfinished twice and checks that the taximeter then offers the pending payment first.
 */
package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.ralnevia.taxiweb.dialogs.Payment_order;
import com.ralnevia.taxiweb.form_taxom.Forma_taxometr;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TaxometrTest extends OrderRun {
    /**
     * The taximeter screen of the current fare, set by fare() and read by drive() and pay().
     */
    private Forma_taxometr t;

    /** An order whose trip is run on the taximeter, with five satellites in the fix. */
    private void trip() throws Exception {
        onOrder(new JSONObject().put("show_taxom", 1));
        onTheWay();
        GnssStatus.Builder status = new GnssStatus.Builder();
        // Five GPS satellites, numbered 1 to 5, each with ephemeris and almanac and marked as used
        // in the fix; fare() waits until the screen shows 5.
        for (int i = 1; i <= 5; i++) status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(status.build());
        idle();
    }

    /** Opens the taximeter from the order screen and starts a fare on the tariff in that row of the list. */
    private void fare(int row, String tariff) {
        t = opened(Forma_taxometr.class);
        waitFor(() -> "5".equals(text(t, R.id.txtSatellites)));
        // The dialog that was newest before the click, so the wait below notices the new tariff
        // list.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        t.findViewById(R.id.buttonTaxometer_go).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && "Выбрать тариф".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog tariffs = ShadowAlertDialog.getLatestAlertDialog();
        // The row's label is checked before clicking, so a reordered tariff list fails here.
        assertEquals(tariff, tariffs.getListView().getItemAtPosition(row));
        shadowOf(tariffs.getListView()).performItemClick(row);
        waitFor(() -> text(t, R.id.taxometerTime).startsWith("0:00:"));
        assertEquals(tariff, text(t, R.id.taxometerTariff));
    }

    /** Drives about 4 km north from the order's point; returns the metres driven. */
    private float drive() {
        fix(55.7300, 37.5800, 10);
        // The second fix is sent only once the first has become the taximeter's previous point.
        waitFor(() -> Forma_taxometr.prevLocation == WsService.location_def);
        // 0.036 degrees of latitude north, about 4 km; the exact metres come from
        // Location.distanceBetween below.
        fix(55.7660, 37.5800, 10);
        waitFor(() -> text(t, R.id.taxometerLen).startsWith("4."));
        float[] metres = new float[1];
        Location.distanceBetween(55.7300, 37.5800, 55.7660, 37.5800, metres);
        return metres[0];
    }

    private Payment_order pay() {
        // Paused first so the price read next no longer changes.
        t.findViewById(R.id.buttonTaxometer_pause).performClick();
        String price = text(t, R.id.taxometerPrice);
        paymentAsked(() -> {
            t.findViewById(R.id.buttonTaxometer_payment).performClick();
            // Asking for payment shows the start button again and hides the continue one.
            assertTrue(shown(t.findViewById(R.id.buttonTaxometer_go)) && !shown(t.findViewById(R.id.buttonTaxometer_next)));
        }, price);
        Payment_order pay = opened(Payment_order.class);
        assertEquals(price, text(pay, R.id.payment_edit_pay));
        assertTrue(t.isFinishing());
        return pay;
    }

    /** Does what asks for the taximeter payment and checks the price the server is asked with. */
    private void paymentAsked(Runnable action, String price) {
        // Counts earlier GET_PAYMENT_TAXOM requests so the wait only passes on a new one.
        int asked = count("GET_PAYMENT_TAXOM");
        action.run();
        waitFor(() -> count("GET_PAYMENT_TAXOM") > asked);
        assertTrue(sent("GET_PAYMENT_TAXOM").contains("\"price_order\":\"" + price + "\""));
    }

    @Test
    public void taximeterRunsTheFarePausesContinuesAndIsPaid() throws Exception {
        trip();
        work_driver_form.button_taxom.performClick();
        fare(0, "Город");
        // Before any distance the price reads 250.
        waitFor(() -> "250".equals(text(t, R.id.taxometerPrice)) && text(t, R.id.taxometerStay).startsWith("0:"));
        float metres = drive();
        // Traced: about 4 km gives 150 + 100 + 25 × 4 ≈ 350 once truncated to int.
        waitFor(() -> String.valueOf((int) (150 + 100 + 25 * (double) metres / 1000)).equals(text(t, R.id.taxometerPrice)));

        t.findViewById(R.id.buttonTaxometer_pause).performClick();
        String stopped = text(t, R.id.taxometerTime);
        // Two further status polls serve as a clock; while paused the elapsed time must not move.
        int polls = count("GET_STATUS_2");
        waitFor(() -> count("GET_STATUS_2") >= polls + 2); // some seconds on
        assertEquals(stopped, text(t, R.id.taxometerTime));
        assertTrue(shown(t.findViewById(R.id.buttonTaxometer_payment)));
        t.findViewById(R.id.buttonTaxometer_next).performClick();
        waitFor(() -> !stopped.equals(text(t, R.id.taxometerTime)));
        // Back opens a close confirmation; its negative button keeps the taximeter open.
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        alert("Вы действительно хотите закрыть Таксомет?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(t.isFinishing());

        pay().findViewById(R.id.true_payment).performClick();
        // Paying returns the driver to state -1 with the «Аэропорт» title and closes the order on
        // the server.
        waitFor(() -> state() == -1 && "Аэропорт".equals(title()));
        assertEquals("closed", server.order(orderId).getString("status"));
    }

    @Test
    public void anUnfinishedPaymentIsOfferedAgainAndANewFareStartsAfresh() throws Exception {
        trip();
        work_driver_form.button_taxom.performClick();
        fare(0, "Город");
        drive();
        // Leaves the payment unfinished.
        pay().findViewById(R.id.false_payment).performClick();

        work_driver_form.button_taxom.performClick();
        // Declining the pending payment lets a fresh fare start instead.
        alert("Существует не законченая оплата, Хотите завершить оплату?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Moved away before the new fare starts; its length is still expected to read 0.00 below.
        fix(55.8000, 37.5800, 10);
        fare(2, "Межгород"); // a pickup price with kopecks, a decimal idle speed, no free idle minutes
        // String comparison orders H:MM:SS like times while the hours stay one digit, so this
        // waits for at least three seconds.
        waitFor(() -> text(t, R.id.taxometerTime).compareTo("0:00:03") >= 0);
        assertEquals("0.00", text(t, R.id.taxometerLen));
        assertEquals("150.50", text(t, R.id.taxometerSit));
        Payment_order unpaid = pay();
        String second = text(unpaid, R.id.payment_edit_pay);
        unpaid.findViewById(R.id.false_payment).performClick();

        work_driver_form.button_taxom.performClick();
        AlertDialog unfinished = alert("Существует не законченая оплата, Хотите завершить оплату?");
        // Accepting the pending payment asks again with the second fare's price.
        paymentAsked(() -> unfinished.getButton(AlertDialog.BUTTON_POSITIVE).performClick(), second);
        opened(Payment_order.class).findViewById(R.id.true_payment).performClick();
        waitFor(() -> state() == -1);
        // paid is compared as a whole number, so the shown price is expected to have no fraction.
        assertEquals(Integer.parseInt(second), server.order(orderId).getInt("paid"));
    }
}
