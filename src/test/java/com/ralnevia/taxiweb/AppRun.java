package com.ralnevia.taxiweb;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnevia.taxiweb.form_parking.Raions_form;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;
import com.ralnevia.taxiweb.pinta.ws_service.WsManager;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import dispatch.DispatchServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a driver does: MainActivity under Robolectric against the dispatch replacement,
 * with the service the app starts built as the system would, and the main looper turning.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected DispatchServer server;
    protected MainActivity main;
    private ServiceController<WsService> service;

    @Before
    public void startServer() {
        // Reset before each test so requests recorded by an earlier test cannot satisfy sent()
        // here.
        server = DispatchServer.start();
        server.reset();
        // App statics outlive a test in the same sandbox, so each test starts from process-start
        // values.
        newProcess();
    }

    /** Static state as a freshly started app process has it. */
    protected void newProcess() {
        // signIn() waits for this flag, so it must start false or signIn would return before the
        // server accepts the driver.
        Tools.first_check = false;
        Tools.poziv_for_reg = "";
        Tools.Zakaz_forma = null;
        Tools.rec_say = -1;
        Tools.endTime = 0;
        Tools.tim_out = 10;
        Tools.sorting_say = 0;
        ReflectionHelpers.setStaticField(com.ralnevia.taxiweb.dialogs.Person_order_2.class, "sound", null);
        SoundNotif.queue.clear();
        Tools.lat = "0";
        Tools.lon = "0";
        WsService.location_def = null;
        Tools.raiony_name = "";
        Raions_form.cleare_raions();
        Raions_form.sost_refresh = false;
        // the timers of the last process end with it
        String[][] timers = {{"form_taxom.Forma_taxometr", "mTimer"}, {"form_taxom.Forma_taxometr", "mTimer2"},
                {"form_work_driver.work_driver_form", "timer_inf"}, {"dialogs.CustomToast", "timer1"},
                {"dialogs.Person_order_2", "timer1"}, {"dialogs.Person_order_2", "timer2"}, {"dialogs.Dialog_info", "timer1"}};
        for (String[] t : timers) {
            // Loaded by name through the test's class loader, so the class is the one the app code
            // runs in.
            Class<?> c = ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.ralnevia.taxiweb." + t[0]);
            Timer timer = ReflectionHelpers.getStaticField(c, t[1]);
            // A timer left running by the last test would fire into this one. The field is null
            // when that class never started its timer.
            if (timer != null) timer.cancel();
        }
        // A cancelled java.util.Timer refuses new tasks, so this one is also cleared rather than
        // left in place cancelled.
        ReflectionHelpers.setStaticField(work_driver_form.class, "timer_inf", null);
    }

    @After
    public void stopApp() {
        MainActivity.status_conect = false;
        WsManager.getWsManager().disconnect(null);
        // Destroyed so the next test builds a new service in idle() instead of reusing this one.
        if (service != null) service.destroy();
        service = null;
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings store of the app (Tools.saveText / loadText). */
    protected SharedPreferences prefs() {
        return app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    protected void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Saved organization, server address and call sign, as after an earlier run. */
    protected void saved(String poziv, String pass) {
        // commit() writes at once, so the values are there when the activity reads them on launch.
        // The port is the dispatch replacement's.
        prefs().edit().putString("login_organization", "taxi").putString("ip_adres_base", "127.0.0.1")
                .putString("port_organization", String.valueOf(DispatchServer.PORT))
                .putString("Такси_poziv", poziv).putString("Такси_password", pass).commit();
    }

    protected MainActivity launch() {
        // setup() runs create, start and resume. The idle() after it runs posted work and starts
        // any service the activity asked for.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Launch with saved settings and wait until the server has accepted the driver. */
    protected MainActivity signIn(String poziv, String pass) {
        grantLocation();
        saved(poziv, pass);
        launch();
        waitFor(() -> Tools.first_check);
        return main;
    }

    /** Runs what is due on the main looper and starts the services the app asked for. */
    protected void idle() {
        // Network replies come in on other threads and are posted to the main looper, so they only
        // run when it is turned.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            // One service per test: it is created on the first start and then given every later
            // start intent, as the system does.
            if (service == null) service = Robolectric.buildService(WsService.class, started).create();
            // Flags 0 and start id 1. The looper is turned after each start because the service
            // may post work or start more services.
            service.withIntent(started).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void waitFor(Callable<Boolean> condition) {
        // Gives up after 20 s. It polls every 20 ms and turns the looper each round so posted
        // replies can change the condition.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A checked exception from the condition becomes a test failure rather than something
            // the test must declare.
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Waits for the app to send a request with that command and returns its text. */
    protected String sent(String command) {
        // Matches a request whose text holds the command quoted, so "REGISTRATION" matches
        // {"REGISTRATION":[...]}.
        waitFor(() -> last(command) != null);
        return last(command);
    }

    private String last(String command) {
        String found = null;
        // The last match wins, so after repeated sends the newest request is returned.
        for (String r : server.requests()) if (r.contains("\"" + command + "\"")) found = r;
        return found;
    }

    /** Creates the activity the app started last of that class, as the system would. */
    protected <T extends Activity> T opened(Class<T> cls) {
        // An array so the lambda can set it.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains every started activity; those of other classes are dropped. Of several of
            // this class, the last one is kept.
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // Built with the started intent so the extras the app put on it reach the activity.
        T activity = Robolectric.buildActivity(cls, found[0]).setup().get();
        idle();
        return activity;
    }

    /** A GPS fix as the device delivers it (the provider name comes unshared from the system). */
    protected void fix(double lat, double lon, float speed) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the app asks for a fix a second at most
        Location location = new Location(new String(LocationManager.GPS_PROVIDER));
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        // Accuracy, time and elapsed time are set so the fix carries what a real device fix has.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Taps the menu button and the item with that text. */
    protected void menu(String item) {
        // Fab is static on MainActivity, so this acts on the button of the activity created last.
        MainActivity.Fab.performClick();
        pick(ShadowAlertDialog.getLatestAlertDialog(), item);
    }

    /** Picks an item of a list dialog. */
    protected void pick(AlertDialog list, String item) {
        ListView items = list.getListView();
        // Compares item objects with equals, so it only matches items that are the very strings
        // shown. It fails when none matches.
        for (int i = 0; i < items.getCount(); i++)
            if (item.equals(items.getItemAtPosition(i))) { shadowOf(items).performItemClick(i); idle(); return; }
        fail("no item " + item);
    }

    protected Activity tab(String tag) {
        return main.getLocalActivityManager().getActivity(tag);
    }

    /** The text fields of a dialog, in layout order. */
    protected static List<EditText> edits(Dialog dialog) {
        List<EditText> found = new ArrayList<EditText>();
        // Walks the views depth first from the decor view, which gives the fields in layout order.
        collect(dialog.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View v, List<EditText> found) {
        if (v instanceof EditText) found.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
    }

    protected boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
