/*
 * Reads the free-orders tab after a GPS fix. Each row shows an address, a price, a tariff, a
 * rating bar for some orders, a payment icon and a distance in km. The test then resorts the rows
 * through the menu. It takes two orders through the route dialog, the first after a time choice
 * and the second without one, and checks the server's order and driver records.
 */
package com.ralnevia.taxiweb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FreeOrdersTest extends AppRun {
    /**
     * Rows are the children of main_tab in tab tag5, one per order in display order.
     */
    private ViewGroup rows() {
        return tab("tag5").findViewById(R.id.main_tab);
    }

    private String field(int row, int id) {
        return ((TextView) rows().getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps the row of that address, then "Взять" in the route dialog. */
    private void take(String adress) {
        // Taps each row with that address and then confirms in the latest dialog, which is the
        // route dialog the tap opened.
        for (int i = 0; i < rows().getChildCount(); i++) if (field(i, R.id.order_wait_name).equals(adress)) rows().getChildAt(i).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk_true).performClick();
    }

    @Test
    public void rowsSortAndTakingWithAndWithoutATime() throws Exception {
        signIn("101", "1111");
        fix(55.7558, 37.6173, 0);
        MainActivity.tabHost.setCurrentTabByTag("tag5");
        // Waits for three rows and for the first distance to end in " km", which shows the fix has
        // been applied to the list.
        waitFor(() -> rows().getChildCount() == 3 && field(0, R.id.order_rast).endsWith(" km"));
        assertEquals("ул. Ленина, 1", field(0, R.id.order_wait_name));
        assertEquals("350.0 ₽", field(0, R.id.order_wait_price));
        assertEquals("Эконом", field(0, R.id.order_tariff));
        assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.ratingBar_say).getVisibility());
        assertEquals(View.INVISIBLE, rows().getChildAt(2).findViewById(R.id.ratingBar_say).getVisibility());
        ImageView pay = rows().getChildAt(1).findViewById(R.id.imageViewManey);
        assertEquals(R.drawable.beznal, shadowOf(pay.getDrawable()).getCreatedFromResId());

        menu("Сортировка заказов");
        // Item 3 of the sort dialog must put "ул. Пушкина, 7" first and "пр. Мира, 15" last.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(3);
        assertEquals("ул. Пушкина, 7", field(0, R.id.order_wait_name));
        assertEquals("пр. Мира, 15", field(2, R.id.order_wait_name));

        take("ул. Ленина, 1");
        // Taking 501 opens a time list. Item 0 must be recorded on the server as chosen "00:10".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        waitFor(() -> "taken".equals(server.order("501").getString("status")));
        assertEquals("00:10", server.order("501").getString("chosen"));

        server.reset();
        take("пр. Мира, 15");
        waitFor(() -> "101".equals(server.order("502").getString("driver")));
        // Taking 502 needs no time choice. The driver's state on the server must then be 0.
        assertEquals(0, server.driver("101").getInt("state"));
    }
}
