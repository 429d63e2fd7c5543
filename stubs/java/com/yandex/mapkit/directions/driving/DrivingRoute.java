// Stand-in for the Yandex MapKit driving route (router not rebuilt): its line geometry.
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.geometry.Polyline;

public class DrivingRoute {
    private final Polyline geometry;

    public DrivingRoute(Polyline geometry) {
        this.geometry = geometry;
    }

    public Polyline getGeometry() {
        return geometry;
    }
}
