// Robolectric host completion for MainActivity's tabs: replaces Robolectric's recording TabHost shadow so the real TabHost code runs.
package com.ralnevia.taxiweb.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * With an empty body, none of the recorded-tab helpers of Robolectric's TabHost shadow exist here.
 */
@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {
}
