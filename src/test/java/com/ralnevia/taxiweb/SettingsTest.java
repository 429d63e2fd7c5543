/*
 * Robolectric tests for the driver's settings: sound choice with preview, text colour and size per
 * screen theme, and the sorting of free orders. Each test signs in as call sign 103 and reaches a
 * settings screen through the «Настройки» menu and its rows. It then acts on the dialogs that open
 * and checks stored preferences or how reopened screens look. The sound test records every
 * MediaPlayer through a ShadowMediaPlayer create listener, so it can later ask which file is
 * playing and whether it loops.
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.Person_order_2;
import com.ralnevia.taxiweb.tools_driver.Color_Theme_Na_zakaze;
import com.ralnevia.taxiweb.tools_driver.Color_Theme_Person;
import com.ralnevia.taxiweb.tools_driver.Color_Theme_Raion;
import com.ralnevia.taxiweb.tools_driver.Color_Theme_Say;
import com.ralnevia.taxiweb.tools_driver.activity_tools_driver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppRun {
    /**
     * Every MediaPlayer created after the sound test installs its listener; cleared before the
     * order offer so that the preview players cannot satisfy the final looping check.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** A sound file on the card the device can play. */
    private String soundFile(String name) throws Exception {
        // Creates an empty file under external storage, with parent folders for paths such as
        // Music/say.wav, and registers it with ShadowMediaPlayer as 5000 ms long with no
        // preparation delay, so players given this path can be started.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return f.getPath();
    }

    /**
     * True when any recorded player has this path as its data source, is playing and has the
     * expected looping flag; both sides go through DataSource.toDataSource so they compare in the
     * same form.
     */
    private boolean playing(String path, boolean looping) {
        for (MediaPlayer p : players)
            if (DataSource.toDataSource(path).equals(shadowOf(p).getDataSource()) && p.isPlaying() && p.isLooping() == looping) return true;
        return false;
    }

    /**
     * Clicks a row of the sound screen, runs pending main-looper work and returns the newest
     * AlertDialog, which is taken to be the list that row opened.
     */
    private AlertDialog soundList(Tools_sound screen, int row) {
        screen.findViewById(row).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs pending work after the click so the button's effect on preferences is visible to the
     * next assertion.
     */
    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void soundsArePickedPreviewedAndRingOnTheOffer() throws Exception {
        // Installed before any sound is played, so the previews and the offer's ring are all
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String ring = soundFile("ring.mp3"), say = soundFile("Music/say.wav");
        signIn("103", "3333");
        menu("Настройки");
        opened(activity_tools_driver.class).findViewById(R.id.line2).performClick();
        Tools_sound screen = opened(Tools_sound.class);

        AlertDialog list = soundList(screen, R.id.line2);
        // Picking an entry previews it once, without looping.
        pick(list, say);
        assertTrue(playing(say, false));
        press(list, AlertDialog.BUTTON_NEUTRAL);
        // The neutral button stores the chosen path under ring_say_order.
        assertEquals(say, prefs().getString("ring_say_order", null));
        press(soundList(screen, R.id.line2), AlertDialog.BUTTON_NEGATIVE);
        // The negative button leaves an empty string, not a missing key, since a missing one would
        // read as null here.
        assertEquals("", prefs().getString("ring_say_order", null));

        list = soundList(screen, R.id.button_sound_work);
        // This list is expected to hold exactly two entries.
        assertEquals(2, list.getListView().getCount());
        pick(list, ring);
        press(list, AlertDialog.BUTTON_NEUTRAL);
        // The same neutral-button rule saves the second choice under ring_person_order.
        assertEquals(ring, prefs().getString("ring_person_order", null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the previews, queued one after another, end
        // Only players created from here on count for the offer below.
        players.clear();
        server.addOrder("11", "ул. Тверская, 5", 300);
        Tools.endTime = 0;
        opened(Person_order_2.class);
        // The offer screen plays the file saved under ring_person_order, and loops it.
        assertTrue(playing(ring, true));
    }

    /** Settings row -> theme screen -> element row: picks the colour, types the size (null keeps it), OK; returns the size. */
    private String theme(int settingsRow, Class<? extends Activity> screen, int row, String colour, String size) {
        menu("Настройки");
        opened(activity_tools_driver.class).findViewById(settingsRow).performClick();
        opened(screen).findViewById(row).performClick();
        // Assumes the element row opened a dialog, taken as the newest one; the colour is chosen
        // by its position in Tools.sColor.
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinnerColor)).setSelection(Arrays.asList(Tools.sColor).indexOf(colour));
        EditText field = d.findViewById(R.id.text_size);
        // With null the field keeps whatever the dialog prefilled, and that text is what the
        // helper returns as the expected size.
        if (size != null) field.setText(size);
        d.findViewById(R.id.btn_code_ok).performClick();
        assertFalse(d.isShowing());
        return field.getText().toString();
    }

    /**
     * Checks a TextView's colour against the #RRGGBB string and its text size, in pixels as
     * getTextSize reports it, within 0.01.
     */
    private static void styled(View v, String colour, int px) {
        assertEquals(Color.parseColor(colour), ((TextView) v).getCurrentTextColor());
        assertEquals(px, ((TextView) v).getTextSize(), 0.01);
    }

    @Test
    public void coloursAndSizesAreAppliedOnTheirScreens() {
        signIn("103", "3333");
        // Each of the four theme screens gets its own colour, so a theme applied to the wrong
        // screen fails; the fourth keeps its prefilled size.
        theme(R.id.line3, Color_Theme_Say.class, R.id.line2, "#FF0000", "30");
        theme(R.id.line4, Color_Theme_Person.class, R.id.line2, "#0000FF", "28");
        theme(R.id.line5, Color_Theme_Raion.class, R.id.line2, "#008000", "26");
        String kept = theme(R.id.line6, Color_Theme_Na_zakaze.class, R.id.line2, "#800080", null);

        launch();
        waitFor(() -> Tools.first_check);
        // The first tab's pickup address shows the fourth theme, the second tab's parking button
        // with id 11 the third, the fifth tab's free order the first, and the offer screen below
        // the second.
        styled(tab("tag1").findViewById(R.id.info_adres_from), "#800080", Integer.parseInt(kept));
        MainActivity.tabHost.setCurrentTabByTag("tag2");
        // The parking button is added after the tab opens, so its presence is awaited before it is
        // looked up.
        waitFor(() -> tab("tag2").findViewById(11) != null);
        styled(tab("tag2").findViewById(11).findViewById(R.id.parkingBootonItemText), "#008000", 26);
        MainActivity.tabHost.setCurrentTabByTag("tag5");
        waitFor(() -> tab("tag5").findViewById(R.id.order_wait_name) != null);
        styled(tab("tag5").findViewById(R.id.order_wait_name), "#FF0000", 30);

        server.addOrder("11", "ул. Тверская, 5", 300);
        Tools.endTime = 0;
        styled(opened(Person_order_2.class).findViewById(R.id.order_wait_name), "#0000FF", 28);
    }

    @Test
    public void aClearedSizeSavesTheColourAndNoSize() {
        signIn("103", "3333");
        // Preference key suffixes for the four themes, read back as color_ and size_ pairs; all
        // four get the same colour so one expected value serves the loop.
        String[] keys = {"say_adres_from", "person_adres_from", "raion_name", "na_zakaze_adres_from"};
        theme(R.id.line3, Color_Theme_Say.class, R.id.line2, "#FF0000", "");
        theme(R.id.line4, Color_Theme_Person.class, R.id.line2, "#FF0000", "");
        theme(R.id.line5, Color_Theme_Raion.class, R.id.line2, "#FF0000", "");
        theme(R.id.line6, Color_Theme_Na_zakaze.class, R.id.line2, "#FF0000", "");
        for (String key : keys) {
            assertEquals("#FF0000", prefs().getString("color_" + key, ""));
            // An emptied size field saves no size key at all, not an empty value.
            assertFalse(prefs().contains("size_" + key));
        }
    }

    /**
     * Reads the order_wait_name text of each row of the fifth tab's table in on-screen order; each
     * row must contain that view.
     */
    private List<String> freeOrders() {
        TableLayout rows = tab("tag5").findViewById(R.id.main_tab);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            found.add(((TextView) rows.getChildAt(i).findViewById(R.id.order_wait_name)).getText().toString());
        return found;
    }

    @Test
    public void freeOrdersAreSortedFromTheMenu() {
        signIn("103", "3333");
        MainActivity.tabHost.setCurrentTabByTag("tag5");
        // Rows appear after the tab loads, so the count is awaited first.
        waitFor(() -> freeOrders().size() == 3);
        // Before any sort is chosen the three free orders show in this order.
        assertEquals(Arrays.asList("ул. Ленина, 1", "пр. Мира, 15", "ул. Пушкина, 7"), freeOrders());
        menu("Сортировка заказов");
        // Picking «По стоимости» reorders the rows at once and stores the choice as "3" under
        // sorting_say.
        pick(ShadowAlertDialog.getLatestAlertDialog(), "По стоимости");
        assertEquals(Arrays.asList("ул. Пушкина, 7", "ул. Ленина, 1", "пр. Мира, 15"), freeOrders());
        assertEquals("3", prefs().getString("sorting_say", ""));
    }
}
