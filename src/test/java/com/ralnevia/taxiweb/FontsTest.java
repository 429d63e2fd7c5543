/*
 * Checks the fonts screen and where its settings are used. Tapping a sample opens a size editor
 * prefilled with the current size in dp. Saving stores the new size and applies it to the sample.
 * Three checkboxes store "true". The report list must then use the saved size. After a relaunch,
 * the parking buttons must use the saved flag.
 */
package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.taxiweb.finance.ReportDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FontsTest extends AppRun {
    @Test
    public void sizesAndFlagsAreSavedAndAppliedByTheLists() {
        signIn("101", "1111");
        float density = app().getResources().getDisplayMetrics().density;
        menu("Шрифты");
        Tools_Shrift fonts = opened(Tools_Shrift.class);
        TextView sample = fonts.findViewById(R.id.shrift_order_name);
        sample.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The text size is in pixels, so dividing by density and truncating gives the dp shown.
        // For example, 36 px at density 1.5 shows "24".
        assertEquals(String.valueOf((int) (sample.getTextSize() / density)), edits(d).get(0).getText().toString());
        edits(d).get(0).setText("24");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(24 * density, sample.getTextSize(), 0.01);
        // The size is stored as a float string, so 24 is saved as "24.0".
        assertEquals("24.0", prefs().getString("shrift_order_name", ""));
        fonts.findViewById(R.id.checkBox_raion_sh).performClick();
        fonts.findViewById(R.id.checkBox_menu_sh).performClick();
        fonts.findViewById(R.id.checkBox_say_sh).performClick();
        assertEquals("true true true", prefs().getString("shrift_raion", "") + " " + prefs().getString("shrift_menu", "") + " " + prefs().getString("shrift_say", ""));

        menu("Отчет");
        // Waits for the report summary dialog, whose message must begin with an order count of 1.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Заказов: 1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ReportDialog report = opened(ReportDialog.class);
        // populateItems makes the ListView build its rows so the row's text view can be found.
        shadowOf((ListView) report.findViewById(R.id.report_list)).populateItems();
        assertEquals(24 * density, ((TextView) report.findViewById(R.id.order_wait_name)).getTextSize(), 0.01);

        // Emptying the in-memory flag means the colour checked after the relaunch has to come from
        // the value saved in prefs.
        Tools.shrift_raion = "";
        launch();
        waitFor(() -> Tools.first_check);
        MainActivity.tabHost.setCurrentTabByTag("tag2");
        // The parking tab adds its buttons after it is shown, so the test waits until a view with
        // id 11 exists.
        waitFor(() -> tab("tag2").findViewById(11) != null);
        assertEquals(0xFFFFFFFF, ((TextView) tab("tag2").findViewById(11).findViewById(R.id.parkingBootonItemText)).getCurrentTextColor());
    }
}
