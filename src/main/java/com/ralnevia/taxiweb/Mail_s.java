/*
 * Shows a notification's text: the title and message extras from the starting intent fill two text
 * views, and the send button leaves for MainActivity.
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Mail_s extends Activity {
    private Button buttonSend;
    Context mainContext;
    private TextView textMessage;
    private TextView titleMessage;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mail);
        this.mainContext = this;
        Intent intent = getIntent();
        // Keys match the extras MyFirebaseMessagingService puts on the notification intent; a
        // missing key gives null.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        this.buttonSend = (Button) findViewById(R.id.buttonSend);
        this.textMessage = (TextView) findViewById(R.id.editTextMessage);
        this.titleMessage = (TextView) findViewById(R.id.textViewMessage);
        this.titleMessage.setText(title);
        this.textMessage.setText(message);
        this.buttonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaves by opening MainActivity and closing this screen, so Back does not return
                // here; started from the application context, so it needs a new task.
                Intent intent = new Intent(Mail_s.this.getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Mail_s.this.getApplicationContext().startActivity(intent);
                Mail_s.this.finish();
            }
        });
    }
}
