/*
 * Covers two startup paths. In the first, an unreachable saved port leads to the
 * connection-trouble dialog, whose button has the app fetch and store the address again. In the
 * second, a newer version on the server leads to a downloaded package and a started installer
 * activity.
 */
package com.ralnevia.taxiweb;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionTest extends AppRun {
    @Test
    public void connectionTroubleRequestsTheAddressAgain() {
        grantLocation();
        saved("101", "1111");
        // Port 1 replaces the saved port so the first connection fails. After the tap the app must
        // store 8099 again.
        prefs().edit().putString("port_organization", "1").commit();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_zapros_ip) != null);
        Dialog trouble = ShadowDialog.getLatestDialog();
        assertEquals("Нет связи с сервером", ((TextView) trouble.findViewById(R.id.txtDiaMsg_ip)).getText().toString());
        trouble.findViewById(R.id.btn_zapros_ip).performClick();
        waitFor(() -> Tools.first_check);
        assertEquals("8099", prefs().getString("port_organization", ""));
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
        server.setVersion("2.0");
        launch();
        // The version is set before launch so the app's check at start sees "2.0" and shows the
        // update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk_up2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk_up2).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
            return install[0] != null;
        });
        // The installer's data path must point at a file with the same bytes as
        // stubs/dispatch/app.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/dispatch/app.apk").toPath()), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }
}
