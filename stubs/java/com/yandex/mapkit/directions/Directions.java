// Stand-in for the Yandex MapKit directions service (router not rebuilt): makes driving routers.
package com.yandex.mapkit.directions;

import com.yandex.mapkit.directions.driving.DrivingRouter;

public class Directions {
    public DrivingRouter createDrivingRouter() {
        return new DrivingRouter();
    }
}
