/*
 * A started, non-bindable service that keeps the server link and the GPS running. onStartCommand
 * resets the login state and connects through WsManager. onCreate starts GPS updates if permitted,
 * plus a one-second timer that sends GET_STATUS_2 every tim_out seconds after login and
 * registration before it. Location callbacks write latitude, longitude, speed and bearing into
 * Tools as strings, and those messages carry them. onDestroy cancels the timer and unregisters GPS
 * so a later start can register again.
 */
package com.ralnevia.taxiweb.pinta.ws_service.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.dialogs.dialog_form;
import com.ralnevia.taxiweb.form_parking.susp_form;
import com.ralnevia.taxiweb.pinta.ws_service.WsManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Связь с сервером и местоположение водителя
 */
public class WsService extends Service implements LocationListener {
    public static Location location_def;
    /**
     * Static; a non-null value also marks that updates are already registered, which
     * start_location checks.
     */
    public static LocationManager locationManager;
    static int fixed_count = 0;
    private Timer timer;

    /**
     * Counts the satellites used in the current fix on each status change.
     */
    private final GnssStatus.Callback gnss = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int n = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) n++;
            }
            fixed_count = n;
            Tools.fixeds = String.valueOf(n);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Tools.service_ = this;
        start_location();
        // раз в секунду: по истечении tim_out - статус, пока нет входа - регистрация
        timer = new Timer();
        // The timer thread first runs after 1000 ms and then every 1000 ms. With tim_out 10, a
        // tick after endTime sets endTime to now + 10000, so the next send comes about 10 seconds
        // later.
        timer.schedule(new TimerTask() {
            public void run() {
                if (System.currentTimeMillis() > Tools.endTime) {
                    Tools.endTime = System.currentTimeMillis() + Tools.tim_out * 1000L;
                    if (Tools.first_check) {
                        SendText_w(Tools.command_GET_STATUS_2[0] + Tools.poziv_ + Tools.command_GET_STATUS_2[1] + Tools.pass_
                                + Tools.command_GET_STATUS_2[2] + Tools.lat + Tools.command_GET_STATUS_2[3] + Tools.lon
                                + Tools.command_GET_STATUS_2[4] + Tools.speed + Tools.command_GET_STATUS_2[5] + Tools.gradus
                                + Tools.command_GET_STATUS_2[6] + Tools.versionName + Tools.command_GET_STATUS_2[7]);
                    } else if (!Tools.bool_result_foto) {
                        // Registration is repeated while first_check is false, unless
                        // bool_result_foto is set.
                        SendText_w(WsManager.registration());
                    }
                }
            }
        }, 1000, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start goes back to the registration path. endTime moves ahead so the timer waits a
        // full tim_out after connect; onOpen already sends one registration.
        Tools.first_check = false;
        Tools.endTime = System.currentTimeMillis() + Tools.tim_out * 1000L;
        WsManager.getWsManager().connect();
        // START_STICKY makes the system recreate the service after it is killed; the intent is not
        // read, so a null redelivery is harmless.
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    public void start_location() {
        // Returns at once without fine-location permission or when updates are already running;
        // MainActivity calls it again after a permission result.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || locationManager != null) return;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Updates come at most once per second with no minimum distance and are delivered on the
        // main looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        locationManager.registerGnssStatusCallback(gnss);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            dialog_form.show_str_Dialog_Box_GPS1();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps a copy of the fix rather than the instance passed in.
        location_def = new Location(location);
        Tools.lat = Double.toString(location.getLatitude());
        Tools.lon = Double.toString(location.getLongitude());
        // getSpeed is in m/s, and × 3.6 gives km/h: 10 m/s becomes 36.
        Tools.speed = String.valueOf(Math.round(location.getSpeed() * 3.6));
        Tools.gradus = String.valueOf(Math.round(location.getBearing()));
        susp_form.updateLoc();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only turning off the GPS provider brings up the warning.
        if (provider.equals(LocationManager.GPS_PROVIDER)) dialog_form.show_str_Dialog_Box_GPS1();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public static void SendText_w(String text) {
        // The flag is set before the send, even when WsManager drops the text because the socket
        // is closed.
        Tools.nextWaitForOK = true;
        WsManager.getWsManager().send(text);
    }

    public static int getFixedSattelitesCount() {
        return fixed_count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.unregisterGnssStatusCallback(gnss);
            // Cleared so that start_location in a later service instance registers again.
            locationManager = null;
            location_def = null;
        }
        Tools.service_ = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
