// Robolectric host completion for MainActivity's tabs: replaces Robolectric's recording TabSpec shadow so the real TabSpec code runs.
package com.ralnevia.taxiweb.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * With an empty body, Robolectric's TabSpec shadow helpers such as getIndicatorLabel() are absent.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecReal {
}
