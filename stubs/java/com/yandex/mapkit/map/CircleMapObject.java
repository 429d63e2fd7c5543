// Stand-in for the Yandex MapKit circle object (map renderer not rebuilt): records its fill colour.
package com.yandex.mapkit.map;

public class CircleMapObject extends MapObject {
    private int fillColor;

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }
}
