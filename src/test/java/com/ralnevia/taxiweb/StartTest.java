package com.ralnevia.taxiweb;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startCreatesFiveTabsAndAsksForTheOrganization() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, MainActivity.tabHost.getTabWidget().getTabCount());
        for (int i = 0; i < 5; i++) {
            MainActivity.tabHost.setCurrentTab(i);
            assertNotNull(main.getLocalActivityManager().getActivity("tag" + (i + 1)));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.name_organization));
    }
}
