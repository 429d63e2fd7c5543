package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.Person_order_2;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Driver 103, queued at Аэропорт (parking 11) with a GPS fix there, gets orders the dispatcher adds at that parking. */
public abstract class OrderRun extends AppRun {
    /**
     * Set by offer() for the order it adds.
     */
    protected String orderId;

    @Override
    protected void newProcess() {
        super.newProcess();
        // The static field is cleared, so the next offer builds its player under this test's
        // shadow media setup.
        try { // the offer ring, made once a process
            java.lang.reflect.Field sound = Person_order_2.class.getDeclaredField("sound");
            sound.setAccessible(true);
            sound.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in 103 and waits for the offer window of an order added with these fields. */
    protected Person_order_2 offer(JSONObject fields) throws Exception {
        signIn("103", "3333");
        // The fix comes before the order, so distances are measured from this point.
        fix(55.7300, 37.5800, 0);
        orderId = server.addOrder("11", fields);
        return opened(Person_order_2.class);
    }

    /** Accepts the offered order (one without pickup times) and waits for the order screen. */
    protected work_driver_form onOrder(JSONObject fields) throws Exception {
        // One click accepts, because these orders carry no pickup times.
        offer(fields).findViewById(R.id.true_zakaz).performClick();
        waitFor(() -> state() == 0 && shown(work_driver_form.form_1));
        return (work_driver_form) tab("tag1");
    }

    /** "Клиент в машине" and wait for the trip. */
    protected void onTheWay() {
        work_driver_form.buttonClientsSet.performClick();
        waitFor(() -> state() == 3 && "На Заказе - в пути".equals(title()));
    }

    /**
     * The server's state for 103: -1 free, 0 on the order, 1 arrived, 3 on the way, as the tests
     * wait for them.
     */
    protected int state() throws Exception {
        return server.driver("103").getInt("state");
    }

    /** The positive button of the newest AlertDialog. */
    protected void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the newest AlertDialog to be the one with that message. */
    protected AlertDialog alert(String message) {
        // String.valueOf makes a null message compare as "null" instead of throwing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next activity started with that action (or, for a null action, of that class name). */
    protected Intent started(String action) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Non-matching activities read here are used up and cannot be found later.
            while (found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null)
                if (action.equals(i.getAction())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** How many requests with that command the server has had. */
    protected int count(String command) {
        int n = 0;
        // Counts requests containing the command as a quoted key.
        for (String r : server.requests()) if (r.contains("\"" + command + "\"")) n++;
        return n;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected String title() {
        return main.getTitle().toString();
    }
}
