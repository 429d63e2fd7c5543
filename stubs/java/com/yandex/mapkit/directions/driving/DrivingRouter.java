// Stand-in for the Yandex MapKit driving router (router not rebuilt): answers later on the main looper with the straight line through the points.
package com.yandex.mapkit.directions.driving;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrivingRouter {
    public DrivingSession requestRoutes(List<RequestPoint> points, DrivingOptions options,
                                        final DrivingSession.DrivingRouteListener listener) {
        List<Point> line = new ArrayList<>();
        for (RequestPoint p : points) line.add(p.getPoint());
        final DrivingRoute route = new DrivingRoute(new Polyline(line));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDrivingRoutes(Collections.singletonList(route));
            }
        });
        return new DrivingSession();
    }
}
