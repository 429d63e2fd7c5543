/*
 * Tests the parking tab: its buttons, car and client counts, the highlight on the driver's own
 * parking, collapsible groups, and the actions dialog each parking opens. Tapping a parking opens
 * a list dialog; pick selects a row in it. Row 0 joins the queue, row 1 lists the queued cars, and
 * row 2 lists the parking's orders, from which take accepts a pre-order. The tests check the
 * server's driver and order records after each action, and an empty reply for a parking's actions.
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.ListAutoDialog;
import com.ralnevia.taxiweb.dialogs.Report_say_order;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ParkingTest extends AppRun {
    /**
     * Switches the host to the parking tab and returns that tab's activity. Parking buttons there
     * use the parking number as their view id.
     */
    private Activity parkings() {
        MainActivity.tabHost.setCurrentTabByTag("tag2");
        return tab("tag2");
    }

    private static String text(View button, int id) {
        return ((TextView) button.findViewById(id)).getText().toString();
    }

    private static int color(View button) {
        // The colour is read from the background of the button's grandparent, which must be a
        // ColorDrawable.
        return ((ColorDrawable) ((View) button.getParent().getParent()).getBackground()).getColor();
    }

    @Test
    public void buttonsCountsGroupsAndOwnParking() {
        grantLocation();
        saved("103", "3333");
        launch();
        Activity tab = parkings();
        waitFor(() -> "Аэропорт".equals(main.getTitle().toString()));
        View airport = tab.findViewById(11), station = tab.findViewById(10);
        assertEquals("Аэропорт", text(airport, R.id.parkingBootonItemText));
        // The car count "1-1" may appear only after the first status reply, so it is waited for.
        waitFor(() -> "1-1".equals(text(airport, R.id.parkingBootonItemCarCount)));
        assertEquals("1", text(airport, R.id.parkingBootonItemClientCount));
        // The driver's own parking, Аэропорт (11), has a coloured background, while station 10
        // stays black.
        assertEquals(0xFFE9B44C, color(airport));
        assertEquals(0xFF000000, color(station));
        assertEquals("Межгород", text(tab.findViewById(2), R.id.parkingHeaderItemText));
        // A new order at parking 10 must raise that button's client count to 1.
        server.addOrder("10", "ул. Новая, 1", 300);
        waitFor(() -> "1".equals(text(station, R.id.parkingBootonItemClientCount)));
        pick(tab, 10, 1);
        // Row 1 of parking 10's actions must send a GET_LIST_AUTO request.
        sent("GET_LIST_AUTO");

        // Parking 21 sits three views down inside the row of group 200. Tapping the group header
        // toggles that row between hidden and shown.
        View square = tab.findViewById(21), row = (View) square.getParent().getParent().getParent();
        assertEquals(View.GONE, row.getVisibility());
        tab.findViewById(200).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        tab.findViewById(200).performClick();
        assertEquals(View.GONE, row.getVisibility());
    }

    /** Taps a parking and picks a row of its actions dialog (the one list dialog showing). */
    private void pick(Activity tab, int parking, int row) {
        // The tab may still be building its buttons, so it waits until that id exists.
        waitFor(() -> tab.findViewById(parking) != null);
        tab.findViewById(parking).performClick();
        AlertDialog[] actions = new AlertDialog[1];
        waitFor(() -> {
            // The newest dialog may not be the actions list, so it searches every shown
            // AlertDialog that has a list view. If several match, the last one found is used.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) actions[0] = (AlertDialog) d;
            return actions[0] != null;
        });
        shadowOf(actions[0].getListView()).performItemClick(row);
    }

    @Test
    public void queueCarsListAndOrdersOfAParking() throws Exception {
        signIn("101", "1111");
        Activity tab = parkings();
        // Row 0 puts driver 101 in the queue, and the server then shows him at parking 11.
        pick(tab, 11, 0);
        waitFor(() -> "Аэропорт".equals(main.getTitle().toString()));
        assertEquals("11", server.driver("101").getString("parking"));

        pick(tab, 11, 1);
        ListAutoDialog cars = opened(ListAutoDialog.class);
        // The title carries the queue count, two cars here, and 101 is expected in the second row.
        assertEquals("2 - В очереди", ((TextView) cars.findViewById(R.id.myTitle)).getText().toString());
        ListView list = cars.findViewById(R.id.list_auto_list);
        assertEquals("101", text(list.getAdapter().getView(1, null, list), R.id.Text_1));

        pick(tab, 11, 2);
        Report_say_order orders = opened(Report_say_order.class);
        ListView says = orders.findViewById(R.id.report_list_say);
        assertEquals(1, says.getAdapter().getCount());
        // The order row joins the address and a comment with "*".
        assertEquals("ул. Пушкина, 7*С багажом", text(says.getAdapter().getView(0, null, says), R.id.order_wait_name));

        // An empty LIST_ZAPROS_RAION reply gives a dialog titled "Стоянка-" with no rows.
        server.nextReply("LIST_ZAPROS_RAION", new JSONArray()); // a parking that offers nothing
        tab.findViewById(11).performClick();
        waitFor(() -> "Стоянка-".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    /** Taps the first pre-order of the list, then "Взять" or "Продолжить". */
    private void take(Report_say_order orders) {
        ListView says = orders.findViewById(R.id.report_list_say);
        // Tapping the first pre-order opens an AlertDialog, and its positive button takes the
        // order.
        shadowOf(says).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void preOrdersTakenWithAChosenTimeAndWithVzyat() throws Exception {
        signIn("101", "1111");
        Activity tab = parkings();
        pick(tab, 10, 2);
        take(opened(Report_say_order.class));
        // A time list follows the positive button, and row 1 is "00:20", which the server must
        // record for order 501.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        waitFor(() -> "taken".equals(server.order("501").getString("status")));
        assertEquals("00:20", server.order("501").getString("chosen"));

        // Resets the server's state before the second take.
        server.reset();
        // Group 200 must be expanded before parking 21 can be tapped.
        tab.findViewById(200).performClick();
        pick(tab, 21, 2);
        take(opened(Report_say_order.class));
        // Order 502 has no time list, so taking it assigns driver 101 at once and puts him on the
        // order (state 0).
        waitFor(() -> "101".equals(server.order("502").getString("driver")));
        assertEquals(0, server.driver("101").getInt("state"));
    }
}
