// Stand-in for the Yandex MapKit location manager (map renderer not rebuilt): delivers no locations.
package com.yandex.mapkit.location;

public class LocationManager {
    public void suspend() {
    }
}
