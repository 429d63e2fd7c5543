/*
 * Sign-in tests for call sign 101: an accepted driver, a wrong saved password corrected through
 * the registration dialog, and a blocked call sign. Results are read from the app's screens and
 * preferences and from the requests the test server recorded.
 */
package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.Dialog_info;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

public class SignInTest extends AppRun {
    @Test
    public void acceptedDriverGetsPhotoSubscriptionsAndPollsStatus() {
        signIn("101", "1111");
        // The driver photo ends up as a bitmap drawable.
        assertTrue(MainActivity.imageView_photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(sent("GET_STATUS_2").contains("\"poziv\":\"101\""));
        // The full request log as one string; each channel is found by searching for its "channel"
        // JSON field.
        String subscribed = server.requests().toString();
        for (String channel : new String[] {"city:1", "klasavt:2", "city_klasavt:1_2"}) assertTrue(subscribed.contains("\"channel\":\"" + channel + "\""));
    }

    /**
     * Waits for the showing «Регистрация» dialog, types the password into its second field,
     * confirms, then waits for a different dialog, the answer, and returns it; comparing identity
     * keeps the registration dialog itself from being returned.
     */
    private AlertDialog register(String pass) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog reg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Регистрация", shadowOf(reg).getTitle().toString());
        edits(reg).get(1).setText(pass);
        reg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != reg);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void wrongPasswordOpensRegistrationWhichSavesTheRightOne() {
        grantLocation();
        saved("101", "0000");
        launch();
        AlertDialog answer = register("9999");
        assertEquals("Пароль не подходит!", shadowOf(answer).getMessage().toString());
        answer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Tools.endTime = 0;
        // The registration dialog is expected to show again once the first answer is dismissed.
        answer = register("1111");
        assertEquals("Успешно сохраненно!", shadowOf(answer).getMessage().toString());
        // The accepted password replaces the saved one under «Такси_password».
        assertEquals("1111", prefs().getString("Такси_password", ""));
        answer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedDriverGetsTheServersDialog() {
        server.block("101", "Позывной заблокирован диспетчером");
        grantLocation();
        saved("101", "1111");
        launch();
        Dialog_info info = opened(Dialog_info.class);
        assertEquals("Позывной заблокирован диспетчером", ((TextView) info.findViewById(R.id.dialog_text)).getText().toString());
        // For a blocked call sign the server's text reaches Dialog_info and Tools.first_check
        // stays false.
        assertFalse(Tools.first_check);
        info.findViewById(R.id.ok_dialog).performClick();
    }

    /**
     * Returns the ShadowAlertDialog through which the answers' titles and messages are read.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
