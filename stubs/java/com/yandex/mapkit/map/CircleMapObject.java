// Stand-in for the Yandex MapKit circle object (map renderer not rebuilt): takes its fill colour and draws nothing.
package com.yandex.mapkit.map;

public class CircleMapObject extends MapObject {
    public void setFillColor(int color) {
    }
}
