// Robolectric host completion for MainActivity's tabs: starts each tab activity with Robolectric and hands its Window to the TabHost.
package com.ralnevia.taxiweb.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each tab's activity through a Robolectric ActivityController kept per id, pauses the
 * previously resumed tab, and returns the activity's Window after marking it current on the parent
 * ActivityGroup's shadow.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @RealObject private LocalActivityManager realObject;
    private final Map<String, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private String currentId;
    private String resumedId;

    // Like the real single-activity mode: the previous tab is paused, an existing tab with the same
    // intent is resumed again, otherwise a new activity is created, started and resumed.
    @Implementation
    protected Window startActivity(String id, Intent intent) {
        if (resumedId != null && !resumedId.equals(id)) {
            controllers.get(resumedId).pause();
            resumedId = null;
        }
        ActivityController<? extends Activity> c = controllers.get(id);
        // Only the filterEquals match decides reuse; unlike Android's LocalActivityManager, intent
        // flags such as FLAG_ACTIVITY_CLEAR_TOP are ignored and onNewIntent is never delivered.
        if (c != null && !c.getIntent().filterEquals(intent)) {
            if (id.equals(resumedId)) c.pause();
            c.stop().destroy();
            resumedId = null;
            c = null;
        }
        if (c == null) {
            c = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
            controllers.put(id, c);
        } else if (!id.equals(resumedId)) {
            c.resume();
        }
        resumedId = id;
        currentId = id;
        Activity activity = c.get();
        Object parent = ReflectionHelpers.getField(realObject, "mParent");
        Object parentShadow = parent == null ? null : Shadow.extract(parent);
        if (parentShadow instanceof ShadowActivityGroup) ((ShadowActivityGroup) parentShadow).setCurrentActivity(activity);
        return activity.getWindow();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) throw new IllegalArgumentException("Tab intent has no component: " + intent);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ShadowLocalActivityManager.class.getClassLoader();
        try {
            return Class.forName(intent.getComponent().getClassName(), true, loader).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Tab activity class not found: " + intent.getComponent(), e);
        }
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : controllers.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = controllers.get(id);
        return c == null ? null : c.get();
    }
}
