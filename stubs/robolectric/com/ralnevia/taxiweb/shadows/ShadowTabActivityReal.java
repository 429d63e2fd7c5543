// Robolectric host completion for MainActivity's tabs: replaces Robolectric's TabActivity shadow so the real getTabHost()/onContentChanged() run.
package com.ralnevia.taxiweb.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class ShadowTabActivityReal extends ShadowActivityGroup {
}
