// Stand-in for the Yandex MapKit driving session (router not rebuilt): the handle of one route request.
package com.yandex.mapkit.directions.driving;

import java.util.List;

public class DrivingSession {
    public interface DrivingRouteListener {
        void onDrivingRoutes(List<DrivingRoute> routes);

        void onDrivingRoutesError(com.yandex.runtime.Error error);
    }
}
