/*
 * On first launch, checks for five tabs, that selecting each creates activity tag1 to tag5, and
 * that a dialog with the name_organization field is showing.
 */
package com.ralnevia.taxiweb;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class StartTest extends AppRun {
    @Test
    public void startCreatesFiveTabsAndAsksForTheOrganization() {
        launch();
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
