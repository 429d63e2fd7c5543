/*
 * Tests the car-photo screen: taking photos with a camera activity, sending them, the checked
 * state on the server, and closing once the photos are approved. No real camera runs. takePhoto
 * finds the capture intent the screen started, writes a JPEG to the path that intent names, and
 * delivers the result back. The screen can be recreated in between, and the new instance is read
 * from its static field. send presses the send button and returns the message of the next
 * AlertDialog, skipping progress dialogs.
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.taxiweb.form_image.ImagesDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppRun {
    /**
     * The camera: answers the capture intent with a small JPEG written where it was asked to, to the screen
     * as it is then (recreated meanwhile, if asked); returns that screen.
     */
    private ImagesDialog takePhoto(ImagesDialog screen, int row, boolean recreated) throws Exception {
        // Tapping the row's image starts the capture intent for a result.
        screen.findViewById(row).findViewById(R.id.image_view).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40×30 image is written to Pictures under the app's external files folder, named by the
        // last segment of the EXTRA_OUTPUT uri, so the file's name matches the one the screen
        // asked for.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(screen.getExternalFilesDir(null), "Pictures/" + uri.getLastPathSegment()));
        if (recreated) {
            screen.recreate();
            idle();
            // recreate builds a new instance, so the result must go to the one stored in the
            // static field th_.
            screen = ReflectionHelpers.getStaticField(ImagesDialog.class, "th_");
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return screen;
    }

    private String send(ImagesDialog screen) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.images_dialog_set).performClick();
        // ProgressDialog is an AlertDialog subclass, so it is skipped, and only a newer
        // non-progress dialog counts as the answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String name(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.image_name)).getText().toString();
    }

    @Test
    public void carPhotosAreTakenSentAndApproved() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A resolver entry for ACTION_IMAGE_CAPTURE lets the app find a camera to launch.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        grantLocation();
        saved("102", "2222");
        launch();
        ImagesDialog screen = opened(ImagesDialog.class);
        assertEquals("Спереди(Одобрена)", name(screen, 1));
        // An approved photo shows no image view to tap.
        assertFalse(shown(screen.findViewById(1).findViewById(R.id.image_view)));
        assertEquals("Салон", name(screen, 2));

        screen = takePhoto(screen, 2, true);
        assertTrue(((ImageView) screen.findViewById(2).findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);
        screen.findViewById(R.id.button_cancel_image).performClick();
        // The photo taken before cancel must still be there and be sent from the newly opened
        // screen.
        menu("Фото авто"); // the photo taken then is sent from the screen opened again
        screen = opened(ImagesDialog.class);
        assertEquals("1 фотография загружена, загрузите еще 1 фото.", send(screen));
        // The photo sent for the second slot (index 1) is stored unchecked on the server.
        assertEquals("false", server.driver("102").getJSONArray("car_photos").getJSONObject(1).getString("checked"));
        takePhoto(screen, 3, false);
        assertTrue(send(screen).startsWith("Все фотографии загружены"));
        menu("Фото авто");
        screen = opened(ImagesDialog.class);
        assertEquals("Багажник(На проверке)", name(screen, 3));

        server.approvePhotos("102");
        // After approval a new launch runs the first check and closes the open photo screen.
        launch();
        waitFor(() -> Tools.first_check);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuShowsApprovedPhotosAndSendsNothing() {
        signIn("101", "1111");
        menu("Фото авто");
        ImagesDialog screen = opened(ImagesDialog.class);
        assertEquals("Салон(Одобрена)", name(screen, 2));
        assertTrue(send(screen).startsWith("Все фотографии загружены"));
        // The positive button of the "all loaded" dialog closes the screen when nothing needs
        // sending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }
}
