// Stand-in for the Yandex MapKit user location layer (map renderer not rebuilt): records anchor, visibility, heading and listener.
package com.yandex.mapkit.user_location;

import android.graphics.PointF;

public class UserLocationLayer {
    private PointF anchorNormal;
    private PointF anchorCourse;
    private boolean visible;
    private boolean headingEnabled;
    private UserLocationObjectListener objectListener;

    public void setAnchor(PointF anchorNormal, PointF anchorCourse) {
        this.anchorNormal = anchorNormal;
        this.anchorCourse = anchorCourse;
    }

    public void resetAnchor() {
        anchorNormal = null;
        anchorCourse = null;
    }

    public boolean isAnchorEnabled() {
        return anchorNormal != null;
    }

    public PointF getAnchorNormal() {
        return anchorNormal;
    }

    public PointF getAnchorCourse() {
        return anchorCourse;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHeadingEnabled(boolean headingEnabled) {
        this.headingEnabled = headingEnabled;
    }

    public boolean isHeadingEnabled() {
        return headingEnabled;
    }

    public void setObjectListener(UserLocationObjectListener listener) {
        objectListener = listener;
    }

    public UserLocationObjectListener getObjectListener() {
        return objectListener;
    }
}
