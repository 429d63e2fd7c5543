/*
 * A command-line walkthrough of first start that reuses the AppRun setup. main runs the one test
 * through JUnitCore, prints each failure's stack trace and exits with status 0 on success, 1
 * otherwise. The test fills in the organization and registration dialogs, restarts the app and
 * follows it to the signed-in title. It then opens any Dialog_info by hand and prints a snapshot
 * line after each step through print.
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the dispatch replacement and MainActivity under
 * Robolectric, types the organization login, registers call sign 101, starts again, signs in and
 * prints what the screen shows; the window is saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppRun {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartRunner.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        grantLocation();
        launch();
        print("start");
        // On first launch the newest dialog is the organization form.
        Dialog org = ShadowDialog.getLatestDialog();
        ((EditText) org.findViewById(R.id.name_organization)).setText("taxi");
        org.findViewById(R.id.button_save_org).performClick();
        // The registration dialog appears only after the organization is saved.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        print("organization 'taxi' typed");
        android.app.AlertDialog reg = ShadowAlertDialog.getLatestAlertDialog();
        // First field call sign, second password.
        edits(reg).get(0).setText("101");
        edits(reg).get(1).setText("1111");
        reg.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The answer is dismissed only once the call sign is stored under «Такси_poziv».
        waitFor(() -> Tools.loadText("Такси_poziv").equals("101"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        print("call sign 101 registered");
        // Second start after stopApp and newProcess; nothing is typed this time, so reaching the
        // «нет в очереди» title below rests on what the first run stored.
        stopApp();
        newProcess();

        launch();
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        print("signed in");
        // Robolectric only records started activities; this loop consumes recorded intents until
        // one for Dialog_info, or until none are left.
        Intent info = shadowOf(app()).getNextStartedActivity();
        while (info != null && !info.getComponent().getClassName().endsWith("Dialog_info")) info = shadowOf(app()).getNextStartedActivity();
        if (info != null) {
            // The dialog activity is built from its intent and set up by hand so its text can be
            // printed and its OK pressed, then destroyed.
            ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(info.getComponent().getClassName()), info).setup();
            System.out.println("dialog: " + ((TextView) c.get().findViewById(R.id.dialog_text)).getText());
            c.get().findViewById(R.id.ok_dialog).performClick();
            c.destroy();
        }
        idle();
        print("after OK");
        View root = main.getWindow().getDecorView();
        // Drawing into a bitmap needs a laid-out window of nonzero size, and NATIVE graphics mode
        // makes the drawing produce real pixels; the target folder must already exist under the
        // working directory or the stream cannot be opened.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Prints one line: step, window title, current tab tag and each dialog still showing, with its
     * title, read through the alert shadow for AlertDialogs, and its message text when it has the
     * standard message view.
     */
    private void print(String step) {
        StringBuilder s = new StringBuilder("[" + step + "] title: " + main.getTitle()
                + ", tab: " + MainActivity.tabHost.getCurrentTabTag() + ", dialogs:");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            TextView msg = d.findViewById(android.R.id.message);
            s.append(" [").append(d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getTitle() : shadowOf(d).getTitle())
                    .append(msg != null ? " " + msg.getText() : "").append("]");
        }
        System.out.println(s);
    }
}
