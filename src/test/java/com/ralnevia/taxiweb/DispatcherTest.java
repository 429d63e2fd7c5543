/*
 * Exercises pushes from the dispatcher to a signed-in driver. These are a countdown info dialog
 * that must survive recreation, a task shown as an alert dialog, a finish-job notice that
 * disconnects and stops the service, and a pre-order offer whose acceptance gives the order to the
 * driver. Each test asks the dispatch server for the push. It then reads the app's views, its
 * stopped services, the requests it sent and the server's order and driver records.
 */
package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.Dialog_info;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DispatcherTest extends AppRun {
    // 103 stands queued, so no "not on the line" notice comes between
    @Test
    public void messageDialogCountsDownAndCloses() throws Exception {
        signIn("103", "3333");
        server.dialog("103", "Диспетчер", "Подъедьте к офису", 1, 3);
        Dialog_info first = opened(Dialog_info.class);
        // Recreation makes a new instance, so the live dialog is read from the static activ_dialog
        // rather than from first.
        first.recreate(); // turned
        idle();
        Dialog_info info = ReflectionHelpers.getStaticField(Dialog_info.class, "activ_dialog");
        assertEquals("Подъедьте к офису", ((TextView) info.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals("Диспетчер", ((TextView) info.findViewById(R.id.myTitle)).getText().toString());
        List<String> shown = new ArrayList<String>();
        ((Button) info.findViewById(R.id.ok_dialog)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        // The dialog is expected to finish itself when its countdown runs out.
        waitFor(info::isFinishing);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("OK-2", "OK-1")));
        // Sleeps past one more second and idles, so any timer still tied to the old instance would
        // have fired. first must still not be finishing.
        Thread.sleep(1100);
        idle();
        assertFalse(first.isFinishing()); // its countdown ended with it
    }

    @Test
    public void taskIsShownToTheDriver() {
        signIn("101", "1111");
        server.task("101", "Заберите документы в офисе");
        // The latest alert dialog can be null, or an older one, until the task arrives, so the
        // wait also requires it to be showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog task = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Задача", shadowOf(task).getTitle().toString());
        assertEquals("Заберите документы в офисе", shadowOf(task).getMessage().toString());
    }

    @Test
    public void finishJobTip5Disconnects() {
        signIn("103", "3333");
        // With tip 5 the app must drop its connection. The server sees 103 disconnected, WsService
        // is the next stopped service, and status_conect is false.
        server.finishJob("103", 5, "Смена окончена");
        Dialog_info info = opened(Dialog_info.class);
        assertEquals("Смена окончена", ((TextView) info.findViewById(R.id.dialog_text)).getText().toString());
        waitFor(() -> !server.driver("103").getBoolean("connected"));
        assertEquals(WsService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(MainActivity.status_conect);
        // OK on the notice must finish the main activity.
        info.findViewById(R.id.ok_dialog).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void acceptedPreOrderOfferTakesTheOrder() throws Exception {
        signIn("101", "1111");
        // The server call must return true before the offer dialog is awaited.
        assertTrue(server.rezervDialog("101", "501"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_zapros_ip) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Предварительный заказ №501", ((TextView) offer.findViewById(R.id.txtDiaTitle_ip)).getText().toString());
        offer.findViewById(R.id.btn_zapros_ip).performClick();
        // The acceptance must go out as a SET_REZERV_DIALOG_SAY request. Only then does the order
        // on the server turn to taken.
        sent("SET_REZERV_DIALOG_SAY");
        waitFor(() -> "taken".equals(server.order("501").getString("status")));
        assertEquals("101", server.order("501").getString("driver"));
        // After taking the pre-order, the driver's state on the server is expected to be 0.
        assertEquals(0, server.driver("101").getInt("state"));
    }
}
