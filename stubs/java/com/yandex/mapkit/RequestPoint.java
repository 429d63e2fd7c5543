// Stand-in for the Yandex MapKit route request point (router not rebuilt): a point and its type.
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Point;

public class RequestPoint {
    private final Point point;
    final RequestPointType type;
    final String pointContext;

    public RequestPoint(Point point, RequestPointType type, String pointContext) {
        this.point = point;
        this.type = type;
        this.pointContext = pointContext;
    }

    public Point getPoint() {
        return point;
    }
}
