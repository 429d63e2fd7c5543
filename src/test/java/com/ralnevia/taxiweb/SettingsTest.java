package com.ralnevia.taxiweb;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import com.ralnevia.taxiweb.dialogs.Person_order_2;
import com.ralnevia.taxiweb.tools_driver.activity_tools_driver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppRun {
    private final List<MediaPlayer> players = new ArrayList<>();

    /** A sound file on the card the device can play. */
    private String soundFile(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return f.getPath();
    }

    private boolean playing(String path, boolean looping) {
        for (MediaPlayer p : players)
            if (DataSource.toDataSource(path).equals(shadowOf(p).getDataSource()) && p.isPlaying() && p.isLooping() == looping) return true;
        return false;
    }

    private AlertDialog soundList(Tools_sound screen, int row) {
        screen.findViewById(row).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void pick(AlertDialog d, String item) {
        ListView l = d.getListView();
        for (int i = 0; i < l.getCount(); i++) if (item.equals(l.getItemAtPosition(i))) shadowOf(l).performItemClick(i);
        idle();
    }

    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void soundsArePickedPreviewedAndRingOnTheOffer() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String ring = soundFile("ring.mp3"), say = soundFile("Music/say.wav");
        signIn("103", "3333");
        menu("Настройки");
        opened(activity_tools_driver.class).findViewById(R.id.line2).performClick();
        Tools_sound screen = opened(Tools_sound.class);

        AlertDialog list = soundList(screen, R.id.line2);
        pick(list, say);
        assertTrue(playing(say, false));
        press(list, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(say, prefs().getString("ring_say_order", null));
        press(soundList(screen, R.id.line2), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", prefs().getString("ring_say_order", null));

        list = soundList(screen, R.id.button_sound_work);
        assertEquals(2, list.getListView().getCount());
        pick(list, ring);
        press(list, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(ring, prefs().getString("ring_person_order", null));

        players.clear();
        server.addOrder("11", "ул. Тверская, 5", 300);
        Tools.endTime = 0;
        opened(Person_order_2.class);
        assertTrue(playing(ring, true));
    }
}
