/*
 * Checks the organization login dialog of a first launch. A known login must store the server
 * address and port and lead to a REGISTRATION request. An unknown login must show the refusal text
 * and leave the stored address empty.
 */
package com.ralnevia.taxiweb;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class LookupTest extends AppRun {
    /**
     * Launches without saved settings, so the latest dialog is the organization entry.
     */
    private void typeOrganization(String login) {
        launch();
        Dialog org = ShadowDialog.getLatestDialog();
        ((EditText) org.findViewById(R.id.name_organization)).setText(login);
        org.findViewById(R.id.button_save_org).performClick();
    }

    @Test
    public void knownLoginLooksUpTheAddressAndConnects() {
        grantLocation();
        typeOrganization("taxi");
        // Waiting for REGISTRATION makes sure the lookup has finished before the stored address
        // and port are read.
        sent("REGISTRATION");
        assertEquals("127.0.0.1", prefs().getString("ip_adres_base", ""));
        assertEquals("8099", prefs().getString("port_organization", ""));
    }

    @Test
    public void unknownLoginIsRefused() {
        grantLocation();
        typeOrganization("nobody");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDiaMsg) != null);
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDiaMsg);
        assertEquals("Не верный Логин организации", msg.getText().toString());
        assertEquals("", prefs().getString("ip_adres_base", ""));
    }
}
