/*
 * Delivers two push messages through the messaging service and checks the notifications they
 * leave. One notification is opened, which must show its title and message in Mail_s. The send
 * button there must start MainActivity in a new task and finish the mail screen.
 */
package com.ralnevia.taxiweb;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppRun {
    @Test
    public void eachNotificationOpensItsMessageAndLeadsBackToTheApp() throws Exception {
        push("Диспетчерская", "Завтра новый тариф");
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(10); // a later message
        push("Бухгалтерия", "Зарплата в пятницу");

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        Notification n = null;
        // The test does not rely on notification order; it picks the notification by its title.
        for (Notification each : shadowOf(nm).getAllNotifications()) if ("Диспетчерская".equals(shadowOf(each).getContentTitle().toString())) n = each;
        assertEquals("Диспетчерская", shadowOf(n).getContentTitle().toString());
        n.contentIntent.send();
        Mail_s mail = opened(Mail_s.class);
        assertEquals("Диспетчерская", ((TextView) mail.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("Завтра новый тариф", ((TextView) mail.findViewById(R.id.editTextMessage)).getText().toString());

        mail.findViewById(R.id.buttonSend).performClick();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(mail.isFinishing());
    }

    private void push(String title, String message) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", title);
        data.put("message", message);
        // Each push uses a freshly created service, and the data map supplies the title and
        // message keys.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, "push"));
    }
}
