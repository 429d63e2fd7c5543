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
    public void notificationOpensTheMessageAndLeadsBackToTheApp() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "Диспетчерская");
        data.put("message", "Завтра новый тариф");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, "push"));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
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
}
