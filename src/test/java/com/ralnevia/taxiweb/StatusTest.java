/*
 * Follows a signed-in driver from no queue to a parking queue and a bought shift. The title, the
 * Dialog_info intent, the visible tabs and the status icon are checked, then the server's record
 * of the driver and the icon again.
 */
package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ralnevia.taxiweb.dialogs.Dialog_info;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StatusTest extends AppRun {
    /**
     * The resource id the status icon's drawable was created from, read through its Robolectric
     * shadow.
     */
    private int icon() {
        return shadowOf(MainActivity.icon_status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notQueuedThenQueuedAtAParking() throws Exception {
        signIn("101", "1111");
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        Intent info = shadowOf(app()).getNextStartedActivity();
        assertEquals(Dialog_info.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("json_dialog").contains("Вас нет на линии"));
        assertFalse(shown(MainActivity.tabHost.getTabWidget().getChildTabViewAt(0)));
        assertTrue(shown(MainActivity.tabHost.getTabWidget().getChildTabViewAt(1)));
        assertEquals(android.R.drawable.presence_offline, icon());

        MainActivity.tabHost.setCurrentTabByTag("tag2");
        // The parking view with id 10 is created after the tab opens, so it is awaited before the
        // click.
        waitFor(() -> tab("tag2").findViewById(10) != null);
        tab("tag2").findViewById(10).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // The first entry of the parking's dialog list queues the driver: the title becomes the
        // parking name and the server reports state -1.
        shadowOf(items).performItemClick(0);
        waitFor(() -> "Вокзал".equals(main.getTitle().toString()));
        assertEquals(-1, server.driver("101").getInt("state"));
        assertTrue(shown(work_driver_form.form_2));

        WsService.SendText_w("{\"SET_BUY_TARIF\":[{\"id\":\"1\"}]}");
        // The icon changes some time after the message, not at once, so it is polled.
        waitFor(() -> icon() == android.R.drawable.presence_online);
    }
}
