package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.taxiweb.order_wait.Report_order_wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class MenuTest extends AppRun {
    @Test
    public void waitingOrdersListedAndAccepted() throws Exception {
        signIn("101", "1111");
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        menu("Заказы на ожидании");
        LinearLayout rows = opened(Report_order_wait.class).findViewById(R.id.linLayout_wait_order);
        assertEquals(2, rows.getChildCount());
        assertEquals("ул. Гагарина, 12*Позвонить за 5 минут", ((TextView) rows.getChildAt(0).findViewById(R.id.order_wait_name)).getText().toString());
        rows.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> "101".equals(server.order("701").getString("driver")));
        assertEquals(0, server.driver("101").getInt("state"));
    }

    @Test
    public void serverAddressSavedThenLookedUp() {
        signIn("101", "1111");
        menu("Адрес сервера");
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText port = editor.findViewById(R.id.editer_port);
        assertEquals("8099", port.getText().toString());
        port.setText("1");
        editor.findViewById(R.id.btn_save_ip).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_zapros_ip) != null);
        assertEquals("1", prefs().getString("port_organization", ""));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_propustit).performClick();
        menu("Адрес сервера");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_propustit).performClick();
        waitFor(() -> Tools.first_check);
        assertEquals("8099", prefs().getString("port_organization", ""));
    }

    @Test
    public void backOnTheParkingTabAsksBeforeExit() throws Exception {
        signIn("101", "1111");
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        MainActivity.tabHost.setCurrentTabByTag("tag2");
        tab("tag2").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вы действительно хотите закрыть программу?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        waitFor(() -> !server.driver("101").getBoolean("connected"));
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
