// Stand-in for the Yandex MapKit icon style (map renderer not rebuilt): chained setters.
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class IconStyle {
    PointF anchor;
    RotationType rotationType;
    float zIndex;
    float scale = 1f;

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public IconStyle setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
        return this;
    }

    public IconStyle setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public IconStyle setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
