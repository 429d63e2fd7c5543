// Stand-in for the Yandex MapKit user location layer (map renderer not rebuilt): takes the calls and draws nothing.
package com.yandex.mapkit.user_location;

import android.graphics.PointF;

public class UserLocationLayer {
    public void setAnchor(PointF anchorNormal, PointF anchorCourse) {
    }

    public void resetAnchor() {
    }

    public void setVisible(boolean visible) {
    }

    public void setHeadingEnabled(boolean headingEnabled) {
    }

    /**
     * The listener is dropped here; MapKit calls it as the user location appears and changes.
     */
    public void setObjectListener(UserLocationObjectListener listener) {
    }
}
