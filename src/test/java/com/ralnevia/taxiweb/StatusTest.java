package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.widget.ListView;

import com.ralnevia.taxiweb.dialogs.Dialog_info;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StatusTest extends AppRun {
    @Test
    public void notQueuedThenQueuedAtAParking() throws Exception {
        signIn("101", "1111");
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        assertEquals(Dialog_info.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        MainActivity.tabHost.setCurrentTabByTag("tag2");
        waitFor(() -> tab("tag2").findViewById(10) != null);
        tab("tag2").findViewById(10).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        shadowOf(items).performItemClick(0);
        waitFor(() -> "Вокзал".equals(main.getTitle().toString()));
        assertEquals(-1, server.driver("101").getInt("state"));
        assertTrue(shown(work_driver_form.form_2));
    }
}
