package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

public class SignInTest extends AppRun {
    @Test
    public void acceptedDriverGetsPhotoAndPollsStatus() {
        signIn("101", "1111");
        assertTrue(MainActivity.imageView_photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(sent("GET_STATUS_2").contains("\"poziv\":\"101\""));
    }

    @Test
    public void wrongPasswordOpensRegistration() {
        grantLocation();
        saved("101", "0000");
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog reg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Регистрация", shadowOf(reg).getTitle().toString());
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
