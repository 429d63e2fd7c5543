/*
 * Covers location handling. A GPS fix must update the app's fields and then reach the server's
 * driver record. A first start must show a disclosure, a permission request, a separate request
 * for background location and a GPS-enable prompt. Without location rights a notice must say so,
 * and two such notices open together must both close on their own.
 */
package com.ralnevia.taxiweb;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.CustomToast;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppRun {
    @Test
    public void fixesReachTheStatusRequest() throws Exception {
        signIn("101", "1111");
        fix(55.7601, 37.6255, 10);
        assertEquals("55.7601", Tools.lat);
        // A speed of 10 m/s is expected as "36", that is 10 × 3.6 km/h.
        assertEquals("36", Tools.speed);
        assertEquals(37.6255, WsService.location_def.getLongitude(), 1e-9);
        // endTime goes back to 0, the value newProcess sets, before the wait for the status that
        // carries the fix.
        Tools.endTime = 0;
        waitFor(() -> "55.7601".equals(server.driver("101").getString("lat")));
        assertEquals("37.6255", server.driver("101").getString("lon"));
    }

    @Test
    public void firstStartAsksForPermissionThenForGps() {
        saved("101", "1111");
        // GPS is turned off before launch, so after the permissions the app shows its enable-GPS
        // dialog.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        // With no location permission granted, the first dialog is the disclosure.
        AlertDialog disclosure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ваше местоположение устройства", shadowOf(disclosure).getTitle().toString());
        disclosure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = ((ShadowActivity) Shadow.extract(main)).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)); // asked with these, all are refused

        grantLocation();
        // The results are passed by hand as three grants. The app must then ask for background
        // location alone, in a second request.
        main.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                ((ShadowActivity) Shadow.extract(main)).getLastRequestedPermission().requestedPermissions);
        Dialog gps = ShadowDialog.getLatestDialog();
        Button enable = gps.findViewById(R.id.btnOk_up1);
        assertEquals("Включите GPS", enable.getText().toString());
        enable.performClick();
        List<String> started = new ArrayList<String>();
        // Collects the actions of every started activity. The GPS button must have started the
        // location source settings screen.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(i.getAction());
        assertTrue(started.contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Test
    public void withoutLocationRightsANoticeSaysSoAndEachNoticeCloses() {
        // No grantLocation here, so the app runs without location rights and shows its notice.
        saved("103", "3333");
        launch();
        CustomToast a = opened(CustomToast.class);
        assertEquals("Включите в настройках разрешений для приложений, GPS...", ((TextView) a.findViewById(R.id.textView1_str)).getText().toString());
        // The app must have switched to tag5 by the time the notice shows.
        assertEquals("tag5", MainActivity.tabHost.getCurrentTabTag());
        MainActivity.tabHost.setCurrentTabByTag("tag1");
        // Changing the tab and zeroing endTime lets a second notice open while the first is still
        // up. The wait then needs both to finish by themselves.
        Tools.endTime = 0;
        CustomToast b = opened(CustomToast.class); // while the first is shown
        waitFor(() -> a.isFinishing() && b.isFinishing());
    }
}
